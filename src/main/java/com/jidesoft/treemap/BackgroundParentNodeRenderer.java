package com.jidesoft.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

class BackgroundParentNodeRenderer<N> extends AbstractNodeRenderer<N> {
    public BackgroundParentNodeRenderer() {
    }

    @Override
    public Iterable<N> orderChildren(TreeMapView<N> tree, N parent, int pass) {
        // Child order comes from the same rendering object that paints parents in paintParent2 and
        // sets the pass count.
        return tree.getModel().getSettings().getRendering()
                .getOrder(tree, parent, pass);
    }

    @Override
    public boolean hasChildren(TreeMapView<N> tree, N parent) {
        return !tree.getModel().isLeaf(parent);
    }

    @Override
    public int countPasses(TreeMapModel<N> treeMapModel) {
        return treeMapModel.getSettings().getRendering().getPasses(treeMapModel);
    }

    @Override
    public void paintParent2(Graphics2D g, TreeMapView<N> tree, N parent,
                             int pass, int type, Rectangle bounds, Shape area) {
        TreeMapModel model = tree.getModel();
        // Nothing is painted without a model or when the bounds have no width or height.
        if (model == null || bounds.width <= 0 || bounds.height <= 0) {
            return;
        }
        model.getSettings().getRendering().paintParent(g, tree, parent, pass, bounds, area);
    }
}
