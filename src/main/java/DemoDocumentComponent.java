/*
 * Wraps a demo in a document component whose key and title are both the demo's name, with its
 * product icon. The demo's component is padded inside a ResizablePanel on a black background and
 * wrapped in a scroll pane. That scroll pane is the only tab of a tabbed pane whose tab is hidden
 * while just one tab exists.
 */
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.ResizablePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class DemoDocumentComponent extends DocumentComponent {
	private Demo demo;
	public JideTabbedPane tabbedPane;
	protected Component demoPanel;

	public DemoDocumentComponent(Demo demo) {
		// The content component starts null and is supplied by setComponent right after
		// construction.
		super(null, demo.getName(), demo.getName(), DemoCellRenderer.getProductIcon(demo.getProduct()));

		setComponent(createTabbedPane(demo));
		this.demo = demo;
	}

	private JideTabbedPane createTabbedPane(Demo demo) {
		tabbedPane = new JideTabbedPane();
		demoPanel = demo.getDemoPanel();
		tabbedPane.addTab("Demo", new JideScrollPane(new DemoPanel(demoPanel)));

		tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabbedPane.setHideOneTab(true);
		tabbedPane.setFocusable(false);
		tabbedPane.setTabPlacement(SwingConstants.TOP);
		return tabbedPane;
	}

	/**
	 * Returns the demo's own component, not the scrolled wrapper around it.
	 */
	public Component getDemoPanel() {
		return demoPanel;
	}

	static class DemoPanel extends JPanel {
		public DemoPanel(Component component) {
			setBackground(Color.BLACK);
			setOpaque(true);
			setLayout(new FlowLayout(10));

			ResizablePanel resizablePanel = new ResizablePanel();
			JPanel demoPanel = new JPanel(new BorderLayout());
			demoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			demoPanel.add(component, BorderLayout.CENTER);
			resizablePanel.add(demoPanel);

			add(resizablePanel);
		}
	}
}
