package com.daltevex.treemap.settings;

import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.DefaultMTreeMapModel;
import com.daltevex.treemap.settings.algorithm.Algorithm;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Small models built the way a caller builds them, and shape measures, for the settings and
 * algorithm tests.
 */
public final class TestTrees {

    /**
     * Static helpers only; no instances.
     */
    private TestTrees() {
    }

    /**
     * Group "G&lt;g&gt;" holds a leaf "w&lt;g&gt;&lt;i&gt;" per size in sizes[g]; columns Region, Name, Kind
     * (text), Growth, Sales (the size), Profit; laid out into 400x300 by the algorithm, if given.
     */
    public static DefaultMTreeMapModel model(Algorithm algorithm, double[]... sizes) {
        final DefaultTableModel table = new DefaultTableModel(new Object[] {"Region", "Name", "Kind", "Growth", "Sales", "Profit"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                // The first three columns are text and the rest numbers, so the model can tell
                // text columns from numeric ones.
                return column < 3 ? String.class : Double.class;
            }
        };
        for (int g = 0; g < sizes.length; g++) {
            for (int i = 0; i < sizes[g].length; i++) {
                // Example: group 0, i = 1 gives G0, w0b, y, -1.0, sizes[0][1], 3.0. The first leaf
                // of each group has Profit 0, so sizing by Profit gives it size 0.
                table.addRow(new Object[] {"G" + g, "w" + g + (char) ('a' + i), i % 2 == 0 ? "x" : "y", i - 2.0, sizes[g][i], 3.0 * i});
            }
        }
        final DefaultMTreeMapModel model = new DefaultMTreeMapModel(null, table, null);
        model.setVariables("Region", "Name", null, "Growth", "Sales", null);
        model.setDimension(new Dimension(400, 300));
        if (algorithm != null) {
            model.getSettings().setAlgorithm(algorithm);
        }
        // Called before returning so the model is already laid out, as the doc above promises.
        model.getRoot();
        return model;
    }

    public static List<AbstractMTreeMapNode> children(DefaultMTreeMapModel model, AbstractMTreeMapNode node) {
        final List<AbstractMTreeMapNode> children = new ArrayList<AbstractMTreeMapNode>();
        for (AbstractMTreeMapNode child : model.getChildren(node)) {
            children.add(child);
        }
        return children;
    }

    public static List<AbstractMTreeMapNode> leaves(DefaultMTreeMapModel model) {
        final List<AbstractMTreeMapNode> leaves = new ArrayList<AbstractMTreeMapNode>();
        for (AbstractMTreeMapNode node : model.preorderEnumeration(model.getRoot())) {
            // Only leaves carry a table row; group nodes have a negative row.
            if (node.getRow() >= 0) {
                leaves.add(node);
            }
        }
        return leaves;
    }

    /**
     * Area enclosed by the shape's flattened outline (sum over its subpaths).
     */
    public static double area(Shape shape) {
        // Shoelace formula. Example: the unit square (0,0),(1,0),(1,1),(0,1) gives segment terms 0
        // + 1 + 1 + 0 = 2, so the area is 1.
        double total = 0;
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        final double[] c = new double[6];
        // A flattening iterator with flatness 0.1 yields only moves, lines and closes, so c[0] and
        // c[1] are always the end point.
        for (PathIterator it = shape.getPathIterator(null, 0.1); !it.isDone(); it.next()) {
            final int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                startX = lastX = c[0];
                startY = lastY = c[1];
                continue;
            }
            // A close segment runs back to the start of the current subpath.
            final double x = type == PathIterator.SEG_CLOSE ? startX : c[0];
            final double y = type == PathIterator.SEG_CLOSE ? startY : c[1];
            total += lastX * y - x * lastY;
            lastX = x;
            lastY = y;
        }
        // The absolute value is taken only of the total, so subpaths wound in opposite directions
        // cancel each other.
        return Math.abs(total / 2);
    }

    /**
     * Share of the inner shape's area that lies inside the outer shape.
     */
    public static double shareInside(Shape inner, Shape outer) {
        final java.awt.geom.Area common = new java.awt.geom.Area(inner);
        common.intersect(new java.awt.geom.Area(outer));
        // An inner shape of zero area gives NaN or infinity here rather than a share.
        return area(common) / area(inner);
    }
}
