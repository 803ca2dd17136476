package com.daltevex.treemap.settings.labeling;

import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.view.TreeMapView;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Labels of leaves and headers of parents. Its toString is the name it is saved and found by.
 */
public interface Labeling<N> {

    /**
     * Both take the model, so the space can follow its settings.
     */
    int getTopSpace(TreeMapModel<N> model);

    int getLeftSpace(TreeMapModel<N> model);

    /**
     * The area left for a parent's children once its header is taken off the bounds.
     */
    Rectangle2D subtract(TreeMapModel<N> model, Rectangle2D bounds, N node);

    void paintLeaf(Graphics2D g, Rectangle bounds, N leaf, TreeMapView view);

    /**
     * Paints the header of a parent in the given rendering pass of passes.
     */
    void paintParent(Graphics2D g, Rectangle bounds, N parent, TreeMapView view, int pass, int passes);
}
