package com.daltevex.helper;

import java.awt.Color;

/**
 * Colour conversions and comparisons.
 */
public final class ColorHelper {

    /**
     * Text that stands for no colour, since an XML attribute cannot hold null.
     */
    private static final String NONE = "none";

    private ColorHelper() {
    }

    /**
     * Reads "#RRGGBB", or "#AARRGGBB" for a translucent colour; "none" gives null.
     */
    public static Color parseHTMLColor(String text) {
        // Null also gives null, so a missing attribute reads the same as "none".
        if (text == null || text.equals(NONE)) {
            return null;
        }
        final String hex = text.startsWith("#") ? text.substring(1) : text;
        // Long, because eight digits such as "FF000000" are too large for parseInt. Text that is
        // not hex throws NumberFormatException.
        final long value = Long.parseLong(hex, 16);
        // "#80FF0000" gives alpha 128 and red 255. Six digits or fewer give an opaque colour.
        if (hex.length() > 6) {
            return new Color((int) value, true);
        }
        return new Color((int) value);
    }

    /**
     * Inverse of parseHTMLColor.
     */
    public static String getHTMLColor(Color color) {
        if (color == null) {
            return NONE;
        }
        // Opaque colours get six digits, which read back with alpha 255.
        if (color.getAlpha() == 255) {
            return String.format("#%06X", color.getRGB() & 0xFFFFFF);
        }
        return String.format("#%08X", color.getRGB());
    }

    /**
     * Distance of two colours in RGB space, from 0 for equal colours to 1 for black and white.
     */
    public static float diff(Color color1, Color color2) {
        final float r = (color1.getRed() - color2.getRed()) / 255f;
        final float g = (color1.getGreen() - color2.getGreen()) / 255f;
        final float b = (color1.getBlue() - color2.getBlue()) / 255f;
        // Black against white gives 1 in every channel, so sqrt(3 / 3) = 1.
        return (float) Math.sqrt((r * r + g * g + b * b) / 3);
    }

    /**
     * Brightness of the colour in the HSB model, from 0 to 1.
     */
    public static double brightness(Color color) {
        return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null)[2];
    }

    /**
     * The same hue, saturation and alpha at another brightness.
     */
    public static Color replaceBrightness(Color color, double brightness) {
        final float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        final int rgb = Color.HSBtoRGB(hsb[0], hsb[1], (float) brightness);
        // HSBtoRGB always returns an opaque colour, so the original alpha is put back.
        return new Color((color.getAlpha() << 24) | (rgb & 0xFFFFFF), true);
    }

    /**
     * Perceived lightness of the colour, from 0 for black to 1 for white.
     */
    public static float luminance(Color color) {
        // The weights add up to 1, so white gives exactly 1.
        return (0.299f * color.getRed() + 0.587f * color.getGreen() + 0.114f * color.getBlue()) / 255f;
    }
}
