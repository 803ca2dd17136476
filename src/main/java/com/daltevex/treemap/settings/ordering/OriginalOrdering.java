/*
 * Ordering named Original that keeps nodes as given, returning the same array instance rather than
 * a copy.
 */
package com.daltevex.treemap.settings.ordering;

import com.daltevex.treemap.model.MutableTreeMapNode;

public class OriginalOrdering implements Ordering {
    @Override
    public MutableTreeMapNode[] sort(MutableTreeMapNode[] array) {
        return array;
    }

    @Override
    public String toString() {
        return "Original";
    }
}
