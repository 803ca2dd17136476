/*
 * Immutable pair whose equals and hashCode compare both values with equals, treating two nulls as
 * equal, so pairs can serve as hash keys; create is the only way to build one.
 */
package com.daltevex.util.collection;

/**
 * Two values compared by value, so a pair can serve as a map key.
 */
public final class Pair<A, B> {

    private final A first;
    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null; type arguments are erased, so only the two values decide equality.
        if (!(o instanceof Pair)) {
            return false;
        }
        final Pair<?, ?> that = (Pair<?, ?>) o;
        return (first == null ? that.first == null : first.equals(that.first))
                && (second == null ? that.second == null : second.equals(that.second));
    }

    @Override
    public int hashCode() {
        // Null counts as 0, so create(null, x) hashes to x.hashCode(), and swapping the values
        // usually changes the hash.
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }
}
