package com.daltevex.treemap.model;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Node in a tree map model.
 * For immutable tree maps.
 */
public interface TreeMapNode<N extends TreeMapNode<N>> {

    /**
     * Get the size value for the given element.
     */
    double getSize();

    /**
     * There are no setters; each node reports its own shape and bounds, in line with immutable
     * use.
     */
    Shape getShape();

    Rectangle2D getBounds();

    /**
     * Distance of this element from root.
     * Used for layout.
     */
    int getLevel();

    boolean isLeaf();

    Object getAggregateValue(int columnModelIndex);
}
