/*
 * Presents one column of a Swing TableModel as a tree-map variable. Name, class, row count and
 * cell values are read from the table model on each call, and every type test is derived from the
 * column class. A negative column index marks the variable invalid. Equality and hashing use the
 * column index alone.
 */
package com.daltevex.treemap.model;

import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.table.TableModel;

public class DefaultTreeMapVariable extends AbstractTreeMapVariable {

    private final TableModel model;
    private final int index;

    public DefaultTreeMapVariable(TableModel tableModel, int columnIndex) {
        this.model = tableModel;
        this.index = columnIndex;
    }

    @Override public Class getMembership() {
        return model.getColumnClass(index);
    }

    @Override public String getName() {
        return model.getColumnName(index);
    }

    @Override public int getRowCount() {
        return model.getRowCount();
    }

    @Override public Object getValue(int rowIndex) {
        return model.getValueAt(rowIndex, index);
    }

    /**
     * Accepts the primitive double class or any Number subclass. A null column class makes this
     * test, and the other type tests below, answer false.
     */
    @Override public boolean isNumerical() {
        if (getMembership() != null) {
            return (Double.TYPE == getMembership()) || (Number.class.isAssignableFrom(getMembership()));
        } else {
            return false;
        }
    }

    @Override public boolean isTemporal() {
        if (getMembership() != null) {
            return Date.class.isAssignableFrom(getMembership());
        } else {
            return false;
        }
    }

    /**
     * Image and icon columns count as visual.
     */
    @Override public boolean isVisual() {
        if (getMembership() != null) {
            return (BufferedImage.class.isAssignableFrom(getMembership()) || Icon.class.isAssignableFrom(getMembership()));
        } else {
            return false;
        }
    }

    /**
     * Array-valued columns count as hierarchical.
     */
    @Override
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
    @Override public boolean isValid() {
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

        DefaultTreeMapVariable that = (DefaultTreeMapVariable) o;

        return index == that.index;

    }

    @Override public int hashCode() {
        return index;
    }

}
