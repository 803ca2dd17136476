/*
 * Maps one value to a new value, with min and max bounds that implementations may use.
 */
package com.daltevex.treemap.settings.scale;

public interface Scale {
	double transform(double value, double min, double max);
}
