/*
 * Variable meaning "nothing selected". It has no class and no data, reports zero rows and index
 * -1, returns null for every value, and answers false to every type and validity test.
 */
package com.daltevex.treemap.model;

public class NoTreeMapVariable implements TreeMapVariable {

    /**
     * Returns null rather than Object, which is how it differs from DummyTreeMapVariable.
     */
    @Override public Class getMembership() {
        return null;
    }

    @Override public String getName() {
        return "None";
    }

    @Override public int getRowCount() {
        return 0;
    }

    @Override public Object getValue(int rowIndex) {
        return null;
    }

    @Override public boolean isNumerical() {
        return false;
    }

    @Override public boolean isTemporal() {
        return false;
    }

    @Override public boolean isVisual() {
        return false;
    }

    @Override public boolean isHierarchical() {
        return false;
    }

    @Override public boolean isValid() {
        return false;
    }

    @Override public boolean isEveryValueUnique() {
        return false;
    }

    @Override public int getIndex() {
        return -1;
    }

}
