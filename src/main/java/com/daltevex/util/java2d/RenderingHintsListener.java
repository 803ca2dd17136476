/*
 * Callback through which a RenderingHintsModel reports a change to its hints.
 */
package com.daltevex.util.java2d;

import java.util.EventListener;

public interface RenderingHintsListener extends EventListener {

    void renderingHintsChanged(RenderingHintsEvent event);
}
