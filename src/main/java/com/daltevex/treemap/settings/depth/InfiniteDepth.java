/*
 * Depth that accepts every depth value; its toString is the name DepthFactory.get matches.
 */
package com.daltevex.treemap.settings.depth;

public class InfiniteDepth implements Depth {

    @Override
    public boolean display(int depth) {
        return true;
    }

    @Override
    public String toString() {
        return "\u221e";
    }

}
