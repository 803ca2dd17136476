/*
 * Builds the fixed four-leaf model and the laid-out view that the view tests start from, and
 * offers helpers over them. createModel and show come first. find, center, paint and count then
 * read nodes, screen shapes and pixels from what they set up. flush and awaitZoom let queued Swing
 * events, from a resize or a zoom, run before a test reads results.
 */
package com.daltevex.treemap.view;

import com.daltevex.treemap.model.AbstractMTreeMapNode;
import com.daltevex.treemap.model.DefaultMTreeMapModel;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Small models and views shared by the view and controller tests.
 */
public final class TreeMaps {

    private TreeMaps() {
    }

    /**
     * Groups A (a1, a2) and B (b1, b2), labelled by name, sized and coloured by value.
     */
    public static DefaultMTreeMapModel createModel() {
        final DefaultTableModel table = new DefaultTableModel(new Object[][]{
                {"A", "a1", 10.0}, {"A", "a2", 20.0}, {"B", "b1", 30.0}, {"B", "b2", 40.0}},
                new Object[]{"Group", "Name", "Value"}) {
            @Override
            public Class<?> getColumnClass(int column) {
                // The first two columns are text and the third is Double, so the Value column
                // reads as numbers.
                return column < 2 ? String.class : Double.class;
            }
        };
        final DefaultMTreeMapModel model = new DefaultMTreeMapModel(null, table, null);
        model.setVariables("Group", "Name", null, "Value", "Value", null);
        model.getRoot();
        return model;
    }

    /**
     * A 400x300 view of the model, laid out.
     */
    public static <V extends DefaultMTreeMapView<AbstractMTreeMapNode>> V show(V view, DefaultMTreeMapModel model) {
        // The size is set before the model, so setModel sees a sized view. An unsized view leaves
        // the model's dimension null.
        view.setSize(400, 300);
        view.setModel(model);
        model.getRoot();
        return view;
    }

    public static BufferedImage paint(DefaultTreeMapView<?> view) {
        // TYPE_INT_RGB has no alpha, so the painted pixels can be compared as plain RGB.
        final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        return image;
    }

    public static AbstractMTreeMapNode find(DefaultMTreeMapModel model, String label) {
        // The search is breadth-first, so groups come before their leaves. If several nodes share
        // a label name, the shallowest one is returned.
        for (AbstractMTreeMapNode node : model.breadthFirstIterator(model.getRoot())) {
            if (label.equals(model.getLabelName(node))) {
                return node;
            }
        }
        // When no node matches, the exception carries the missing label as its message.
        throw new IllegalArgumentException(label);
    }

    public static Point center(DefaultTreeMapView<AbstractMTreeMapNode> view, AbstractMTreeMapNode node) {
        final Rectangle bounds = view.getScreenShape(node).getBounds();
        // The centre is truncated towards zero. For example, x 10 and width 5 give centre 12.5,
        // which becomes 12.
        return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
    }

    /**
     * Runs the events queued so far, such as a resize.
     */
    public static void flush() throws Exception {
        // The empty task runs only after every event queued before it, because the event queue is
        // first in, first out. invokeAndWait throws if it is called on the event dispatch thread
        // itself.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Waits for an animated zoom to end: past its 700 ms, until the ranges stop moving.
     */
    public static void awaitZoom(DefaultTreeMapView<?> view) throws Exception {
        Thread.sleep(700);
        double start;
        do {
            start = view.getXRangeModel().getStart();
            // The loop ends once the x range's start stays the same across one 50 ms wait with a
            // flush. The y range is not checked.
            Thread.sleep(50);
            flush();
        } while (start != view.getXRangeModel().getStart());
    }

    public static int count(BufferedImage image, Rectangle area, int rgb) {
        int count = 0;
        // Clipping to the image keeps out-of-bounds areas from throwing. An area wholly outside
        // the image gives an empty intersection, and the count stays 0.
        final Rectangle r = area.intersection(new Rectangle(image.getWidth(), image.getHeight()));
        for (int x = r.x; x < r.x + r.width; x++) {
            for (int y = r.y; y < r.y + r.height; y++) {
                // getRGB sets the alpha byte, so only the low 24 colour bits of each side are
                // compared.
                if ((image.getRGB(x, y) & 0xFFFFFF) == (rgb & 0xFFFFFF)) {
                    count++;
                }
            }
        }
        return count;
    }
}
