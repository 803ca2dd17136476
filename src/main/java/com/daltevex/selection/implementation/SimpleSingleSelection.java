package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single selection that notifies its listeners when it is given another element than the one it
 * holds. Elements are told apart by identity, so an equal element from a reloaded table replaces
 * the one held.
 */
public class SimpleSingleSelection<E> implements MutableSingleSelection<E> {

    private final List<SingleSelectionListener<E>> listeners = new CopyOnWriteArrayList<SingleSelectionListener<E>>();

    private E selected;

    /**
     * The initial element is set without notifying anyone.
     */
    public SimpleSingleSelection(E initial) {
        this.selected = initial;
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(E element) {
        // Compared by identity, so an equal but distinct element still counts as a change.
        if (selected == element) {
            return;
        }
        // Set before the event is fired, so getSelected in a listener returns the new element.
        selected = element;
        final SingleSelectionEvent<E> event = new SingleSelectionEvent<E>(this, element);
        for (SingleSelectionListener<E> listener : listeners) {
            listener.selectionChanged(event);
        }
    }

    public void clearSelection() {
        setSelected(null);
    }

    public void addSingleSelectionListener(SingleSelectionListener<E> listener) {
        listeners.add(listener);
    }
}
