/*
 * Maps each pixel of a rectangle to the cell that owns it, with entries stored relative to the
 * rectangle's origin; with bounds at (10, 20), get(10, 20) reads slot [0][0], and unassigned
 * pixels read null.
 */
package com.daltevex.treemap.settings.algorithm.voronoi;

import java.awt.Rectangle;

public class VoronoiOutput {
    private final VoronoiCell[][] cells;
    private final Rectangle bounds;

    public VoronoiOutput(Rectangle bounds) {
        this.bounds = bounds;
        cells = new VoronoiCell[bounds.getSize().width][bounds.getSize().height];
    }

    public int getWidth() {
        return bounds.width;
    }

    public int getHeight() {
        return bounds.height;
    }

    public void set(int x, int y, VoronoiCell cell, double distance) {
        cells[x- bounds.x][y- bounds.y] = cell;
    }

    public VoronoiCell get(int x, int y) {
        return cells[x- bounds.x][y- bounds.y];
    }
}
