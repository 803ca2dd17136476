package com.daltevex.color;

import java.awt.Color;

/**
 * Indexed list of colours. An index below 0 or past the last colour gives the colour for values
 * below or above the range.
 */
public interface ColormapModel {

    /**
     * Valid indexes run from 0 to this count minus 1.
     */
    int getColorCount();

    Color getColor(int index);
}
