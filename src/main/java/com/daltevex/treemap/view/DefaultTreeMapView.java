package com.daltevex.treemap.view;

import com.daltevex.interval.bounded.MutableBoundedInterval;
import com.daltevex.interval.bounded.SimpleBoundedInterval;
import com.daltevex.treemap.model.TreeMapEvent;
import com.daltevex.treemap.model.TreeMapListener;
import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.settings.rendering.Rendering;
import com.daltevex.treemap.view.plaf.BasicTreeMapUI;
import com.daltevex.treemap.view.renderer.NodesTreeMapRenderer;
import com.daltevex.treemap.view.renderer.ToolTipTreeMapRenderer;
import com.daltevex.treemap.view.renderer.TreeMapRenderer;
import com.daltevex.treemap.view.renderer.node.LeafNodeRenderer;
import com.daltevex.treemap.view.renderer.node.ParentNodeRenderer;
import com.daltevex.treemap.view.renderer.node.SelectionNodeRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tree map view that keeps the model's dimension equal to its viewport and shows the part of the
 * model selected by its X and Y ranges.
 */
public class DefaultTreeMapView<N> extends TreeMapView<N> {

    /**
     * Key looked up in UIManager to find a registered UI delegate.
     */
    public static final String uiClassID = "TreeMapUI";

    /**
     * Null until setModel is called, and setModel accepts null. Each method checks for null before
     * using the model.
     */
    private TreeMapModel<N> model;

    /**
     * The part of the component the tree map fills, as the rendering last gave it.
     */
    private volatile Rectangle viewport;

    /**
     * Both ranges stay at zero until updateDimension first sees a usable size. After that they run
     * from 0 to the model's width or height in model units, and the extent is the visible part.
     */
    private final SimpleBoundedInterval xRange = new SimpleBoundedInterval(0, 0, 0, 0);

    private final SimpleBoundedInterval yRange = new SimpleBoundedInterval(0, 0, 0, 0);

    private final List<TreeMapRenderer<N>> progressiveRenderers = new ArrayList<TreeMapRenderer<N>>();

    private final List<TreeMapRenderer<N>> renderers = new ArrayList<TreeMapRenderer<N>>();

    private Rectangle2D rubberband;

    private boolean showTiming;

    private final TreeMapListener modelListener = new TreeMapListener() {
        public void treeMapChanged(TreeMapEvent e) {
            // Settings such as the height variable move the viewport, and they reach the view
            // only through model events.
            updateDimension(false);
            repaint();
        }
    };

    public DefaultTreeMapView() {
        progressiveRenderers.add(new NodesTreeMapRenderer<N>(new LeafNodeRenderer<N>()));
        progressiveRenderers.add(new NodesTreeMapRenderer<N>(new ParentNodeRenderer<N>()));
        renderers.add(new NodesTreeMapRenderer<N>(new SelectionNodeRenderer<N>()));
        // The popup goes last so it covers everything else.
        renderers.add(new ToolTipTreeMapRenderer<N>());

        final ChangeListener repaintListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        };
        // Any change to a range repaints, including the reset in updateDimension.
        xRange.addChangeListener(repaintListener);
        yRange.addChangeListener(repaintListener);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // false keeps the current zoom unless the viewport size changed.
                updateDimension(false);
            }
        });

        setOpaque(true);
        setBackground(Color.white);
        setFocusable(true);
        // Called last, so the UI is installed on a component that is already set up.
        updateUI();
    }

    @Override
    public void updateUI() {
        // Always a new BasicTreeMapUI, whatever the look and feel.
        setUI(new BasicTreeMapUI());
    }

    @Override
    public String getUIClassID() {
        return uiClassID;
    }

    @Override
    public TreeMapModel<N> getModel() {
        return model;
    }

    /**
     * The old model loses the listener before the new one gets it, so events from a replaced model
     * stop reaching this view.
     */
    public void setModel(TreeMapModel<N> model) {
        if (this.model != null) {
            this.model.removeListener(modelListener);
        }
        this.model = model;
        if (model != null) {
            model.addListener(modelListener);
        }
        // true resets the ranges even when the new model already has the right dimension.
        updateDimension(true);
        repaint();
    }

    /**
     * Sets the model's dimension to the viewport size when it differs, and puts the ranges back
     * to the full model when the dimension changed or when asked to.
     */
    private void updateDimension(boolean resetRanges) {
        // Read once, so every step below works on the same model.
        final TreeMapModel<N> model = this.model;
        final Dimension size = getSize();
        // A component has size 0 until it is first laid out, so nothing is set before then.
        if (model == null || size.width <= 0 || size.height <= 0) {
            return;
        }
        final Rendering<N> rendering = getRendering(model);
        // Without a rendering, the whole component is the viewport.
        final Rectangle newViewport = rendering != null ? rendering.getViewport(this, size) : new Rectangle(size);
        // An empty viewport leaves the previous viewport and ranges as they were.
        if (newViewport.width <= 0 || newViewport.height <= 0) {
            return;
        }
        viewport = newViewport;
        final Dimension dimension = new Dimension(newViewport.width, newViewport.height);
        // Skipped when equal, so a call that comes from a model event does not set the dimension
        // again.
        if (!dimension.equals(model.getDimension())) {
            model.setDimension(dimension);
        }
        // A resize changes the dimension and so drops any zoom.
        if (resetRanges || xRange.getMaximum() != dimension.width || yRange.getMaximum() != dimension.height) {
            xRange.setAll(0, dimension.width, 0, dimension.width);
            yRange.setAll(0, dimension.height, 0, dimension.height);
        }
    }

    @SuppressWarnings("unchecked")
    private static <N> Rendering<N> getRendering(TreeMapModel<N> model) {
        return model.getSettings().getRendering();
    }

    @Override
    public AffineTransform getScreenTransform() {
        final AffineTransform transform = new AffineTransform();
        final Rectangle viewport = this.viewport;
        // No viewport is set until updateDimension has run with a usable size, so this returns the
        // identity.
        if (viewport == null) {
            return transform;
        }
        final double xExtent = xRange.getExtent();
        final double yExtent = yRange.getExtent();
        // Model units to pixels. A 200-pixel viewport showing an X extent of 50 gives sx = 4. An
        // empty extent falls back to 1.
        final double sx = xExtent > 0 ? viewport.width / xExtent : 1;
        final double sy = yExtent > 0 ? viewport.height / yExtent : 1;
        // The Y range counts from the bottom, so its top edge in model coordinates is
        // yMax - (start + extent).
        final double top = yRange.getMaximum() - yRange.getStart() - yExtent;
        // The steps take effect on a point in reverse order: shift by the range start, scale, then
        // move to the viewport corner. With yMax 100, Y start 20 and extent 30, top is 50, so
        // model y 50 lands on viewport.y.
        transform.translate(viewport.x, viewport.y);
        transform.scale(sx, sy);
        transform.translate(-xRange.getStart(), -top);
        return transform;
    }

    /**
     * Rectangles come back as a {@link Rectangle} with rounded edges, so neighbouring nodes share
     * their edge pixels and the renderings can treat them as rectangles.
     */
    @Override
    public Shape getScreenShape(N node) {
        final TreeMapModel<N> model = this.model;
        if (model == null) {
            return null;
        }
        final Shape shape = model.getShape(node);
        if (shape == null) {
            return null;
        }
        final AffineTransform transform = getScreenTransform();
        if (shape instanceof Rectangle2D) {
            final Rectangle2D rectangle = (Rectangle2D) shape;
            final Point2D min = transform.transform(new Point2D.Double(rectangle.getMinX(), rectangle.getMinY()), null);
            final Point2D max = transform.transform(new Point2D.Double(rectangle.getMaxX(), rectangle.getMaxY()), null);
            // Both corners are rounded, not the corner and the size, so a node ending at 10.5 and
            // the next one starting at 10.5 both land on 11.
            final int x0 = (int) Math.round(min.getX());
            final int y0 = (int) Math.round(min.getY());
            final int x1 = (int) Math.round(max.getX());
            final int y1 = (int) Math.round(max.getY());
            // Width or height is 0 for a node narrower than a pixel.
            return new Rectangle(x0, y0, x1 - x0, y1 - y0);
        }
        // Other shapes keep their exact transformed outline.
        return transform.createTransformedShape(shape);
    }

    @Override
    public Shape getRenderedShape(N node) {
        final Shape screenShape = getScreenShape(node);
        if (screenShape == null) {
            return null;
        }
        // Without a rendering, the screen shape is used as it is.
        final Rendering<N> rendering = getRendering(model);
        return rendering != null ? rendering.getRenderedShape(this, model, node, screenShape) : screenShape;
    }

    @Override
    public float getZoomFactor() {
        final double extent = xRange.getExtent();
        if (extent <= 0) {
            return 1;
        }
        // The full range over the visible part. A range of 0 to 800 showing 200 gives 4, and
        // showing the full range gives 1.
        return (float) ((xRange.getMaximum() - xRange.getMinimum()) / extent);
    }

    @Override
    public MutableBoundedInterval getXRangeModel() {
        return xRange;
    }

    @Override
    public MutableBoundedInterval getYRangeModel() {
        return yRange;
    }

    /**
     * Sets the ranges at once; subclasses may animate.
     */
    @Override
    public void zoom(boolean animated, double xStart, double xEnd, double yStart, double yEnd) {
        // Ends become extents, so xStart 100 and xEnd 300 set an extent of 200. animated is not
        // used here.
        xRange.setValue(xStart, xEnd - xStart);
        yRange.setValue(yStart, yEnd - yStart);
    }

    /**
     * The live list; renderers added to it are painted after the existing ones.
     */
    @Override
    public List<TreeMapRenderer<N>> getRenderers() {
        return renderers;
    }

    /**
     * The live list; renderers added to it are painted after the existing ones.
     */
    @Override
    public List<TreeMapRenderer<N>> getProgressiveRenderers() {
        return progressiveRenderers;
    }

    @Override
    public Rectangle2D getRubberband() {
        return rubberband;
    }

    @Override
    public void setRubberband(Rectangle2D rubberband) {
        this.rubberband = rubberband;
        repaint();
    }

    @Override
    public Shape getRubberbandScreen() {
        final Rectangle2D rubberband = this.rubberband;
        // The rubberband is held in model coordinates and mapped to the screen like the nodes.
        return rubberband != null ? getScreenTransform().createTransformedShape(rubberband) : null;
    }

    @Override
    public boolean isShowTiming() {
        return showTiming;
    }

    /**
     * Whether the time each paint took is drawn in the bottom-left corner.
     */
    public void setShowTiming(boolean showTiming) {
        this.showTiming = showTiming;
        repaint();
    }
}
