/*
 * Tests DefaultMTreeMapModel and the simpler DefaultTreeMapModel on small tables of region, name,
 * sales and growth. They cover grouping and area layout, colour ranges and palettes, fading by
 * search and filter, reloading from a data source, current-root layout and change events. They
 * also cover the shapes from getMEC and getCH, Spoint deletion and loading settings from XML. Most
 * tests build the model through the shared helpers and call getRoot again after each change,
 * before reading colours or sizes.
 */
package com.daltevex.treemap.model;

import com.daltevex.data.source.DataSource;
import com.daltevex.treemap.settings.DefaultTreeMapSettings;
import com.daltevex.treemap.settings.palette.PaletteFactory;
import com.daltevex.util.Predicate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;

import org.junit.Test;

import static org.junit.Assert.*;

public class ModelTest {

    /**
     * The first two columns report String and the rest Double, so Sales and Growth are typed as
     * numbers.
     */
    static DefaultTableModel table(Object[][] rows) {
        return new DefaultTableModel(rows, new Object[] {"Region", "Name", "Sales", "Growth"}) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column < 2 ? String.class : Double.class;
            }
        };
    }

    /**
     * Sales sum to 100 (North 10 + 30, South 20 + 40), which lets a leaf's area share be compared
     * with its size / 100.
     */
    static final Object[][] ROWS = {
            {"North", "A", 10.0, -3.0}, {"North", "B", 30.0, 5.0}, {"South", "C", 20.0, 10.0}, {"South", "D", 40.0, 1.0}};

    /**
     * Groups by Region, labels by Name, sizes by Sales and colours by Growth, laid out in 200 by
     * 100; there is no data source unless one is given.
     */
    static DefaultMTreeMapModel model(TableModel table, DataSource dataSource) {
        final DefaultMTreeMapModel model = new DefaultMTreeMapModel(dataSource, table, null);
        model.setVariables("Region", "Name", null, "Growth", "Sales", null);
        model.setDimension(new Dimension(200, 100));
        return model;
    }

    /**
     * Leaves are the nodes tied to a table row (row >= 0), and group nodes fail that check.
     */
    static List<AbstractMTreeMapNode> leaves(DefaultMTreeMapModel model) {
        final List<AbstractMTreeMapNode> leaves = new ArrayList<AbstractMTreeMapNode>();
        for (AbstractMTreeMapNode node : model.preorderEnumeration(model.getRoot())) {
            if (node.getRow() >= 0) {
                leaves.add(node);
            }
        }
        return leaves;
    }

    /**
     * Throws AssertionError naming the missing child, so a wrong tree fails the test at the
     * lookup.
     */
    static AbstractMTreeMapNode child(DefaultMTreeMapModel model, AbstractMTreeMapNode parent, String name) {
        for (AbstractMTreeMapNode node : model.getChildren(parent)) {
            if (name.equals(node.getLabelName())) {
                return node;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void buildsGroupsLeavesAndAreasFromTheTable() {
        final DefaultMTreeMapModel model = model(table(ROWS), null);
        final AbstractMTreeMapNode root = model.getRoot();

        assertEquals("Sales", model.getSettings().getSizeVariable().getSelected().getName());
        assertEquals("root", model.getLabelName(root));
        assertEquals(2, model.getChildCount(root));
        final AbstractMTreeMapNode north = child(model, root, "North");
        assertEquals(2, model.getChildCount(north));
        assertEquals("A", model.getLabelName(child(model, north, "A")));
        double total = 0;
        for (AbstractMTreeMapNode leaf : leaves(model)) {
            final Rectangle2D bounds = model.getBounds(leaf);
            total += bounds.getWidth() * bounds.getHeight();
            assertTrue(model.getBounds(model.getParent(leaf)).contains(bounds.getCenterX(), bounds.getCenterY()));
        }
        for (AbstractMTreeMapNode leaf : leaves(model)) {
            final Rectangle2D bounds = model.getBounds(leaf);
            // Each leaf's share of the total area matches its sales share to within 0.01; for
            // example, D with 40 covers about 0.40 of the area.
            assertEquals(model.getSize(leaf) / 100, bounds.getWidth() * bounds.getHeight() / total, 0.01);
        }
        // North's size is A's 10 plus B's 30.
        assertEquals(40, model.getSize(north), 0);
        // The group's Sales text is 20, not the summed 40; 20 equals the mean of 10 and 30.
        assertEquals("20", model.getStringValue(north, model.getVariable(2)));
        assertEquals("North", model.getStringValue(north, model.getVariable(0)));
        // A parent without children gives null for a name it does not hold.
        assertNull(new ParentMTreeMapNode("empty", model).getChild("A"));
    }

    @Test
    public void coloursNumbersThroughTheSymmetricRangeAndCategoriesByValue() {
        final DefaultMTreeMapModel model = model(table(ROWS), null);
        // Growth runs from -3 to 10, so its range is made -10 to 10.
        assertEquals(-10, model.getColorRangeModel(3).getValue(), 0);
        assertEquals(20, model.getColorRangeModel(3).getExtent(), 0);
        final List<AbstractMTreeMapNode> leaves = leaves(model);
        final com.daltevex.color.ColormapModel colors = model.getSettings().getPalette().getSelected().getColormapModel();
        // Leaf 2 is C, whose growth of 10 is the top of the -10 to 10 range, so it takes the last
        // colour.
        assertEquals(colors.getColor(colors.getColorCount() - 1), model.getColor(leaves.get(2)));
        // A's growth of -3 sits (-3 + 10) / 20 = 7/20 along the range, so its colour index is 7/20
        // of the last index, truncated.
        assertEquals(colors.getColor((int) (7 * (colors.getColorCount() - 1) / 20.0)), model.getColor(leaves.get(0)));
        // Past either end of a narrowed range come the end colours, or the palette's colour above.
        model.getColorRangeModel(3).setValue(this, -2, 4);
        // getRoot is called again so the changed range is applied before colours are read.
        model.getRoot();
        // With the range now -2 to 2, A's -3 falls below it and B's 5 above it.
        assertEquals(colors.getColor(0), model.getColor(leaves(model).get(0)));
        assertEquals(colors.getColor(colors.getColorCount() - 1), model.getColor(leaves(model).get(1)));
        model.getSettings().getPalette().setSelected(PaletteFactory.get("greenTan"));
        model.getRoot();
        // Under greenTan, B's value above the range is shown in (140, 0, 0).
        assertEquals(new Color(140, 0, 0), model.getColor(leaves(model).get(1)));

        model.getSettings().getColorVariable().setSelected(model.getVariable(0));
        model.getRoot();
        final List<AbstractMTreeMapNode> byRegion = leaves(model);
        // Colouring by Region gives both North leaves one colour and a South leaf a different one.
        assertEquals(model.getColor(byRegion.get(0)), model.getColor(byRegion.get(1)));
        assertNotEquals(model.getColor(byRegion.get(0)), model.getColor(byRegion.get(2)));
    }

    @Test
    public void simpleModelColoursLeavesThroughTheColumnColormap() {
        // The simple model takes its grouping, size and colour columns from
        // DefaultTreeMapSettings; setColor(1) colours by the Name column.
        final DefaultTreeMapModel<AbstractTreeMapNode> model = new DefaultTreeMapModel<AbstractTreeMapNode>(table(ROWS));
        final DefaultTreeMapSettings settings = model.getSettings();
        settings.setGroupByByNames("Region");
        settings.setSizeByName("Sales");
        settings.setColor(1);
        model.setDimension(new Dimension(100, 100));
        final AbstractTreeMapNode root = model.getRoot();
        assertEquals(2, model.getChildCount(root));
        for (AbstractTreeMapNode node : model.preorderEnumeration(root)) {
            if (node.getRow() >= 0) {
                // Each leaf's colour is the column-1 colormap applied to that leaf's Name value,
                // and each leaf has a shape.
                assertEquals(model.getColormap(1).getColor(model.getValueAt(node, 1)), model.getColor(node));
                assertNotNull(model.getShape(node));
            }
        }
        assertEquals(Color.lightGray, model.getColormap(-1).getColor(null));
        assertNull(new ParentTreeMapNode("empty", model).getChild("North"));
    }

    @Test
    public void searchMarksRowsWhereAnyColumnMatchesAndFilterFadesOut() {
        final DefaultMTreeMapModel model = model(table(ROWS), null);
        final List<AbstractMTreeMapNode> leaves = leaves(model);
        final Color dataColor = model.getColor(leaves.get(1));
        // The predicate sees cell values, so only row B, whose Name is "B", matches.
        model.setSearch(new Predicate<Object>() {
            public boolean test(Object value) {
                return "B".equals(value);
            }
        });
        model.getRoot();
        assertFalse(model.getSearch().isFiltered(leaves.get(1)));
        assertTrue(model.getSearch().isFiltered(leaves.get(0)));
        // A matching row keeps its data colour, while rows the search filters out are painted
        // white.
        assertEquals(dataColor, model.getColor(leaves.get(1)));
        assertEquals(Color.white, model.getColor(leaves.get(0)));

        // Clearing the search unfilters A, while the filter marks B by hand, which again paints B
        // white.
        model.setSearch(null);
        model.getFilter().setFiltered(leaves.get(1), true, "test");
        model.getRoot();
        assertFalse(model.getSearch().isFiltered(leaves.get(0)));
        assertNotEquals(Color.white, model.getColor(leaves.get(0)));
        assertEquals(Color.white, model.getColor(leaves.get(1)));
    }

    @Test
    public void reloadReadsTheNewTableFromTheDataSource() {
        // Five rows in two regions replace the four; East totals 5 + 15 = 20.
        final DefaultTableModel newTable = table(new Object[][] {
                {"East", "E", 5.0, 1.0}, {"East", "F", 15.0, 2.0}, {"West", "G", 1.0, 3.0}, {"West", "H", 2.0, 4.0}, {"West", "I", 4.0, 5.0}});
        final DataSource source = new DataSource() {
            public Document getDocument() {
                return null;
            }

            public void save(Element element) {
            }

            public TableModel load(Component component) {
                return newTable;
            }
        };
        final DefaultMTreeMapModel model = model(table(ROWS), source);
        model.getRoot();
        // reload takes the table that the data source's load returns and rebuilds the model from
        // it.
        model.reload(null);
        assertSame(newTable, model.getTableModel());
        final AbstractMTreeMapNode east = child(model, model.getRoot(), "East");
        assertEquals(20, model.getSize(east), 0);
        assertEquals(5, leaves(model).size());
        // Growth now runs from 1 to 5.
        assertEquals(1, model.getColorRangeModel().getValue(), 0);
        // All growth values are positive here, and the range stays at 1 to 5 instead of being made
        // symmetric about 0 as with the first table.
        assertEquals(4, model.getColorRangeModel().getExtent(), 0);
        final ComboBoxModel sizes = model.getSizeModel();
        Object sales = null;
        // Element 0 is skipped; every later entry must be the model's own variable object at its
        // index.
        for (int index = 1; index < sizes.getSize(); index++) {
            final TreeMapVariable variable = (TreeMapVariable) sizes.getElementAt(index);
            assertSame(model.getVariable(variable.getIndex()), variable);
            sales = "Sales".equals(variable.getName()) ? variable : sales;
        }
        // Selecting the first entry and then Sales forces a size change, after which West totals 1
        // + 2 + 4 = 7.
        sizes.setSelectedItem(sizes.getElementAt(0));
        sizes.setSelectedItem(sales);
        assertEquals(7, model.getSize(child(model, model.getRoot(), "West")), 0);
        // Adding row J raises West to 9 without a reload, so the model follows changes to the
        // table.
        newTable.addRow(new Object[] {"West", "J", 2.0, 4.0});
        assertEquals(9, model.getSize(child(model, model.getRoot(), "West")), 0);
    }

    @Test
    public void currentRootIsLaidOutIntoTheWholeDimensionAndRebuildsReset() {
        final DefaultMTreeMapModel model = model(table(ROWS), null);
        final AbstractMTreeMapNode north = child(model, model.getRoot(), "North");
        final AbstractMTreeMapNode leaf = model.getChildren(north).iterator().next();
        model.getSelection().setSelected(leaf);
        model.getProbing().setSelected(leaf);
        // The current root fills the whole 200 by 100, the selection survives, and probing does
        // not highlight the leaf.
        model.setCurrentRoot(north);
        assertSame(north, model.getCurrentRoot());
        assertEquals(new Rectangle2D.Double(0, 0, 200, 100), model.getBounds(north));
        assertTrue(model.getSelection().isSelected(leaf));
        assertFalse(model.getHighlighting().isSelected(leaf));

        // Clearing the group-by rebuilds the tree: the current root resets to the root, the four
        // rows sit directly under it, and selection and probing are cleared.
        model.getSettings().getGroupByVariables().setSelectedElements(new Object[0]);
        assertSame(model.getRoot(), model.getCurrentRoot());
        assertEquals(4, model.getChildCount(model.getRoot()));
        assertEquals(0, model.getSelection().getSelectedCount());
        assertNull(model.getProbing().getSelected());
    }

    @Test
    public void listenersHearOfAnUpdateRunOnTheEventThread() throws Exception {
        final DefaultMTreeMapModel model = model(table(ROWS), null);
        model.getRoot();
        final List<TreeMapEvent> events = new ArrayList<TreeMapEvent>();
        model.addListener(new TreeMapListener() {
            public void treeMapChanged(TreeMapEvent e) {
                events.add(e);
            }
        });
        // The change is reported on the event thread; an empty invokeAndWait returns only after
        // the events queued before it have run, and at that point exactly one event, with the
        // group-by flag, has arrived.
        model.getSettings().setGroupByByNames("Name");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(1, events.size());
        assertTrue(events.get(0).isGroupByChanged());
    }

    @Test
    public void parentEnclosesItsLeavesInCircleAndHull() {
        final DefaultMTreeMapModel model = model(table(ROWS), null);
        final AbstractMTreeMapNode root = model.getRoot();
        final TreeMapVariable sales = model.getVariable(2);
        final TreeMapVariable growth = model.getVariable(3);
        // Both shapes are built from the leaves' (Sales, Growth) points.
        final Ellipse2D circle = root.getMEC(sales, growth);
        final GeneralPath hull = root.getCH(sales, growth);
        for (Object[] row : ROWS) {
            final double x = (Double) row[2];
            final double y = (Double) row[3];
            assertTrue(circle.getBounds2D().contains(x, y));
            // A point on the hull's edge can fall outside the half-open bounds of getBounds2D, so
            // a 0.02 square around it is tested as well.
            assertTrue(hull.getBounds2D().contains(x, y) || hull.intersects(x - 0.01, y - 0.01, 0.02, 0.02));
        }
        // Sales span 10 to 40 and growth -3 to 10, so the circle's width is checked as 30, give or
        // take 15.
        assertEquals(30, circle.getWidth(), 30 * 0.5);

        // Every point of a triangle lies on the first chain of the hull; its middle is inside.
        final DefaultMTreeMapModel triangle = model(table(new Object[][] {{"North", "A", 10.0, 0.0}, {"North", "B", 20.0, 10.0}, {"North", "C", 30.0, 0.0}}), null);
        // (20, 5) lies inside the triangle with corners (10, 0), (20, 10) and (30, 0).
        assertTrue(triangle.getRoot().getCH(triangle.getVariable(2), triangle.getVariable(3)).contains(20, 5));
    }

    @Test
    public void deletingAPointWithTwoChildrenKeepsItsSubtreesInXOrder() {
        final Spoint root = new Spoint(5, 10);
        final Spoint left = new Spoint(3, 0);
        final Spoint leftLeft = new Spoint(2, 0);
        final Spoint right = new Spoint(8, 0);
        // Points are ordered by x: left (3) and right (8) go under root (5), and leftLeft (2) goes
        // under left.
        root.Insert(left);
        root.Insert(right);
        root.Insert(leftLeft);
        // The in-order neighbour that takes the place is the direct left child, which has a child.
        assertSame(left, root.Delete());
        // For x 2.5 VirtualInsert returns leftLeft, and for x 9 it returns right, so the remaining
        // tree is still ordered by x.
        assertSame(leftLeft, left.VirtualInsert(new Spoint(2.5, 0)));
        assertSame(right, left.VirtualInsert(new Spoint(9, 0)));
        // The next links run in x order: leftLeft, then left, then right.
        assertSame(left, leftLeft.next);
        assertSame(right, left.next);
    }

    @Test
    public void loadLocatesVariablesByNameAndDropsMissingOnes() throws Exception {
        final DefaultMTreeMapModel model = model(table(ROWS), null);
        final Element root = new Builder().build(new StringReader("<TreeMap><Configuration>"
                + "<GroupBy><Variable index='5' name='Name'/><Variable index='0' name='Nope'/></GroupBy>"
                + "<Size variableIndex='9' variableName='Growth'/><Color variableName='Missing'/>"
                + "</Configuration></TreeMap>")).getRootElement();
        // Variables are found by name, not by their stored index. Name is kept though its index
        // says 5, and Nope is dropped. Growth becomes the size despite index 9, and the missing
        // colour variable leaves an invalid selection.
        model.load(root);
        assertEquals(1, model.getSettings().getGroupByVariables().getSelectedCount());
        assertEquals("Name", model.getSettings().getGroupByVariables().iterator().next().getName());
        assertEquals("Growth", model.getSettings().getSizeVariable().getSelected().getName());
        assertFalse(model.getSettings().getColorVariable().getSelected().isValid());
        // Grouped by Name alone, each of the four rows forms its own child of the root.
        assertEquals(4, model.getChildCount(model.getRoot()));
    }
}
