/*
 * Keeps one shared, mutable registry of node orderings, seeded with the original order first and
 * the size order second. It finds an ordering by the text its toString returns. The default is the
 * size order, even though it is listed second.
 */
package com.daltevex.treemap.settings.ordering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderingFactory {
    private static final Ordering sizeOrdering = new SizeOrdering();
    private static final Ordering originalOrdering = new OriginalOrdering();
    private final List<Ordering> orderings = new ArrayList<Ordering>();

    private OrderingFactory(Ordering... orderings) {
        this.orderings.addAll(Arrays.asList(orderings));
    }


    /**
     * Must follow the two static orderings, since static fields initialize in textual order.
     */
    private static final OrderingFactory instance = new OrderingFactory(originalOrdering, sizeOrdering);

    public static OrderingFactory getInstance() {
        return instance;
    }

    public void add(Ordering ordering) {
        this.orderings.add(ordering);
    }

    public Ordering getDefault() {
        return sizeOrdering;
    }

    public List<Ordering> getOrderings() {
        return orderings;
    }

    /**
     * Returns the first ordering whose name matches; a null or unknown name gives the size
     * ordering.
     */
    public Ordering get(String name) {
        for (Ordering ordering : orderings) {
            if (ordering.toString().equals(name)) {
                return ordering;
            }
        }
        return getDefault();
    }
}
