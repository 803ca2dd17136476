package com.daltevex.treemap.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the variables; what they share is worked out from their values.
 */
public abstract class AbstractTreeMapVariable implements TreeMapVariable {

    /**
     * This stops at the first repeat. Null counts as a value, so two null rows give false; no rows
     * gives true.
     */
    public boolean isEveryValueUnique() {
        final Set<Object> values = new HashSet<Object>();
        for (int row = 0; row < getRowCount(); row++) {
            if (!values.add(getValue(row))) {
                return false;
            }
        }
        return true;
    }
}
