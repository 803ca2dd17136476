/*
 * Holds one shared, mutable registry of nesting strategies, seeded with the none, fixed and
 * proportional instances. It finds a strategy by the text its toString returns. Callers can append
 * more, and lookups scan in insertion order.
 */
package com.daltevex.treemap.settings.nesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NestingFactory {
    private static final Nesting noneNesting = new NoneNesting();
    private static final Nesting fixedNesting  = new FixedNesting();
    private static final Nesting proportionalNesting  = new ProportionalNesting();

    private final List<Nesting> nestings = new ArrayList<Nesting>();


    private NestingFactory(Nesting... nestings) {
        this.nestings.addAll(Arrays.asList(nestings));
    }

    /**
     * Declared after the three static strategies because static initializers run in textual order;
     * placed above them, it would fill the list with nulls.
     */
    private static final NestingFactory instance = new NestingFactory(noneNesting, fixedNesting, proportionalNesting);

    public static NestingFactory getInstance() {
        return instance;
    }

    public void add(Nesting nesting) {
        this.nestings.add(nesting);
    }

    public Nesting getDefault() {
        return noneNesting;
    }

    public List<Nesting> getNestings() {
        // Returns the live list, so changes made through it also affect later lookups.
        return nestings;
    }

    /**
     * With duplicate names the first one added wins; a null or unknown name falls back to the none
     * strategy.
     */
    public Nesting get(String name) {
        for (Nesting nesting : nestings) {
            if (nesting.toString().equals(name)) {
                return nesting;
            }
        }
        return getDefault();
    }

}
