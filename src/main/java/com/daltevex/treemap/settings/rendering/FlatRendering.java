package com.daltevex.treemap.settings.rendering;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Fills each node's rendered shape with its colour and outlines it in the border colour. In
 * height mode the first pass paints the nodes where they lie, darker, under the raised leaves.
 */
class FlatRendering<N> extends AbstractRendering<N> {

    public void paintNode(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle bounds, Shape shape) {
        final TreeMapModel<N> model = view.getModel();
        final Color color = model.getColor(node);
        // A node with no colour is not painted at all.
        if (color != null) {
            // Every pass but the last paints the plain shape darker, and only the last paints the
            // rendered shape. With 2 passes, pass 0 is dark and pass 1 is final.
            if (pass < getPasses(model) - 1) {
                g.setColor(color.darker());
                g.fill(shape);
            } else {
                fill(g, view, node, getRenderedShape(view, model, node, shape));
            }
        }
    }

    /**
     * Fills the shape in the node's colour.
     */
    protected void fill(Graphics2D g, TreeMapView<N> view, N node, Shape renderedShape) {
        g.setColor(view.getModel().getColor(node));
        g.fill(renderedShape);
    }

    public void paintBorder(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle bounds, Shape shape) {
        final TreeMapModel<N> model = view.getModel();
        final Color borderColor = model.getSettings().getBorderColor();
        final double thickness = model.getSettings().getBorderThickness();
        // Borders go only on the last pass, over the final shapes, and only when a colour is set
        // and the thickness is positive.
        if (pass == getPasses(model) - 1 && borderColor != null && thickness > 0) {
            // The stroke is restored afterwards so later painting keeps the old stroke.
            final Stroke stroke = g.getStroke();
            g.setColor(borderColor);
            g.setStroke(new BasicStroke((float) thickness));
            g.draw(getRenderedShape(view, model, node, shape));
            g.setStroke(stroke);
        }
    }

    @Override
    public String toString() {
        return "Flat";
    }
}
