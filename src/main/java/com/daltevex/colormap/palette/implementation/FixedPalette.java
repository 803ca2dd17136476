package com.daltevex.colormap.palette.implementation;

/**
 * Palette of a fixed list of ARGB colours.
 */
public class FixedPalette {

    private final int[] colors;

    /**
     * Copied both in and out, so a palette never changes after it is built.
     */
    public FixedPalette(int[] colors) {
        this.colors = colors.clone();
    }

    public int[] getColors() {
        return colors.clone();
    }
}
