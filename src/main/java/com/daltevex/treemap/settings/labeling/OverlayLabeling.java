/*
 * Labels each parent during the last paint pass by drawing its name half-transparent over its
 * children, scaled up to fill the parent's rectangle. Nothing is reserved for the header, so
 * subtract returns the bounds unchanged. Leaves get the inherited leaf labels.
 */
package com.daltevex.treemap.settings.labeling;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.swing.LabelFactory;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

public class OverlayLabeling<N> extends AbstractLabeling<N>{

    private final CellRendererPane labelPane = new CellRendererPane();

    /**
     * Static and shared by every instance; paintParent resets its font, colors, icon and text each
     * time.
     */
    public static final JLabel headerLabel = LabelFactory.getInstance().createLabel();

    private static final JLabel label = LabelFactory.getInstance().createLabel();

    @Override
    public Rectangle2D subtract(TreeMapModel<N> _model, Rectangle2D _bounds, N _node) {
        return _bounds;
    }

    @Override
    public void paintParent(Graphics2D graphics, Rectangle bounds, N parent, TreeMapView _view, int pass, int passes) {
        // Draws only once, in the last pass, so the header ends up painted over the children.
        if (pass == passes - 1) {
            // Parents 20 px wide or less, or 16 px high or less, get no overlay.
            if (bounds.width <= 20 || bounds.height <= 16) {
                return;
            }
            // Saved here and restored after drawing, so the 0.5 alpha does not carry over to later
            // painting.
            final Composite composite = graphics.getComposite();
            final TreeMapModel<N> model = _view.getModel();

            final Font font = model.getSettings().getHeaderFont();
            headerLabel.setFont(font);
            headerLabel.setForeground(model.getSettings().getHeaderForegroundColor());
            headerLabel.setBackground(model.getSettings().getHeaderBackgroundColor());
            headerLabel.setIcon(null);

            String label = model.getLabelName(parent);
            headerLabel.setText(label);
            Dimension preferredSize = headerLabel.getPreferredSize();

            final double width = bounds.getWidth();
            final double height = bounds.getHeight();

            // The scale is the smaller of the width and height ratios, so the text fits both ways.
            // For example, bounds of 200x30 and a 50x15 label give ratios of 4 and 2, so the scale
            // is 2.
            final double factor = (float) width / (float) preferredSize.getWidth();
            final double scale;
            if (((float) height / (float) preferredSize.getHeight()) < factor) {
                scale = (float) height / (float) preferredSize.getHeight();
            } else {
                scale = factor;
            }

            // Draw label
            float alpha = 0.5f;
            graphics.setComposite(
                    AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER,alpha));
            // A scale below 1 keeps the base font size, so the label is never shrunk.
            final float size2d = Math.max(font.getSize2D(), font.getSize2D() * (float) scale);
            headerLabel.setFont(font.deriveFont(size2d));
            // Centers the clamped width: bounds of 100 and a label of 60 give an offset of 20, and
            // the box runs from there to the right edge.
            final int labelWidth = Math.min(headerLabel.getPreferredSize().width, bounds.width);
            final int xOffset = (bounds.width - labelWidth) / 2;
            final Rectangle labelBounds = new Rectangle(bounds.x + xOffset, bounds.y, bounds.width - xOffset, bounds.height);
            labelPane.paintComponent(graphics, headerLabel, _view, labelBounds);
            graphics.setComposite(composite);
        }
    }

    @Override
    public String toString() {
        return "Overlaid";
    }

}
