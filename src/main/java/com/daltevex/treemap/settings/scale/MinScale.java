/*
 * Scale that measures how far a value lies above min and ignores max, so with min 2 the value 7
 * becomes 5.
 */
package com.daltevex.treemap.settings.scale;

public class MinScale implements Scale {
    @Override
    public double transform(double value, double min, double max) {
        return value - min;
    }

    @Override
    public String toString() {
        return "x - Min";
    }
}
