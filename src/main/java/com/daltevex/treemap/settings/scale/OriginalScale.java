/*
 * Identity scale that returns the value unchanged, ignores min and max, and is listed as
 * "Original".
 */
package com.daltevex.treemap.settings.scale;

public class OriginalScale implements Scale {
    @Override
    public double transform(double value, double min, double max) {
        return value;
    }

    @Override
    public String toString() {
        return "Original";
    }
}
