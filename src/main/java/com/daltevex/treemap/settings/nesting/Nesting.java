/*
 * Declares a single operation that maps a bounds rectangle to another rectangle.
 */
package com.daltevex.treemap.settings.nesting;

import java.awt.geom.Rectangle2D;

public interface Nesting {

    public Rectangle2D subtract(Rectangle2D bounds);

}
