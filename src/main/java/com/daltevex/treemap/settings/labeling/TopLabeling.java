/*
 * Labels parents with a header strip across their top. subtract carves that strip, plus a small
 * side and bottom inset, out of a parent's bounds, so children are laid out below it. paintParent
 * draws the centered name and the parent's outline in the first pass. The header font and a
 * matching FontRenderContext are cached per instance and refreshed by updateHeaderFont whenever
 * the settings return a different Font object. The label and renderer pane are static and shared.
 */
package com.daltevex.treemap.settings.labeling;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.swing.LabelFactory;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

public class TopLabeling<N> extends AbstractLabeling<N> {

    private static final CellRendererPane labelPane = new CellRendererPane();

    private static final JLabel headerLabel = LabelFactory.getInstance().createShadowLabel();

    /**
     * Null until updateHeaderFont first runs; labelHeight and paintParent read these fields only
     * after calling it.
     */
    private Font headerFont;

    private FontRenderContext fontRenderContext;

    /**
     * Returned as the left space and used as the upper limit of the side inset.
     */
    private final double margin = 3.0;

    @Override
    public int getTopSpace(TreeMapModel<N> _model) {
        final Font font = _model.getSettings().getHeaderFont();
        if (font != null) {
            // Header size plus 2, so a 12 pt font gives 14.
            return font.getSize() + 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getLeftSpace(TreeMapModel<N> _model) {
        return (int) margin;
    }

    /**
     * The strip height is the label's line height plus 2, capped at 20% of the area. For example,
     * 100x50 bounds with height 16 give 1600 > 1000, so the result is 1000 / 100 = 10. A missing
     * font, label or metrics gives 0.
     */
    private int labelHeight(TreeMapModel<N> _model, Rectangle2D bounds, N _node) {
        updateHeaderFont(_model);

        final int height;
        final String label = _model.getLabelName(_node);
        if (headerFont != null && label != null) {
            try {
                final LineMetrics lineMetrics = headerFont.getLineMetrics(_model.getLabelName(_node),
                        fontRenderContext);
                if (lineMetrics != null) {
                    height = (int) lineMetrics.getHeight() + 2;
                    final int layoutArea = (int) bounds.getWidth() * height;
                    final double bounded = 0.20 * (int) (bounds.getWidth() * bounds.getHeight());
                    if (layoutArea > bounded) {
                        return (int) (bounded / bounds.getWidth());
                    }
                } else {
                    height = 0;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            height = 0;
        }
        return height;
    }

    private double labelInset(final TreeMapModel<N> _model, final Rectangle2D bounds, N _node) {
        // Area times 0.0005, clamped to 1..margin: 40x50 gives 1.0, 100x50 gives 2.5, and 100x100
        // gives 3.
        return Math.max(1.0, Math.min(margin, bounds.getWidth() * bounds.getHeight() * 0.0005));
    }

    @Override
    public Rectangle2D subtract(TreeMapModel<N> _model, Rectangle2D _bounds, N _node) {
        // Moves the top down by the strip, moves the sides in by the inset, and takes the inset
        // off the bottom too. So 100x50 with strip 10 and inset 2.5 gives 95x37.5 at (x+2.5,
        // y+10). If either size would not be positive, the bounds come back unchanged.
        final int height = labelHeight(_model, _bounds, _node);
        final double labelFix = labelInset(_model, _bounds, _node);
        final double width = _bounds.getWidth() - labelFix * 2;
        final double h = _bounds.getHeight() - (labelFix + height);
        if (width > 0 && h > 0) {
            return new Rectangle2D.Double(_bounds.getX() + labelFix, _bounds.getY() + height, width, h);
        } else {
            return _bounds;
        }
    }

    @Override
    public void paintParent(Graphics2D graphics, Rectangle bounds, N parent, TreeMapView _view, int pass, int passes) {
        // Draws once per parent, in the first pass.
        if (pass == 0) {
            final TreeMapModel<N> model = _view.getModel();
            // The strip height comes from the parent's model bounds, not the screen bounds passed
            // in.
            int height = labelHeight(model, model.getBounds(parent), parent);

            updateHeaderFont(model);

            // Fits the font to the strip height, then scales it by the zoom; without a header font
            // there is no header.
            float size2d = headerFont != null ? Math.min(headerFont.getSize2D(), height - 1) * _view.getZoomFactor() : 0;

            // Text of 3 pt or less is skipped, but the outline below is still drawn.
            if (size2d > 3) {
                headerLabel.setFont(headerFont.deriveFont(size2d));

                headerLabel.setForeground(model.getSettings().getHeaderForegroundColor());

                final Color currentBackground = model.getSettings().getHeaderBackgroundColor();
                if (currentBackground != null) {
                    // The settings' header background is brightened for the label.
                    headerLabel.setBackground(currentBackground.brighter());
                } else {
                    headerLabel.setBackground(null);
                }

                headerLabel.setIcon(null);

                String label = model.getLabelName(parent);
                headerLabel.setText(label);
                Dimension preferredSize = headerLabel.getPreferredSize();

                final int width = Math.min(preferredSize.width, bounds.width - 4);
                // Centered inside 4 px margins: bounds of 100 and a width of 40 give an offset of
                // 26, so the box starts at x + 30.
                final int xOffset = (bounds.width - 8 - width) / 2;
                final Rectangle labelBounds = new Rectangle(bounds.x + 4 + xOffset, bounds.y, width, preferredSize.height);
                labelPane.paintComponent(graphics, headerLabel, _view, labelBounds);
            }


            // The outline uses the header foreground color and the view's screen shape for the
            // parent.
            graphics.setPaint(model.getSettings().getHeaderForegroundColor());
            graphics.draw(_view.getScreenShape(parent));
        }
    }

    private void updateHeaderFont(TreeMapModel model) {
        // Compared by reference, so a new but equal Font object still triggers a refresh.
        if (headerFont != model.getSettings().getHeaderFont()) {
                headerFont = model.getSettings().getHeaderFont();

                // A 1x1 image with antialiasing on supplies the context used to measure header
                // lines.
                final BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
                final Graphics2D g2d = image.createGraphics();
                g2d.setRenderingHint(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                this.fontRenderContext = g2d.getFontRenderContext();
                g2d.dispose();

                final Color headerForegroundColor = model.getSettings().getHeaderForegroundColor();
                headerLabel.setForeground(headerForegroundColor);

                headerLabel.setBackground(model.getSettings().getHeaderForegroundColor());
                headerLabel.setOpaque(false);
            }
    }

    @Override
    public String toString() {
        return "On top";
    }

}
