/*
 * Tree-map node whose size, color and shape can also be set.
 */
package com.daltevex.treemap.model;

import java.awt.Color;
import java.awt.Shape;

public interface MutableTreeMapNode<N extends MutableTreeMapNode<N>> extends TreeMapNode<N> {

    void setSize(double size);

    void setColor(Color color);

    void setShape(Shape shape);

}
