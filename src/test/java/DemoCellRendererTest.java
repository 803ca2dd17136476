/*
 * Tests that DemoCellRenderer fills its panel according to the node. A demo node gets a
 * StyledLabel with the demo name and node icon, followed by one badge label per attribute flag,
 * and its name is coloured by attribute. A plain node gets a folder label whose icon follows the
 * expanded state, and any other value gives an empty panel. SampleDemo is a stub Demo that
 * DemoDocumentComponentTest also uses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.jidesoft.swing.StyledLabel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class DemoCellRendererTest {
	private final JTree tree = new JTree();

	/**
	 * Renders row 0 unselected and without focus, passing leaf as the opposite of expanded; the
	 * cast is needed because each test inspects the panel's children.
	 */
	private DemoCellRendererPanel render(Object value, boolean expanded) {
		return (DemoCellRendererPanel) new DemoCellRenderer().getTreeCellRendererComponent(tree, value, false,
				expanded, !expanded, 0, false);
	}

	@Test
	public void demoNodeGetsNameIconAndBadges() {
		// Two flags combined with OR give two badges after the label, updated first and then beta,
		// so the panel has three children.
		DemoCellRendererPanel panel = render(new DefaultMutableTreeNode(new SampleDemo(Demo.ATTRIBUTE_UPDATED
				| Demo.ATTRIBUTE_BETA)), false);

		StyledLabel label = (StyledLabel) panel.getComponent(0);
		assertEquals("Sample", label.getText());
		assertSame(DemoCellRenderer.nodeIcon, label.getIcon());
		assertEquals(3, panel.getComponentCount());
		assertSame(DemoCellRenderer.updatedIcon, ((JLabel) panel.getComponent(1)).getIcon());
		assertSame(DemoCellRenderer.betaIcon, ((JLabel) panel.getComponent(2)).getIcon());
	}

	@Test
	public void demoNameIsColouredByItsAttribute() {
		assertEquals(new Color(10, 119, 0), colourOf(Demo.ATTRIBUTE_NEW));
		assertEquals(new Color(0, 50, 160), colourOf(Demo.ATTRIBUTE_UPDATED));
		assertEquals(new Color(150, 0, 10), colourOf(Demo.ATTRIBUTE_BETA));
		// With no attribute the name carries no style range, so no colour is applied.
		assertEquals(0, ((StyledLabel) render(new DefaultMutableTreeNode(new SampleDemo(Demo.ATTRIBUTE_NONE)), false)
				.getComponent(0)).getStyleRanges().length);
	}

	/**
	 * Checks that a single attribute adds exactly one badge, then returns the font colour of the
	 * label's first style range.
	 */
	private Color colourOf(int attribute) {
		DemoCellRendererPanel panel = render(new DefaultMutableTreeNode(new SampleDemo(attribute)), false);
		assertEquals(2, panel.getComponentCount());
		return ((StyledLabel) panel.getComponent(0)).getStyleRanges()[0].getFontColor();
	}

	@Test
	public void folderIconFollowsExpandedState() {
		DefaultMutableTreeNode folder = new DefaultMutableTreeNode("Folder");

		JLabel opened = (JLabel) render(folder, true).getComponent(0);
		assertEquals("Folder", opened.getText());
		assertSame(DemoCellRenderer.folderOpenedIcon, opened.getIcon());
		// The same node gets the closed icon once expanded is false.
		assertSame(DemoCellRenderer.folderClosedIcon, ((JLabel) render(folder, false).getComponent(0)).getIcon());
	}

	@Test
	public void otherValueGivesEmptyPanel() {
		assertEquals(0, render("not a node", false).getComponentCount());
	}

	/**
	 * Stub with a fixed name and attributes; panelCalls counts getDemoPanel calls, and panel is
	 * one shared instance so callers can check identity.
	 */
	static class SampleDemo implements Demo {
		private final int attributes;
		int panelCalls;
		final JPanel panel = new JPanel();

		SampleDemo(int attributes) {
			this.attributes = attributes;
		}

		public String getName() {
			return "Sample";
		}

		public String getDescription() {
			return "A sample demo.";
		}

		public String getProduct() {
			return null;
		}

		public Component getDemoPanel() {
			panelCalls++;
			return panel;
		}

		public String[] getDemoSource() {
			return new String[0];
		}

		public String getDemoFolder() {
			return "sample";
		}

		public Component getOptionsPanel() {
			return null;
		}

		public int getAttributes() {
			return attributes;
		}

		public boolean isCommonOptionsPaneVisible() {
			return false;
		}
	}
}
