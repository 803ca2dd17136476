package com.daltevex.treemap.model;

/**
 * Tree map variable.
 * Thin layer and part of immutable tree map package.
 */
public interface TreeMapVariable {

    //----------------------------------------------------------------------------------------------------------------
    // Properties
    //----------------------------------------------------------------------------------------------------------------

    Class getMembership();

    String getName();

    int getRowCount();

    /**
     * row is expected in the range 0 to getRowCount() - 1.
     */
    Object getValue(int row);

    boolean isNumerical();

    boolean isTemporal();

    boolean isVisual();

    boolean isHierarchical();

    boolean isValid();

    boolean isEveryValueUnique();

    int getIndex();
}
