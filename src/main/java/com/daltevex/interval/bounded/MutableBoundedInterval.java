/*
 * Adds setters for the start and extent to a bounded interval.
 */
package com.daltevex.interval.bounded;

public interface MutableBoundedInterval extends BoundedInterval {

    void setValue(double start, double extent);

    void setStart(double start);
}
