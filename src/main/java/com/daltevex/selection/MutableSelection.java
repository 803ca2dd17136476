package com.daltevex.selection;

import java.util.Collection;
import java.util.Set;

/**
 * Selection of any number of elements, iterated in the order they were selected. Listeners hear
 * of a change only when the selected set really changes.
 */
public interface MutableSelection<E> extends Selection<E>, Iterable<E> {

    /**
     * Makes the element the whole selection.
     */
    void setSelected(E element);

    /**
     * Keeps the array's order, as the collection form does.
     */
    void setSelectedElements(Object[] elements);

    void setSelectedElements(Collection<? extends E> elements);

    Set<E> getSelectedSet();

    /**
     * The number of distinct selected elements.
     */
    int getSelectedCount();

    void addSelectionListener(SelectionListener<E> listener);
}
