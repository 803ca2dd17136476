/*
 * Contract for anything that paints onto a tree map view, optionally tied to a cancellable task.
 */
package com.daltevex.treemap.view.renderer;

import com.daltevex.treemap.view.TreeMapView;

import java.awt.Graphics2D;
import java.util.concurrent.FutureTask;

public interface TreeMapRenderer<N> {

  public void paint(Graphics2D g2, TreeMapView<N> view, FutureTask task);

}
