/*
 * Paints a tree map view by running its progressive renderers and then its regular renderers onto
 * the same Graphics2D, each with a null task. It then draws the rubberband outline, if one is set,
 * and finally the elapsed paint time when the view asks for it. The constructor also sets up a
 * single-thread executor whose threads are named after the runtime UI class.
 */
package com.daltevex.treemap.view.plaf;

import com.daltevex.treemap.view.TreeMapView;
import com.daltevex.treemap.view.renderer.TreeMapRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public class BasicTreeMapUI extends TreeMapUI {

  private final boolean strictMode = false;
  private boolean enabled = true;

  private final ExecutorService renderExecutor;

  public BasicTreeMapUI() {
      // At most one worker thread exists; with a core size of zero it is started on demand and
      // ends after 60 idle seconds, while the unbounded queue makes tasks run one at a time in
      // submission order.
      renderExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
              new ThreadFactory() {
                  // Threads join the security manager's thread group when one is installed,
                  // otherwise the group of whichever thread built this factory.
                  ThreadGroup threadGroup = (System.getSecurityManager() != null ? System.getSecurityManager().getThreadGroup() : Thread.currentThread().getThreadGroup());

                  public Thread newThread(Runnable r) {
                      // The name comes from the runtime class, so a SynthTreeMapUI instance yields
                      // threads named "SynthTreeMapUI"; a stack size of 0 leaves the stack size to
                      // the JVM.
                      Thread thread = new Thread(threadGroup, r, self().getClass().getSimpleName(), 0L);
                      // Threads created from a daemon or non-normal-priority thread inherit those
                      // settings, so both are reset here to give every worker the same non-daemon,
                      // normal-priority form.
                      if (thread.isDaemon()) {
                          thread.setDaemon(false);
                      }
                      if (thread.getPriority() != Thread.NORM_PRIORITY) {
                          thread.setPriority(Thread.NORM_PRIORITY);
                      }
                      return thread;
                  }
              });
  }

  /**
   * Order matters: progressive renderers draw first, regular renderers draw on top of them, and
   * the rubberband and timing text come last so nothing covers them.
   */
  @Override
  public void paint(Graphics g, JComponent c) {
    final TreeMapView treeMapView = (TreeMapView)c;

    long t0 = System.currentTimeMillis();

    Graphics2D g2 = (Graphics2D)g;

    treeMapView.getSize();

      Iterable<TreeMapRenderer> progressiveRenderers = treeMapView.getProgressiveRenderers();
      for (final TreeMapRenderer renderer : progressiveRenderers) {
        // A null task means NodesTreeMapRenderer never treats this call as cancelled.
        renderer.paint(g2, treeMapView, null);
      }

      for (final TreeMapRenderer renderer : (Iterable<TreeMapRenderer>) treeMapView.getRenderers()) {
          renderer.paint(g2, treeMapView, null);
      }

    if (treeMapView.getRubberband() != null) {
      g2.setColor(Color.black);
      // Dash lengths alternate on and off: 10 drawn, 2 gap, 2 drawn, 2 gap.
      float[] dashPattern = {10.0f, 2.0f, 2.0f, 2.0f};

      Stroke strokeBackup = g2.getStroke();
      BasicStroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashPattern, 0.0f);

      g2.setStroke(dashedStroke);
      g2.draw(treeMapView.getRubberbandScreen());
      // Restoring the stroke keeps the dash pattern from leaking into the timing text or later
      // painting on this Graphics.
      g2.setStroke(strokeBackup);
    }

    if (treeMapView.isShowTiming()) {
      long t1 = System.currentTimeMillis();

      g2.setColor(Color.red);
      // The measured time covers every renderer and the rubberband; the text sits 5 pixels from
      // the left edge and 5 pixels above the bottom.
      g2.drawString("" + (t1-t0) + " milliseconds", 5, treeMapView.getSize().height - 5);
    }
  }

    /**
     * Gives the anonymous ThreadFactory access to this UI instance so it can read the runtime
     * class name.
     */
    private BasicTreeMapUI self() {
        return this;
    }
}
