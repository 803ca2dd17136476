/*
 * Declares how an array of mutable tree map nodes is put in order.
 */
package com.daltevex.treemap.settings.ordering;

import com.daltevex.treemap.model.MutableTreeMapNode;

public interface Ordering {

    MutableTreeMapNode[] sort(MutableTreeMapNode[] array);
}
