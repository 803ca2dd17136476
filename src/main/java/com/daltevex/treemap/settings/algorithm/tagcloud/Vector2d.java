/*
 * Adds the dot product to the mutable tuple; Line2d uses it for projections.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

public class Vector2d extends Tuple2d {
    
    public double dot(Vector2d v1) {
        return x * v1.x + y * v1.y;
    }

}
