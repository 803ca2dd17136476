/*
 * One shared factory offering eight treemap algorithms, in the order passed to the superclass.
 */
package com.daltevex.treemap.settings.algorithm;

/**
 * Algorithm factory offering the standard set of treemap algorithms.
 */
public class MAlgorithmFactory extends AlgorithmFactory {
    private static final MAlgorithmFactory INSTANCE = new MAlgorithmFactory(BINARY_TREE, SLICE, SQUARIFIED, STRIP, PIVOT_BY_SPLIT_SIZE, CIRCULAR, VORONOI, TAGCLOUD);

    private MAlgorithmFactory(Algorithm... algorithms) {
        super(algorithms);
    }

    public static MAlgorithmFactory getDefaultInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same instance as getDefaultInstance, typed as the base factory.
     */
    public static AlgorithmFactory getInstance() {
        return getDefaultInstance();
    }
}
