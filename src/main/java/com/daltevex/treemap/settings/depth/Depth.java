/*
 * Strategy that answers, for an integer depth, whether that depth is shown.
 */
package com.daltevex.treemap.settings.depth;

public interface Depth {

    boolean display(int depth);

}
