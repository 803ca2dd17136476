/*
 * Carries one settings change: the settings object that fired it as the event source, plus the
 * changed setting's name and its new value.
 */
package com.daltevex.treemap.settings;

import java.util.EventObject;

/**
 * Tells which setting changed and its new value.
 */
public class TreeMapSettingsEvent extends EventObject {

    private final String setting;

    /**
     * Held as Object, so listeners cast it to whatever type the named setting uses.
     */
    private final Object value;

    public TreeMapSettingsEvent(TreeMapSettings source, String setting, Object value) {
        super(source);
        this.setting = setting;
        this.value = value;
    }

    public String getSetting() {
        return setting;
    }

    public Object getValue() {
        return value;
    }
}
