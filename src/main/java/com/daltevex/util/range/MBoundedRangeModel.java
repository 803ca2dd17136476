package com.daltevex.util.range;

/**
 * Range of doubles from value to value + extent, between a minimum and a maximum.
 */
public interface MBoundedRangeModel {

    double getValue();

    double getExtent();

    /**
     * The source is passed on in the event, so a listener can tell who made the change.
     */
    void setValue(Object source, double value, double extent);

    /**
     * Listeners hear each change made through setValue, together with its source.
     */
    void addBoundedRangeListener(MBoundedRangeListener listener);

    void removeBoundedRangeListener(MBoundedRangeListener listener);
}
