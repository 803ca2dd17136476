/*
 * Precomputes 256 colours by linear interpolation of red, green, blue and alpha between
 * neighbouring palette stops, spread evenly over the index range. getColor then only clamps the
 * index and looks up the table.
 */
package com.daltevex.color;

import com.daltevex.colormap.palette.implementation.FixedPalette;

import java.awt.Color;

/**
 * A smooth gradient of 256 colours through the colours of a palette, in order.
 */
public class ColorGradientColormapModel implements ColormapModel {

    private static final int COUNT = 256;

    private final Color[] colors = new Color[COUNT];

    public ColorGradientColormapModel(FixedPalette palette) {
        final int[] stops = palette.getColors();
        for (int i = 0; i < COUNT; i++) {
            // Maps index i onto the stop scale 0 to stops.length - 1. For example, with 9 stops, i
            // = 128 gives 128/255*8, about 4.016, which lies between stops 4 and 5 with t about
            // 0.016.
            final double position = (double) i / (COUNT - 1) * (stops.length - 1);
            // The cap keeps stop + 1 in range at i = 255, where position equals stops.length - 1
            // and t becomes 1.
            final int stop = Math.min(stops.length - 2, (int) position);
            // A one-stop palette gives -1 here, so every entry is that single colour.
            if (stop < 0) {
                colors[i] = new Color(stops[0], true);
            } else {
                final Color from = new Color(stops[stop], true);
                final Color to = new Color(stops[stop + 1], true);
                final double t = position - stop;
                colors[i] = new Color(
                        (int) Math.round(from.getRed() + (to.getRed() - from.getRed()) * t),
                        (int) Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * t),
                        (int) Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * t),
                        (int) Math.round(from.getAlpha() + (to.getAlpha() - from.getAlpha()) * t));
            }
        }
    }

    public int getColorCount() {
        return COUNT;
    }

    /**
     * Indexes outside the range give the first or the last colour.
     */
    public Color getColor(int index) {
        return colors[Math.max(0, Math.min(COUNT - 1, index))];
    }
}
