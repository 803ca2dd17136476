package com.daltevex.util.java2d;

import java.util.Map;

/**
 * Rendering hints shared by several views; the caller supplies it.
 */
public interface RenderingHintsModel {

    /**
     * Typed as Graphics2D.addRenderingHints takes it, so the map can be passed as is.
     */
    Map<?, ?> getRenderingHints();

    /**
     * The model holds the listener weakly, so the caller must keep it reachable.
     */
    void addWeakRenderingHintsListener(RenderingHintsListener listener);
}
