package com.daltevex.selection;

/**
 * Read-only view of a set of selected elements.
 */
public interface Selection<E> {

    /**
     * Whether the element is currently selected.
     */
    boolean isSelected(E element);
}
