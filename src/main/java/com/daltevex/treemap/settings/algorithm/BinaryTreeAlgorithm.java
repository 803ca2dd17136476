/*
 * Lays out child nodes by recursively cutting the parent's bounding rectangle in two. Each cut
 * splits the node range at its middle index and sizes each side by its share of the summed
 * weights, switching between cuts across the width and cuts across the height at each level. A
 * range of one node gets the whole remaining rectangle as its shape. doLayout uses neither its
 * node nor its sum argument.
 */
package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.MutableTreeMapNode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Implements a binary tree model for laying out a treemap.
 */
class BinaryTreeAlgorithm extends AbstractAlgorithm {
    private final boolean horizontal;

    public BinaryTreeAlgorithm() {
        this(true);
    }

    public BinaryTreeAlgorithm(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void doLayout(Shape bounds, MutableTreeMapNode node, MutableTreeMapNode[] children, double sum) {
        layoutRange(children, 0, children.length - 1, bounds.getBounds2D(), horizontal);
    }

    void layoutRange(MutableTreeMapNode[] nodes, int start, int end, Rectangle2D bounds, boolean horizontal) {
        if (start < end) {
            double sum = sum(nodes, start, end);
            // For a range 0..2, mid is 1, so nodes 0 and 1 go to the left or top part and node 2
            // goes to the other part.
            int mid = (start + end) / 2;
            double v = sum(nodes, start, mid) / sum;
            double x = bounds.getX();
            double y = bounds.getY();
            double w = bounds.getWidth();
            double h = bounds.getHeight();
            Rectangle2D.Double left;
            Rectangle2D.Double right;
            // A horizontal step splits the width, so the two parts sit side by side at full
            // height.
            if (horizontal) {
                left = new Rectangle2D.Double(x, y, w * v, h);
                right = new Rectangle2D.Double(x + w * v, y, w * (1 - v), h);
            }
            else {
                left = new Rectangle2D.Double(x, y, w, h * v);
                right = new Rectangle2D.Double(x, y + h * v, w, h * (1 - v));
            }
            // The orientation is flipped for each recursion level so the rectangles do not become
            // long thin strips.
            layoutRange(nodes, start, mid, left, !horizontal);
            layoutRange(nodes, mid + 1, end, right, !horizontal);
        }
        else {
            nodes[start].setShape(bounds);
        }
    }

    String getName() {
        return "Binary Tree";
    }

    @Override
    public String toString() {
        return getName();
    }
}
