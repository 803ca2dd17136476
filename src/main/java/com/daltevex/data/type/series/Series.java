package com.daltevex.data.type.series;

/**
 * Marker for column values that are whole series of data; such columns count as visual.
 */
public interface Series {
}
