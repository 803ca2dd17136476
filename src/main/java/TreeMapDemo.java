/*
 * Builds a runnable tree-map example over a generated sales table, plus a panel of combo boxes for
 * the model's variable and settings choices. getModel creates the model once, and both
 * getDemoPanel and getOptionsPanel read that instance, so the combo boxes edit the model the view
 * shows. main puts the demo in a one-node tree beside a document component, with the options panel
 * on the right.
 */
import com.daltevex.treemap.controller.DefaultMTreeMapController;
import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.DefaultMTreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.MTreeMapSettings;
import com.daltevex.treemap.view.DefaultMTreeMapView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The library's example: a tree map of a small sales table, grouped by region, sized by sales,
 * coloured by growth and labelled by store name, with a combo box for every setting.
 */
public class TreeMapDemo implements Demo {
	private static final String[] COLUMNS = {"Region", "Product", "Name", "Sales", "Growth", "Date"};
	/**
	 * Column types in COLUMNS order; getColumnClass in createTableModel indexes this array by
	 * column, so both arrays must keep the same length and order.
	 */
	private static final Class<?>[] CLASSES = {String.class, String.class, String.class, Double.class, Double.class, Date.class};
	private static final String[] REGIONS = {"North", "South", "East", "West"};
	/**
	 * Row i takes region i % 4 and product (i / 4) % 4, so four consecutive stores, one per
	 * region, share a product, and products repeat every 16 rows.
	 */
	private static final String[] PRODUCTS = {"Tea", "Coffee", "Juice", "Water"};

	/**
	 * Shows variables by name; the label model selects an array of them, shown comma-separated.
	 */
	private static final DefaultListCellRenderer VARIABLE_RENDERER = new DefaultListCellRenderer() {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			StringBuilder text = new StringBuilder();
			// The label model's selection arrives as an Object[], and any other value is wrapped
			// in a one-element array so both take the same join. For example, variables named
			// Region and Name give "Region, Name", and elements that are not variables are
			// appended as text.
			for (Object element : value instanceof Object[] ? (Object[]) value : new Object[]{value}) {
				text.append(text.length() == 0 ? "" : ", ");
				text.append(element instanceof TreeMapVariable ? ((TreeMapVariable) element).getName() : element);
			}
			// A null value stays null instead of the joined text, which would read "null".
			return super.getListCellRendererComponent(list, value == null ? null : text.toString(), index, isSelected, cellHasFocus);
		}
	};

	private transient DefaultMTreeMapModel model;

	public String getName() {
		return "Tree Map";
	}

	public String getDescription() {
		return "A tree map of a small sales table: stores grouped by region, sized by sales and coloured by growth.";
	}

	public String getProduct() {
		return null;
	}

	public Component getDemoPanel() {
		DefaultMTreeMapView<AbstractMTreeMapNode> view = new DefaultMTreeMapView<AbstractMTreeMapNode>();
		new DefaultMTreeMapController<AbstractMTreeMapNode>(view);
		// Takes the shared model from getModel, so changes made in the options panel reach this
		// view.
		view.setModel(getModel());
		view.setLicenseModel(null);
		view.setPreferredSize(new Dimension(700, 500));
		return view;
	}

	public String[] getDemoSource() {
		return new String[]{"TreeMapDemo.java"};
	}

	public String getDemoFolder() {
		return "treemap";
	}

	public Component getOptionsPanel() {
		DefaultMTreeMapModel model = getModel();
		MTreeMapSettings settings = model.getSettings();
		// Zero rows lets GridLayout add rows as needed; each addCombo call fills one row with a
		// label and a combo box, 13 rows here.
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		addCombo(panel, "Label", model.getLabelModel());
		addCombo(panel, "Background", model.getBackgroundModel());
		addCombo(panel, "Size", model.getSizeModel());
		addCombo(panel, "Height", model.getHeightModel());
		addCombo(panel, "Color", model.getColorModel());
		addCombo(panel, "Algorithm", settings.getAlgorithmModel());
		addCombo(panel, "Aggregation", settings.getAggregationModel());
		addCombo(panel, "Scale", settings.getScaleModel());
		addCombo(panel, "Nesting", settings.getNestingModel());
		addCombo(panel, "Ordering", settings.getOrderingModel());
		addCombo(panel, "Depth", settings.getDepthModel());
		addCombo(panel, "Labeling", settings.getLabelingModel());
		addCombo(panel, "Rendering", settings.getRenderingModel());
		// Keeps the rows at the top.
		JPanel optionsPanel = new JPanel(new BorderLayout());
		optionsPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		optionsPanel.add(panel, BorderLayout.NORTH);
		return optionsPanel;
	}

	public int getAttributes() {
		return Demo.ATTRIBUTE_NEW;
	}

	public boolean isCommonOptionsPaneVisible() {
		return false;
	}

	// Built on first use and shared by the demo panel and the options panel.
	DefaultMTreeMapModel getModel() {
		// Whichever panel asks first creates the model; later calls return the same instance.
		if (model == null) {
			model = new DefaultMTreeMapModel(null, createTableModel(), null);
			model.setVariables("Region", "Name", null, "Growth", "Sales", null);
		}
		return model;
	}

	private static void addCombo(JPanel panel, String name, ComboBoxModel comboBoxModel) {
		@SuppressWarnings("unchecked")
		JComboBox<Object> comboBox = new JComboBox<Object>(comboBoxModel);
		comboBox.setRenderer(VARIABLE_RENDERER);
		panel.add(new JLabel(name + ":"));
		panel.add(comboBox);
	}

	// 36 stores, nine per region, with fixed pseudo-random sales, growth from -50 to +50 and a date in 2023.
	private static DefaultTableModel createTableModel() {
		// DefaultTableModel alone reports Object for every column; CLASSES makes Sales and Growth
		// Double and Date a Date.
		DefaultTableModel tableModel = new DefaultTableModel(COLUMNS, 0) {
			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return CLASSES[columnIndex];
			}
		};
		// Fixed seed, so every run yields the same sales, growth and dates.
		Random random = new Random(7);
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 36; i++) {
			// Calendar.getInstance holds the current time; clearing it leaves only the year, month
			// and day set next, at midnight.
			calendar.clear();
			// Days 1 to 28 exist in every month, February included; months run 0 to 11.
			calendar.set(2023, random.nextInt(12), 1 + random.nextInt(28));
			// Each row takes four draws in order (month, day, sales, growth), so reordering them
			// changes every row. Both numbers keep one decimal. For example, i = 5 gives South,
			// Coffee, Store 6.
			tableModel.addRow(new Object[]{REGIONS[i % REGIONS.length], PRODUCTS[(i / 4) % PRODUCTS.length],
					"Store " + (i + 1), 100.0 + Math.round(random.nextDouble() * 9000) / 10.0,
					Math.round(random.nextDouble() * 1000 - 500) / 10.0, calendar.getTime()});
		}
		return tableModel;
	}

	public static void main(String[] args) {
		// Builds the whole window on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TreeMapDemo demo = new TreeMapDemo();
				DefaultMutableTreeNode root = new DefaultMutableTreeNode("Demos");
				root.add(new DefaultMutableTreeNode(demo));
				JTree tree = new JTree(root);
				tree.setCellRenderer(new DemoCellRenderer());

				DemoDocumentComponent document = new DemoDocumentComponent(demo);
				JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), document.getComponent());

				JFrame frame = new JFrame(demo.getName());
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(splitPane, BorderLayout.CENTER);
				frame.getContentPane().add(demo.getOptionsPanel(), BorderLayout.EAST);
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
