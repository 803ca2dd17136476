package com.daltevex.treemap.settings.aggregation;

/**
 * An aggregation which returns the average. Note that NaN and Infinite will be excluded from calculation.
 */
class AverageAggregation implements Aggregation {

    @Override
    public Double aggregate(double[] weight) {
        double total = 0;
        int count = 0;
        for (double value : weight) {
            if (Double.isInfinite(value) || Double.isNaN(value)) {
                continue;
            }
            count++;
            total += value;
        }
        // Skipped values are not counted. An empty array, or one holding only NaN or infinite
        // values, gives 0.0 / 0 here and returns NaN.
        return total / count;
    }

    @Override
    public String toString() {
        return "Average";
    }
}
