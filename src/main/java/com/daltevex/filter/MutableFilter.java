/*
 * Keeps each owner key's set of filtered elements in one map guarded by the object's lock; an
 * element counts as filtered when any owner's set holds it. setFiltered and clearFilter change the
 * map under the lock but notify listeners after releasing it.
 */
package com.daltevex.filter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Set of filtered elements, kept per owner: an element is filtered while any owner filters it,
 * and clearing an owner's entries leaves the other owners' entries alone. Change listeners hear of
 * every change that makes a difference.
 */
public class MutableFilter<E> {

    private final Map<Object, Set<E>> filteredByOwner = new HashMap<Object, Set<E>>();

    /**
     * Copy-on-write, so listeners can be added while fireChanged iterates, without locking.
     */
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    public synchronized boolean isFiltered(E element) {
        for (Set<E> filtered : filteredByOwner.values()) {
            if (filtered.contains(element)) {
                return true;
            }
        }
        return false;
    }

    public void setFiltered(E element, boolean filtered, Object ownerKey) {
        // Computed under the lock so that listeners can run after the lock is released.
        final boolean changed;
        synchronized (this) {
            Set<E> owned = filteredByOwner.get(ownerKey);
            if (filtered) {
                if (owned == null) {
                    owned = new HashSet<E>();
                    filteredByOwner.put(ownerKey, owned);
                }
                // Only a newly added element reports a change; filtering it again for the same
                // owner fires nothing.
                changed = owned.add(element);
            } else {
                // An owner with no set, or an element it does not hold, changes nothing; an
                // emptied set stays in the map.
                changed = owned != null && owned.remove(element);
            }
        }
        if (changed) {
            fireChanged();
        }
    }

    public void clearFilter(Object ownerKey) {
        final Set<E> owned;
        synchronized (this) {
            owned = filteredByOwner.remove(ownerKey);
        }
        // Clearing an unknown owner, or one whose set is empty, fires nothing.
        if (owned != null && !owned.isEmpty()) {
            fireChanged();
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        final ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
