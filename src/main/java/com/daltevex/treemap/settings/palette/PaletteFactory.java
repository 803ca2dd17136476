/*
 * Builds a static list of named palettes once, at class load. The list holds one gradient palette
 * per entry of the colormap library's palette registry, followed by four hand-built composite
 * colormaps. Lookups match on each palette's toString name and fall back to whatever sits at index
 * 4. A main method prints every palette's colors to standard output as Java declaration text.
 */
package com.daltevex.treemap.settings.palette;

import com.daltevex.color.ColorGradientColormapModel;
import com.daltevex.color.ColormapModel;
import com.daltevex.color.CompositeColormapModel;
import com.daltevex.color.LinearColormapModel;
import com.daltevex.colormap.palette.implementation.FixedPalette;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PaletteFactory {
    /**
     * Red fading to pale red, then a single white segment in the middle, then pale green deepening
     * to green.
     */
    private static final CompositeColormapModel divergingColormap = new CompositeColormapModel(
            new ColormapModel[] {
                    new LinearColormapModel(new Color(255, 0, 0), new Color(255, 230, 230), 128),
                    new LinearColormapModel(new Color(255, 255, 255), new Color(255, 255, 255), 1),
                    new LinearColormapModel(new Color(230, 255, 230), new Color(0, 128, 0), 128)
                    });


    /**
     * Unlike the diverging map, red runs straight into white and white straight into green, with
     * no separate middle segment.
     */
    private static final ColormapModel twoToneColormap = new CompositeColormapModel(
            new ColormapModel[] {
                    new LinearColormapModel(new Color(255, 0, 0), new Color(255, 255, 255), 128),
                    new LinearColormapModel(new Color(255, 255, 255), new Color(0, 128, 0), 128)
                    });

    /**
     * Four chained segments run from red through orange-red, dark brown and dark green to bright
     * yellow-green, and each starts on the color the previous one ends with.
     */
    private static final ColormapModel multiHueColormap = new CompositeColormapModel(
            new ColormapModel[] {
                    new LinearColormapModel(new Color(255, 0, 0), new Color(247, 52, 0), 69),
                    new LinearColormapModel(new Color(247, 52, 0), new Color(83, 10, 0), 84),
                    new LinearColormapModel(new Color(83, 10, 0), new Color(19, 58, 0), 48),
                    new LinearColormapModel(new Color(19, 58, 0), new Color(127, 255, 0), 156)
                    });

    /**
     * Two flat segments, a constant green and a constant tan, each with equal start and end
     * colors.
     */
    private final static CompositeColormapModel greenTanColormap = new CompositeColormapModel(
            new ColormapModel[] {
                    new LinearColormapModel(new Color(0, 140, 0), new Color(0, 140, 0), 80),
                    new LinearColormapModel(new Color(199, 173, 95), new Color(199, 173, 95), 20)
            });
    static {
        // Adds a dark red above color to this map; it runs after the field is built because static
        // blocks and field initializers execute in textual order.
        greenTanColormap.setAboveColor(new Color(140, 0, 0));
    }


    /**
     * Order matters here: registry entries come first, so every index, including the default at 4,
     * shifts with how many entries the registry returns.
     */
    private static final List<Palette> colormaps = new ArrayList<Palette>();
    static {

        // Each registry entry becomes a gradient palette over that entry's fixed colors and keeps
        // the entry's name.
        for (com.daltevex.colormap.palette.PaletteFactory.Entry next : com.daltevex.colormap.palette.PaletteFactory.getInstance().getEntries()) {
            colormaps.add(new SimplePalette(next.getName(),
                    new ColorGradientColormapModel(new FixedPalette(next.getColors()))));
        }
        // The four hand-built maps are appended after the registry palettes, under these names.
        colormaps.add(new SimplePalette("diverging", divergingColormap));
        colormaps.add(new SimplePalette("twoTone", twoToneColormap));
        colormaps.add(new SimplePalette("multiHue", multiHueColormap));
        colormaps.add(new SimplePalette("greenTan", greenTanColormap));
    }

    /**
     * Which palette this is depends on the registry's entry count, since those entries fill the
     * list first.
     */
    public static Palette getDefault() {
        return colormaps.get(4);
    }

    public static Iterable<Palette> getColormaps() {
        return colormaps;
    }

    /**
     * Returns the first palette whose name equals the argument; a null or unknown name gives the
     * default.
     */
    public static Palette get(String name) {
        for (Palette palette : colormaps) {
            if (palette.toString().equals(name)) {
                return palette;
            }
        }
        return getDefault();
    }

    /**
     * Prints a single declaration line labelled DIVERGING for every palette, with the colors
     * written as packed ARGB integers from getRGB.
     */
    private static void printEntry(Palette palette) {
        ColormapModel colormapModel = palette.getColormapModel();
        final String type = "DIVERGING";
        System.out.print("private static Entry " + palette.toString() + " = ");
        System.out.print("new Entry(\"" + palette.toString() + "\", Type." + type + ", new int[] {");
        // Walks the indices downward, so the printed array lists the last color first; no comma
        // follows index 0.
        for (int i = colormapModel.getColorCount() - 1; i >= 0; i--) {
            Color next = colormapModel.getColor(i);
            System.out.print(next.getRGB());
            if (i > 0) {
                System.out.print(", ");
            }
        }
        System.out.println("});");
    }

    /**
     * Prints one declaration per palette, in list order.
     */
    public static void main(String[] args) {
        for (Palette next : colormaps) {
            printEntry(next);
        }
    }


}
