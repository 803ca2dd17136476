package com.daltevex.util;

/**
 * Test of one value, such as a search term matched against a table cell.
 */
public interface Predicate<T> {

    boolean test(T value);
}
