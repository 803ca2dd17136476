package com.daltevex.hierarchy;

/**
 * Decides whether an element is accepted.
 */
public interface Condition<T> {

    /**
     * Returns true when the element is accepted.
     */
    boolean accept(T element);
}
