package com.daltevex.treemap.settings.algorithm.tagcloud;

/**
 * Contains a pair of bounding boxes, corresponding to the
 * geometric representation of two objects, such as the
 * bounding boxes of two words tested for intersection.
 */
public class HierarchicalBoundingBoxPair {
    /**
     * No equals or hashCode, so pairs of the same boxes are distinct map keys. Either box may be
     * null, and Debugger skips null ones.
     */
    HierarchicalBoundingBox thisBox;
    HierarchicalBoundingBox otherBox;

    public HierarchicalBoundingBoxPair(HierarchicalBoundingBox thisBox, HierarchicalBoundingBox otherBox) {
        this.thisBox = thisBox;
        this.otherBox = otherBox;
    }

    public HierarchicalBoundingBox getThisBox() {
        return thisBox;
    }

    public HierarchicalBoundingBox getOtherBox() {
        return otherBox;
    }
}
