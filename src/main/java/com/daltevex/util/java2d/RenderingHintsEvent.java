/*
 * Event whose only content is the rendering hints model, as its source.
 */
package com.daltevex.util.java2d;

import java.util.EventObject;

public class RenderingHintsEvent extends EventObject {

    public RenderingHintsEvent(RenderingHintsModel source) {
        super(source);
    }
}
