/*
 * Declares one operation, setView, which attaches a TreeMapView to a controller.
 */
package com.daltevex.treemap.controller;

import com.daltevex.treemap.view.TreeMapView;

public interface TreeMapController<N> {
    void setView(TreeMapView<N> view);
}
