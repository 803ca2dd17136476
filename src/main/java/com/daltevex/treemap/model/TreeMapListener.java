package com.daltevex.treemap.model;

/**
 * The listener interface for receiving tree map events.
 * The class that is interested in processing a tree map
 * event implements this interface, and the object created
 * with that class is registered with a {@link com.daltevex.treemap.model.TreeMapModel}, using the
 * {@link com.daltevex.treemap.model.TreeMapModel#addListener} method. When the tree map
 * event occurs, that object's appropriate
 * method is invoked.
 *
 * @see TreeMapEvent
 */
public interface TreeMapListener {
    /**
     * Invoked on every listener registered through TreeMapModel.addListener until it is removed
     * with removeListener.
     */
    void treeMapChanged(TreeMapEvent e);
}
