package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;

import java.util.EventObject;

/**
 * Tells that a single selection now holds another element, which may be null.
 */
public class SingleSelectionEvent<E> extends EventObject {

    private final E currentSelection;

    public SingleSelectionEvent(MutableSingleSelection<E> source, E currentSelection) {
        super(source);
        // Captured when the event is created; later selections do not change it.
        this.currentSelection = currentSelection;
    }

    public E getCurrentSelection() {
        return currentSelection;
    }
}
