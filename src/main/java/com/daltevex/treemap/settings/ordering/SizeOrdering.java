/*
 * Orders nodes from largest to smallest size, working on a copy so the caller's array stays as it
 * was.
 */
package com.daltevex.treemap.settings.ordering;

import com.daltevex.treemap.model.MutableTreeMapNode;

import java.util.Arrays;
import java.util.Comparator;

public class SizeOrdering implements Ordering {

    public MutableTreeMapNode[] sort(MutableTreeMapNode[] toSort) {
        final MutableTreeMapNode[] sorted = toSort.clone();
        Arrays.sort(sorted, new Comparator<MutableTreeMapNode>() {
            @Override
            public int compare(MutableTreeMapNode node1, MutableTreeMapNode node2) {
                // The arguments are swapped to sort in descending order; sizes 3, 7, 5 become 7,
                // 5, 3, and equal sizes keep their relative order because the object sort is
                // stable.
                return Double.compare(node2.getSize(), node1.getSize());
            }
        });
        return sorted;
    }

    @Override
    public String toString() {
        return "By size";
    }
}
