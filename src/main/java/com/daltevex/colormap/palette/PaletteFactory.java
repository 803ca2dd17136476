/*
 * Holds six named palettes as ARGB int arrays, built once in static fields and exposed through a
 * single instance's unmodifiable list. Entry copies its colour array when built and again on each
 * getColors call, so callers never share a palette's stored array.
 */
package com.daltevex.colormap.palette;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Library of named palettes, each a list of ARGB colours from the low end to the high end. The
 * values are the ColorBrewer schemes of those names.
 */
public final class PaletteFactory {

    /**
     * Kind of each palette; here the sequential entries have nine colours and the diverging ones
     * eleven.
     */
    public enum Type {
        SEQUENTIAL, DIVERGING
    }

    public static class Entry {
        private final String name;
        private final Type type;
        private final int[] colors;

        public Entry(String name, Type type, int[] colors) {
            this.name = name;
            this.type = type;
            // Copies the array, so later changes to the caller's array do not reach the palette.
            this.colors = colors.clone();
        }

        public String getName() {
            return name;
        }

        public int[] getColors() {
            // A fresh copy on each call, so changing the result leaves the palette as it was.
            return colors.clone();
        }
    }

    private static final Entry Blues = new Entry("Blues", Type.SEQUENTIAL, new int[] {
            0xFFF7FBFF, 0xFFDEEBF7, 0xFFC6DBEF, 0xFF9ECAE1, 0xFF6BAED6, 0xFF4292C6, 0xFF2171B5, 0xFF08519C, 0xFF08306B});

    private static final Entry Greens = new Entry("Greens", Type.SEQUENTIAL, new int[] {
            0xFFF7FCF5, 0xFFE5F5E0, 0xFFC7E9C0, 0xFFA1D99B, 0xFF74C476, 0xFF41AB5D, 0xFF238B45, 0xFF006D2C, 0xFF00441B});

    private static final Entry Spectral = new Entry("Spectral", Type.DIVERGING, new int[] {
            0xFF9E0142, 0xFFD53E4F, 0xFFF46D43, 0xFFFDAE61, 0xFFFEE08B, 0xFFFFFFBF, 0xFFE6F598, 0xFFABDDA4, 0xFF66C2A5, 0xFF3288BD, 0xFF5E4FA2});

    private static final Entry RdBu = new Entry("RdBu", Type.DIVERGING, new int[] {
            0xFF67001F, 0xFFB2182B, 0xFFD6604D, 0xFFF4A582, 0xFFFDDBC7, 0xFFF7F7F7, 0xFFD1E5F0, 0xFF92C5DE, 0xFF4393C3, 0xFF2166AC, 0xFF053061});

    private static final Entry RdYlGn = new Entry("RdYlGn", Type.DIVERGING, new int[] {
            0xFFA50026, 0xFFD73027, 0xFFF46D43, 0xFFFDAE61, 0xFFFEE08B, 0xFFFFFFBF, 0xFFD9EF8B, 0xFFA6D96A, 0xFF66BD63, 0xFF1A9850, 0xFF006837});

    private static final Entry PuOr = new Entry("PuOr", Type.DIVERGING, new int[] {
            0xFF7F3B08, 0xFFB35806, 0xFFE08214, 0xFFFDB863, 0xFFFEE0B6, 0xFFF7F7F7, 0xFFD8DAEB, 0xFFB2ABD2, 0xFF8073AC, 0xFF542788, 0xFF2D004B});

    /**
     * Must stay declared after the Entry fields: creating the instance builds the entries list,
     * which would capture null for any field not yet initialised.
     */
    private static final PaletteFactory instance = new PaletteFactory();

    /**
     * Unmodifiable, so callers of getEntries cannot add, remove or reorder palettes; this order is
     * the order they see.
     */
    private final List<Entry> entries = Collections.unmodifiableList(Arrays.asList(Blues, Greens, Spectral, RdBu, RdYlGn, PuOr));

    private PaletteFactory() {
    }

    public static PaletteFactory getInstance() {
        return instance;
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
