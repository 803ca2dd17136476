/*
 * Scale that replaces each value by its magnitude and ignores min and max, so -3 becomes 3.
 */
package com.daltevex.treemap.settings.scale;

public class AbsScale implements Scale {
    @Override
    public double transform(double value, double min, double max) {
        return Math.abs(value);
    }

    @Override
    public String toString() {
        return "Absolute value";
    }
}
