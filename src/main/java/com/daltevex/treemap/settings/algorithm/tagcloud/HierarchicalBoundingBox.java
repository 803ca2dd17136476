package com.daltevex.treemap.settings.algorithm.tagcloud;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * This Bounding Box has a spatial hierarchical structure
 * holding other bounding boxes in the tree structure of
 * a quad tree. A call on this nodes method with
 * {@link #getChildren()} returns the bounding boxes
 * representing the spatial quad subdivision of a bounding
 * box. A quadrant that the shape does not cross has no
 * child. Naturally the tree is the deeper the more detailed
 * it is supposed to be analyzed.<p>
 */
public class HierarchicalBoundingBox {
    /**
     * Keeps the untranslated position, so setTranslation offsets from it instead of accumulating.
     */
    private Point2d origin = new Point2d();
    private Rectangle2D bounds = new Rectangle2D.Double();
    private HierarchicalBoundingBox[] children = new HierarchicalBoundingBox[4];
    /**
     * Shared by all instances. The child constructor copies its values at once, before its own
     * loop reuses it.
     */
    private static Rectangle2D scratchRect = new Rectangle2D.Double();
    private final boolean leaf;

    /**
     * Creates the hierarchical bounding box structure with a hierarchy
     * depth of the given depth beneath the root node defined
     * by the given bounds and the given shape as the input for the
     * bounding box. The hierarchical structure is created as a
     * quad tree, each child representing one of the 4 quadrants
     * of the parent bounding box.<p>
     * The hierarchy is only deeper in regions where the shape is
     * crossing the bounds, hence there are only relevant child
     * nodes to choose from. The tree is hence sparse, dense
     * enough to save time when testing for geometric intersection
     * between two given boxes.
     *
     * @param bounds the bounds
     * @param shape  the shape
     * @param depth  the depth
     */
    public HierarchicalBoundingBox(Rectangle2D bounds, Shape shape, int depth) {
        // Copies the values, so the caller's rectangle can be reused afterwards.
        this.bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        origin.set(bounds.getX(), bounds.getY());
        // Depth 0 or below makes a leaf. Its children array still holds four nulls.
        if (depth <= 0) {
            leaf = true;
            return;
        }
        leaf = false;

        double newWidth = bounds.getWidth() / 2;
        double newHeight = bounds.getHeight() / 2;
        for (int i = 0; i < 4; i++) {
            double x, y;
            // Quadrant order: 0 is right with smaller y, 1 is left with smaller y, 2 is left with
            // larger y, and 3 is right with larger y.
            if (i == 1 || i == 2) {
                x = this.bounds.getX();
            } else {
                x = this.bounds.getX() + newWidth;
            }
            if (i < 2) {
                y = this.bounds.getY();
            } else {
                y = this.bounds.getY() + newHeight;
            }

            scratchRect.setRect(x, y, newWidth, newHeight);
            // Quadrants the shape does not touch stay null, so a non-leaf box can have null
            // children.
            if (shape.intersects(scratchRect)) {
                children[i] = new HierarchicalBoundingBox(scratchRect, shape, depth - 1);
            }
        }
    }


    /**
     * Returns the live rectangle; changing it moves this box.
     */
    public Rectangle2D getBounds() {
        return bounds;
    }

    public HierarchicalBoundingBox[] getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return leaf;
    }

    /**
     * The translation is absolute from the origin: two calls with (5, 0) leave the box 5 to the
     * right of the origin, not 10.
     */
    public void setTranslation(double x, double y) {
        bounds.setRect(origin.x + x, origin.y + y, bounds.getWidth(), bounds.getHeight());
        if (leaf) {
            return;
        }
        for (HierarchicalBoundingBox child : children) {
            if (child != null) {
                child.setTranslation(x, y);
            }
        }
    }
}
