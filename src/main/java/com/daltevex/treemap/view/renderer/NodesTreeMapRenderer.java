/*
 * Paints the nodes of the model's current root subtree through a pluggable NodeRenderer. The
 * NodeRenderer supplies the number of passes, the visit order for each pass, and a per-node
 * filter. This class adds its own filters on top: the model root, the depth setting, a missing
 * screen shape and the clip region.
 */
package com.daltevex.treemap.view.renderer;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;
import com.daltevex.treemap.view.renderer.node.NodeRenderer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.concurrent.FutureTask;

public class NodesTreeMapRenderer<N> implements TreeMapRenderer<N> {

    private final NodeRenderer<N> nodeRenderer;

    /**
     * A rendering pass index, or a negative value to paint all rendering passes.
     */
    private final int pass;

  /**
   * With a pass of -1, every pass the NodeRenderer reports is painted.
   */
  public NodesTreeMapRenderer(NodeRenderer<N> nodeRenderer) {
      this(nodeRenderer, -1);
  }

    public NodesTreeMapRenderer(NodeRenderer<N> nodeRenderer, int pass) {
        this.nodeRenderer = nodeRenderer;
        this.pass = pass;
    }

  public void paint(Graphics2D graphics, TreeMapView<N> view, FutureTask task) {
      // A null task can never be cancelled, so callers that pass null always get painted.
      if (task == null || !task.isCancelled()) {
          TreeMapModel<N> model = view.getModel();
          if (model != null) {
              N currentRoot = model.getCurrentRoot();
              if (currentRoot != null) {
                  int iterations = nodeRenderer.getPasses(view.getModel());
                  // Example: if getPasses returns 2, a pass of -1 paints pass 0 and then pass 1, a
                  // pass of 1 paints only pass 1, and a pass of 3 paints nothing.
                  if (pass < 0) {
                      for (int i = 0; i < iterations; i++) {
                          paintNodes(graphics, view, model, currentRoot, i, iterations);
                      }
                  } else {
                      if (pass < iterations) {
                          paintNodes(graphics, view, model, currentRoot, pass, iterations);
                      }
                  }
              }
          }
      }
  }

    private void paintNodes(final Graphics2D graphics, final TreeMapView<N> view, final TreeMapModel<N> model, N currentRoot, final int iteration, int iterations) {
        for (N node : nodeRenderer.getOrder(view, currentRoot, iteration)) {
            // The model root itself is never painted, even when the current root is zoomed to some
            // deeper node.
            if (!model.isRoot(node)) {

                // Depth is measured from the current root, so a node at level 3 under a current
                // root at level 1 gets relative level 2, and that value is checked against the
                // depth setting.
                int relativeLevel = model.getLevel(node) - model.getLevel(currentRoot);

                if (model.getSettings().getDepth().display(relativeLevel)) {
                    if (nodeRenderer.shouldPaint(view, node)) {
                        Shape damage = view.getScreenShape(node);

                        if (damage != null) {
                            Rectangle rectangle = damage.getBounds();
                            // Nodes whose bounds miss the clip are skipped; a null clip means the
                            // whole area is being painted, so every node passes.
                            if (graphics.getClipBounds() == null
                                    || graphics.getClipBounds().intersects(rectangle)) {
                                nodeRenderer.paintNode(graphics, view, node, iteration, iterations, rectangle, damage);
                            }
                        }
                    }
                }
            }
        }
    }
}
