/*
 * Tracks the integer minimum and maximum of added points; width and height are maximum minus
 * minimum, so one point gives zero, and they are meaningful only after at least one add.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

/**
 * Utility class for keeping 2D integer bounds information.
 */
public class Bounds2i {
    private int minX = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxY = Integer.MIN_VALUE;

    public void add(int x, int y) {
        minX = Math.min(x, minX);
        maxX = Math.max(x, maxX);
        minY = Math.min(y, minY);
        maxY = Math.max(y, maxY);
    }

    public int getWidth() {
        return maxX - minX;
    }

    public int getHeight() {
        return maxY - minY;
    }
}
