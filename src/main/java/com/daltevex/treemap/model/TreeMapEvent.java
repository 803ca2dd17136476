package com.daltevex.treemap.model;

import java.util.EventObject;

/**
 * Tells that a model update has ended, and whether it rebuilt the tree.
 */
public class TreeMapEvent extends EventObject {

    /**
     * True when the update rebuilt the tree after a group-by change.
     */
    private final boolean groupByChanged;

    public TreeMapEvent(TreeMapModel<?> source, boolean groupByChanged) {
        super(source);
        this.groupByChanged = groupByChanged;
    }

    public boolean isGroupByChanged() {
        return groupByChanged;
    }
}
