/*
 * Shared painting logic for tree map renderings that can raise leaves by a height value. When a
 * valid numerical or temporal height variable is selected, painting takes two passes instead of
 * one. The first pass walks every node in preorder, and the later pass walks only the leaves,
 * sorted from the top-left corner toward the bottom-right. Leaf rectangles are shifted right and
 * down in proportion to their height value, and the viewport is moved to make room. Backgrounds
 * and labels are painted only in the last pass, through a renderer pane and static Swing
 * components that are reconfigured for each leaf.
 */
package com.daltevex.treemap.settings.rendering;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.labeling.Labeling;
import com.daltevex.treemap.swing.LabelFactory;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class AbstractRendering<N> implements Rendering<N> {

    private final Color highlightColor = new Color(177, 218, 227);

    /**
     * Stamps the shared image view and label onto the graphics at a leaf's bounds without adding
     * them to any container.
     */
    private final CellRendererPane rendererPane = new CellRendererPane();

    /**
     * Shared by all renderings; its image is replaced before each paint.
     */
    private static final BufferedImageView imageView = new BufferedImageView();

    /**
     * Shared by all renderings; icon, text, font and colors are set anew for each leaf.
     */
    private static final JLabel label = LabelFactory.getInstance().createEmphasizedLabel();
    static {
        // Background images are drawn at 10% opacity on a panel that fills no background, so what
        // lies beneath shows through.
        imageView.setAlpha(0.1f);
        imageView.setOpaque(false);

        label.setHorizontalAlignment(JLabel.CENTER);
    }

    /**
     * Uses the same height-variable test as getViewport and getRenderedShape, so a change to one
     * needs matching changes to the others.
     */
    public int getPasses(TreeMapModel<N> model) {
        TreeMapVariable heightVariable = model.getSettings().getHeightVariable().getSelected();
        if (heightVariable != null && heightVariable.isValid() && (heightVariable.isNumerical() || heightVariable.isTemporal())) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Pass 0 returns the model's preorder enumeration of the subtree under parent; every later
     * pass returns a new list holding only its leaves.
     */
    public Iterable<N> getOrder(final TreeMapView<N> view, N parent, int pass) {
        switch (pass) {
            case 0:
                return view.getModel().preorderEnumeration(parent);
            default: {
                // Later passes paint only the leaves, ordered diagonally from the top-left corner
                List<N> list = new ArrayList<N>();
                for (N next : view.getModel().preorderEnumeration(parent)) {
                    if (view.getModel().isLeaf(next)) {
                        list.add(next);
                    }
                }
                // Leaves are ranked by center x plus center y, each divided by the model's size,
                // so they are painted along the diagonal; in 200x100, center (50,50) scores 0.75
                // and (150,10) scores 0.85, so the first is painted earlier and the second over
                // it.
                Collections.sort(list, new Comparator<N>() {
                    @Override
                    public int compare(N node1, N node2) {
                        Shape shape1 = view.getScreenShape(node1);
                        Shape shape2 = view.getScreenShape(node2);
                        // Leaves without a screen shape sort before any that have one.
                        if (shape1 == null) {
                            if (shape2 == null) {
                                return 0;
                            } else {
                                return -1;
                            }
                        } else if (shape2 == null) {
                            return 1;
                        } else {
                            Dimension dimension = view.getModel().getDimension();
                            // Without a model dimension the raw pixel sum is used, which weights
                            // both axes equally in pixels.
                            if (dimension != null) {
                                double w = dimension.getWidth();
                                double h = dimension.getHeight();
                                return Double.compare(
                                        shape1.getBounds2D().getCenterX() / w + shape1.getBounds2D().getCenterY() / h,
                                        shape2.getBounds2D().getCenterX() / w + shape2.getBounds2D().getCenterY() / h);
                            } else {
                                return Double.compare(
                                        shape1.getBounds2D().getCenterX() + shape1.getBounds2D().getCenterY(),
                                        shape2.getBounds2D().getCenterX() + shape2.getBounds2D().getCenterY());
                            }
                        }
                    }
                });
                return list;
            }
        }
    }

    /**
     * Moves the origin right and possibly up to leave room for the raised leaves and the group
     * labels; without a usable height variable the viewport is the whole area.
     */
    public Rectangle getViewport(TreeMapView<N> view, Dimension dim) {
        TreeMapVariable heightVariable = view.getModel().getSettings().getHeightVariable().getSelected();
        if (heightVariable != null && heightVariable.isValid() && (heightVariable.isNumerical() || heightVariable.isTemporal())) {
            // The interval start is negated and scaled by the smaller side, so a negative start
            // gives a positive offset; start -0.05 on 400x300 gives 15 pixels.
            int minHeightHeight = (int) (-view.getModel().getSettings().getMaximumHeightInterval().getStart() * Math.min(dim.width, dim.height));
            Labeling labeling = view.getModel().getSettings().getLabeling();
            int groupByDepth = view.getModel().getSettings().getGroupByVariables().getSelectedCount();

            // Each grouping level adds the labeling's left space on x; for example, 15 plus 2
            // levels of 10 gives 35. On y the result is capped at 0, so the origin can move up but
            // never down.
            int startX = minHeightHeight + groupByDepth * labeling.getLeftSpace(view.getModel());
            int startY = Math.min(0, minHeightHeight + groupByDepth * labeling.getTopSpace(view.getModel()));
            // Width and height shrink by the start offsets, so a negative startY makes the
            // viewport taller than dim.
            return new Rectangle(startX, startY, dim.width - startX, dim.height - startY);
        } else {
            return new Rectangle(0, 0, dim.width, dim.height);
        }
    }

    public Shape getRenderedShape(TreeMapView<N> view, TreeMapModel<N> model, N leaf, Shape shape) {
        // Only leaves are shifted; parent shapes come back unchanged.
        if (model.isLeaf(leaf)) {
            TreeMapVariable heightVariable = model.getSettings().getHeightVariable().getSelected();
            if (heightVariable != null && heightVariable.isValid() && (heightVariable.isNumerical() || heightVariable.isTemporal())) {
                Double min = model.getNumericMin(heightVariable);
                Double max = model.getNumericMax(heightVariable);
                Object value = heightVariable.getValue(model.getRow(leaf));
                if (value != null) {
                    double numericValue;
                    // Numbers use their double value and dates their millisecond time; any other
                    // type counts as 0.
                    if (value instanceof Number) {
                        numericValue = ((Number)value).doubleValue();
                    } else if (value instanceof Date) {
                        numericValue = ((Date)value).getTime();
                    } else {
                        numericValue = 0;
                    }
                    double diff = max - min;
                    double normalizedValue = numericValue - min.doubleValue();
                    // The ratio is the value's position in the min-to-max range, taken as
                    // absolute; min 10, max 30 and value 25 give 0.75. If min, max and the value
                    // are all equal, 0/0 gives NaN, and the int cast below turns that into no
                    // shift.
                    final double offsetRatio = Math.abs(normalizedValue / diff);


                    // Only Rectangle shapes are shifted, and on a clone, so the caller's shape
                    // stays as it was; other shapes are returned as given.
                    if (shape instanceof Rectangle) {
                        Rectangle rect = (Rectangle) ((Rectangle) shape).clone();
                        // Zoom times the negated interval start times the model's smaller side
                        // times the ratio, truncated; zoom 1, start -0.05, a 400x300 model and
                        // ratio 0.5 give 7 pixels.
                        int minHeightHeight = (int) (view.getZoomFactor() * -view.getModel().getSettings().getMaximumHeightInterval().getStart() * Math.min(model.getDimension().getWidth(), model.getDimension().getHeight()) * offsetRatio);

                        // Moves the rectangle by equal amounts right and down, the same direction
                        // the viewport makes room for.
                        rect.translate(minHeightHeight, minHeightHeight);
                        return rect;
                    }
                }
            }
        }
        return shape;
    }


    /**
     * Paints only in the last pass, clipped to the shifted leaf shape. The clip is
     * restored at the end.
     */
    public void paintBackground(Graphics2D g2, TreeMapView<N> view, N leaf, int pass, int passes, Rectangle visibleRect, Shape screenShape) {
        if (pass == passes - 1) {
            TreeMapModel<N> model = view.getModel();
            // Uses the height-shifted shape so the background follows the raised leaf rather than
            // its unshifted screen position.
            Shape shape = getRenderedShape(view, model, leaf, screenShape);
            Rectangle rect = shape.getBounds();
            Shape oldClip = g2.getClip();
            g2.clip(shape);
            TreeMapVariable backgroundVariable = model.getSettings().getBackgroundVariable().getSelected();
            if (model.isLeaf(leaf) && backgroundVariable.isValid()) {
                // Leaves one pixel wide or high, or less, get no background.
                if (rect.width > 1 && rect.height > 1) {
                    // The variable's membership type picks the mode: images go through the
                    // translucent image view, icons through the label with its text cleared, and
                    // anything else becomes scaled text.
                    if (BufferedImage.class.isAssignableFrom(backgroundVariable.getMembership())) {
                        imageView.setImage((BufferedImage) backgroundVariable.getValue(model.getRow(leaf)));
                        rendererPane.paintComponent(g2, imageView, view, rect);
                    } else if (Icon.class.isAssignableFrom(backgroundVariable.getMembership())) {
                        label.setIcon((Icon) backgroundVariable.getValue(model.getRow(leaf)));
                        // The label is shared, so text left from an earlier leaf has to be
                        // cleared.
                        label.setText(null);
                        rendererPane.paintComponent(g2, label, view, rect);
                    } else {
                        // Text needs more than 5 pixels of width and 16 of height.
                        if (rect.width > 5 && rect.height > 16) {
                            String value = model.getStringValue(leaf, backgroundVariable);
                            Font baseFont = view.getModel().getSettings().getHeaderFont();
                            label.setFont(baseFont);
                            label.setForeground(view.getModel().getSettings().getLabelingForegroundColor());
                            label.setBackground(view.getModel().getSettings().getLabelingBackgroundColor());
                            label.setIcon(null);
                            label.setText(value);
                            // Measured with the base font and the new text, before any scaling.
                            Dimension preferredSize = label.getPreferredSize();
                            float scale = Math.min((float)rect.getWidth() / (float)preferredSize.getWidth(), (float)rect.getHeight() / (float)preferredSize.getHeight());
                            // The font only ever grows; base 12, a preferred size of 60x16 and a
                            // rect of 120x64 give scale min(2, 4) = 2 and font 24, while a smaller
                            // rect keeps 12.
                            float scaledFontSize = Math.max(baseFont.getSize2D(), baseFont.getSize2D() * scale);
                            label.setFont(baseFont.deriveFont(scaledFontSize));
                            rendererPane.paintComponent(g2, label, view, rect);
                        }
                    }
                }
            }

            g2.setClip(oldClip);
        }
    }

    /**
     * Like the background, labels are painted only in the last pass, clipped to the height-shifted
     * leaf shape, and the old clip is put back afterwards.
     */
    public void paintLabel(Graphics2D g2, TreeMapView<N> view, N leaf, int pass, int passes, Rectangle visibleRect, Shape screenShape) {
        if (pass == passes - 1) {
            TreeMapModel<N> model = view.getModel();
            Shape leafShape = getRenderedShape(view, model, leaf, screenShape);
            Rectangle rect = leafShape.getBounds();
            Shape oldClip = g2.getClip();
            g2.clip(leafShape);

            // Rectangular shapes give the labeling their full bounds; any other shape gives a
            // smaller box centered in its bounds.
            if (leafShape instanceof Rectangle2D) {
                view.getModel().getSettings().getLabeling().paintLeaf(g2, rect, leaf, view);
            } else {
                // The box is half as wide and half as high as the bounds; bounds 100x60 at (0,0)
                // give 50x30 at (25,15).
                int width = rect.width / 2;
                int height = rect.height / 2;
                Rectangle rect2 = new Rectangle(rect.x + width / 2, rect.y + height / 2, width, height);
                view.getModel().getSettings().getLabeling().paintLeaf(g2, rect2, leaf, view);
            }

            g2.setClip(oldClip);
        }
    }

    /**
     * Panel that paints its image scaled to fit, keeping the aspect ratio, anchored at the top
     * left, and drawn at the set alpha.
     */
    private static class BufferedImageView extends JPanel {
        private BufferedImage image;
        private float alpha = 1.0f;

        public BufferedImageView() {
        }

        @Override
        protected void paintComponent(Graphics g) {
            // The parent paint fills the background only when the panel is opaque, which it is not
            // here.
            super.paintComponent(g);
            if (image != null) {
                Graphics2D g2 = (Graphics2D) g;
                Dimension dimension = getSize();
                // The smaller of the two fit ratios keeps the whole image visible; a 200x100 image
                // in a 100x100 panel gives 0.5 and is drawn 100x50.
                double zoom = Math.min(dimension.getWidth() / image.getWidth(this), dimension.getHeight() / image.getHeight(this));
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                g2.drawImage(image, 0, 0, (int)(image.getWidth(this) * zoom), (int)(image.getHeight(this) * zoom), this);
            }
        }

        /**
         * A null image makes paintComponent draw nothing beyond the parent paint.
         */
        public void setImage(BufferedImage image) {
            this.image = image;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }
    }
}
