/*
 * Paints each leaf with the cushion image its model supplies, stretched over the rendered shape's
 * bounds and clipped to the shape. Parents, and leaves without an image, fall back to the flat
 * fill; borders and pass handling come from FlatRendering.
 */
package com.daltevex.treemap.settings.rendering;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * Paints each leaf as a cushion lit by the light source settings; parents are flat.
 */
class CushionRendering<N> extends FlatRendering<N> {

    @Override
    protected void fill(Graphics2D g, TreeMapView<N> view, N node, Shape renderedShape) {
        final TreeMapModel<N> model = view.getModel();
        final BufferedImage image = model.isLeaf(node) ? model.getCushionImage(node) : null;
        if (image == null) {
            super.fill(g, view, node, renderedShape);
            return;
        }
        // The old clip is saved and put back afterwards, so the clip to this node does not limit
        // later painting on the same Graphics.
        final Shape clip = g.getClip();
        g.clip(renderedShape);
        final Rectangle bounds = renderedShape.getBounds();
        // The image fills the bounding box; for a non-rectangular shape the clip trims what lies
        // outside the shape.
        g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
        g.setClip(clip);
    }

    @Override
    public String toString() {
        return "Cushion";
    }
}
