/*
 * Scale that returns the reciprocal and ignores min and max, so 4 becomes 0.25 and 0 becomes
 * Infinity.
 */
package com.daltevex.treemap.settings.scale;

public class InverseScale implements Scale {
    @Override
    public double transform(double value, double min, double max) {
        return 1.0 / value;
    }

    @Override
    public String toString() {
        return "Inverse";
    }
}
