/*
 * Paints the parent (non-leaf) nodes by handing them to the labeling setting, in one or two
 * passes.
 */
package com.daltevex.treemap.view.renderer.node;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class ParentNodeRenderer<N> extends AbstractNodeRenderer<N> {

    /**
     * A second pass is used only when the selected height variable is valid and numerical or
     * temporal; otherwise a single pass is used.
     */
    public int getPasses(TreeMapModel<N> model) {
        TreeMapVariable heightVariable = model.getSettings().getHeightVariable().getSelected();
        if (heightVariable != null && heightVariable.isValid() && (heightVariable.isNumerical() || heightVariable.isTemporal())) {
            return 2;
        } else {
            return 1;
        }
    }

    public boolean shouldPaint(TreeMapView<N> view, N viewNode) {
        return !view.getModel().isLeaf(viewNode);
    }

    public void paintNode(Graphics2D graphics, TreeMapView<N> view, N viewNode, int iteration, int iterations, Rectangle rectangle, Shape damage) {
        if (rectangle.width > 0 && rectangle.height > 0) {
            Shape clip = graphics.getClip();
            // Intersects the clip with the node's bounds so parent labeling cannot spill outside
            // it; the old clip is restored afterwards.
            graphics.clip(rectangle);

            view.getModel().getSettings().getLabeling().paintParent(graphics, rectangle, viewNode, view, iteration, iterations);

            graphics.setClip(clip);
        }
    }
}
