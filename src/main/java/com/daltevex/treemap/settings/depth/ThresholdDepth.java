/*
 * Depth that accepts values up to and including a fixed threshold, so threshold 2 accepts 2 but
 * not 3. Its name is the threshold as decimal text.
 */
package com.daltevex.treemap.settings.depth;

public class ThresholdDepth implements Depth {

    private final int threshold;

    public ThresholdDepth(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean display(int depth) {
        if (depth <= threshold) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return Integer.toString(threshold);
    }

}
