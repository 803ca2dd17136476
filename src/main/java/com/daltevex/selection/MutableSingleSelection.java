package com.daltevex.selection;

/**
 * Selection of at most one element. Listeners hear of a change only when the element changes.
 */
public interface MutableSingleSelection<E> {

    E getSelected();

    void setSelected(E element);

    /**
     * The same as selecting null.
     */
    void clearSelection();

    void addSingleSelectionListener(SingleSelectionListener<E> listener);
}
