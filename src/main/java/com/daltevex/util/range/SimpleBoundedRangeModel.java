/*
 * Holds a value and extent between fixed bounds. setValue clamps both and stores them, and only
 * when either changed sends one event, carrying the caller's source, to each registered listener
 * in the order they were added.
 */
package com.daltevex.util.range;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Range model that keeps value and value + extent within minimum and maximum and notifies its
 * listeners of every change.
 */
public class SimpleBoundedRangeModel implements MBoundedRangeModel {

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified; the loop
     * walks a snapshot.
     */
    private final List<MBoundedRangeListener> listeners = new CopyOnWriteArrayList<MBoundedRangeListener>();

    private final double minimum;
    private final double maximum;
    private double value;
    private double extent;

    public SimpleBoundedRangeModel(double value, double extent, double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.value = value;
        this.extent = extent;
    }

    public double getValue() {
        return value;
    }

    public double getExtent() {
        return extent;
    }

    public void setValue(Object source, double value, double extent) {
        // The value is clamped first, and the extent is then cut to what fits above it: with
        // bounds 0 and 100, setValue(s, 90, 30) stores 90 and 10, and a negative extent becomes 0.
        final double newValue = Math.max(minimum, Math.min(maximum, value));
        final double newExtent = Math.max(0, Math.min(maximum - newValue, extent));
        // Skipping unchanged results means a listener that writes back the same range triggers no
        // further event.
        if (newValue != this.value || newExtent != this.extent) {
            this.value = newValue;
            this.extent = newExtent;
            final MBoundedRangeEvent event = new MBoundedRangeEvent(source, this);
            for (MBoundedRangeListener listener : listeners) {
                listener.boundedRangeChanged(event);
            }
        }
    }

    public void addBoundedRangeListener(MBoundedRangeListener listener) {
        listeners.add(listener);
    }

    public void removeBoundedRangeListener(MBoundedRangeListener listener) {
        listeners.remove(listener);
    }
}
