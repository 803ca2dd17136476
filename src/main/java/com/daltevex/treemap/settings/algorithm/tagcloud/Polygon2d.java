package com.daltevex.treemap.settings.algorithm.tagcloud;

/**
 * Polygon2d optimized for intersection tests.
 */
public class Polygon2d {

    private final Point2d[] points;
    private Bounds2d bounds = new Bounds2d();

    public Polygon2d(int size) {
        points = new Point2d[size];
        for (int i = 0; i < size; i++) {
            points[i] = new Point2d();
        }
    }

    public void addPoint(int i, double x, double y) {
        points[i].set(x, y);
        bounds.add(x, y);
    }

    public Point2d[] getPoints() {
        return points;
    }

    /**
     * Polygons whose bounding boxes are apart return false before the edge tests run.
     */
    public boolean intersects(Polygon2d other) {
        if (!bounds.intersects(other.getBounds())) {
            return false;
        }

        // Checks every edge, including the closing one from the last point back to the first.
        for (int i = 0; i < points.length; i++) {
            Point2d[] otherPoints = other.getPoints();
            Line2d line1 = new Line2d(points[i], points[(i + 1) % points.length]);

            for (int j = 0; j < otherPoints.length; j++) {
                Line2d line2 = new Line2d(otherPoints[j], otherPoints[(j + 1) % otherPoints.length]);
                if (line1.intersects(line2)) {
                    return true;
                }
            }
        }

        return false;
    }

    public Bounds2d getBounds() {
        return bounds;
    }

    /**
     * Clears only the bounds, so addPoint must then be called again for every point.
     */
    public void resetBoundsData() {
        bounds.reset();
    }
}
