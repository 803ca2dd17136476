/*
 * Scale that returns the natural log and ignores min and max, so 0 gives -Infinity and negative
 * inputs give NaN.
 */
package com.daltevex.treemap.settings.scale;

public class LogScale implements Scale {
    @Override
    public double transform(double value, double min, double max) {
        return Math.log(value);
    }

    @Override
    public String toString() {
        return "Log";
    }
}
