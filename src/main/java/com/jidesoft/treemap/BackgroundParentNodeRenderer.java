/*
 * Paints only parent nodes as backgrounds. Child order, pass count and the painting itself all
 * come from the rendering object in the model's settings. This class only decides which nodes
 * reach that object and skips empty areas.
 */
package com.jidesoft.treemap;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;
import com.daltevex.treemap.view.renderer.node.AbstractNodeRenderer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

class BackgroundParentNodeRenderer<N> extends AbstractNodeRenderer<N> {
    public BackgroundParentNodeRenderer() {
    }

    @Override
    public Iterable<N> getOrder(TreeMapView<N> tree, N parent, int pass) {
        // Child order comes from the same rendering object that paints parents in paintNode and
        // sets the pass count.
        return tree.getModel().getSettings().getRendering()
                .getOrder(tree, parent, pass);
    }

    @Override
    public boolean shouldPaint(TreeMapView<N> tree, N parent) {
        // Leaves are excluded, so only nodes with children are painted by this renderer.
        return !tree.getModel().isLeaf(parent);
    }

    @Override
    public int getPasses(TreeMapModel<N> treeMapModel) {
        return treeMapModel.getSettings().getRendering().getPasses(treeMapModel);
    }

    @Override
    public void paintNode(Graphics2D g, TreeMapView<N> tree, N parent,
                             int pass, int type, Rectangle bounds, Shape area) {
        TreeMapModel model = tree.getModel();
        // A null model has no settings to delegate to. A zero or negative width or height leaves
        // nothing visible to paint.
        if (model == null || bounds.width <= 0 || bounds.height <= 0) {
            return;
        }
        model.getSettings().getRendering().paintNode(g, tree, parent, pass, bounds, area);
    }
}
