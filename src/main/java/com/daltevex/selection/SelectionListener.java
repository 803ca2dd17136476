/*
 * Receives a SelectionEvent each time a selection's selected set changes.
 */
package com.daltevex.selection;

import java.util.EventListener;

public interface SelectionListener<E> extends EventListener {

    void selectionChanged(SelectionEvent<E> event);
}
