/*
 * Lays out a parent's children as side-by-side strips across the parent's bounding box, each strip
 * taking the share child size divided by the normalization factor. An orientation strategy, given
 * at construction, decides whether the strips stack vertically or sit side by side; by default it
 * alternates with the parent's tree level. Children are placed in array order with a running
 * fraction offset, so the strips cover the whole box only when the sizes add up to the
 * normalization factor.
 */
package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.model.TreeMapNode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Implementation of the slice-and-dice tree-map algorithm.
 */
public class  SliceAndDiceAlgorithm extends AbstractAlgorithm {

    private final OrientationStragegy orientationStrategy;

    public SliceAndDiceAlgorithm() {
        this(new AlternateOrientationStrategy());
    }

    public SliceAndDiceAlgorithm(OrientationStragegy orientationStrategy) {
        this.orientationStrategy = orientationStrategy;
    }

    /**
     * The offset is a fraction of the box's height or width; for example, sizes 2, 3 and 5 with
     * factor 10 give shares 0.2, 0.3 and 0.5, starting at 0, 0.2 and 0.5.
     */
    public void doLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double normalizationFactor) {
        Rectangle2D area = shape.getBounds2D();
        double offset = 0.0;
        for (MutableTreeMapNode child : children) {
            double size = child.getSize() / normalizationFactor;
            Rectangle2D.Double rc;
            // The strategy is asked once per child with the same area and parent, so with the
            // stateless strategies shown here every child of one parent gets the same orientation.
            if (orientationStrategy.isVertical(area, parent)) {
                rc = new Rectangle2D.Double(area.getX(), area.getY() + area.getHeight() * offset, area.getWidth(), area.getHeight() * size);
            }
            else {
                rc = new Rectangle2D.Double(area.getX() + area.getWidth() * offset, area.getY(), area.getWidth() * size, area.getHeight());
            }
            child.setShape(rc);
            offset += size;
        }
    }

    String getDisplayName() {
        return "Slice-and-dice";
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    public interface OrientationStragegy {
        boolean isVertical(Rectangle2D area, TreeMapNode node);
    }

    public static class BestOrientationStrategy implements OrientationStragegy {
        public boolean isVertical(Rectangle2D area, TreeMapNode node) {
            // A square area counts as vertical, so its strips are stacked top to bottom.
            if (area.getWidth() <= area.getHeight()) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    public static class AlternateOrientationStrategy implements OrientationStragegy {
        public boolean isVertical(Rectangle2D area, TreeMapNode node) {
            // Level 1 gives (1 + 1) % 2 == 0 and so vertical, while level 0 gives horizontal; the
            // orientation flips at each level down the tree.
            if ((node.getLevel() + 1) % 2 == 0) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    public static class HoritzonalOrientationStrategy implements OrientationStragegy {
        public boolean isVertical(Rectangle2D area, TreeMapNode node) {
            return false;
        }
    }

    public class VerticalOrientationStrategy implements OrientationStragegy {
        public boolean isVertical(Rectangle2D area, TreeMapNode node) {
            return true;
        }
    }
}
