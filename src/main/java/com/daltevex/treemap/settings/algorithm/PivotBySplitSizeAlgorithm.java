package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.MutableTreeMapNode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Ordered pivot-by-split-size layout: the pivot is the child that splits the children into two
 * parts of nearly equal size. The children before the pivot fill one side of the area, the pivot
 * and those after it fill the rest, and each side is laid out the same way. The order of the
 * children is kept, read from left to right or from top to bottom.
 */
public class PivotBySplitSizeAlgorithm extends AbstractAlgorithm {

    /**
     * normalizationFactor is not used; the sizes are summed again for each range.
     */
    public void doLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double normalizationFactor) {
        layout(children, 0, children.length - 1, shape.getBounds2D());
    }

    /**
     * Neither part is ever empty. pivot always lies in start + 1 to end, so start to pivot - 1 and
     * pivot to end each hold at least one node.
     */
    private void layout(MutableTreeMapNode[] nodes, int start, int end, Rectangle2D bounds) {
        if (start == end) {
            nodes[start].setShape(bounds);
            return;
        }
        final int pivot = pivot(nodes, start, end);
        final double total = sum(nodes, start, end);
        // When all sizes are 0, the split follows the node count instead. With 2 of 5 nodes before
        // the pivot, the ratio is 0.4.
        final double ratio = total > 0 ? sum(nodes, start, pivot - 1) / total : (double) (pivot - start) / (end - start + 1);
        final double x = bounds.getX();
        final double y = bounds.getY();
        final double w = bounds.getWidth();
        final double h = bounds.getHeight();
        // The split runs across the longer side, which keeps the parts closer to squares.
        if (w >= h) {
            layout(nodes, start, pivot - 1, new Rectangle2D.Double(x, y, w * ratio, h));
            layout(nodes, pivot, end, new Rectangle2D.Double(x + w * ratio, y, w * (1 - ratio), h));
        } else {
            layout(nodes, start, pivot - 1, new Rectangle2D.Double(x, y, w, h * ratio));
            layout(nodes, pivot, end, new Rectangle2D.Double(x, y + h * ratio, w, h * (1 - ratio)));
        }
    }

    /**
     * The index after start whose preceding nodes come nearest to half of the total size.
     */
    static int pivot(MutableTreeMapNode[] nodes, int start, int end) {
        // For sizes 1, 2, 3, 4 the half is 5. The sums before index 1, 2 and 3 are 1, 3 and 6,
        // which miss the half by 4, 2 and 1. So the pivot is 3.
        final double half = sum(nodes, start, end) / 2;
        int best = start + 1;
        double bestDifference = Double.MAX_VALUE;
        for (int i = start + 1; i <= end; i++) {
            final double difference = Math.abs(sum(nodes, start, i - 1) - half);
            // The strict less-than keeps the earliest index on a tie.
            if (difference < bestDifference) {
                best = i;
                bestDifference = difference;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return "Pivot by split size";
    }
}
