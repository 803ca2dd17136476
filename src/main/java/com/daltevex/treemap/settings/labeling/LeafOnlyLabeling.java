/*
 * Labels only leaves, using the inherited leaf painter. Parents get no header and no reserved
 * space, because subtract returns the bounds unchanged and paintParent is empty.
 */
package com.daltevex.treemap.settings.labeling;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class LeafOnlyLabeling<N> extends AbstractLabeling<N> {

    @Override
    public Rectangle2D subtract(TreeMapModel<N> _model, Rectangle2D _bounds, N _node) {
        return _bounds;
    }

    @Override
    public void paintParent(Graphics2D graphics, Rectangle bounds, N parent, TreeMapView _view, int pass, int passes) {
    }

    @Override
    public String toString() {
        return "Leaf Only";
    }

}
