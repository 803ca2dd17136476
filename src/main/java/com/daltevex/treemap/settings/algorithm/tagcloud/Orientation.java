package com.daltevex.treemap.settings.algorithm.tagcloud;

/**
 * A word can be placed either horizontally or vertically.
 */
public enum Orientation {
    /**
     * Place this word horizontally.
     */
    Horizontal,

    /**
     * Place this word vertically.
     */
    Vertical,
}
