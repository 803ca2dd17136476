package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.model.TreeMapModel;

import java.awt.geom.Rectangle2D;

/**
 * Base of the algorithms that lay out each parent's children inside the parent's area, so the
 * layout goes from the root downwards and needs no finishing.
 */
public abstract class AbstractAlgorithm implements Algorithm {

    /**
     * Preorder visits each parent before its children, so a parent's shape is set before its
     * children are laid out inside it.
     */
    public <N> Iterable<N> iterator(TreeMapModel<N> model, N root) {
        return model.preorderEnumeration(root);
    }

    /**
     * Empty because every doLayout call already gives the children their final shapes.
     */
    public <N> void finishLayout(Rectangle2D bounds, TreeMapModel<N> model, N root) {
    }

    /**
     * Sum of the sizes of nodes[start] to nodes[end], both included; 0 when end is before start.
     */
    protected static double sum(MutableTreeMapNode[] nodes, int start, int end) {
        double sum = 0;
        for (int i = start; i <= end; i++) {
            sum += nodes[i].getSize();
        }
        return sum;
    }
}
