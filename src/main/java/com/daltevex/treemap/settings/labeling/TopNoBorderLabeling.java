/*
 * Labels parents in the last pass with a header drawn across their top edge, over the children,
 * with no reserved space and no outline. Leaves are labeled by this class's own version of the
 * stacked leaf painter. That painter starts the lines below the header when a leaf's top lines up
 * with its parent's top in model coordinates. Header and leaf text use two static labels shared by
 * every instance, and each paint resets their font, colors, icon and text.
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
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

public class TopNoBorderLabeling<N> extends AbstractLabeling<N> {

    private final CellRendererPane labelPane = new CellRendererPane();

    private static final JLabel emphasizedLabel = LabelFactory.getInstance().createEmphasizedLabel();

    private static final JLabel label = LabelFactory.getInstance().createLabel();

    /**
     * Children get the whole parent, so the header overlaps them.
     */
    @Override
    public Rectangle2D subtract(TreeMapModel<N> _model, Rectangle2D _bounds, N _node) {
        return _bounds;
    }

    @Override
    public void paintParent(Graphics2D graphics, Rectangle bounds, N parent, TreeMapView _view, int pass, int passes) {
        // Draws once, in the last pass, so the header sits on top of the children.
        if (pass == passes - 1) {
            final TreeMapModel<N> model = _view.getModel();
            final Font font = model.getSettings().getHeaderFont();
            // Without a header font there is no header.
            if (font == null) {
                return;
            }
            // Linear zoom scale 1 + (zoom - 1) * 0.15, unlike the square root used for leaves, so
            // zoom 3 turns 12 pt into 15.6 pt.
            emphasizedLabel.setFont(font.deriveFont(font.getSize2D() * (1.0f + (_view.getZoomFactor() - 1) * 0.15f)));
            emphasizedLabel.setForeground(model.getSettings().getHeaderForegroundColor());
            emphasizedLabel.setBackground(model.getSettings().getHeaderBackgroundColor());
            emphasizedLabel.setIcon(null);

            String label = model.getLabelName(parent);
            emphasizedLabel.setText(label);
            Dimension preferredSize = emphasizedLabel.getPreferredSize();

            // 10 px margins on each side: bounds of 100 and a 50 px label give an offset of 15, so
            // the box starts at x + 25.
            final int width = Math.min(preferredSize.width, bounds.width - 20);
            final int xOffset = (bounds.width - 20 - width) / 2;
            final Rectangle labelBounds = new Rectangle(bounds.x + 10 + xOffset, bounds.y, width, preferredSize.height);
            labelPane.paintComponent(graphics, emphasizedLabel, _view, labelBounds);
        }
    }

    @Override
    public void paintLeaf(Graphics2D graphics, Rectangle bounds, N _leaf, TreeMapView _view) {
        final TreeMapModel<N> model = _view.getModel();
        if (model.getFilter().isFiltered(_leaf)) {
            return;
        }

        final List<TreeMapVariable> labelVariables = model.getLabelVariables();
        if (labelVariables != null && !labelVariables.isEmpty()) {
            final Font font = model.getSettings().getLabelingFont();
            // Checked again after zoom scaling, since zoom can enlarge the font.
            if (font.getSize() > bounds.height) {
                return;
            }
            if (bounds.width <= 4) {
                return;
            }
            // The leaf scale is 1 + (sqrt(zoom) - 1) * 0.15, so zoom 4 gives 1.15.
            final Font labelingFont = font.deriveFont(font.getSize2D() * (1.0f + ((float) Math.sqrt(_view.getZoomFactor()) - 1) * 0.15f));
            if (labelingFont.getSize() > bounds.height) {
                return;
            }
            label.setFont(labelingFont);

            final Color currentBackground = model.getSettings().getLabelingBackgroundColor();
            label.setBackground(currentBackground);

            final Color currentForeground = model.getSettings().getLabelingForegroundColor();
            if (currentForeground != null) {
                final Color fillColor = model.getColor(_leaf);
                // Check foreground and background
                if (currentBackground == null && fillColor != null) {
                    float diff = ColorHelper.diff(currentForeground, fillColor);
                    if (diff > colorSimilarityThreshold) {
                        label.setForeground(currentForeground);
                    } else {
                        // if difference too small, add or subtract a bit to the foreground brightness
                        double brightness = ColorHelper.brightness(currentForeground);
                        // The brightness is shifted by the shortfall both ways and clamped to
                        // 0..1, so diff 0.2 gives a shift of 0.15. Whichever candidate's luminance
                        // lies farther from the fill wins, and a tie takes the lowered one.
                        Color foreground1 = ColorHelper.replaceBrightness(currentForeground, Math.min(1.0, brightness + (colorSimilarityThreshold - diff)));
                        Color foreground2 = ColorHelper.replaceBrightness(currentForeground, Math.max(0.0, brightness - (colorSimilarityThreshold - diff)));

                        float fillLuminance = ColorHelper.luminance(fillColor);
                        float lum1 = ColorHelper.luminance(foreground1);
                        float lum2 = ColorHelper.luminance(foreground2);

                        if (Math.abs(lum1 - fillLuminance) > Math.abs(lum2 - fillLuminance)) {
                            label.setForeground(foreground1);
                        } else {
                            label.setForeground(foreground2);
                        }
                    }
                } else {
                    label.setForeground(currentForeground);
                }
            } else {
                // No labeling foreground color means no leaf labels.
                return;
            }

            int y = bounds.y;
            final Font headerFont = model.getSettings().getHeaderFont();
            // Leaves flush with their parent's top sit under the overlapping header, so the lines
            // start lower by the header size at the same zoom scale as paintParent. The compound
            // add truncates, so y 40 and a 15.6 pt header give 55.
            if (model.getBounds(model.getParent(_leaf)).getY() == model.getBounds(_leaf).getY() && headerFont != null) { // for top labeling the non-border style
                y += headerFont.deriveFont(headerFont.getSize2D() * (1.0f + (_view.getZoomFactor() - 1) * 0.15f)).getSize2D();
            }

            for (TreeMapVariable labelVariable : labelVariables) {
                if (model.isLeaf(_leaf) && labelVariable.isValid()) {
                    String text = model.getStringValue(_leaf, labelVariable);
                    label.setIcon(null);
                    label.setText(text);
                    // The first line that would cross the bottom ends the loop, so later variables
                    // are dropped.
                    Dimension preferredSize = label.getMinimumSize();
                    if (y + preferredSize.height > bounds.y + bounds.height) {
                        break;
                    }
                    // 2 px in on the left and 1 px on the right.
                    Rectangle labelBounds = new Rectangle(bounds.x + 2, y, bounds.width - 2 - 1, preferredSize.height);
                    labelPane.paintComponent(graphics, label, _view, labelBounds);
                    y += preferredSize.height;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "On top (no border)";
    }

}
