/*
 * Leaf node of the M tree, tied to a single table row. It never has children, and its row number
 * serves as its node name.
 */
package com.daltevex.treemap.model;

import java.util.Collections;

public class LeafMTreeMapNode<N extends LeafMTreeMapNode<N>> extends AbstractMTreeMapNode<N> {

    private final int row;

    public LeafMTreeMapNode(int row, MTreeMapModel<N> treeMapModel) {
        super(treeMapModel);
        this.row = row;
    }

    public int getRow() {
        return row;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public Iterable<N> getChildren() {
        return Collections.emptyList();
    }

    /**
     * Leaves reject children, so nodes may only be added under parent nodes.
     */
    @Override
    public void add(N node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public N getChild(Object nodeName) {
        return null;
    }

    @Override public boolean isLeaf() {
        return true;
    }

    /**
     * The row is boxed to an Integer, so a parent's name map keys its leaves by row.
     */
    @Override public Object getNodeName() {
        return row;
    }

}
