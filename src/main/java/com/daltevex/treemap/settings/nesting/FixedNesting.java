/*
 * Shrinks a rectangle by a fixed 2-pixel margin on every side, and gives small rectangles back
 * unchanged as the very same object.
 */
package com.daltevex.treemap.settings.nesting;

import java.awt.geom.Rectangle2D;

public class FixedNesting implements Nesting {
    @Override
    public Rectangle2D subtract(Rectangle2D bounds) {
        // Width must exceed 5 and height be at least 5; for example, 10x8 at (0,0) becomes 6x4 at
        // (2,2), while 5x8 is returned as is.
        if (bounds.getWidth() > 5 && bounds.getHeight() >= 5) {
            return new Rectangle2D.Double(bounds.getX() + 2.0, bounds.getY() + 2.0, bounds.getWidth() - 4.0, bounds.getHeight() - 4.0);
        }
        return bounds;
    }

    @Override
    public String toString() {
        return "Fixed";
    }
}
