/*
 * Scale that returns ten raised to the value and ignores min and max, so 2 becomes 100.
 */
package com.daltevex.treemap.settings.scale;

public class Exp10Scale implements Scale {
    @Override
    public double transform(double value, double min, double max) {
        return Math.pow(10, value);
    }

    @Override
    public String toString() {
        return "Exp10";
    }
}
