package com.daltevex.treemap.settings.rendering;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * How nodes are painted, in one or more passes. Its toString is the name it is saved and found by.
 */
public interface Rendering<N> {

    /**
     * Passes count from 0. FlatRendering paints final shapes and borders only in the last pass,
     * passes - 1.
     */
    int getPasses(TreeMapModel<N> model);

    Iterable<N> getOrder(TreeMapView<N> view, N node, int pass);

    /**
     * paintNode and paintBorder are not given the number of passes, so they call getPasses
     * themselves.
     */
    void paintNode(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle bounds, Shape shape);

    void paintBackground(Graphics2D g, TreeMapView<N> view, N node, int pass, int passes, Rectangle bounds, Shape shape);

    void paintLabel(Graphics2D g, TreeMapView<N> view, N node, int pass, int passes, Rectangle bounds, Shape shape);

    void paintBorder(Graphics2D g, TreeMapView<N> view, N node, int pass, Rectangle bounds, Shape shape);

    /**
     * The part of a view of the given size that the tree map fills.
     */
    Rectangle getViewport(TreeMapView<N> view, Dimension size);

    /**
     * The shape a node is painted with, given its shape on screen.
     */
    Shape getRenderedShape(TreeMapView<N> view, TreeMapModel<N> model, N node, Shape shape);
}
