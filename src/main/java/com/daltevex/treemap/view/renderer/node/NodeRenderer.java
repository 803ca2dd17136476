/*
 * A NodeRenderer supplies pass counts, a per-pass node order and a paint filter, and paints single
 * nodes for NodesTreeMapRenderer.
 */
package com.daltevex.treemap.view.renderer.node;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public interface NodeRenderer<N> {

    Iterable<N> getOrder(TreeMapView<N> view, N node, int pass);

    int getPasses(TreeMapModel<N> model);

    boolean shouldPaint(TreeMapView<N> view, N viewNode);

    void paintNode(
            Graphics2D graphics, TreeMapView<N> view, N viewNode, int iteration, int iterations, Rectangle rectangle,
            Shape damage);
}
