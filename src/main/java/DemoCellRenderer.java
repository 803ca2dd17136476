/*
 * Renders each demo-tree node as a transparent horizontal panel holding the label from the JIDE
 * styled tree renderer plus optional badge icons. Demo leaves get their name, colored style ranges
 * and badges chosen from the attribute bit mask, and an icon picked by product name. String nodes
 * act as folders whose icon follows the expanded state. The static getProductIcon also supplies
 * the document tab icons. Icons and badge labels are static, so they are loaded once and shared by
 * all renderer instances.
 */
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

class DemoCellRenderer extends StyledTreeCellRenderer {
	public final static Icon folderClosedIcon = DemoIconsFactory.getImageIcon("icons/folder-closed.png");
	public final static Icon folderOpenedIcon = DemoIconsFactory.getImageIcon("icons/folder-opened.png");
	public final static Icon nodeIcon = DemoIconsFactory.getImageIcon("icons/node.png");
	public final static Icon baseIcon = DemoIconsFactory.getImageIcon("icons/base.png");
	public final static Icon dockIcon = DemoIconsFactory.getImageIcon("icons/dock.png");
	public final static Icon actionIcon = DemoIconsFactory.getImageIcon("icons/action.png");
	public final static Icon componentsIcon = DemoIconsFactory.getImageIcon("icons/components.png");
	public final static Icon gridsIcon = DemoIconsFactory.getImageIcon("icons/grids.png");
	public final static Icon dialogsIcon = DemoIconsFactory.getImageIcon("icons/dialogs.png");
	public final static Icon shortcutIcon = DemoIconsFactory.getImageIcon("icons/shortcut.png");
	public final static Icon pivotIcon = DemoIconsFactory.getImageIcon("icons/pivot.png");
	public final static Icon codeIcon = DemoIconsFactory.getImageIcon("icons/code.png");
	public final static Icon rssIcon = DemoIconsFactory.getImageIcon("icons/rss.png");
	public final static Icon dashboardIcon = DemoIconsFactory.getImageIcon("icons/dashboard.png");
	public final static Icon dataIcon = DemoIconsFactory.getImageIcon("icons/data.png");
	public final static Icon chartsIcon = DemoIconsFactory.getImageIcon("icons/charts.png");

	public final static Icon newIcon = DemoIconsFactory.getImageIcon("icons/new.png");
	public final static Icon betaIcon = DemoIconsFactory.getImageIcon("icons/beta.png");
	public final static Icon updatedIcon = DemoIconsFactory.getImageIcon("icons/updated.png");

	/**
	 * These badge components are shared. An AWT component has one parent, so adding one to a new
	 * row panel removes it from the panel it was last added to.
	 */
	private static JLabel newLabel = new JLabel(newIcon);
	private static JLabel betaLabel = new JLabel(betaIcon);
	private static JLabel updatedLabel = new JLabel(updatedIcon);

	private final Color newColor = new Color(10, 119, 0);
	private final Color updatedColor = new Color(0, 50, 160);
	private final Color betaColor = new Color(150, 0, 10);

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// A fresh panel is built for every call, so badges added for one row never carry over to
		// the next.
		DemoCellRendererPanel panel = new DemoCellRendererPanel();

		// The superclass sets up the label first, and text and icon are then overridden for known
		// node types. A value that is not a DefaultMutableTreeNode, or a result that is not a
		// JLabel, yields the empty panel.
		Component renderer = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof DefaultMutableTreeNode && renderer instanceof JLabel) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object nodeValue = node.getUserObject();

			JLabel label = (JLabel) renderer;
			// The label is transparent with two pixels of side padding, so the panel behind it
			// shows through.
			label.setOpaque(false);
			label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
			panel.removeAll();
			panel.setLabel(label);

			if (nodeValue instanceof Demo) {
				Demo demo = (Demo) nodeValue;

				label.setText(demo.getName());
				if (label instanceof StyledLabel) {
					// Attributes form a bit mask, so several flags can be set at once. For
					// example, 5 is NEW (1) plus UPDATED (4), which adds both the green and blue
					// ranges and, below, the new badge followed by the updated badge.
					if ((demo.getAttributes() & Demo.ATTRIBUTE_NEW) != 0) {
						((StyledLabel) label).addStyleRange(new StyleRange(newColor));
					}
					if ((demo.getAttributes() & Demo.ATTRIBUTE_UPDATED) != 0) {
						((StyledLabel) label).addStyleRange(new StyleRange(updatedColor));
					}
					if ((demo.getAttributes() & Demo.ATTRIBUTE_BETA) != 0) {
						((StyledLabel) label).addStyleRange(new StyleRange(betaColor));
					}
				}

				label.setIcon(getProductIcon(demo.getProduct()));

				if ((demo.getAttributes() & Demo.ATTRIBUTE_NEW) != 0) {
					panel.add(newLabel);
				}
				if ((demo.getAttributes() & Demo.ATTRIBUTE_UPDATED) != 0) {
					panel.add(updatedLabel);
				}
				if ((demo.getAttributes() & Demo.ATTRIBUTE_BETA) != 0) {
					panel.add(betaLabel);
				}
			} else if (nodeValue instanceof String) {
				label.setText((String) nodeValue);
				// Any other string user object is treated as a folder, and its icon switches
				// between opened and closed with the node's expanded state.
				if (expanded) {
					label.setIcon(folderOpenedIcon);
				}
				else {
					label.setIcon(folderClosedIcon);
				}
			}
		}

		return panel;
	}

	/**
	 * Maps a product name to its icon by exact, case-sensitive comparison. Calling equals on the
	 * literal means a null product simply falls through to nodeIcon. For example, "JIDE Grids"
	 * yields gridsIcon while "jide grids" yields nodeIcon.
	 */
	public static Icon getProductIcon(String product) {
		if ("JIDE Common Layer".equals(product)) {
			return DemoCellRenderer.baseIcon;
		}
		else if ("JIDE Docking Framework".equals(product)) {
			return DemoCellRenderer.dockIcon;
		}
		else if ("JIDE Action Framework".equals(product)) {
			return DemoCellRenderer.actionIcon;
		}
		else if ("JIDE Components".equals(product)) {
			return DemoCellRenderer.componentsIcon;
		}
		else if ("JIDE Grids".equals(product)) {
			return DemoCellRenderer.gridsIcon;
		}
		else if ("JIDE Dialogs".equals(product)) {
			return DemoCellRenderer.dialogsIcon;
		}
		else if ("JIDE Shortcut Editor".equals(product)) {
			return DemoCellRenderer.shortcutIcon;
		}
		else if ("JIDE Pivot Grid".equals(product)) {
			return DemoCellRenderer.pivotIcon;
		}
		else if ("JIDE Code Editor".equals(product)) {
			return DemoCellRenderer.codeIcon;
		}
		else if ("JIDE Feed Reader".equals(product)) {
			return DemoCellRenderer.rssIcon;
		}
		else if ("JIDE Dashboard".equals(product)) {
			return DemoCellRenderer.dashboardIcon;
		}
		else if ("JIDE Data Grids".equals(product)) {
			return DemoCellRenderer.dataIcon;
		}
		else if ("JIDE Charts".equals(product)) {
			return DemoCellRenderer.chartsIcon;
		}
		else {
			return DemoCellRenderer.nodeIcon;
		}
	}
}
