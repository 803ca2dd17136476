package com.daltevex.treemap.model;

import com.daltevex.colormap.Colormap;
import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.settings.aggregation.Aggregation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.Format;
import java.util.List;

/**
 * Tree of opaque nodes of type N plus the layout, colour, selection and filtering state a tree map
 * needs. Every per-node query takes the node as an argument instead of asking the node itself.
 */
public interface TreeMapModel<N> {

    /**
     * Get the size value for the given element.
     */
    double getSize(N element);

    /**
     * When in sum mode, we calculate the sum of all values along each branch.
     * You can find this sum value here.
     *
     * @param element Tree map element.
     * @return The sized value multiplied by the height.
     */
    double getSumSize(N element);

    void setShape(N t, Shape shape);

    Shape getShape(N t);

    Rectangle2D getBounds(N tn);

    /**
     * Distance of this element from root.
     * Used for layout.
     */
    int getLevel(N t);

    int getRow(N t);

    /**
     * The label
     */
    String getLabelName(N t);

    /**
     * Color for this Tree map element.
     */
    Color getColor(N t);

    boolean isLeaf(N t);

    N getParent(N t);

    boolean isRoot(N t);

    // Tree methods

    Iterable<N> getChildren(N t);

    /**
     * PreorderIterator calls iterator() on the getChildren result without a null check, while
     * PostorderIterator treats null as no children, so implementations should return an empty
     * Iterable for leaves.
     */
    int getChildCount(N t);

    BufferedImage getCushionImage(N t);

    Color getCushionColor(N t);

    // Traversals

    /**
     * Pre order iteration.
     */
    Iterable<N> preorderEnumeration(N t);

    Iterable<N> breadthFirstIterator(N t);

    Iterable<N> depthFirstIterator(N t);

    Format getFormat(int index);

    TreeMapVariable getVariable(int index);

    TreeMapVariable getVariable(String name);

    Aggregation getAggregation(int index);

    Aggregation getAggregationValue(int index);

    void setAggregation(int index, Aggregation aggregation);

    Colormap getColormap(int index);

    void setColormap(int index, Colormap colormap);

    Double getNumericMax(TreeMapVariable variable);

    Double getNumericMin(TreeMapVariable variable);

    List<TreeMapVariable> getLabelVariables();

    List<TreeMapVariable> getPopupVariables();

    boolean getShowPopup(TreeMapVariable var);

    void setShowPopup(TreeMapVariable var, boolean showPopup);

    boolean getShowLabel(TreeMapVariable var);

    void setShowLabel(TreeMapVariable var, boolean showLabel);

    double getNormalizedLightSourceX();

    double getNormalizedLightSourceY();

    double getNormalizedLightSourceZ();

    // TableModel

    int getColumnCount();

    String getColumnName(int columnIndex);

    Class<?> getColumnClass(int columnIndex);

    /**
     * columnIndex runs from 0 to getColumnCount() - 1, the same indexing as getColumnName and
     * getColumnClass.
     */
    Object getValueAt(N t, int columnIndex);

    String getStringValue(N t, TreeMapVariable variable);

    N getRoot();

    void setCurrentRoot(N treeMapNode);

    N getCurrentRoot();

    Dimension getDimension();

    void setDimension(Dimension dimension);

    /**
     * Probing holds at most one node and highlighting is exposed read-only, while selection,
     * filter and search are mutable for callers.
     */
    MutableSingleSelection<N> getProbing();

    Selection<N> getHighlighting();

    MutableSelection<N> getSelection();

    MutableFilter<N> getFilter();

    MutableFilter<N> getSearch();

    TreeMapSettings getSettings();

    void addListener(TreeMapListener listener);

    void removeListener(TreeMapListener listener);
}
