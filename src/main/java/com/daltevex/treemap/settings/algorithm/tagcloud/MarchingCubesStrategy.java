package com.daltevex.treemap.settings.algorithm.tagcloud;

/**
 * The pixel strategy discriminates an object from the background.
 */
public interface MarchingCubesStrategy {

    /**
     * Width of the image in pixels.
     */
    int getWidth();

    int getHeight();

    /**
     * Test if the image pixel at (x, y) is part of the object.
     * @param x the column
     * @param y the row
     * @return true if part of an object
     */
    boolean pixelIsPart(int x, int y);
}
