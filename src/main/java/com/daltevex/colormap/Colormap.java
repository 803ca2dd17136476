package com.daltevex.colormap;

import java.awt.Color;

/**
 * Colour for a value of a variable; the value may be null.
 */
public interface Colormap {

    /**
     * Must accept null as well as real values.
     */
    Color getColor(Object value);
}
