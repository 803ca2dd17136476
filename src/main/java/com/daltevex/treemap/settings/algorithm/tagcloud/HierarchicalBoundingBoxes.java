/*
 * Tests whether two shapes collide by walking two trees of bounding boxes side by side. Each tree
 * is built from a shape's bounds, enlarged by a margin factor. intersects follows pairs of
 * overlapping boxes on an explicit stack and reports a hit only when two leaf boxes overlap.
 * setTranslation moves a tree's root, so the same tree can be tested at each candidate location.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

/**
 * HierarchicalBoundingBoxes.
 */
public class HierarchicalBoundingBoxes {

    HierarchicalBoundingBox root;

    /**
     * Grows the bounds about their center: with marginFactor 1.2 and width 100, the extra width is
     * 20, so x moves left by 10 and the width becomes 120; the box gets nLevel - 1.
     */
    public HierarchicalBoundingBoxes(Shape shape, int nLevel, double marginFactor) {
        Rectangle2D bounds = shape.getBounds2D();

        double width = bounds.getWidth() * (marginFactor - 1.0d);
        double height = bounds.getHeight() * (marginFactor - 1.0d);
        bounds.setRect(
                bounds.getX() - width / 2.0d, bounds.getY() - height / 2.0d,
                bounds.getWidth() + width, bounds.getHeight() + height);
        root = new HierarchicalBoundingBox(bounds, shape, nLevel - 1);
    }

    public boolean intersects(HierarchicalBoundingBoxes other) {
        Stack<HierarchicalBoundingBoxPair> pairs = new Stack<HierarchicalBoundingBoxPair>();

        // The root pair pushed here stays at the bottom of the stack and is popped only after
        // every child pair is done; the loop goes on only while entries remain after a pop, so
        // popping it ends the search without reprocessing the roots.
        pairs.push(new HierarchicalBoundingBoxPair(root, other.root));
        HierarchicalBoundingBox thisBox = root, otherBox = other.root;

        if (thisBox.getBounds().intersects(otherBox.getBounds())) {
            do {
                // A leaf stands in as its own single child, so a leaf paired with an inner box
                // descends only the inner side.
                HierarchicalBoundingBox[] thisChildren = thisBox.isLeaf() ? new HierarchicalBoundingBox[] { thisBox } : thisBox.getChildren();
                HierarchicalBoundingBox[] otherChildren = otherBox.isLeaf() ? new HierarchicalBoundingBox[] { otherBox } : otherBox.getChildren();
                for (HierarchicalBoundingBox thisChild : thisChildren) {
                    if (thisChild == null) {
                        continue;
                    }
                    for (HierarchicalBoundingBox otherChild : otherChildren) {
                        if (otherChild == null) {
                            continue;
                        }

                        if (thisChild.getBounds().intersects(otherChild.getBounds())) {
                            if (thisChild.isLeaf() && otherChild.isLeaf()) {
                                return true;
                            }

                            pairs.push(new HierarchicalBoundingBoxPair(thisChild, otherChild));
                        }
                    }
                }

                HierarchicalBoundingBoxPair pair = pairs.pop();
                thisBox = pair.getThisBox();
                otherBox = pair.getOtherBox();
            } while (pairs.size() > 0);
        }

        return false;
    }

    public void setTranslation(double tx, double ty) {
        root.setTranslation(tx, ty);
    }
}
