/*
 * Lays out small trees with the named algorithms from MAlgorithmFactory and checks their geometry:
 * children lie inside their parent, areas follow sizes, larger sizes get larger areas, Voronoi
 * gives polygons, Circular gives circles, and Tag Cloud gives the same placement on every run.
 * Further tests call pieces directly: the original squarified layout on a fixed rectangle,
 * AbstractAlgorithm.sum, PivotBySplitSizeAlgorithm.pivot, Voronoi inside a Rectangle2D with
 * fractional corners, and intersection of tag-cloud boxes and polygons. Areas are measured with
 * TestTrees.area on flattened outlines, so curved shapes are compared within a tolerance.
 */
package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.DefaultMTreeMapModel;
import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.settings.TestTrees;
import com.daltevex.treemap.settings.algorithm.tagcloud.Bounds2d;
import com.daltevex.treemap.settings.algorithm.tagcloud.Polygon2d;
import com.daltevex.treemap.settings.algorithm.voronoi.VoronoiAlgorithm;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import static com.daltevex.treemap.settings.TestTrees.area;
import static com.daltevex.treemap.settings.TestTrees.children;
import static com.daltevex.treemap.settings.TestTrees.shareInside;
import static org.junit.Assert.*;

public class AlgorithmsTest {

    /**
     * Two groups whose sizes, all different, give each child a strict size order against its
     * siblings.
     */
    private static final double[][] SIZES = {{10, 40, 20, 30}, {15, 45, 25}};

    /**
     * The factory falls back to its default for an unknown name, so the check that the name comes
     * back confirms the algorithm meant is the one under test.
     */
    private static DefaultMTreeMapModel laidOut(String algorithm, double[]... sizes) {
        final DefaultMTreeMapModel model = TestTrees.model(MAlgorithmFactory.getInstance().get(algorithm), sizes);
        assertEquals(algorithm, model.getSettings().getAlgorithm().toString());
        return model;
    }

    /**
     * Every child lies (almost) inside its parent's shape, with an area following its size.
     */
    private static void assertNestedBySize(String name, DefaultMTreeMapModel model, boolean proportional, double tolerance) {
        // Only nodes with children are checked; leaves are visited as children of their parent.
        for (AbstractMTreeMapNode parent : model.preorderEnumeration(model.getRoot())) {
            final List<AbstractMTreeMapNode> children = children(model, parent);
            if (children.isEmpty()) {
                continue;
            }
            final Shape outer = model.getShape(parent);
            // The area per unit of size is taken from the first child and used as the scale for
            // its siblings; for example, if a child of size 10 covers 1000, a sibling of size 40
            // must cover 4000 within 4000 times the tolerance.
            final double perSize = area(model.getShape(children.get(0))) / model.getSize(children.get(0));
            for (AbstractMTreeMapNode child : children) {
                final Shape shape = model.getShape(child);
                assertNotNull(name + ": " + child, shape);
                // Up to the tolerance share of a child's area may fall outside its parent, which
                // allows for flattening and rounding.
                assertTrue(name + ": " + child + " outside its parent", shareInside(shape, outer) > 1 - tolerance);
                if (proportional) {
                    assertEquals(name + ": area of " + child, perSize * model.getSize(child), area(shape), perSize * model.getSize(child) * tolerance);
                }
                for (AbstractMTreeMapNode other : children) {
                    // Even when areas need not be proportional, a strictly larger size must give a
                    // strictly larger area.
                    if (model.getSize(child) > model.getSize(other)) {
                        assertTrue(name + ": " + child + " not bigger than " + other, area(shape) > area(model.getShape(other)));
                    }
                }
            }
        }
    }

    /**
     * Each edge of inner may pass the matching edge of outer by at most the tolerance.
     */
    private static void assertInside(String message, Rectangle2D inner, Rectangle2D outer, double tolerance) {
        assertTrue(message + " " + inner + " outside " + outer, inner.getMinX() >= outer.getMinX() - tolerance && inner.getMinY() >= outer.getMinY() - tolerance
                && inner.getMaxX() <= outer.getMaxX() + tolerance && inner.getMaxY() <= outer.getMaxY() + tolerance);
    }

    @Test
    public void rectangleAlgorithmsGiveAreasProportionalToSizesInsideTheParent() {
        // These five algorithms produce rectangles, so areas must match the size scale almost
        // exactly.
        for (String name : new String[] {"Binary Tree", "Slice-and-dice", "Squarified", "Strip", "Pivot by split size"}) {
            assertNestedBySize(name, laidOut(name, SIZES), true, 1e-6);
        }
    }

    @Test
    public void originalSquarifiedGivesAreasProportionalToSizes() {
        // Leaves of sizes 4, 3, 2, 1 total 10 and are laid into a 20 by 5 rectangle of area 100,
        // so each needs 10 units of area per unit of size; for example, size 4 gets 40.
        final MutableTreeMapNode[] nodes = TestTrees.leaves(TestTrees.model(null, new double[] {4, 3, 2, 1})).toArray(new MutableTreeMapNode[0]);
        final Rectangle2D.Double area = new Rectangle2D.Double(0, 0, 20, 5);
        new OriginalSquarifiedAlgorithm().doLayout(area, null, nodes, 0);
        for (MutableTreeMapNode node : nodes) {
            assertEquals(node.toString(), 10 * node.getSize(), area(node.getShape()), 1e-6);
            assertInside(node.toString(), node.getBounds(), area, 1e-6);
        }
    }

    @Test
    public void voronoiLaysOutPolygonsBySizeInsideTheParent() {
        // Voronoi cells are checked loosely: 3 percent of a cell may lie outside its parent, and
        // areas only need to keep the order of sizes.
        final DefaultMTreeMapModel model = laidOut("Voronoi", new double[] {10, 40, 20}, new double[] {60, 15, 30});
        for (AbstractMTreeMapNode node : model.preorderEnumeration(model.getRoot())) {
            // Every node except the root must get a java.awt.Polygon.
            assertTrue(node + ": " + model.getShape(node), model.isRoot(node) || model.getShape(node) instanceof Polygon);
        }
        assertNestedBySize("Voronoi", model, false, 0.03);
    }

    @Test
    public void circularNestsCirclesInTheParentCircleBySize() {
        final DefaultMTreeMapModel model = laidOut("Circular", SIZES);
        for (AbstractMTreeMapNode node : model.preorderEnumeration(model.getRoot())) {
            final Rectangle2D bounds = model.getBounds(node);
            // A circle fills pi/4 of its bounding square, so a 100 by 100 box must hold an area of
            // about 7854, within 1 percent of the box area (100).
            assertEquals(node + " is no circle", Math.PI * bounds.getWidth() * bounds.getHeight() / 4, area(model.getShape(node)), bounds.getWidth() * bounds.getHeight() * 0.01);
            assertEquals(node + " is no circle", bounds.getWidth(), bounds.getHeight(), 1e-6);
        }
        // Leaf circles have the area of their size, all at one scale; groups just enclose theirs.
        assertNestedBySize("Circular", model, false, 0.01);
        final AbstractMTreeMapNode first = TestTrees.leaves(model).get(0);
        // A single scale is taken from the first leaf and applied to leaves in both groups, so
        // leaf circles share one scale across the whole tree.
        final double perSize = area(model.getShape(first)) / model.getSize(first);
        for (AbstractMTreeMapNode leaf : TestTrees.leaves(model)) {
            assertEquals(leaf.toString(), perSize * model.getSize(leaf), area(model.getShape(leaf)), perSize * model.getSize(leaf) * 0.01);
        }
    }

    @Test
    public void tagCloudGivesEachLeafATextOutlineSizedBySize() {
        final DefaultMTreeMapModel model = laidOut("Tag Cloud", SIZES);
        // A second layout of the same tree places the words the same way.
        final DefaultMTreeMapModel second = laidOut("Tag Cloud", SIZES);
        // The two trees are walked in step, each in preorder, so matching nodes are compared.
        final Iterator<AbstractMTreeMapNode> again = second.preorderEnumeration(second.getRoot()).iterator();
        for (AbstractMTreeMapNode child : model.preorderEnumeration(model.getRoot())) {
            assertEquals(child.toString(), model.getBounds(child), second.getBounds(again.next()));
            if (!model.isRoot(child)) {
                final Rectangle2D bounds = model.getBounds(child);
                assertInside(child.toString(), bounds, model.getBounds(model.getParent(child)), 1e-6);
                for (AbstractMTreeMapNode other : children(model, model.getParent(child))) {
                    final Rectangle2D smaller = model.getBounds(other);
                    // The check passes when the child is not larger in size than the sibling (this
                    // includes the child itself), or when its bounding box is strictly larger in
                    // area.
                    assertTrue(child + " not bigger than " + other, model.getSize(child) <= model.getSize(other)
                            || bounds.getWidth() * bounds.getHeight() > smaller.getWidth() * smaller.getHeight());
                }
            }
        }
    }

    @Test
    public void sumIncludesBothEndsAndIsZeroForAnEmptyRange() {
        final MutableTreeMapNode[] nodes = TestTrees.leaves(TestTrees.model(null, new double[] {1, 2, 4})).toArray(new MutableTreeMapNode[0]);
        // An anonymous subclass gives access to sum, and the checks run inside doLayout.
        new AbstractAlgorithm() {
            public void doLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sum) {
                // Sizes 1, 2, 4: sum over 0..1 is 1 + 2 = 3, sum over 1..2 is 2 + 4 = 6, and a
                // range whose end is before its start gives 0.
                assertEquals(3, sum(children, 0, 1), 0);
                assertEquals(6, sum(children, 1, 2), 0);
                assertEquals(0, sum(children, 1, 0), 0);
            }
        }.doLayout(null, null, nodes, 0);
    }

    @Test
    public void pivotSplitsTheSizesNearestToHalves() {
        final MutableTreeMapNode[] nodes = TestTrees.leaves(TestTrees.model(null, new double[] {1, 1, 1, 1, 4})).toArray(new MutableTreeMapNode[0]);
        // In the full range the sizes total 8, and index 4 leaves 1 + 1 + 1 + 1 = 4 on one side
        // and 4 on the other.
        assertEquals(4, PivotBySplitSizeAlgorithm.pivot(nodes, 0, 4));
        // Within a range not starting at 0: 1,1,1 split after the first or the second; the first wins.
        assertEquals(2, PivotBySplitSizeAlgorithm.pivot(nodes, 1, 3));
    }

    @Test
    public void voronoiLaysOutInsideARectangle2DThatIsNoAwtRectangle() {
        final DefaultMTreeMapModel model = TestTrees.model(null, new double[] {1, 2, 3});
        final MutableTreeMapNode[] nodes = TestTrees.leaves(model).toArray(new MutableTreeMapNode[0]);
        // The corner at 10.5, 20.5 is not on whole units, and 6 is the sum 1 + 2 + 3 of the sizes.
        final Rectangle2D.Double area = new Rectangle2D.Double(10.5, 20.5, 120, 80);
        MAlgorithmFactory.getInstance().get("Voronoi").doLayout(area, model.getRoot(), nodes, 6);
        for (MutableTreeMapNode node : nodes) {
            assertTrue(String.valueOf(node.getShape()), node.getShape() instanceof Polygon);
            // java.awt.Polygon holds integer coordinates, so a slack of 1 unit is allowed at each
            // edge.
            assertInside(node.toString(), node.getBounds(), area, 1);
        }
        // Children that all have size 0 get no cell and so no layout.
        final MutableTreeMapNode[] empty = TestTrees.leaves(TestTrees.model(null, new double[] {0, 0})).toArray(new MutableTreeMapNode[0]);
        // This call only has to finish without an exception; nothing is asserted afterwards.
        MAlgorithmFactory.getInstance().get("Voronoi").doLayout(area, model.getRoot(), empty, 6);
    }

    @Test
    public void tagCloudBoxesAndOutlinesIntersectOnlyWhereTheyMeet() {
        // Each box grows to cover the points added: small spans 2..4 on both axes, big spans
        // 0..10, and above spans y 20..30, so it is apart from small only along y.
        final Bounds2d small = new Bounds2d();
        small.add(2, 2);
        small.add(4, 4);
        final Bounds2d big = new Bounds2d();
        big.add(0, 0);
        big.add(10, 10);
        final Bounds2d above = new Bounds2d();
        above.add(2, 20);
        above.add(4, 30);
        assertTrue(small.intersects(big));
        assertFalse(small.intersects(above));
        final Polygon2d triangle = polygon(0, 0, 10, 0, 0, 10);
        // Its bounding box overlaps the triangle's, but its outline stays apart.
        assertFalse(triangle.intersects(polygon(10, 10, 10, 4, 4, 10)));
        // It crosses only the triangle's closing edge, from (0,10) back to (0,0).
        assertTrue(triangle.intersects(polygon(-5, 2, 2, 2, 2, 3)));
    }

    /**
     * The arguments are x, y pairs; the polygon is created for that many points and each point is
     * set by its index.
     */
    private static Polygon2d polygon(double... xy) {
        final Polygon2d polygon = new Polygon2d(xy.length / 2);
        for (int i = 0; i < xy.length / 2; i++) {
            polygon.addPoint(i, xy[2 * i], xy[2 * i + 1]);
        }
        return polygon;
    }
}
