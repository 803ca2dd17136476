/*
 * Callback that receives an MBoundedRangeEvent after a range's value or extent changes.
 */
package com.daltevex.util.range;

import java.util.EventListener;

public interface MBoundedRangeListener extends EventListener {

    void boundedRangeChanged(MBoundedRangeEvent event);
}
