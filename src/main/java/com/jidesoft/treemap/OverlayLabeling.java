/*
 * Paints each parent node's label as a half-transparent overlay on top of its rectangle instead of
 * reserving header space for it. subtract hands back the bounds unchanged, so children keep the
 * whole parent area. On the final paint pass, paintParent fills a shared JLabel with the node's
 * label text, a header font scaled to the rectangle and the header color, then paints it through a
 * CellRendererPane. The Graphics2D composite is swapped for 50% alpha and put back afterwards.
 */
package com.jidesoft.treemap;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.settings.labeling.AbstractLabeling;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * Labeler for TreeMap which paints labels above its components.
 */
class OverlayLabeling<N> extends AbstractLabeling<N> {

    /**
     * Lets the shared label be painted into the treemap's graphics without adding it to any
     * container.
     */
    private final CellRendererPane rendererPane = new CellRendererPane();

    /**
     * Returning the input rectangle unchanged takes no space from the node, so the label ends up
     * drawn over its children.
     */
    public Rectangle2D subtract(final TreeMapModel<N> model, final Rectangle2D bounds, final N node) {
        return bounds;
    }

    public void paintParent(final Graphics2D g, final Rectangle r, final N node, final TreeMapView treemap, final int pass, final int passes) {
        // Labels are drawn only in the last pass, and only in rectangles wider than 20
        // and taller than 16 pixels.
        if (pass == passes - 1 && r.width > 20 && r.height > 16) {
            TreeMapModel model = treemap.getModel();
            // Saved so the 50% alpha composite set next does not leak into later painting.
            Composite original = g.getComposite();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

            // A shared static label, so its text, font and colors are overwritten on every call.
            JLabel c = com.daltevex.treemap.settings.labeling.OverlayLabeling.headerLabel;
            c.setText(model.getLabelName(node));
            Font font = model.getSettings().getHeaderFont();
            c.setFont(font);
            Dimension preferredSize = c.getPreferredSize();
            float ratioW = (float) r.getWidth() / (float) preferredSize.getWidth();
            float ratioH = (float) r.getHeight() / (float) preferredSize.getHeight();

            // The smaller ratio is the scale at which the label still fits both ways, e.g. a
            // 200x40 rectangle with a 100x20 preferred size gives ratio 2.
            float ratio = Math.min(ratioW, ratioH);
            // Max means the font only grows: with ratio 2 a 12pt font becomes 24pt, while with
            // ratio 0.3 it stays 12pt.
            float fontSizeInit = Math.max(font.getSize2D(), font.getSize2D() * ratio);
            Color overlayColor = model.getSettings().getHeaderForegroundColor();
            c.setFont(font.deriveFont(fontSizeInit));
            c.setForeground(overlayColor);
            c.setBackground(null);

            model.getSettings().getNesting().subtract(model.getBounds(node));
            rendererPane.paintComponent(g, c, treemap, r);

            g.setComposite(original);
        }
    }

    @Override
    public String toString() {
        return "Overlaid";
    }

}
