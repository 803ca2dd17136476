/*
 * Scale that returns e raised to the value and ignores min and max, so 0 becomes 1.
 */
package com.daltevex.treemap.settings.scale;

public class ExpScale implements Scale {
    @Override
    public double transform(double value, double min, double max) {
        return Math.exp(value);
    }

    @Override
    public String toString() {
        return "Exp";
    }
}
