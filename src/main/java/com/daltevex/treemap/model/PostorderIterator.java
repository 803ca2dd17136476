/*
 * Walks a subtree in postorder, lazily and recursively: each iterator owns one node and first
 * returns every node of each child's subtree through a nested iterator of the same kind, then
 * returns its own node last. Children come from the model, one child at a time. For root A with
 * children B and C, where B has child D, the order is D, B, C, A.
 */
package com.daltevex.treemap.model;

import java.util.Collections;
import java.util.Iterator;

/**
 * Postorder iterator for trees.
 */
final class PostorderIterator<T> implements Iterator<T> {
    /**
     * Holds the root of this iterator's subtree until that root has been returned; after that it
     * is null, which ends iteration.
     */
    private final TreeMapModel<T> model;
    private final Iterator<T> childIterator;
    private T node;
    private Iterator<T> subtreeIterator;

    public PostorderIterator(TreeMapModel<T> model, T node) {
        this.model = model;
        this.node = node;
        final Iterable<T> children = model.getChildren(this.node);
        // A null child list is reported on standard error and treated as no children, so a node
        // without children is returned on its own.
        if (children == null) {
            System.err.println("No children for " + this.node);
            this.childIterator = Collections.<T>emptyList().iterator();
        } else {
            this.childIterator = children.iterator();
        }
        this.subtreeIterator = Collections.<T>emptyList().iterator();
    }

    public boolean hasNext() {
        return node != null;
    }

    /**
     * Once the own node has been returned, every source is empty, so further calls return null
     * instead of throwing.
     */
    public T next() {
        T returnValue;

        if (subtreeIterator.hasNext()) {
            returnValue = subtreeIterator.next();
        } else if (childIterator.hasNext()) {
            // Each child gets a fresh nested iterator whose first call yields that child's deepest
            // leftmost descendant.
            subtreeIterator = new PostorderIterator<T>(model, childIterator.next());
            returnValue = subtreeIterator.next();
        } else {
            returnValue = node;
            node = null;
        }

        return returnValue;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
