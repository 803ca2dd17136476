/*
 * Outlines leaf nodes that are highlighted, selected or both, in a single pass. Highlighting uses
 * a thick translucent stroke, and selection uses a thinner stroke in the look-and-feel's table
 * selection color.
 */
package com.daltevex.treemap.view.renderer.node;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.UIManager;

public class SelectionNodeRenderer<N> extends AbstractNodeRenderer<N> {
    private final Color highlightColor = new Color(177, 218, 227, 240);

    public int getPasses(TreeMapModel<N> model) {
        return 1;
    }

    public boolean shouldPaint(TreeMapView<N> view, N viewNode) {
        TreeMapModel<N> model = view.getModel();
        // Non-leaf nodes never get an outline, even when they are highlighted or selected.
        return model.isLeaf(viewNode) && (model.getHighlighting().isSelected(viewNode) || model.getSelection().isSelected(viewNode));
    }

    public void paintNode(Graphics2D graphics, TreeMapView<N> view, N viewNode, int iteration, int iterations, Rectangle rectangle, Shape damage) {
        TreeMapModel<N> model = view.getModel();
        if (model.isLeaf(viewNode) && rectangle.width > 0 && rectangle.height > 0) {
            if (model.getHighlighting().isSelected(viewNode)) {
                graphics.setPaint(highlightColor);
                Stroke oldStroke = graphics.getStroke();
                graphics.setStroke(new BasicStroke(4));
                graphics.draw(view.getRenderedShape(viewNode));
                graphics.setStroke(oldStroke);
            }

            // The selection outline is drawn after the highlight, so for a node that is both, the
            // 2-pixel selection line sits on top of the 4-pixel highlight.
            if (model.getSelection().isSelected(viewNode)) {
                // Takes the color from the current look-and-feel, so the selection outline matches
                // table selections.
                graphics.setPaint((Color) UIManager.get("Table.selectionBackground"));
                Stroke oldStroke = graphics.getStroke();
                graphics.setStroke(new BasicStroke(2));
                graphics.draw(view.getRenderedShape(viewNode));
                // Each outline restores the previous stroke, so the next node or renderer is not
                // drawn with a thick line.
                graphics.setStroke(oldStroke);
            }
        }
    }
}
