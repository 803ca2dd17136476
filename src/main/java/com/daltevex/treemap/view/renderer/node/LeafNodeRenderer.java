/*
 * Paints every node it is given by handing each step to the model's rendering setting, which also
 * decides the node order and the number of passes.
 */
package com.daltevex.treemap.view.renderer.node;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class LeafNodeRenderer<N> extends AbstractNodeRenderer<N> {

    @Override
    public Iterable<N> getOrder(TreeMapView<N> view, N node, int pass) {
        return view.getModel().getSettings().getRendering().getOrder(view, node, pass);
    }

    /**
     * Returns true for every node, so the only filtering is what the order and
     * NodesTreeMapRenderer apply.
     */
    public boolean shouldPaint(TreeMapView<N> view, N node) {
        return true;
    }

    @Override
    public int getPasses(TreeMapModel<N> model) {
        return model.getSettings().getRendering().getPasses(model);
    }

    public void paintNode(Graphics2D graphics, TreeMapView<N> view, N viewNode, int iteration, int iterations, Rectangle rectangle, Shape damage) {
        TreeMapModel<N> model = view.getModel();
        if (model == null) {
            return;
        }

        // don't paint empty rectangles
        if (rectangle.width <= 0 || rectangle.height <= 0) {
            return;
        }

        // The four steps run in this order, so each one is drawn over the previous: node, then
        // background, then label, then border.
        model.getSettings().getRendering().paintNode(graphics, view, viewNode, iteration, rectangle, damage);

        model.getSettings().getRendering().paintBackground(graphics, view, viewNode, iteration, iterations, rectangle, damage);

        model.getSettings().getRendering().paintLabel(graphics, view, viewNode, iteration, iterations, rectangle, damage);

        model.getSettings().getRendering().paintBorder(graphics, view, viewNode, iteration, rectangle, damage);
    }

}
