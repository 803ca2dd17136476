/*
 * Keeps the settings listeners for subclasses and passes each change event to every listener in
 * the order they were added. Adding and removing lock the list. Notifying walks a copy-on-write
 * snapshot without locking, so the same listener added twice is called twice.
 */
package com.daltevex.treemap.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractTreeMapSettings implements TreeMapSettings {

    private final List<TreeMapSettingsListener> listeners = new CopyOnWriteArrayList<TreeMapSettingsListener>();

    protected AbstractTreeMapSettings() {
    }

    @Override
    public void addTreeMapSettingsListener(TreeMapSettingsListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeTreeMapSettingsListener(TreeMapSettingsListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void removeTreeMapSettingsListener() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    protected void notifySettingsChanged(TreeMapSettingsEvent event) {
        // A listener added or removed while this loop runs does not change this pass, because the
        // iterator sees the array as it was when the loop began.
        for (TreeMapSettingsListener listener : listeners) {
            listener.settingsChanged(event);
        }
    }

}
