package com.daltevex.color;

import java.awt.Color;

/**
 * Colours evenly spaced from one colour to another, both included.
 */
public class LinearColormapModel implements ColormapModel {

    private final Color[] colors;

    public LinearColormapModel(Color from, Color to, int count) {
        colors = new Color[count];
        for (int i = 0; i < count; i++) {
            // With one colour, t stays 0 and only the from colour is used. This also avoids a
            // division by zero.
            final float t = count > 1 ? (float) i / (count - 1) : 0f;
            // Alpha is blended along with red, green and blue. Halfway from opaque to fully
            // transparent gives alpha 128.
            colors[i] = new Color(
                    Math.round(from.getRed() + (to.getRed() - from.getRed()) * t),
                    Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * t),
                    Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * t),
                    Math.round(from.getAlpha() + (to.getAlpha() - from.getAlpha()) * t));
        }
    }

    public int getColorCount() {
        return colors.length;
    }

    /**
     * Indexes outside the range give the first or the last colour.
     */
    public Color getColor(int index) {
        return colors[Math.max(0, Math.min(colors.length - 1, index))];
    }
}
