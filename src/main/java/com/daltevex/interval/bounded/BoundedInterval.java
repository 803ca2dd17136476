package com.daltevex.interval.bounded;

/**
 * Interval from start to start + extent that lies within minimum and maximum.
 */
public interface BoundedInterval {

    double getMinimum();

    double getMaximum();

    double getStart();

    /**
     * The interval ends at getStart() plus this value.
     */
    double getExtent();
}
