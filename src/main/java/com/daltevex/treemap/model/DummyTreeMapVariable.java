/*
 * Placeholder variable with no data. It reports zero rows, null for every value and index -1, and
 * answers false to every type and validity test. It still claims Object as its class and "Dummy"
 * as its name.
 */
package com.daltevex.treemap.model;

public class DummyTreeMapVariable implements TreeMapVariable {

    /**
     * Unlike NoTreeMapVariable, the class reported here is Object rather than null.
     */
    @Override public Class getMembership() {
        return Object.class;
    }

    @Override public String getName() {
        return "Dummy";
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

    @Override public boolean isValid() {
        return false;
    }

    @Override public boolean isEveryValueUnique() {
        return false;
    }
    
    public boolean isHierarchical() {
        return false;
    }

    public int getIndex() {
        return -1;
    }

}
