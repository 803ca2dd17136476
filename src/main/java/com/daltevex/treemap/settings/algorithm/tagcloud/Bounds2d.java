/*
 * Tracks the minimum and maximum x and y of added points or boxes. It starts with infinite limits,
 * so the first add sets them. It also keeps four corner points in a list; these are refreshed by
 * add(Bounds2d) and reset, but not by adding a single point.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for keeping 2D bounds information.
 */
public class Bounds2d {
    /**
     * While empty, getWidth gives negative infinity minus positive infinity, which is negative
     * infinity.
     */
    private double minX = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;
    private Point2d lowerLeft;
    private Point2d upperLeft;
    private Point2d lowerRight;
    private Point2d upperRight;
    List<Point2d> corners;

    public Bounds2d() {
        lowerLeft = new Point2d();
        upperLeft = new Point2d();
        lowerRight = new Point2d();
        upperRight = new Point2d();
        // Runs before the list is built, so the corners start out holding the infinite limits.
        updateCorners();
        corners = new ArrayList<Point2d>();
        corners.add(lowerLeft);
        corners.add(upperLeft);
        corners.add(lowerRight);
        corners.add(upperRight);
    }

    private void updateCorners() {
        lowerLeft.set(minX, minY);
        upperLeft.set(minX, maxY);
        lowerRight.set(maxX, minY);
        upperRight.set(maxX, maxY);
    }

    /**
     * Only the limits change here; the corner points keep their earlier values.
     */
    public void add(double x, double y) {
        minX = Math.min(x, minX);
        maxX = Math.max(x, maxX);
        minY = Math.min(y, minY);
        maxY = Math.max(y, maxY);
    }

    public void add(Bounds2d bounds2d) {
        this.minX = Math.min(minX, bounds2d.minX);
        this.maxX = Math.max(this.maxX, bounds2d.maxX);
        this.minY = Math.min(minY, bounds2d.minY);
        this.maxY = Math.max(maxY, bounds2d.maxY);
        updateCorners();
    }

    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    /**
     * The boxes intersect when both their x ranges and their y ranges overlap, ends included.
     */
    public boolean intersects(Bounds2d bounds2) {
        // One range's minimum falling inside the other range is enough for overlap; for example,
        // [0, 2] and [1, 3] overlap, and so do [0, 1] and [1, 2].
        return (isBetween(bounds2.minX, minX, maxX) || isBetween(minX, bounds2.minX, bounds2.maxX))
                && (isBetween(bounds2.minY, minY, maxY) || isBetween(minY, bounds2.minY, bounds2.maxY));
    }

    private boolean isBetween(double test, double lower, double upper) {
        if ((lower <= test) && (test <= upper)) {
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        minX = Double.POSITIVE_INFINITY;
        maxX = Double.NEGATIVE_INFINITY;
        minY = Double.POSITIVE_INFINITY;
        maxY = Double.NEGATIVE_INFINITY;
        updateCorners();
    }
}
