/*
 * Scale that returns ln(1+x) and ignores min and max, so 0 stays 0 and inputs below -1 give NaN.
 */
package com.daltevex.treemap.settings.scale;

public class Log1pScale implements Scale {
    @Override
    public double transform(double value, double min, double max) {
        return Math.log1p(value);
    }

    @Override
    public String toString() {
        return "Ln(1+x)";
    }
}
