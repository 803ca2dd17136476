/*
 * Pairs a fixed display name with a colormap model; toString returns the name, and PaletteFactory
 * matches lookups against that name.
 */
package com.daltevex.treemap.settings.palette;

import com.daltevex.color.ColormapModel;

public class SimplePalette implements Palette {

    private final String name;
    private final ColormapModel colormapModel;

    public SimplePalette(String name, ColormapModel colormapModel) {
        this.name = name;
        this.colormapModel = colormapModel;
    }

    @Override
    public ColormapModel getColormapModel() {
        return colormapModel;
    }

    @Override
    public String toString() {
        return name;
    }
}
