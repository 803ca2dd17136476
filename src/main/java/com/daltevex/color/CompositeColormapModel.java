package com.daltevex.color;

import java.awt.Color;

/**
 * The colours of several colormaps one after the other.
 */
public class CompositeColormapModel implements ColormapModel {

    private final ColormapModel[] parts;

    private final int count;

    /**
     * Colour for indexes past the last colour; null means the last colour.
     */
    private Color aboveColor;

    public CompositeColormapModel(ColormapModel[] parts) {
        // The array is copied, so later changes to the caller's array do not reach this model.
        this.parts = parts.clone();
        int total = 0;
        // The total is fixed here and not recomputed later.
        for (ColormapModel part : parts) {
            total += part.getColorCount();
        }
        this.count = total;
    }

    public void setAboveColor(Color aboveColor) {
        this.aboveColor = aboveColor;
    }

    public int getColorCount() {
        return count;
    }

    /**
     * An index below 0 gives the first colour.
     */
    public Color getColor(int index) {
        if (index >= count && aboveColor != null) {
            return aboveColor;
        }
        // The index is clamped, then walked through the parts. With parts of 3 and 5 colours,
        // index 4 is colour 1 of the second part.
        int rest = Math.max(0, Math.min(count - 1, index));
        for (ColormapModel part : parts) {
            if (rest < part.getColorCount()) {
                return part.getColor(rest);
            }
            rest -= part.getColorCount();
        }
        // Reached only when the parts hold no colours at all.
        return null;
    }
}
