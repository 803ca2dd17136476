package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.settings.algorithm.tagcloud.TagCloudAlgorithm;
import com.daltevex.treemap.settings.algorithm.voronoi.VoronoiAlgorithm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registry of layout algorithms, found by their names.
 */
public class AlgorithmFactory {

    public static final Algorithm BINARY_TREE = new BinaryTreeAlgorithm();

    public static final Algorithm SLICE = new SliceAndDiceAlgorithm();

    public static final Algorithm SQUARIFIED = new SquarifiedAlgorithm();

    public static final Algorithm STRIP = new StripAlgorithm();

    public static final Algorithm PIVOT_BY_SPLIT_SIZE = new PivotBySplitSizeAlgorithm();

    public static final Algorithm CIRCULAR = new CircularAlgorithm();

    /**
     * Cells within 3% of their share, or 20 iterations, whichever comes first. The seed is fixed.
     */
    public static final Algorithm VORONOI = new VoronoiAlgorithm(0.03, 10, 1, 20, 1);

    public static final Algorithm TAGCLOUD = new TagCloudAlgorithm();

    /**
     * The live list, filled by the constructor; its order is the order getAlgorithms gives.
     */
    private final List<Algorithm> algorithms = new ArrayList<Algorithm>();

    /**
     * Protected so a subclass can pass its own set.
     */
    protected AlgorithmFactory(Algorithm... algorithms) {
        this.algorithms.addAll(Arrays.asList(algorithms));
    }

    /**
     * The standard set, which MAlgorithmFactory offers.
     */
    public static AlgorithmFactory getInstance() {
        return MAlgorithmFactory.getDefaultInstance();
    }

    public Algorithm getDefault() {
        // SQUARIFIED is returned even when it is not in the list.
        return SQUARIFIED;
    }

    public List<Algorithm> getAlgorithms() {
        return algorithms;
    }

    /**
     * Matches on toString(); an unknown or null name gives the default.
     */
    public Algorithm get(String name) {
        // Searches in list order, so the first of two algorithms with the same name wins.
        for (Algorithm algorithm : algorithms) {
            if (algorithm.toString().equals(name)) {
                return algorithm;
            }
        }
        return getDefault();
    }
}
