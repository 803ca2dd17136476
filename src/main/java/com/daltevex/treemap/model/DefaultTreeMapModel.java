/*
 * Tree-map model built on a plain table model. ParentTreeMapNode groups and LeafTreeMapNode rows
 * form the tree through the base class's create, getChild and addChild hooks. Per-node queries
 * forward to the node, and layout is handed to the root. Coloring asks the colormap for the
 * selected color variable's column to color each leaf's row value; there is no range, search or
 * filter handling.
 */
package com.daltevex.treemap.model;

import com.daltevex.colormap.Colormap;
import com.daltevex.treemap.settings.DefaultTreeMapSettings;
import com.daltevex.treemap.settings.TreeMapSettings;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.table.TableModel;

public class DefaultTreeMapModel<N extends AbstractTreeMapNode> extends AbstractTreeMapModel<AbstractTreeMapNode> {

    public DefaultTreeMapModel(TableModel tableModel) {
        super(tableModel);
    }

    @Override
    public double getSize(AbstractTreeMapNode node) {
        return node.getSize();
    }

    @Override
    public double getSumSize(AbstractTreeMapNode node) {
        return node.getSumSize();
    }

    @Override
    public void setShape(AbstractTreeMapNode node, Shape shape) {
        node.setShape(shape);
    }

    @Override
    public Shape getShape(AbstractTreeMapNode node) {
        return node.getShape();
    }

    @Override
    public Rectangle2D getBounds(AbstractTreeMapNode node) {
        return node.getBounds();
    }

    @Override
    public int getLevel(AbstractTreeMapNode node) {
        return node.getLevel();
    }

    @Override
    public int getRow(AbstractTreeMapNode node) {
        return node.getRow();
    }

    @Override
    public String getLabelName(AbstractTreeMapNode node) {
        return node.getLabelName();
    }

    @Override
    public Color getColor(AbstractTreeMapNode node) {
        return node.getColor();
    }

    @Override
    public boolean isLeaf(AbstractTreeMapNode node) {
        return node.isLeaf();
    }

    @Override
    public AbstractTreeMapNode getParent(AbstractTreeMapNode node) {
        return node.getParent();
    }

    @Override
    public boolean isRoot(AbstractTreeMapNode node) {
        return node.isRoot();
    }

    @Override
    public int getChildCount(AbstractTreeMapNode node) {
        return node.getChildCount();
    }

    @Override
    public Iterable<AbstractTreeMapNode> getChildren(AbstractTreeMapNode node) {
        return node.getChildren();
    }

    @Override
    public BufferedImage getCushionImage(AbstractTreeMapNode treeMapNode) {
        return treeMapNode.getCushionImage();
    }

    @Override
    public Color getCushionColor(AbstractTreeMapNode treeMapNode) {
        return treeMapNode.getCushionColor();
    }

    @Override
    protected TreeMapSettings createSettings() {
        return new DefaultTreeMapSettings(this);
    }

    /**
     * Narrows the settings to DefaultTreeMapSettings. The cast holds because createSettings builds
     * that type; any other settings object would raise ClassCastException.
     */
    @Override
    public DefaultTreeMapSettings getSettings() {
        return (DefaultTreeMapSettings) super.getSettings();
    }

    /**
     * The root is a parent node named "root" with row -1.
     */
    @Override
    protected AbstractTreeMapNode createRootNode() {
        return new ParentTreeMapNode("root", this);
    }

    /**
     * Each leaf keeps its table row, and that row is also its name in the parent's lookup map.
     */
    @Override
    protected AbstractTreeMapNode createLeafNode(int rowIndex) {
        return new LeafTreeMapNode(rowIndex, this);
    }

    @Override
    protected AbstractTreeMapNode createParentNode(Object key) {
        return new ParentTreeMapNode(key, this);
    }

    @Override
    protected AbstractTreeMapNode getChild(AbstractTreeMapNode parentNode, Object key) {
        return parentNode.getChild(key);
    }

    /**
     * Adding also sets the child's parent and indexes the child by name. A leaf parent throws
     * UnsupportedOperationException.
     */
    @Override
    protected void addChild(AbstractTreeMapNode parentNode, AbstractTreeMapNode node) {
        parentNode.add(node);
    }

    @Override
    protected boolean doLayout(AbstractTreeMapNode rootNode, Worker worker) {
        return rootNode.recomputeLayout(worker);
    }

    /**
     * Walks the nodes in preorder and colors only leaves backed by a row; parents keep whatever
     * color they had. A null worker is allowed and simply turns off cancellation. Returns true if
     * cancelled and false after the full pass.
     */
    @Override
    protected boolean doColors(AbstractTreeMapNode rootNode, Worker worker) {

        TreeMapVariable colorVariable = getSettings().getColorVariable().getSelected();
        // The colormap is chosen by the variable's column index, so each column has its own
        // colormap.
        Colormap colormap = getColormap(colorVariable.getIndex());

        for (AbstractTreeMapNode node : preorderEnumeration(rootNode)) {
            if (worker != null && worker.isCancelled()) {
                return true;
            }
            if (node.isLeaf()) {
                int row = node.getRow();
                if (row >= 0) {
                    // The raw cell value goes to the colormap, which alone decides the resulting
                    // color.
                    node.setColor(colormap.getColor(colorVariable.getValue(row)));
                }
            }
        }
        return false;
    }

    /**
     * Calls invalidateAggregation on each node that preorderEnumeration yields from the given
     * node.
     */
    protected void invalidateAggregation(AbstractTreeMapNode node) {
        for (AbstractTreeMapNode child : preorderEnumeration(node)) {
            child.invalidateAggregation();
        }
    }

}
