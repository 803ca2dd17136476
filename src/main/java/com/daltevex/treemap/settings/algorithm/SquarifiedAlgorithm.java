/*
 * Packs children into rows along the shorter side of the remaining area. Each row keeps growing
 * while adding the next child does not make the worst aspect ratio larger. The finished row is
 * then cut off the area, and the loop repeats on what is left. Sizes are scaled so that children
 * whose sizes total the normalization factor cover the whole area.
 */
package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.MutableTreeMapNode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Implementation of the tree-map algorithm that tends to produce more squarified rectangles than {@link SliceAndDiceAlgorithm}.
 */
public class  SquarifiedAlgorithm extends AbstractAlgorithm {

    public void doLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double normalizationFactor) {
        Rectangle2D area = shape.getBounds2D();
        // Turns a size into an area: a child of size s covers s * width * height / factor.
        double norm = area.getWidth() * area.getHeight() / normalizationFactor;

        int i = 0;
        while (i < children.length) {
            int j = i;
            double th = 0.0;
            double worst = Double.POSITIVE_INFINITY;
            double sum = 0.0;

            // When the area is wider than tall, the row becomes a column of thickness th on its
            // left edge; otherwise it is a band of thickness th along the top.
            boolean vertical = area.getWidth() > area.getHeight();
            double shorterEdge = vertical ? area.getHeight() : area.getWidth();
            while (j < children.length) {
                double nodeNormalizedSize = children[j].getSize() * norm;
                sum += nodeNormalizedSize;
                th = sum / shorterEdge;
                // Only the row's first child and its newest child are compared. Because worst
                // starts at infinity, the first child of a row is always accepted.
                double aspectRatio = Math.max(aspectRatio(children[i].getSize() * norm, th), aspectRatio(nodeNormalizedSize, th));
                // Adding child j made things worse, so th goes back to the thickness without j,
                // and j steps back to the last child accepted.
                if (aspectRatio > worst) {
                    th = (sum - nodeNormalizedSize) / shorterEdge;
                    j--;
                    break;
                }
                worst = aspectRatio;
                j++;
            }
            // The inner loop ran out of children, leaving j one past the end, so it is moved back
            // to the last index.
            if (j == children.length) {
                j--;
            }

            double        x      = area.getX();
            double        y      = area.getY();
            for (int k = i; k <= j; k++) {
                // The length along the row is area divided by thickness; for example, an area of 6
                // in a row of thickness 2 is 3 long.
                double size = children[k].getSize() * norm / th;
                if (vertical) {
                    children[k].setShape(new Rectangle2D.Double(x, y, th, size));
                    y += size;
                }
                else {
                    children[k].setShape(new Rectangle2D.Double(x, y, size, th));
                    x += size;
                }
            }
            i = j + 1;
            if (vertical) {
                // Math.max keeps the remaining width from going negative if th slightly exceeds
                // it.
                area = new Rectangle2D.Double(area.getX() + th, area.getY(), Math.max(0.0, area.getWidth() - th), area.getHeight());
            }
            else {
                area = new Rectangle2D.Double(area.getX(), area.getY() + th, area.getWidth(), Math.max(0.0, area.getHeight() - th));
            }
        }
    }

    /**
     * The ratio size / th² equals the child's length divided by the thickness, and it is inverted
     * to be at least 1. For example, size 8 at th 2 gives 2, and size 2 at th 2 gives 0.5, which
     * becomes 2.
     */
    private static double aspectRatio(double normalizedSize, double shorterEdgeLength) {
        double r = normalizedSize / (shorterEdgeLength * shorterEdgeLength);
        if (r < 1.0) {
            r = 1.0 / r;
        }
        return r;
    }

    private static String getDisplayName() {
        return "Squarified";
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
