package com.daltevex.treemap.settings.algorithm.tagcloud;

/**
 * Point in the plane, beside Vector2d; the Voronoi layout uses it for its sites too.
 */
public class Point2d extends Tuple2d {

    public Point2d() {
    }

    public Point2d(double x, double y) {
        set(x, y);
    }

    public Point2d(Point2d p) {
        super(p);
    }

    /**
     * Stays squared to skip the square root. It still orders distances correctly when they are
     * compared.
     */
    public double getDistanceSquared(Point2d p) {
        return getDistanceSquared(p.x, p.y);
    }

    public double getDistanceSquared(double px, double py) {
        final double dx = x - px;
        final double dy = y - py;
        return dx * dx + dy * dy;
    }
}
