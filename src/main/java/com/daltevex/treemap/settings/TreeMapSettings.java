package com.daltevex.treemap.settings;

import com.daltevex.interval.bounded.MutableBoundedInterval;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.treemap.settings.algorithm.Algorithm;
import com.daltevex.treemap.settings.depth.Depth;
import com.daltevex.treemap.settings.labeling.Labeling;
import com.daltevex.treemap.settings.nesting.Nesting;
import com.daltevex.treemap.settings.ordering.Ordering;
import com.daltevex.treemap.settings.rendering.Rendering;
import com.daltevex.treemap.settings.scale.Scale;

import java.awt.Color;
import java.awt.Font;

/**
 * Contract for all treemap settings: variable choices for grouping, size, color, height, labels
 * and background, layout strategy choices, 3D light and border values, label fonts and colors, and
 * listener management. Variables can be set by 0-based column index or by column name.
 */
public interface TreeMapSettings {

    /**
     * Returns the group by variables.
     *
     * @return a selection of group by variables.
     */
    public MutableSelection<TreeMapVariable> getGroupByVariables();

    /**
     * Returns the size variable.
     *
     * @return a single selection of the size variable.
     */
    public MutableSingleSelection<TreeMapVariable> getSizeVariable();

    /**
     * Returns the color variable.
     *
     * @return a single selection of the color variable.
     */
    public MutableSingleSelection<TreeMapVariable> getColorVariable();

    /**
     * Returns the label variables.
     *
     * @return a selection of label variables.
     */
    public MutableSelection<TreeMapVariable> getLabelVariables();

    /**
     * Returns the background variable.
     *
     * @return a single selection of the background variable.
     */
    public MutableSingleSelection<TreeMapVariable> getBackgroundVariable();

    /**
     * Returns the height variable.
     *
     * @return a single selection of the height variable.
     */
    public MutableSingleSelection<TreeMapVariable> getHeightVariable();

    /**
     * Whether to hide filter results.
     *
     * @return boolean selection
     */
    public MutableSingleSelection<Boolean> getHideFilterResultsSelection();

    /**
     * Whether to hide search results.
     *
     * @return boolean selection
     */
    public MutableSingleSelection<Boolean> getHideSearchResultsSelection();

    /**
     * Returns a interval to adjust the maximum height of the 3d effect.
     *
     * @return an interval
     */
    public MutableBoundedInterval getMaximumHeightInterval();


    /**
     * Sets the group-by column indices.
     *
     * @param indices column indices
     */
    public void setGroupBy(int... indices);

    /**
     * Sets the group-by column names.
     *
     * @param names column names
     */
    public void setGroupByByNames(String... names);

    /**
     * Sets the label column indices.
     *
     * @param indices 0-based column indices
     */
    public void setLabels(int... indices);

    /**
     * Sets the label column names.
     *
     * @param names column names
     */
    public void setLabelsByNames(String... names);

    /**
     * Sets the background 0-based column index.
     *
     * @param index column index
     */
    public void setBackground(int index);


    /**
     * Sets the background column name.
     *
     * @param name column name
     */
    public void setBackgroundByName(String name);

    /**
     * Sets the size 0-based column index.
     *
     * @param index column index
     */
    public void setSize(int index);

    /**
     * Sets the size column name.
     *
     * @param name column name
     */
    public void setSizeByName(String name);

    /**
     * Sets the color 0-based column index.
     *
     * @param index column index
     */
    public void setColor(int index);

    /**
     * Sets the color column name.
     *
     * @param name column name
     */
    public void setColorByName(String name);


    /**
     * Sets the height 0-based column index.
     *
     * @param index column index
     */
    public void setHeight(int index);

    /**
     * Sets the height column name.
     *
     * @param name column name
     */
    public void setHeightByName(String name);


    /**
     * Returns a single selection of the labeling.
     *
     * @return the label selection.
     */
    public MutableSingleSelection<Labeling> getLabelingSelection();

    /**
     * Returns the current algorithm.
     *
     * @return the algorithm
     */
    public Algorithm getAlgorithm();

    /**
     * Sets the algorithm.
     *
     * @param algorithm a algorithm
     */
    public void setAlgorithm(Algorithm algorithm);

    /**
     * Returns the current aggregation.
     *
     * @return the aggregation
     */
    public Aggregation getAggregation();

    /**
     * Sets the aggregation.
     *
     * @param aggregation a aggregation
     */
    public void setAggregation(Aggregation aggregation);

    /**
     * Returns the current scale.
     *
     * @return the scale
     */
    public Scale getScale();

    /**
     * Sets the scale.
     *
     * @param scale a scale
     */
    public void setScale(Scale scale);

    /**
     * Returns the current nesting.
     *
     * @return the nesting
     */
    public Nesting getNesting();

    /**
     * Sets the nesting.
     *
     * @param nesting a nesting
     */
    public void setNesting(Nesting nesting);

    /**
     * Returns the current ordering.
     *
     * @return the ordering
     */
    public Ordering getOrdering();

    /**
     * Sets the ordering.
     *
     * @param ordering a ordering
     */
    public void setOrdering(Ordering ordering);

    /**
     * Returns the current depth.
     *
     * @return the depth
     */
    public Depth getDepth();

    /**
     * Sets the depth.
     *
     * @param depth a depth
     */
    public void setDepth(Depth depth);


    /**
     * Returns the current labeling
     *
     * @return the labeling
     */
    public Labeling getLabeling();

    /**
     * Sets the labeling
     *
     * @param labeling labeling
     */
    public void setLabeling(Labeling labeling);

    /**
     * Returns the current rendering
     *
     * @return the rendering
     */
    public Rendering getRendering();

    /**
     * Sets the rendering
     *
     * @param rendering rendering
     */
    public void setRendering(Rendering rendering);

    /**
     * Height of the light source used by the 3D rendering; saved with the Rendering element.
     */
    public double getLightSourceHeight();

    public void setLightSourceHeight(double lightSourceHeight);

    /**
     * Ambient light level for the 3D rendering.
     */
    public double getLightSourceAmbient();

    public void setLightSourceAmbient(double lightSourceAmbient);

    /**
     * X component of the light source position; Y and Z below complete the position.
     */
    public double getLightSourceX();

    public void setLightSourceX(double lightSourceX);

    public double getLightSourceY();

    public void setLightSourceY(double lightSourceY);

    public double getLightSourceZ();

    public void setLightSourceZ(double lightSourceZ);

    /**
     * Font for cell labels; saved with the Labeling element, along with the header and color
     * values below.
     */
    public Font getLabelingFont();

    public void setLabelingFont(Font labelingFont);

    public Color getLabelingForegroundColor();

    public void setLabelingForegroundColor(Color labelingForegroundColor);

    public Color getLabelingBackgroundColor();

    public void setLabelingBackgroundColor(Color labelingBackgroundColor);

    /**
     * Font for group headers, set apart from the cell label font.
     */
    public Font getHeaderFont();

    public void setHeaderFont(Font headerFont);

    public Color getHeaderForegroundColor();

    public void setHeaderForegroundColor(Color headerForegroundColor);

    public Color getHeaderBackgroundColor();

    public void setHeaderBackgroundColor(Color headerBackgroundColor);


    /**
     * Color of the cell borders; saved with the Rendering element.
     */
    public Color getBorderColor();

    public void setBorderColor(Color borderColor);

    /**
     * Width of the cell borders, stored as a double.
     */
    public double getBorderThickness();

    public void setBorderThickness(double borderThickness);

    /**
     * Adds a listener to the tree map settings.
     *
     * @param listener the settings listener
     */
    public void addTreeMapSettingsListener(TreeMapSettingsListener listener);

    /**
     * Removes the listener from the tree map settings.
     *
     * @param listener the settings listener to remove
     */
    public void removeTreeMapSettingsListener(TreeMapSettingsListener listener);

    /**
     * Removes all listeners from the tree map settings.
     */
    public void removeTreeMapSettingsListener();

    /**
     * Resets all tree map settings.
     */
    public void reset();

}
