package com.daltevex.treemap.settings;

/**
 * TreeMapSettingsListener is an interface of the listener for tree map settings.
 */
public interface TreeMapSettingsListener {

    /**
     * Is called when the settings has changed.
     *
     * @param event the event
     */
    public void settingsChanged(TreeMapSettingsEvent event);
}
