/*
 * Scale that measures how far a value lies below max and ignores min, so with max 10 the value 7
 * becomes 3.
 */
package com.daltevex.treemap.settings.scale;

public class MaxScale implements Scale {
    @Override
    public double transform(double value, double min, double max) {
        return max - value;
    }

    @Override
    public String toString() {
        return "Max - x";
    }
}
