/*
 * Handles a zoom-out command by passing the full minimum and maximum of the view's X and Y range
 * models to the view's zoom with true. It reads no model or pointer state and clears no selection.
 */
package com.daltevex.treemap.action;

import com.daltevex.interval.bounded.BoundedInterval;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for decreasing the current zoom factor.
 */
public class ZoomOutAction<N> extends AbstractAction {
    private final TreeMapView<N> view;

    public ZoomOutAction(TreeMapView<N> view) {
        this(view, null);
    }

    private ZoomOutAction(TreeMapView<N> view, ResourcesModel resources) {
        super("Zoom Out");
        this.view = view;
        // Bound to Page Up with no modifiers, while zooming in uses Page Down.
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));

        if (null != resources) {
            final URL icon = resources.getUrl("ZoomOut16.gif");
            if ((null != icon)) {
                putValue(AbstractAction.SMALL_ICON, new ImageIcon(icon));
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        BoundedInterval x = view.getXRangeModel();
        BoundedInterval y = view.getYRangeModel();
        view.zoom(true, x.getMinimum(), x.getMaximum(), y.getMinimum(), y.getMaximum());
    }
}
