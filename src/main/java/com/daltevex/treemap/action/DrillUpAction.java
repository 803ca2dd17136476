/*
 * Handles a drill-up command. It clears the probing selection and, unless the current root is
 * already the model's root, calls the view's zoom with false and the full bounds of both range
 * models. It then makes the current root's parent the new current root.
 */
package com.daltevex.treemap.action;

import com.daltevex.interval.bounded.BoundedInterval;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for performing a drill up action by moving one node deep up in the tree.
 */
public class DrillUpAction<N> extends AbstractAction {
    private final TreeMapView<N> view;

    public DrillUpAction(TreeMapView<N> view) {
        this(view, null);
    }
    private DrillUpAction(TreeMapView<N> view, ResourcesModel resources) {
        super("Drill Up");
        this.view = view;

        // Bound to the plain Up arrow key, with no modifiers.
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));

        if (null != resources) {
            final URL icon = resources.getUrl("Up16.gif");
            if ((null != icon)) {
                putValue(AbstractAction.SMALL_ICON, new ImageIcon(icon));
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        final TreeMapModel<N> model = view.getModel();
        model.getProbing().clearSelection();
        // At the model's root there is no parent to move to, so only the selection is cleared.
        if (!model.isRoot(model.getCurrentRoot())) {
            BoundedInterval x = view.getXRangeModel();
            BoundedInterval y = view.getYRangeModel();
            view.zoom(false, x.getMinimum(), x.getMaximum(), y.getMinimum(), y.getMaximum());
            model.setCurrentRoot(model.getParent(model.getCurrentRoot()));
        }
    }
}
