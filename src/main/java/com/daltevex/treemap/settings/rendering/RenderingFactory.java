/*
 * Keeps one shared registry holding the flat and cushion renderings, in that order. Lookups go by
 * toString name, with flat as the fallback. Every caller gets the same two instances.
 */
package com.daltevex.treemap.settings.rendering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registry of renderings, found by their names.
 */
public class RenderingFactory {

    private static final Rendering flat = new FlatRendering();

    private static final Rendering cushion = new CushionRendering();

    private final List<Rendering> renderings = new ArrayList<Rendering>();

    private RenderingFactory(Rendering... renderings) {
        this.renderings.addAll(Arrays.asList(renderings));
    }

    /**
     * Declared after flat and cushion because static fields start up in textual order; placed
     * earlier, it would be built with null entries.
     */
    private static final RenderingFactory instance = new RenderingFactory(flat, cushion);

    public static RenderingFactory getInstance() {
        return instance;
    }

    public Rendering getDefault() {
        return flat;
    }

    /**
     * The live list, so a change to it changes what get finds for every caller.
     */
    public List<Rendering> getRenderings() {
        return renderings;
    }

    /**
     * Matches on toString(); an unknown or null name gives the default.
     */
    public Rendering get(String name) {
        // Scans in list order, so with duplicate names the first one wins; a null name matches
        // nothing, since equals(null) is false.
        for (Rendering rendering : renderings) {
            if (rendering.toString().equals(name)) {
                return rendering;
            }
        }
        return getDefault();
    }
}
