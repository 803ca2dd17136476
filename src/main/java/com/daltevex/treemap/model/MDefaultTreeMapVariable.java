/*
 * Presents one column of a Swing TableModel as a tree-map variable for the M models. Name, class,
 * row count and cell values are read from the table model on each call, and every type test is
 * derived from the column class. A negative column index marks the variable invalid. Equality and
 * hashing use the column index alone.
 */
package com.daltevex.treemap.model;

import com.daltevex.data.type.series.Series;

import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.table.TableModel;

public class MDefaultTreeMapVariable extends AbstractTreeMapVariable {

    private final TableModel model;
    private final int index;

    public MDefaultTreeMapVariable(TableModel tableModel, int columnIndex) {
        this.model = tableModel;
        this.index = columnIndex;
    }

    public Class getMembership() {
        return model.getColumnClass(index);
    }

    public String getName() {
        return model.getColumnName(index);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public Object getValue(int rowIndex) {
        return model.getValueAt(rowIndex, index);
    }

    /**
     * Accepts the primitive double class or any Number subclass. A null column class makes this
     * test, and the other type tests below, answer false.
     */
    public boolean isNumerical() {
        if (getMembership() != null) {
            return (double.class == getMembership()) || (Number.class.isAssignableFrom(getMembership()));
        } else {
            return false;
        }
    }

    public boolean isTemporal() {
        if (getMembership() != null) {
            return Date.class.isAssignableFrom(getMembership());
        } else {
            return false;
        }
    }

    public boolean isVisual() {
        if (getMembership() != null) {
            // Besides images and icons, Series columns also count as visual here, unlike in
            // DefaultTreeMapVariable.
            return (Series.class.isAssignableFrom(getMembership()) || BufferedImage.class.isAssignableFrom(getMembership()) || Icon.class.isAssignableFrom(getMembership()));
        } else {
            return false;
        }
    }
    
    /**
     * Array-valued columns count as hierarchical.
     */
    public boolean isHierarchical() {
        if (getMembership() != null) {
            return getMembership().isArray();
        } else {
            return false;
        }
    }

    /**
     * Only the sign of the index is checked, not whether the table has that column.
     */
    public boolean isValid() {
        return index >= 0;
    }

    @Override public String toString() {
        return getName();
    }

    public int getIndex() {
        return index;
    }

    /**
     * The table model is not compared, so variables over different tables are equal whenever their
     * column indexes match.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MDefaultTreeMapVariable that = (MDefaultTreeMapVariable) o;

        return index == that.index;

    }

    @Override public int hashCode() {
        return index;
    }

}
