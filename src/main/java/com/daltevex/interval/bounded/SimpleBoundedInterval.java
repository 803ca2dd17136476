/*
 * Holds an interval's four values and tells change listeners when they change. setValue and
 * setStart fire only on a real difference, while setAll always fires once. Values are stored as
 * given, with no clamping to the bounds.
 */
package com.daltevex.interval.bounded;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mutable interval that tells its change listeners of every change of its start or extent.
 */
public class SimpleBoundedInterval implements MutableBoundedInterval {

    /**
     * Copy-on-write, so a listener may add listeners during fireChanged without disturbing the
     * loop.
     */
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    private double minimum;
    private double maximum;
    private double start;
    private double extent;

    public SimpleBoundedInterval(double start, double extent, double minimum, double maximum) {
        this.start = start;
        this.extent = extent;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public double getStart() {
        return start;
    }

    public double getExtent() {
        return extent;
    }

    public void setValue(double start, double extent) {
        // Setting the same start and extent again fires nothing.
        if (start != this.start || extent != this.extent) {
            this.start = start;
            this.extent = extent;
            fireChanged();
        }
    }

    public void setStart(double start) {
        // Keeps the current extent and goes through setValue, so it fires only if the start
        // differs.
        setValue(start, extent);
    }

    /**
     * Sets the bounds and the interval at once, with one notification.
     */
    public void setAll(double start, double extent, double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.start = start;
        this.extent = extent;
        // Fires even when no value changed, unlike setValue.
        fireChanged();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        final ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
