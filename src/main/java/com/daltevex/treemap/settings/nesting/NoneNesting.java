/*
 * Nesting strategy named None that leaves the bounds unchanged, returning the same rectangle
 * object it was given.
 */
package com.daltevex.treemap.settings.nesting;

import java.awt.geom.Rectangle2D;

public class NoneNesting implements Nesting {
    @Override
    public Rectangle2D subtract(Rectangle2D bounds) {
        return bounds;
    }

    @Override
    public String toString() {
        return "None";
    }
}
