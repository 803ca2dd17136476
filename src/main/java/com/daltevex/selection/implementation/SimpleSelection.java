/*
 * Stores the selection as an unmodifiable LinkedHashSet that is replaced, not changed in place, on
 * each new selection. Every setter ends in setSelectedElements(Collection), which drops
 * duplicates, compares with the current set by identity and order, and notifies listeners only on
 * a difference.
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Selection of any number of elements that keeps them in the order they were given.
 */
public class SimpleSelection<E> implements MutableSelection<E> {

    private final List<SelectionListener<E>> listeners = new CopyOnWriteArrayList<SelectionListener<E>>();

    /**
     * Starts empty, so the count is 0 and isSelected is false until the first change.
     */
    private Set<E> selected = Collections.emptySet();

    public boolean isSelected(E element) {
        return selected.contains(element);
    }

    public void setSelected(E element) {
        setSelectedElements(Collections.singleton(element));
    }

    @SuppressWarnings("unchecked")
    public void setSelectedElements(Object[] elements) {
        // Unchecked: the array's elements are not checked against E here.
        setSelectedElements((Collection<E>) Arrays.asList(elements));
    }

    public void setSelectedElements(Collection<? extends E> elements) {
        // Duplicates collapse to their first position; for example, [a, b, a] becomes [a, b]. This
        // step uses equals, while isSame uses identity.
        final Set<E> newSelection = new LinkedHashSet<E>(elements);
        if (isSame(newSelection)) {
            return;
        }
        // Because the set is replaced, a set already returned by getSelectedSet stays unchanged by
        // later selections.
        selected = Collections.unmodifiableSet(newSelection);
        final SelectionEvent<E> event = new SelectionEvent<E>(this);
        for (SelectionListener<E> listener : listeners) {
            listener.selectionChanged(event);
        }
    }

    /**
     * Same elements, by identity, in the same order: group-by and label variables are used in
     * order, and an equal element from a reloaded table replaces the one held.
     */
    private boolean isSame(Set<E> newSelection) {
        if (newSelection.size() != selected.size()) {
            return false;
        }
        final Iterator<E> current = selected.iterator();
        for (E element : newSelection) {
            // The sizes are equal, so current.next() cannot run out here.
            if (element != current.next()) {
                return false;
            }
        }
        return true;
    }

    public Set<E> getSelectedSet() {
        return selected;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void addSelectionListener(SelectionListener<E> listener) {
        listeners.add(listener);
    }

    /**
     * Iterates the current unmodifiable set, so the iterator's remove is not supported.
     */
    public Iterator<E> iterator() {
        return selected.iterator();
    }
}
