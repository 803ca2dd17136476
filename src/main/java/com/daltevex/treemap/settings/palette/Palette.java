/*
 * Exposes the colormap model that a palette supplies for coloring.
 */
package com.daltevex.treemap.settings.palette;

import com.daltevex.color.ColormapModel;

public interface Palette {

    ColormapModel getColormapModel();

}
