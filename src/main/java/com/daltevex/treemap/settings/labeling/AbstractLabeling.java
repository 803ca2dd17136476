/*
 * Base for labelings that supplies zero top and left space and a leaf painter, and leaves subtract
 * and paintParent to subclasses. For each unfiltered leaf, it stacks one line per valid label
 * variable down from the top of the leaf rectangle and stops at the first line that does not fit.
 * Every line is stamped through a CellRendererPane with one static JLabel. The label's foreground
 * is nudged away from the leaf's fill color when the two are too alike.
 */
package com.daltevex.treemap.settings.labeling;

import com.daltevex.helper.ColorHelper;
import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.swing.LabelFactory;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

public abstract class AbstractLabeling<N> implements Labeling<N> {

    /**
     * Minimum ColorHelper.diff between foreground and fill before the foreground is adjusted; the
     * shortfall below it is also the size of the brightness shift.
     */
    protected static final float colorSimilarityThreshold = 0.35f;

    private final CellRendererPane labelPane = new CellRendererPane();

    /**
     * Static, so every instance of every subclass paints with this one label; paintLeaf resets its
     * font, colors, icon and text before each stamp.
     */
    private static final JLabel shadowLabel = LabelFactory.getInstance().createShadowLabel();

    public int getTopSpace(TreeMapModel<N> _model) {
        return 0;
    }

    public int getLeftSpace(TreeMapModel<N> _model) {
        return 0;
    }

    public void paintLeaf(Graphics2D graphics, Rectangle bounds, N _leaf, TreeMapView _view) {
        final TreeMapModel<N> model = _view.getModel();
        if (model.getFilter().isFiltered(_leaf)) {
            return;
        }

        final List<TreeMapVariable> labelVariables = model.getLabelVariables();
        if (labelVariables != null && !labelVariables.isEmpty()) {
            final Font font = model.getSettings().getLabelingFont();
            // Checked again after zoom scaling below, since zoom can enlarge the font past the
            // cell height.
            if (font.getSize() > bounds.height) {
                return;
            }
            if (bounds.width <= 4) {
                return;
            }
            // The scale is 1 + (sqrt(zoom) - 1) * 0.15, so zoom 4 gives 1.15 and 12 pt becomes
            // 13.8 pt, while zoom 1 leaves the size as is.
            final Font labelingFont = font.deriveFont(font.getSize2D() * (1.0f + ((float) Math.sqrt(_view.getZoomFactor()) - 1) * 0.15f));
            if (labelingFont.getSize() > bounds.height) {
                return;
            }
            shadowLabel.setFont(labelingFont);

            final Color currentBackground = model.getSettings().getLabelingBackgroundColor();
            shadowLabel.setBackground(currentBackground);

            final Color currentForeground = model.getSettings().getLabelingForegroundColor();
            if (currentForeground != null) {
                final Color fillColor = model.getColor(_leaf);
                // Check foreground and background
                if (currentBackground == null && fillColor != null) {
                    float diff = ColorHelper.diff(currentForeground, fillColor);
                    if (diff > colorSimilarityThreshold) {
                        shadowLabel.setForeground(currentForeground);
                    } else {
                        // if difference too small, add or subtract a bit to the foreground brightness
                        double brightness = ColorHelper.brightness(currentForeground);
                        // The brightness is shifted by the shortfall both ways and clamped to
                        // 0..1, so diff 0.1 shifts it by 0.25. The candidate whose luminance is
                        // farther from the fill wins, and a tie picks the lowered one.
                        Color foreground1 = ColorHelper.replaceBrightness(currentForeground, Math.min(1.0, brightness + (colorSimilarityThreshold - diff)));
                        Color foreground2 = ColorHelper.replaceBrightness(currentForeground, Math.max(0.0, brightness - (colorSimilarityThreshold - diff)));

                        float fillLuminance = ColorHelper.luminance(fillColor);
                        float lum1 = ColorHelper.luminance(foreground1);
                        float lum2 = ColorHelper.luminance(foreground2);

                        if (Math.abs(lum1 - fillLuminance) > Math.abs(lum2 - fillLuminance)) {
                            shadowLabel.setForeground(foreground1);
                        } else {
                            shadowLabel.setForeground(foreground2);
                        }
                    }
                } else {
                    shadowLabel.setForeground(currentForeground);
                }
            } else {
                // With no labeling foreground color, leaves get no labels.
                return;
            }

            int y = bounds.y;
            for (TreeMapVariable labelVariable : labelVariables) {
                if (model.isLeaf(_leaf) && labelVariable.isValid()) {
                    String label = model.getStringValue(_leaf, labelVariable);
                    shadowLabel.setIcon(null);
                    shadowLabel.setText(label);
                    // Line height comes from the minimum size. The first line that would cross the
                    // bottom ends the loop, so later variables are dropped.
                    Dimension preferredSize = shadowLabel.getMinimumSize();
                    if (y + preferredSize.height > bounds.y + bounds.height) {
                        break;
                    }
                    // 2 px in on the left and 1 px on the right, so a 50 px cell gives a 47 px
                    // line.
                    Rectangle labelBounds = new Rectangle(bounds.x + 2, y, bounds.width - 2 - 1, preferredSize.height);
                    labelPane.paintComponent(graphics, shadowLabel, _view, labelBounds);
                    y += preferredSize.height;
                }
            }
        }
    }

}
