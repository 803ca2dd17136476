/*
 * Holds one child's layout state: its target share of the shape, its site position and weight, and
 * pixel statistics for one assignment pass. addPixelForAreaAndCenterOfMassDetermination
 * accumulates a pixel count, coordinate sums and a bounding box. resetCellShapeData clears them
 * before each pass, and getCenterOfMass derives the centroid from the sums. The weight field is
 * public and is also scaled directly by the layout code.
 */
package com.daltevex.treemap.settings.algorithm.voronoi;

import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.settings.algorithm.tagcloud.Point2d;

public class VoronoiCell {
    private int currentArea;
    private double desiredArea;
    private final Point2d position = new Point2d();
    public double weight;
    private double normalizedArea;

    /**
     * The sums are long so that totals over many pixel coordinates do not overflow int.
     */
    private long sumX = 0;
    private long sumY = 0;
    private final Point2d centerOfMass = new Point2d();
    private int minX = Integer.MAX_VALUE;
    private int maxX = 0;
    private int minY = Integer.MAX_VALUE;
    private int maxY = 0;

    private int id;
    private final MutableTreeMapNode child;
    private double errorAbsolute;

    public VoronoiCell(double desiredArea, MutableTreeMapNode child) {
        this.desiredArea = desiredArea;
        this.child = child;
        // Every cell starts with weight 1.0, so all sites begin equally strong.
        this.weight = 1.0;
    }

    public int getCurrentArea() {
        return currentArea;
    }

    public double getDesiredArea() {
        return desiredArea;
    }
    public Point2d getPosition() {
        return position;
    }
    public double getWeight() {
        return weight;
    }
    public void setPosition(int x, int y) {
        this.position.set(x, y);
    }
    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setNormalizedArea(double normalizedArea) {
        this.normalizedArea = normalizedArea;
    }
    public double getNormalizedArea() {
        return normalizedArea;
    }

    public void addPixelForAreaAndCenterOfMassDetermination(int x, int y) {
        currentArea++;
        minX = Math.min(x, minX);
        maxX = Math.max(x, maxX);
        minY = Math.min(y, minY);
        maxY = Math.max(y, maxY);
        sumX += x;
        sumY += y;
    }

    public void resetCellShapeData() {
        sumX = 0;
        sumY = 0;
        minX = Integer.MAX_VALUE;
        maxX = 0;
        minY = Integer.MAX_VALUE;
        maxY = 0;
        currentArea = 0;
    }

    /**
     * Mean of the summed coordinates: pixels (2,4) and (4,8) give (3,6). With no pixels it is 0/0,
     * which is NaN. The same internal point object is returned and overwritten on each call.
     */
    public Point2d getCenterOfMass () {
        centerOfMass.x = (double)sumX/currentArea;
        centerOfMass.y = (double)sumY/currentArea;
        return centerOfMass;
    }

    public void setPosition (Point2d point) {
        this.position.set(point);
    }

    public void setId (int id) {
        this.id = id;
    }

    public MutableTreeMapNode getChild() {
        return child;
    }

    /**
     * Copies every field except child and errorAbsolute, which keep their own values.
     */
    public void set (VoronoiCell other) {
        currentArea = other.currentArea;
        centerOfMass.set(other.centerOfMass);
        desiredArea = other.desiredArea;
        id = other.id;
        normalizedArea = other.normalizedArea;
        position.set(other.position);
        weight = other.weight;
        maxX = other.maxX;
        minX = other.minX;
        sumX = other.sumX;
        maxY = other.maxY;
        minY = other.minY;
        sumY = other.sumY;
    }

    public void setErrorAbsolute(double errorAbsolute) {
        this.errorAbsolute = errorAbsolute;
    }

    public double getErrorAbsolute() {
        return errorAbsolute;
    }
}
