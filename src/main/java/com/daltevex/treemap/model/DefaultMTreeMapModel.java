/*
 * Concrete tree-map model whose tree is made of ParentMTreeMapNode groups and LeafMTreeMapNode
 * rows. The base class builds that tree through the createRootNode, createParentNode,
 * createLeafNode, getChild and addChild hooks, and every per-node query here forwards to the node
 * itself. Layout is handed to the root's recomputeLayout. doColors gives each node a color from
 * the selected color variable, palette and color range, then lets search highlighting and filter
 * fade-out override it. doColors returns true when the worker was cancelled and false after a full
 * pass.
 */
package com.daltevex.treemap.model;

import com.daltevex.color.ColormapModel;
import com.daltevex.data.source.DataSource;
import com.daltevex.treemap.settings.MTreeMapSettings;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.util.range.MBoundedRangeModel;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.table.TableModel;

import nu.xom.Element;

public class DefaultMTreeMapModel extends AbstractMTreeMapModel<AbstractMTreeMapNode> {

    /**
     * The super constructor takes the table model before the data source, the reverse of this
     * constructor's order.
     */
    public DefaultMTreeMapModel(DataSource dataSource, TableModel tableModel, Element settings) {
        super(tableModel, dataSource, settings);
    }

    @Override
    public double getSize(AbstractMTreeMapNode node) {
        return node.getSize();
    }

    @Override
    public double getSumSize(AbstractMTreeMapNode node) {
        return node.getSumSize();
    }

    @Override
    public void setShape(AbstractMTreeMapNode node, Shape shape) {
        node.setShape(shape);
    }

    @Override
    public Shape getShape(AbstractMTreeMapNode node) {
        return node.getShape();
    }

    @Override
    public Rectangle2D getBounds(AbstractMTreeMapNode node) {
        return node.getBounds();
    }

    @Override
    public int getLevel(AbstractMTreeMapNode node) {
        return node.getLevel();
    }

    @Override
    public int getRow(AbstractMTreeMapNode node) {
        return node.getRow();
    }

    @Override
    public String getLabelName(AbstractMTreeMapNode node) {
        return node.getLabelName();
    }

    @Override
    public Color getColor(AbstractMTreeMapNode node) {
        return node.getColor();
    }

    @Override
    public boolean isLeaf(AbstractMTreeMapNode node) {
        return node.isLeaf();
    }

    @Override
    public AbstractMTreeMapNode getParent(AbstractMTreeMapNode node) {
        return node.getParent();
    }

    @Override
    public boolean isRoot(AbstractMTreeMapNode node) {
        return node.isRoot();
    }

    @Override
    public int getChildCount(AbstractMTreeMapNode node) {
        return node.getChildCount();
    }

    @Override
    public Iterable<AbstractMTreeMapNode> getChildren(AbstractMTreeMapNode node) {
        return node.getChildren();
    }

    @Override
    public BufferedImage getCushionImage(AbstractMTreeMapNode treeMapNode) {
        return treeMapNode.getCushionImage();
    }

    @Override
    public Color getCushionColor(AbstractMTreeMapNode treeMapNode) {
        return treeMapNode.getCushionColor();
    }

    /**
     * The settings built here are where doColors reads the color variable, the palette and the
     * option that hides search results.
     */
    @Override
    protected TreeMapSettings createSettings() {
        return new MTreeMapSettings(this);
    }

    /**
     * The root is an ordinary parent node named "root". Its row is -1, so doColors never gives it
     * a colormap color.
     */
    @Override
    protected AbstractMTreeMapNode createRootNode() {
        return new ParentMTreeMapNode("root", this);
    }

    /**
     * Each leaf keeps its table row, and that row also serves as its name in the parent's lookup
     * map.
     */
    @Override
    protected AbstractMTreeMapNode createLeafNode(int rowIndex) {
        return new LeafMTreeMapNode(rowIndex, this);
    }

    @Override
    protected AbstractMTreeMapNode createParentNode(Object key) {
        return new ParentMTreeMapNode(key, this);
    }

    /**
     * Looks up an existing group or leaf by key through the parent's name map; a leaf always
     * answers null.
     */
    @Override
    protected AbstractMTreeMapNode getChild(AbstractMTreeMapNode parentNode, Object key) {
        return (AbstractMTreeMapNode) parentNode.getChild(key);
    }

    /**
     * Adding also sets the child's parent and indexes the child by name. Adding to a leaf throws
     * UnsupportedOperationException.
     */
    @Override
    protected void addChild(AbstractMTreeMapNode parentNode, AbstractMTreeMapNode node) {
        parentNode.add(node);
    }

    @Override
    protected boolean doLayout(AbstractMTreeMapNode rootNode, Worker worker) {
        return rootNode.recomputeLayout(worker);
    }

    /**
     * Returns true if the worker is cancelled before the pass or between nodes, and false once
     * every node yielded by breadthFirstIterator has been handled.
     */
    @Override
    protected boolean doColors(AbstractMTreeMapNode rootNode, Worker worker) {
        if (!worker.isCancelled()) {
            TreeMapVariable colorVariable = getSettings().getColorVariable().getSelected();
            // A valid numerical or temporal variable is colored by its position within the color
            // range. Every other variable, including an invalid one, goes to the categorical
            // branch below.
            if (colorVariable.isValid() && (colorVariable.isNumerical() || colorVariable.isTemporal())) {
                ColormapModel colormap = getSettings().getPalette().getSelected().getColormapModel();

                // With no color range model, no node is recolored in this branch, and the method
                // still returns false.
                MBoundedRangeModel colorRangeModel = getColorRangeModel();
                if (colorRangeModel != null) {
                    final Double colorRangeMin = colorRangeModel.getValue();
                    // The range runs from value to value plus extent; for example, value 20 with
                    // extent 60 gives the range 20 to 80.
                    final Double colorRangeMax = getColorRangeModel().getValue() + getColorRangeModel().getExtent();

                    for (AbstractMTreeMapNode node : breadthFirstIterator(rootNode)) {
                        // The cancel check runs before each node, so a cancelled pass stops
                        // partway with some nodes already recolored.
                        if (worker.isCancelled()) { return true; }
                        int row = node.getRow();
                        // Only nodes backed by a row get a data color. Parents have row -1 and
                        // keep their previous color, though the search and filter steps below
                        // still apply to them.
                        if (row >= 0) {
                            Object value = colorVariable.getValue(row);
                            // A missing value, or an undefined end of the range, gives light gray.
                            if ((value == null) ||
                                (colorRangeMin == null) || (colorRangeMax == null)) {
                                node.setColor(Color.lightGray);
                            } else if (value instanceof Number && !Double.isNaN(((Number) value).doubleValue()) && !Double.isInfinite(((Number) value).doubleValue())) {
                                double v = ((Number) value).doubleValue();
                                double d = (colorRangeMax - colorRangeMin);
                                // A span of zero or less gets light gray instead of being used as
                                // a divisor.
                                if (d > 0) {
                                    // Scales linearly onto colormap indexes 0 to count minus 1,
                                    // truncating toward zero. With range 0 to 100 and 256 colors,
                                    // v = 50 gives 50 * 255 / 100 = 127.5, so index 127.
                                    int colorIndex = (int) ((v - colorRangeMin) * (colormap.getColorCount() - 1) / d);
                                    node.setColor(colormap.getColor(colorIndex));
                                } else {
                                    node.setColor(Color.lightGray);
                                }
                            } else if (value instanceof Date) {
                                // Dates are scaled like numbers using their epoch milliseconds, so
                                // the range values are compared in that unit.
                                double v = ((Date) value).getTime();
                                double d = (colorRangeMax - colorRangeMin);
                                if (d > 0) {
                                    int colorIndex = (int) ((v - colorRangeMin) * (colormap.getColorCount() - 1) / d);
                                    node.setColor(colormap.getColor(colorIndex));
                                } else {
                                    node.setColor(Color.lightGray);
                                }
                            } else {
                                node.setColor(Color.lightGray);
                            }
                        }

                        // Search matches get the keyword color unless the settings hide search
                        // results. In this branch the check covers parent nodes as well as leaves.
                        if (getSearch().isFiltered(node)&&(!getSettings().getHideSearchResultsSelection().getSelected()))
                            node.setColor(treeMapColor.getKeyWordColor());

                        // Fade-out is applied last, so a filtered node stays faded even when it
                        // also matched the search.
                        if (getFilter().isFiltered(node)) {
                            node.setColor(treeMapColor.getFadeOutColor());
                        }

                    }
                }
            } else {
                // Categorical branch: each leaf starts with the default leaf color, then takes a
                // color from the variable when the variable is valid.
                for (AbstractMTreeMapNode node : breadthFirstIterator(rootNode)) {
                    if (worker.isCancelled()) { return true; }
                    if (node.isLeaf()) {
                        node.setColor(treeMapColor.getLeafColor());
                        if (colorVariable.isValid()) {
                            Object value = colorVariable.getValue(node.getRow());
                            // If the column's class is Color, the cell value becomes the node's
                            // color directly. Otherwise the value's string form is looked up in
                            // the palette, so equal strings share a color.
                            if (Color.class.isAssignableFrom(colorVariable.getMembership())) {
                                node.setColor((Color) value);
                            } else if (value != null) {
                                node.setColor(treeMapColor.getColorPallet(value.toString()));
                            }
                        }
                    }

                    // Unlike the numerical branch, only leaves get the search highlight here.
                    if ((!getSettings().getHideSearchResultsSelection().getSelected()) && node.isLeaf() && getSearch().isFiltered(node)) {
                        node.setColor(treeMapColor.getKeyWordColor());
                    }

                    if (getFilter().isFiltered(node)) {
                        node.setColor(treeMapColor.getFadeOutColor());
                    }
                }
            }
            // Reached after a full pass in either branch, including the case where there is no
            // color range model.
            return false;

        } else {
            return true;
        }
    }

    /**
     * Calls invalidateAggregation on each node that preorderEnumeration yields from the given
     * node.
     */
    protected void invalidateAggregation(AbstractMTreeMapNode node) {
        for (AbstractMTreeMapNode child : preorderEnumeration(node)) {
            child.invalidateAggregation();
        }
    }

}
