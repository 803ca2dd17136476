package com.jidesoft.treemap;

import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.settings.TreeMapSettingsEvent;
import com.daltevex.treemap.settings.TreeMapSettingsListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is the default implementation of the {@link TreeMapSettings} interface. It implements many of the listener-related methods.
 * Subclasses typically don't have to worry about that.
 */
public abstract class AbstractTreeMapSettings implements TreeMapSettings {

    /**
     * Created by the first property listener added. Until then every fire method returns without
     * doing anything, and the getters return empty arrays.
     */
    private PropertyChangeSupport propertyChangeSupport;

    /**
     * Copy-on-write, so notifySettingsChanged walks a snapshot without locking. A listener added
     * or removed during a notification does not change who is called in that pass.
     */
    private final List<TreeMapSettingsListener> listeners = new CopyOnWriteArrayList<TreeMapSettingsListener>();

    /**
     * Creates a TreeMapSettings object with no listeners.
     */
    protected AbstractTreeMapSettings() {
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice for each event.
     */
    public void addTreeMapSettingsListener(TreeMapSettingsListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeTreeMapSettingsListener(TreeMapSettingsListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Removes every settings listener at once. Property change listeners stay registered.
     */
    public void removeTreeMapSettingsListener() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Notifies all of the currently registered {@link TreeMapSettingsListener}s that a particular setting has been changed.
     *
     * @param event the {@link TreeMapSettingsEvent} that contains the setting and its new value.
     */
    protected void notifySettingsChanged(TreeMapSettingsEvent event) {
        // Listeners run on the caller's thread in the order they were added. An exception from one
        // stops the rest from being called.
        for (TreeMapSettingsListener listener : listeners) {
            listener.settingsChanged(event);
        }
    }

    /**
     * Adds a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param listener The PropertyChangeListener to be added
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // A null listener is ignored rather than registered.
        if (listener == null) {
            return;
        }
        // The support object reports this settings object as the source of every event.
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     * This removes a PropertyChangeListener that was registered
     * for all properties.
     *
     * @param listener The PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener == null || propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        // Never returns null. Callers get an empty array when nothing was ever registered.
        if (propertyChangeSupport == null) {
            return new PropertyChangeListener[0];
        }
        return propertyChangeSupport.getPropertyChangeListeners();
    }

    /**
     * Adds a PropertyChangeListener for a specific property.  The listener
     * will be invoked only when a call on firePropertyChange names that
     * specific property.
     *
     * @param propertyName The name of the property to listen on.
     * @param listener     The PropertyChangeListener to be added
     */
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     *
     * @param propertyName The name of the property that was listened on.
     * @param listener     The PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener == null || propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        if (propertyChangeSupport == null) {
            return new PropertyChangeListener[0];
        }
        return propertyChangeSupport.getPropertyChangeListeners(propertyName);
    }

    /**
     * Reports a bound property update to any registered listeners.
     * No event is fired if old and new are equal and non-null.
     *
     * @param property The programmatic name of the property that was changed.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    protected synchronized void firePropertyChange(String property, Object oldValue, Object newValue) {
        // The fire methods hold this object's monitor while listeners run. Add and remove calls
        // from other threads wait until the notification finishes.
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * Reports a boolean bound property update to any registered listeners.  No event is fired if old and new are equal.
     * <p>This is merely a convenience wrapper around the more general firePropertyChange method that takes Object values. No event is fired if old and new
     * are equal.
     *
     * @param property The programmatic name of the property that was changed.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    protected synchronized void firePropertyChange(String property, boolean oldValue, boolean newValue) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * Reports an integer bound property update to any registered listeners.  No event is fired if old and new
     * are equal.
     * <p>This is merely a convenience wrapper around the more general firePropertyChange method that takes Object values. No event is fired if old and new
     * are equal.
     *
     * @param property The programmatic name of the property that was changed.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    protected synchronized void firePropertyChange(String property, int oldValue, int newValue) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
    }
}
