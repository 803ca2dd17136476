/*
 * Receives a SingleSelectionEvent that carries the new element, possibly null.
 */
package com.daltevex.selection;

import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.EventListener;

public interface SingleSelectionListener<E> extends EventListener {

    void selectionChanged(SingleSelectionEvent<E> event);
}
