/*
 * Checks that building a DemoDocumentComponent asks the demo for its panel exactly once and keeps
 * that panel. It also checks that the component it exposes is its JideTabbedPane and that the
 * panel sits inside it. The test reuses the stub demo from DemoCellRendererTest, whose counter
 * records the calls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jidesoft.swing.JideTabbedPane;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class DemoDocumentComponentTest {
	@Test
	public void demoPanelIsFetchedOnceAndShownInTabbedPane() {
		DemoCellRendererTest.SampleDemo demo = new DemoCellRendererTest.SampleDemo(Demo.ATTRIBUTE_NONE);
		DemoDocumentComponent document = new DemoDocumentComponent(demo);

		assertEquals(1, demo.panelCalls);
		assertSame(demo.panel, document.getDemoPanel());
		assertTrue(document.getComponent() instanceof JideTabbedPane);
		assertSame(document.tabbedPane, document.getComponent());
		assertTrue(SwingUtilities.isDescendingFrom(demo.panel, document.getComponent()));
	}
}
