/*
 * Keeps one shared registry of Depth choices: an unlimited one plus thresholds 1 through 9, in
 * that order. Callers look a choice up by its toString text, and any text that matches nothing
 * falls back to the unlimited default.
 */
package com.daltevex.treemap.settings.depth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DepthFactory {

    private static final Depth infiniteDepth = new InfiniteDepth();

    private static final Depth depth1 = new ThresholdDepth(1);

    private static final Depth depth2 = new ThresholdDepth(2);

    private static final Depth depth3 = new ThresholdDepth(3);

    private static final Depth depth4 = new ThresholdDepth(4);

    private static final Depth depth5 = new ThresholdDepth(5);

    private static final Depth depth6 = new ThresholdDepth(6);

    private static final Depth depth7 = new ThresholdDepth(7);

    private static final Depth depth8 = new ThresholdDepth(8);

    private static final Depth depth9 = new ThresholdDepth(9);

    private final List<Depth> depths = new ArrayList<>();

    private DepthFactory(Depth... depths) {
        this.depths.addAll(Arrays.asList(depths));
    }

    /**
     * Must stay below the depth constants, because static fields initialize in textual order;
     * placed above them, the list would be filled with nulls.
     */
    private static final DepthFactory instance = new DepthFactory(infiniteDepth, depth1, depth2, depth3, depth4, depth5, depth6, depth7, depth8, depth9);

    public static DepthFactory getInstance() {
        return instance;
    }

    public void add(Depth depth) {
        depths.add(depth);
    }

    public Depth getDefault() {
        return infiniteDepth;
    }

    /**
     * Returns the live list, so changes made by callers alter the registry.
     */
    public List<Depth> getDepths() {
        return depths;
    }

    /**
     * The first match wins, e.g. "3" gives the threshold-3 depth; a null or unknown name gives the
     * default.
     */
    public Depth get(String name) {
        for (Depth depth : depths) {
            if (depth.toString().equals(name)) {
                return depth;
            }
        }
        return getDefault();
    }

}
