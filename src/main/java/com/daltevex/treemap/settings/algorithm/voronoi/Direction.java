package com.daltevex.treemap.settings.algorithm.voronoi;

/**
 * Step along a cell outline, in screen coordinates where y grows downwards.
 */
public enum Direction {
    /**
     * Each constant moves exactly one unit along one axis.
     */
    N(0, -1), E(1, 0), S(0, 1), W(-1, 0);

    public final int screenX;
    public final int screenY;

    Direction(int screenX, int screenY) {
        this.screenX = screenX;
        this.screenY = screenY;
    }
}
