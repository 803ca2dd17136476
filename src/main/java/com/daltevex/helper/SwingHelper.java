package com.daltevex.helper;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

/**
 * Layout help for containers that have no layout manager.
 */
public final class SwingHelper {

    private SwingHelper() {
    }

    /**
     * Gives the component its preferred size in the middle of the container, now and whenever
     * the container is resized.
     */
    public static void center(final Container container, final JComponent component) {
        final Runnable center = new Runnable() {
            public void run() {
                final Dimension size = component.getPreferredSize();
                // Halving a negative gap puts a component larger than its container partly off
                // both edges. A width of 101 with a component of 50 gives x = 25.
                component.setBounds((container.getWidth() - size.width) / 2, (container.getHeight() - size.height) / 2, size.width, size.height);
            }
        };
        // Places the component once now, because the first resize event may come later or not at
        // all.
        center.run();
        container.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                center.run();
            }
        });
    }
}
