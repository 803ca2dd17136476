/*
 * Treats a pixel as part of the shape when band 0 of the image raster is above zero, and reports
 * the image's size, to serve as the input for a marching-cubes scan.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

import java.awt.image.BufferedImage;

public class BinaryImageStrategy implements MarchingCubesStrategy {

    private final BufferedImage image;

    public BinaryImageStrategy(BufferedImage image) {
        this.image = image;
    }

    /**
     * Reused by every pixelIsPart call, so no array is allocated per pixel.
     */
    private int[] pixelBuffer = new int[1];

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public boolean pixelIsPart(int x, int y) {
        image.getRaster().getPixel(x, y, pixelBuffer);
        if (pixelBuffer[0] > 0) {
            return true;
        } else {
            return false;
        }
    }
}
