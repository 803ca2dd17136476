/*
 * Zooms the view towards the node under the mouse pointer. The model is walked breadth-first from
 * the current root, collecting non-leaf nodes whose rendered shapes contain the pointer. The
 * second such node's model bounds are widened to the proportions of the current X and Y ranges,
 * mirrored on Y, and slid back inside those ranges. The result is passed to zoom with true. The
 * view is repainted whenever the pointer is over it, even when no zoom took place.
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
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for increasing the current zoom factor and focuses on the element under the current cursor position.
 */
public class ZoomInAction<N> extends AbstractAction {
    private final TreeMapView<N> view;

    public ZoomInAction(TreeMapView<N> view) {
        this(view, null);
    }

    private ZoomInAction(TreeMapView<N> view, ResourcesModel resources) {
        super("Zoom In");
        this.view = view;

        // Bound to Page Down with no modifiers.
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));

        if (null != resources) {
            final URL icon = resources.getUrl("ZoomIn16.gif");
            if ((null != icon)) {
                putValue(AbstractAction.SMALL_ICON, new ImageIcon(icon));
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        final TreeMapModel<N> model = view.getModel();
        final N root = model.getCurrentRoot();

        final Point pt = view.getMousePosition();
        if (pt != null) {
            final List<N> children = new ArrayList<N>();
            for (N n : model.breadthFirstIterator(root)) {
                Shape shape = view.getRenderedShape(n);
                if (shape != null && shape.contains(pt.x, pt.y)) {
                    if (!model.isLeaf(n)) {
                        children.add(n);
                        if (children.size() > 1) {
                            Rectangle2D bounds = model.getBounds(children.get(1));

                            BoundedInterval x = view.getXRangeModel();
                            BoundedInterval y = view.getYRangeModel();

                            double width = bounds.getWidth();
                            double height = bounds.getHeight();
                            double scaleFactorX = width / (x.getMaximum() - x.getMinimum());
                            double scaleFactorY = height / (y.getMaximum() - y.getMinimum());
                            // Taking the larger ratio keeps the window in the same proportions as
                            // the ranges while still covering the whole node. Example: bounds 30
                            // by 5 in ranges 0..100 by 0..100 give ratios 0.3 and 0.05, so the
                            // window is 30 by 30.
                            double scaleFactor = Math.max(scaleFactorX, scaleFactorY);
                            double newWidth = scaleFactor * (x.getMaximum() - x.getMinimum());
                            double newHeight = scaleFactor * (y.getMaximum() - y.getMinimum());
                            double newminX = bounds.getX();
                            double newmaxX = newminX + newWidth;
                            double newmaxY = bounds.getY() + newHeight;
                            double newminY = bounds.getY();
                            // Y is mirrored against the range maximum. Example: range 0..100,
                            // bounds.y 10 and new height 30 give newminY 60 and newmaxY 90.
                            newminY = y.getMaximum() - newmaxY;
                            newmaxY = y.getMaximum() - bounds.getY();

                            // Each clamp slides the window back inside its range while keeping the
                            // window's width or height unchanged.
                            if (newminX < x.getMinimum()) {
                                newminX = x.getMinimum();
                                newmaxX = newminX + newWidth;
                            }
                            if (newmaxX > x.getMaximum()) {
                                newminX = x.getMaximum() - newWidth;
                                newmaxX = x.getMaximum();
                            }
                            if (newminY < y.getMinimum()) {
                                newminY = y.getMinimum();
                                newmaxY = newminY + newHeight;
                            }
                            if (newmaxY > y.getMaximum()) {
                                newmaxY = y.getMaximum();
                                newminY = y.getMaximum() - newHeight;
                            }

                            view.zoom(true, newminX, newmaxX, newminY, newmaxY);
                            // Only the first node that qualifies is zoomed to.
                            break;
                        }
                    }
                }
            }
            // Runs after the loop whether or not a zoom was made.
            view.repaint();
        }
    }
}
