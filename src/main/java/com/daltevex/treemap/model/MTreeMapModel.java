/*
 * Extends the tree-map model with per-column format patterns and color ranges, Swing combo box
 * models for picking variables, and a search predicate. It also adds saving and loading of state
 * through XOM elements, setting variables by name, and reloading.
 */
package com.daltevex.treemap.model;

import com.daltevex.treemap.settings.MTreeMapSettings;
import com.daltevex.util.Predicate;
import com.daltevex.util.range.MBoundedRangeModel;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.table.TableModel;

import nu.xom.Element;

public interface MTreeMapModel<N> extends TreeMapModel<N> {

    /**
     * Formats and range models are keyed by the column index.
     */
    String getFormatPattern(int column);
    void setFormatPattern(int column, String pattern);

    void setSearch(Predicate search);

    MBoundedRangeModel getColorRangeModel(int variableIndex);

    /**
     * DefaultMTreeMapModel colors numerical and temporal variables against this range, from its
     * value to value plus extent, and skips that coloring when the range is null.
     */
    MBoundedRangeModel getColorRangeModel();

    ComboBoxModel getLabelModel();

    ComboBoxModel getBackgroundModel();

    ComboBoxModel getSizeModel();

    ComboBoxModel getHeightModel();

    ComboBoxModel getColorModel();

    MTreeMapSettings getSettings();

    void load(Element rootElement);

    void save(Element rootElement);

    void setVariables(String groupBy, String label, String background, String color, String size, String height);

    void reload(Component component);

    TableModel getTableModel();

}
