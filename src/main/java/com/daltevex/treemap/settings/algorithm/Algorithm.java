package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.model.TreeMapModel;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Layout algorithm. The layout visits the nodes in the order of iterator, lays out the children
 * of each parent with doLayout, then calls finishLayout once. Its toString is the name it is saved
 * and found by.
 */
public interface Algorithm {

    <N> Iterable<N> iterator(TreeMapModel<N> model, N root);

    /**
     * Gives each child a shape inside the area.
     *
     * @param shape    the area for the children
     * @param parent   the parent of the children
     * @param children the children, ordered, never empty
     * @param sum      the sum of the children's sizes
     */
    void doLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sum);

    <N> void finishLayout(Rectangle2D bounds, TreeMapModel<N> model, N root);
}
