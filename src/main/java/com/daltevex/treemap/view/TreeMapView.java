package com.daltevex.treemap.view;

import com.daltevex.interval.bounded.MutableBoundedInterval;
import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.plaf.TreeMapUI;
import com.daltevex.treemap.view.renderer.TreeMapRenderer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JLayeredPane;

/**
 * Component that shows a tree map model. Its UI paints the progressive renderers, then the
 * regular renderers, then the rubber band.
 * <p>
 * The X and Y ranges are in model coordinates: their full range is the model's extent and their
 * start and extent are the part on show. The Y range is mirrored against its maximum, so a Y
 * start of 0 shows the bottom of the model.
 */
public abstract class TreeMapView<N> extends JLayeredPane {

    public abstract TreeMapModel<N> getModel();

    /**
     * The node's shape on screen, or null when it has none.
     */
    public abstract Shape getScreenShape(N node);

    /**
     * The node's shape as the rendering paints it, or null when it has none.
     */
    public abstract Shape getRenderedShape(N node);

    /**
     * Transform from model to screen coordinates.
     */
    public abstract AffineTransform getScreenTransform();

    /**
     * 1 when the whole model is on show, larger when zoomed in.
     */
    public abstract float getZoomFactor();

    public abstract MutableBoundedInterval getXRangeModel();

    public abstract MutableBoundedInterval getYRangeModel();

    /**
     * Shows the given part of the ranges, at once or animated.
     */
    public abstract void zoom(boolean animated, double xStart, double xEnd, double yStart, double yEnd);

    public abstract List<TreeMapRenderer<N>> getRenderers();

    public abstract List<TreeMapRenderer<N>> getProgressiveRenderers();

    /**
     * The rubber band in model coordinates, or null when none is drawn.
     */
    public abstract Rectangle2D getRubberband();

    public abstract void setRubberband(Rectangle2D rubberband);

    public abstract Shape getRubberbandScreen();

    public abstract boolean isShowTiming();

    /**
     * JComponent.setUI is protected, so this public override opens it to callers and also limits
     * it to a TreeMapUI.
     */
    public void setUI(TreeMapUI ui) {
        super.setUI(ui);
    }
}
