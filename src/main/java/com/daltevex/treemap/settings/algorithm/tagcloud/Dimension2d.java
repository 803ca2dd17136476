/*
 * Holds a width and height that can be scaled in place by one factor; for example, 4 × 2 scaled by
 * 0.5 becomes 2 × 1.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

/**
 * Utility class for keeping 2D dimension information.
 */
public class Dimension2d {
    private double width;
    private double height;

    public Dimension2d(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void scale(double scale) {
        width *= scale;
        height *= scale;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }
}
