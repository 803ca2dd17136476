/*
 * Walks a subtree in preorder without recursion, using a stack of sibling iterators from the
 * model. The top iterator always holds the next node. Each call returns that node and then pushes
 * the node's children so they are visited before its remaining siblings. The stack starts with an
 * iterator over a one-element list that holds the root.
 */
package com.daltevex.treemap.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Preorder iterator for trees.
 */
final class PreorderIterator<T> implements Iterator<T> {
    private final TreeMapModel<T> model;
    /**
     * Empty iterators are never left on the stack, because exhausted ones are popped and empty
     * child iterators are not pushed, so checking only the top is enough for hasNext.
     */
    private final Stack<Iterator<T>> iteratorStack;

    public PreorderIterator(TreeMapModel<T> model, T node) {
        this.model = model;
        final List<T> list = new ArrayList<T>(1);
        list.add(node);
        iteratorStack = new Stack<Iterator<T>>();
        iteratorStack.push(list.iterator());
    }

    public boolean hasNext() {
        if (!iteratorStack.empty()) {
            Iterator<T> iterator = iteratorStack.peek();

            if (iterator.hasNext()) {
                return true;
            }
        }

        return false;
    }

    public T next() {
        final Iterator<T> iterator = iteratorStack.peek();
        final T t = iterator.next();
        final Iterable<T> children = model.getChildren(t);
        Iterator<T> childIterator = children.iterator();

        // Popping has to happen before pushing. Otherwise an exhausted parent iterator would sit
        // above the children and the child iterator would be popped instead.
        if (!iterator.hasNext()) {
            iteratorStack.pop();
        }

        if (childIterator.hasNext()) {
            iteratorStack.push(childIterator);
        }

        return t;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
