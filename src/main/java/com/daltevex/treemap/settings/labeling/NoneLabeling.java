/*
 * Labeling that draws nothing and reserves no space: top and left space are zero, subtract passes
 * the bounds through, and both paint methods are empty. It implements Labeling directly, so it has
 * none of AbstractLabeling's leaf painting; "None" is its lookup name.
 */
package com.daltevex.treemap.settings.labeling;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class NoneLabeling<N> implements Labeling<N> {

    public int getTopSpace(TreeMapModel<N> _model) {
        return 0;
    }

    public int getLeftSpace(TreeMapModel<N> _model) {
        return 0;
    }

    public Rectangle2D subtract(TreeMapModel<N> _model, Rectangle2D _bounds, N _node) {
        return _bounds;
    }

    public void paintLeaf(Graphics2D _g, Rectangle _bounds, N _leaf, final TreeMapView _view) {
    }

    public void paintParent(Graphics2D _g, Rectangle _bounds, N _leaf, TreeMapView _view, int pass, int passes) {
    }

    @Override
    public String toString() {
        return "None";
    }

}
