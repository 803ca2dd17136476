package com.daltevex.selection;

import java.util.EventObject;

/**
 * Tells that the selected set of a selection has changed; the source is the selection.
 */
public class SelectionEvent<E> extends EventObject {

    /**
     * Carries no elements; read the new selection from the source.
     */
    public SelectionEvent(Selection<E> source) {
        super(source);
    }
}
