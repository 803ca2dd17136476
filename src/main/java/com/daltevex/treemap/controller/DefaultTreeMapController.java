/*
 * Translates mouse and keyboard input on one tree map view into changes of that view and of its
 * model. Moves and clicks look up the deepest node under the pointer and set the model's probing
 * or selection. Press, drag and release share pressPoint: drag turns the screen rectangle into a
 * model-space rubber band on the view, and release reads and clears that band before deciding
 * whether to zoom. setView moves the listeners and the four key-bound actions from the old view to
 * the new one, keeping the actions in a list so they can be unbound later.
 */
package com.daltevex.treemap.controller;

import com.daltevex.interval.bounded.BoundedInterval;
import com.daltevex.treemap.action.DrillDownAction;
import com.daltevex.treemap.action.DrillUpAction;
import com.daltevex.treemap.action.ZoomInAction;
import com.daltevex.treemap.action.ZoomOutAction;
import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Mouse and keyboard handling for a tree map view: moving probes the node under the mouse, a
 * click selects it and gives the view the focus, a drag zooms to the dragged rectangle, and the
 * drill and zoom actions are bound to their accelerator keys while the view has the focus, ahead
 * of the scroll keys of any scroll pane around it.
 */
public class DefaultTreeMapController<N> implements TreeMapController<N> {

    /**
     * Smallest drag, in pixels on both axes, that zooms on release.
     */
    private static final int MINIMUM_DRAG = 3;

    private TreeMapView<N> view;

    /**
     * Actions bound to the current view; detach reads their names and accelerators to remove
     * exactly these bindings.
     */
    private final List<Action> actions = new ArrayList<Action>();

    /**
     * Screen point of the last press; null before any press, after a release and after a view
     * change, so a drag without a press does nothing.
     */
    private Point pressPoint;

    private final MouseAdapter mouseHandler = new MouseAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            final TreeMapModel<N> model = view.getModel();
            if (model != null) {
                // getNodeAt starts from the model's current root, so probing tracks the deepest
                // visible node and is cleared over empty space.
                final N node = getNodeAt(e.getPoint());
                if (node != null) {
                    model.getProbing().setSelected(node);
                } else {
                    model.getProbing().clearSelection();
                }
                view.repaint();
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            final TreeMapModel<N> model = view.getModel();
            if (model != null) {
                model.getProbing().clearSelection();
                view.repaint();
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            final TreeMapModel<N> model = view.getModel();
            if (model != null) {
                final N node = getNodeAt(e.getPoint());
                if (node != null) {
                    model.getSelection().setSelected(node);
                } else {
                    // An empty array clears the selection when the click hits no node.
                    model.getSelection().setSelectedElements(new Object[0]);
                }
            }
            // Focus is requested even without a model, so the WHEN_FOCUSED key bindings work after
            // any click.
            view.requestFocusInWindow();
            view.repaint();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            pressPoint = e.getPoint();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (pressPoint != null) {
                final Point point = e.getPoint();
                // Taking the minimum corner and absolute sizes lets a drag go up or left: a press
                // at (50,40) dragged to (20,10) gives x 20, y 10, width 30, height 30.
                final int x = Math.min(pressPoint.x, point.x);
                final int y = Math.min(pressPoint.y, point.y);
                final Rectangle2D screen = new Rectangle2D.Double(x, y, Math.abs(point.x - pressPoint.x), Math.abs(point.y - pressPoint.y));
                // toModel gives null when the screen transform has no inverse, and the view
                // receives that null.
                view.setRubberband(toModel(screen));
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Copied before clearing, so the threshold check below still sees this press while
            // later drags need a new one.
            final Point press = pressPoint;
            pressPoint = null;
            final Rectangle2D rubberband = view.getRubberband();
            // A plain click sets no rubber band and returns here without zooming.
            if (rubberband == null) {
                return;
            }
            view.setRubberband(null);
            final Point point = e.getPoint();
            // Both axes must move at least MINIMUM_DRAG pixels; a 10 by 2 pixel drag only clears
            // the band.
            if (press != null && Math.abs(point.x - press.x) >= MINIMUM_DRAG && Math.abs(point.y - press.y) >= MINIMUM_DRAG) {
                final BoundedInterval xRange = view.getXRangeModel();
                final BoundedInterval yRange = view.getYRangeModel();
                final double yMax = yRange.getMaximum();
                // A drag that goes past the view still zooms no further than the whole model.
                final Rectangle2D model = new Rectangle2D.Double(xRange.getMinimum(), 0,
                        xRange.getMaximum() - xRange.getMinimum(), yMax - yRange.getMinimum());
                final Rectangle2D r = rubberband.createIntersection(model);
                // createIntersection gives a negative size for disjoint rectangles, so a band
                // wholly outside the model does not zoom. With yMax 100, a band from y 20 to 30
                // zooms the Y range to 70 through 80.
                if (r.getWidth() > 0 && r.getHeight() > 0) {
                    // The Y range is mirrored against its maximum.
                    view.zoom(true, r.getMinX(), r.getMaxX(), yMax - r.getMaxY(), yMax - r.getMinY());
                }
            }
        }
    };

    public DefaultTreeMapController(TreeMapView<N> view) {
        // Goes through setView so the first view is attached the same way as a later one.
        setView(view);
    }

    public void setView(TreeMapView<N> view) {
        if (this.view != null) {
            // Detaching first leaves the old view with no listeners or key bindings from this
            // controller.
            detach(this.view);
        }
        this.view = view;
        // A press on the old view must not start a drag on the new one.
        pressPoint = null;
        if (view != null) {
            attach(view);
        }
    }

    private void attach(TreeMapView<N> view) {
        view.addMouseListener(mouseHandler);
        view.addMouseMotionListener(mouseHandler);
        actions.add(new DrillDownAction<N>(view));
        actions.add(new DrillUpAction<N>(view));
        actions.add(new ZoomInAction<N>(view));
        actions.add(new ZoomOutAction<N>(view));
        for (Action action : actions) {
            final Object name = action.getValue(Action.NAME);
            // Each action's NAME joins its input map entry to its action map entry; the
            // accelerator is cast to KeyStroke.
            view.getInputMap(JComponent.WHEN_FOCUSED).put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), name);
            view.getActionMap().put(name, action);
        }
    }

    private void detach(TreeMapView<N> view) {
        view.removeMouseListener(mouseHandler);
        view.removeMouseMotionListener(mouseHandler);
        for (Action action : actions) {
            final Object name = action.getValue(Action.NAME);
            view.getInputMap(JComponent.WHEN_FOCUSED).remove((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
            view.getActionMap().remove(name);
        }
        // Emptied so the next attach binds only the new view's actions.
        actions.clear();
    }

    /**
     * The deepest node whose rendered shape holds the point, found the way the actions find it,
     * or null.
     */
    private N getNodeAt(Point point) {
        final TreeMapModel<N> model = view.getModel();
        final N root = model != null ? model.getCurrentRoot() : null;
        if (root == null) {
            return null;
        }
        N found = null;
        // Breadth-first order reaches deeper levels later, so the last node whose shape holds the
        // point is at the deepest matching level; nodes without a rendered shape are skipped.
        for (N node : model.breadthFirstIterator(root)) {
            final Shape shape = view.getRenderedShape(node);
            if (shape != null && shape.contains(point)) {
                found = node;
            }
        }
        return found;
    }

    /**
     * The screen rectangle in model coordinates, or null when the view has no usable transform.
     */
    private Rectangle2D toModel(Rectangle2D screen) {
        final AffineTransform inverse;
        try {
            inverse = view.getScreenTransform().createInverse();
        } catch (NoninvertibleTransformException e) {
            return null;
        }
        final Point2D min = inverse.transform(new Point2D.Double(screen.getMinX(), screen.getMinY()), null);
        final Point2D max = inverse.transform(new Point2D.Double(screen.getMaxX(), screen.getMaxY()), null);
        // Starting at one corner and adding the other gives a non-negative size even when the
        // inverse flips an axis.
        final Rectangle2D result = new Rectangle2D.Double(min.getX(), min.getY(), 0, 0);
        result.add(max);
        return result;
    }
}
