/*
 * Mutable pair of doubles with public fields that serves as the base of Vector2d; the setters, sub
 * and scale all write into this object in place.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

public class Tuple2d {

    public double x;
    public double y;

    public Tuple2d() {
    }

    public Tuple2d(Tuple2d p) {
        this.x = p.x;
        this.y = p.y;
    }

    public void set(double newX, double newY) {
        x = newX;
        y = newY;
    }

    public void set(Tuple2d p) {
        x = p.x;
        y = p.y;
    }

    /**
     * Stores p1 minus p2, so (5, 3) minus (2, 1) gives (3, 2).
     */
    public void sub(Tuple2d p1, Tuple2d p2) {
        x = p1.x - p2.x;
        y = p1.y - p2.y;
    }

    @Override
    public String toString() {
        return String.format("(%.3f, %.3f)", x, y);
    }

    public void scale(double factor) {
        x *= factor;
        y *= factor;
    }
}
