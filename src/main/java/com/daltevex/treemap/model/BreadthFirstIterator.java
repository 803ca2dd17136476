package com.daltevex.treemap.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An iterator which executes breadth-first iteration on the tree.
 *
 * @param <T> Type T is the type of the tree node.
 */
class BreadthFirstIterator<T> implements Iterator<T> {

    /**
     * Holds iterators over sibling lists rather than nodes. Only iterators with an element left
     * are kept, so a non-empty queue always has a head with a next element.
     */
    private final Queue<Iterator<T>> queue;

    private final TreeMapModel<T> model;

    public BreadthFirstIterator(TreeMapModel<T> model, T node) {
        this.model = model;
        // The start node is wrapped in a one-element list so it is returned first, like any other
        // group of siblings.
        List<T> list = new ArrayList<T>(1);
        list.add(node);
        this.queue = new Queue<Iterator<T>>();
        queue.enqueue(list.iterator());
    }

    public boolean hasNext() {
        // Relies on the queue invariant. An empty queue means the traversal is over.
        if (queue.isEmpty() || !queue.peek().hasNext()) {
            return false;
        }
        else {
            return true;
        }
    }

    public T next() {
        // Once the traversal is over, peek throws NoSuchElementException.
        Iterator<T> itr = queue.peek();
        T next = itr.next();
        // Children are fetched for every returned node, leaves included. An iterator with no
        // elements is never queued.
        Iterator<T> childIterator = model.getChildren(next).iterator();
        // Exhausted iterators are dropped at once to keep the invariant that hasNext depends on.
        if (!itr.hasNext()) {
            queue.dequeue();
        }
        if (childIterator.hasNext()) {
            queue.enqueue(childIterator);
        }
        return next;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    /*
     * This is a singly linked list accessed as fifo.
     */
    final class Queue<O> {
        QNode<O> head, tail;

        /**
         * Create a node with the value and add it to the end of the queue as the tail.
         *
         * @param value value of the queue
         */
        public void enqueue(O value) {
            if (head == null) {
                head = tail = new QNode<O>(value, null);
            }
            else {
                tail.next = new QNode<O>(value, null);
                tail = tail.next;
            }
        }

        /**
         * Remove the head node from the queue and return its value.
         * @return the value of the node
         */
        public O dequeue() {
            if (head == null) {
                throw new NoSuchElementException("No more elements");
            }
            O value = head.value;
            QNode<O> tmp = head;
            head = head.next;
            if (head == null) {
                tail = null;
            }
            else {
                // Unlinks the removed node from the rest of the queue.
                tmp.next = null;
            }
            return value;
        }

        /**
         * Returns the value from head in the list without dequeueing it.
         *
         * @return value of the node
         */
        public O peek() {
            if (head == null) {
                throw new NoSuchElementException("No more elements");
            }
            return head.value;
        }

        /**
         * Returns if the list is empty.
         *
         * @return if the list is empty.
         */
        public boolean isEmpty() {
            return head == null ? true : false;
        }

    }

    /**
     * A node in the queue.
     *
     * @param <O> the type of the element.
     */
    final class QNode<O> {
        public final O value;
        public QNode<O> next;

        /**
         * Create a node with a value and point to the next node. The next node could be null if this node is at the tail.
         *
         * @param value the value of this node
         * @param next  the next node
         */
        public QNode(O value, QNode<O> next) {
            this.value = value;
            this.next = next;
        }
    }
}
