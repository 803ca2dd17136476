package com.daltevex.treemap.settings;

import java.util.EventObject;

/**
 * Tells the new value of a setting that changed.
 */
public class TreeMapSettingsEvent extends EventObject {

    private final Object value;

    public TreeMapSettingsEvent(TreeMapSettings source, Object value) {
        super(source);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
