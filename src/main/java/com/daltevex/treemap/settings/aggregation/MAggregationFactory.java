package com.daltevex.treemap.settings.aggregation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registry of aggregations, found by their names.
 */
public class MAggregationFactory {

    /**
     * Declared before instance, because static fields are set in order and the constructor needs
     * average already set.
     */
    private static final Aggregation average = new AverageAggregation();

    private final List<Aggregation> aggregations = new ArrayList<Aggregation>();

    private MAggregationFactory(Aggregation... aggregations) {
        this.aggregations.addAll(Arrays.asList(aggregations));
    }

    private static final MAggregationFactory instance = new MAggregationFactory(average);

    public static MAggregationFactory getInstance() {
        return instance;
    }

    public Aggregation getDefault() {
        return average;
    }

    public List<Aggregation> getAggregations() {
        // The live list: adding to it or removing from it changes what get and find return.
        return aggregations;
    }

    /**
     * Matches on toString(); an unknown or null name gives the default.
     */
    public Aggregation get(String name) {
        final Aggregation aggregation = find(name);
        return aggregation != null ? aggregation : getDefault();
    }

    /**
     * Matches on toString(); an unknown or null name gives null.
     */
    public Aggregation find(String name) {
        // Searches in list order, so the first of two aggregations with the same name wins.
        for (Aggregation aggregation : aggregations) {
            if (aggregation.toString().equals(name)) {
                return aggregation;
            }
        }
        return null;
    }
}
