package com.daltevex.treemap.settings.algorithm.voronoi;

import java.util.Collections;
import java.util.List;

/**
 * Closed outline: a starting corner and the steps that lead around back to it.
 */
public class Path {

    private final int originX;
    private final int originY;
    private final List<Direction> directions;

    public Path(int originX, int originY, List<Direction> directions) {
        this.originX = originX;
        this.originY = originY;
        // The list is read-only through this path. It is a view of the list passed in, so later
        // changes to that list show through.
        this.directions = Collections.unmodifiableList(directions);
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public List<Direction> getDirections() {
        return directions;
    }
}
