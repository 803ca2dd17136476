package com.daltevex.treemap.swing;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;

/**
 * Label meant to be painted through a {@link javax.swing.CellRendererPane}. Such a label is never
 * laid out or repainted on its own, so it skips the revalidation, repaint requests and property
 * change events a plain JLabel sends on every change. Its preferred size still follows its text
 * and font, since the UI computes it on each call.
 */
public class FastLabel extends JLabel {

    public FastLabel() {
    }

    @Override
    public void validate() {
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint() {
    }

    /**
     * repaint() and repaint(Rectangle) in JComponent both end up here, so all three are emptied.
     */
    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle r) {
    }

    /**
     * Only the events the label UI needs get through: text changes, and font or foreground
     * changes of an HTML label, whose renderer has to be rebuilt.
     */
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // oldValue != newValue compares references, so setting the same font or colour object
        // again fires nothing.
        if ("text".equals(propertyName)
                || (("font".equals(propertyName) || "foreground".equals(propertyName))
                && oldValue != newValue && getClientProperty(BasicHTML.propertyKey) != null)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * All the primitive overloads are emptied, so any property fired with primitive values sends
     * no event.
     */
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, char oldValue, char newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, short oldValue, short newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, long oldValue, long newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, float oldValue, float newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, double oldValue, double newValue) {
    }
}
