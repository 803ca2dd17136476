/*
 * Pairs a word with an outline path; getBounds and the exact intersects test both read whichever
 * path was set last, so setTransformedShape changes both results.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * PlacedWordData.
 */
public class PlacedWordData {

    private GeneralPath shape;
    private final Word word;

    public PlacedWordData(GeneralPath shape, Rectangle2D bounds, Word word) {
        this.shape = shape;
        this.word = word;
    }

    public Rectangle2D getBounds() {
        return shape.getBounds2D();
    }

    public boolean intersects(PlacedWordData other) {
        // Area intersection compares the true outlines rather than their bounds, and builds new
        // Areas on every call.
        Area area = new Area(shape);
        area.intersect(new Area(other.getTransformedShape()));
        return !area.isEmpty();
    }

    public GeneralPath getTransformedShape() {
        return shape;
    }

    public Word getWord() {
        return word;
    }

    public void setTransformedShape(GeneralPath transformedShape) {
        this.shape = transformedShape;
    }
}
