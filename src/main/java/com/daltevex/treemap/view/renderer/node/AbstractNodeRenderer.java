/*
 * Default node ordering for node renderers: a preorder walk from the given node, the same for
 * every pass.
 */
package com.daltevex.treemap.view.renderer.node;

import com.daltevex.treemap.view.TreeMapView;

public abstract class AbstractNodeRenderer<N> implements NodeRenderer<N> {

    public Iterable<N> getOrder(TreeMapView<N> view, N node, int pass) {
        // In preorder each parent comes before its descendants, so children are painted over their
        // parents.
        return view.getModel().preorderEnumeration(node);
    }
}
