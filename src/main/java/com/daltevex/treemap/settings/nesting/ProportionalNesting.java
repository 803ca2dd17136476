/*
 * Shrinks bounds to 95% of their size, moving the origin in by 2.5% of each side.
 */
package com.daltevex.treemap.settings.nesting;

import java.awt.geom.Rectangle2D;

public class ProportionalNesting implements Nesting {
    @Override
    public Rectangle2D subtract(Rectangle2D bounds) {
        // Offsets and sizes are truncated to whole numbers; for example, width 100 at x 0 gives x
        // 2 and width 95.
        double x = bounds.getX() + (int) (bounds.getWidth() * 0.025);
        double y = bounds.getY() + (int) (bounds.getHeight() * 0.025);
        int width = (int) (bounds.getWidth() * 0.95);
        int height = (int) (bounds.getHeight() * 0.95);
        return new Rectangle2D.Double(x, y, width, height);
    }

    @Override
    public String toString() {
        return "Proportional";
    }
}
