/*
 * Reuses DefaultTreeMapController unchanged, passing the view to its constructor, under the
 * MTreeMapController type.
 */
package com.daltevex.treemap.controller;

import com.daltevex.treemap.view.TreeMapView;

public class DefaultMTreeMapController<N> extends DefaultTreeMapController<N> implements MTreeMapController<N> {
    public DefaultMTreeMapController(TreeMapView<N> view) {
        super(view);
    }
}
