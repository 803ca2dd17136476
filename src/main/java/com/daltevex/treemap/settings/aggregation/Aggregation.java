package com.daltevex.treemap.settings.aggregation;

/**
 * Combines the values of a parent's leaves into one value. Its toString is the name it is saved
 * and found by.
 */
public interface Aggregation {

    /**
     * Takes one value per leaf; each implementation decides how NaN and infinite values count.
     */
    Double aggregate(double[] values);
}
