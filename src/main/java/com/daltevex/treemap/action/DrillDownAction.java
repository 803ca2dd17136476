/*
 * Handles a drill-down command by finding the nodes whose rendered shapes contain the mouse
 * pointer, walking the model breadth-first from the current root. If a leaf is hit, the current
 * root is reset to the model's top root. Otherwise the second non-leaf hit becomes the new current
 * root. In both cases the view's zoom is called with false and the full bounds of both range
 * models before the root changes.
 */
package com.daltevex.treemap.action;

import com.daltevex.interval.bounded.BoundedInterval;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for performing a drill down into a child node of the current root under the current cursor
 * position.
 */
public class DrillDownAction<N> extends AbstractAction {
    private final TreeMapView<N> view;

    public DrillDownAction(TreeMapView<N> view) {
        this(view, null);
    }
    private DrillDownAction(TreeMapView<N> view, ResourcesModel resources) {
        super("Drill Down");
        this.view = view;

        // Bound to the plain Down arrow key, with no modifiers.
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));

        if (null != resources) {
            final URL icon = resources.getUrl("Down16.gif");
            if ((null != icon)) {
                putValue(AbstractAction.SMALL_ICON, new ImageIcon(icon));
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        final TreeMapModel<N> model = view.getModel();
        final N root = model.getCurrentRoot();
        // The probing selection is cleared first, even when the pointer is outside the view or no
        // node is hit.
        model.getProbing().clearSelection();

        // Swing returns null when the pointer is not over the view, and then nothing more happens.
        final Point pt = view.getMousePosition();
        if (pt != null) {
            final List<N> children = new ArrayList<N>();
            for (N n : model.breadthFirstIterator(root)) {
                Shape shape = view.getRenderedShape(n);
                if (shape != null && shape.contains(pt.x, pt.y)) {
                    if (model.isLeaf(n)) {
                        BoundedInterval x = view.getXRangeModel();
                        BoundedInterval y = view.getYRangeModel();
                        view.zoom(false, x.getMinimum(), x.getMaximum(), y.getMinimum(), y.getMaximum());
                        model.setCurrentRoot(model.getRoot());
                        return;
                    } else {
                        // Non-leaf hits are kept in traversal order, and index 1 is the second
                        // one, so the first non-leaf hit is passed over. The walk stops at the
                        // first leaf hit or the second non-leaf hit, whichever comes first.
                        children.add(n);
                        if (children.size() > 1) {
                            BoundedInterval x = view.getXRangeModel();
                            BoundedInterval y = view.getYRangeModel();
                            view.zoom(false, x.getMinimum(), x.getMaximum(), y.getMinimum(), y.getMaximum());
                            model.setCurrentRoot(children.get(1));
                            return;
                        }
                    }
                }
            }
        }
    }
}
