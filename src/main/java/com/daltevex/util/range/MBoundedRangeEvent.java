package com.daltevex.util.range;

import java.util.EventObject;

/**
 * Tells that a range changed; the source is whoever made the change.
 */
public class MBoundedRangeEvent extends EventObject {

    private final MBoundedRangeModel model;

    public MBoundedRangeEvent(Object source, MBoundedRangeModel model) {
        super(source);
        this.model = model;
    }

    /**
     * The range that changed, while getSource names whoever changed it. The two can differ.
     */
    public MBoundedRangeModel getModel() {
        return model;
    }
}
