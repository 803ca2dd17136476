/*
 * A Swing panel, reached through one lazily created instance, that draws how a tag cloud is being
 * placed. It shows the placed words, the word being tried, the trial locations, an optional
 * bounding-box quad tree, and tested box pairs, red where they overlap and green otherwise.
 * showFrame supplies the word list and the algorithm and opens the window. The placement code then
 * feeds the panel through setNewWord, setHierarchicalBoundingBoxPair and boxToVisualize. Each
 * paint fits all word shapes into the panel with one scale and offset, and every drawn item uses
 * them.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Debugger extends JPanel {

    private List<Word> words;

    private TagCloudAlgorithm algorithm;

    private Word currentWord;

    private final List<Point2d> tryOutLocations = new ArrayList<Point2d>();

    private final Point2d offset = new Point2d();

    private double scale;

    /**
     * Private, so getInstance is the only way to obtain a panel.
     */
    private Debugger() {

    }

    public void showFrame(List<Word> words, TagCloudAlgorithm algorithm) {
        this.words = words;
        this.algorithm = algorithm;
        JFrame frame = new JFrame();
        frame.setSize(500, 500);
        // The frame is shown before this panel is added to it, so it is laid out again after.
        frame.setVisible(true);
        frame.getContentPane().add(this);
        frame.validate();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Nothing is drawn until setNewWord has supplied a word.
        if (currentWord == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Rectangle bounds = getBounds();
        fitToBounds(bounds);

        g2.setColor(getBackground());
        g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        g2.setColor(Color.black);


        int dotSize = 4;
        // Locks the same list that setNewWord and removeTryOutLocations change, which may happen
        // off the paint thread.
        synchronized (tryOutLocations) {
            for (Point2d point2d : Collections.unmodifiableList(tryOutLocations)) {
                // Screen position is offset + coordinate × scale; half the dot size is taken off
                // so the dot is centred on the point.
                g2.fillOval((int) (offset.x + point2d.x * scale) - dotSize / 2, (int) (offset.y + point2d.y * scale) - dotSize / 2, dotSize, dotSize);
            }
        }

        // Any exception while drawing words is swallowed, so the boxes below are still drawn.
        try {
            for (Word word : words) {
                g2.draw(algorithm.getShape(offset, scale, word.getShapeForLayout()));
            }
            g2.draw(algorithm.getShape(offset, scale, currentWord.getShapeForLayout()));
        } catch (Exception e) {

        }
        if (visualizedBox != null) {
            drawBoxTree(visualizedBox, g2);
        }


        for (HierarchicalBoundingBoxPair pair : pairOverlaps.keySet()) {
            // A true value means the pair intersected and is drawn in red.
            if (pairOverlaps.get(pair)) {
                g2.setColor(Color.red);
            } else {
                g2.setColor(Color.green);
            }

            HierarchicalBoundingBox pairBox = pair.getThisBox();
            if (pairBox != null) {
                Rectangle2D pairRect = pairBox.getBounds();
                g2.drawRect((int) Math.round(offset.x + scale * pairRect.getX()), (int) Math.round(offset.y + scale * pairRect.getY()),
                        (int) Math.round(scale * pairRect.getWidth()), (int) Math.round(scale * pairRect.getHeight()));
            }
            pairBox = pair.getOtherBox();
            if (pairBox != null) {
                Rectangle2D pairRect = pairBox.getBounds();
                g2.drawRect((int) (offset.x + scale * pairRect.getX()), (int) (offset.y + scale * pairRect.getY()),
                        (int) (scale * pairRect.getWidth()), (int) (scale * pairRect.getHeight()));
            }
        }

    }

    /**
     * Draws the root, then walks the tree with a stack, drawing each non-null child when its
     * parent is popped; a leaf root stops after itself.
     */
    private void drawBoxTree(HierarchicalBoundingBox box, Graphics2D g2) {
        g2.setColor(Color.blue);
        drawBox(box, g2);
        if (box.isLeaf()) {
            return;
        }
        Stack<HierarchicalBoundingBox> stack = new Stack<HierarchicalBoundingBox>();
        stack.push(box);
        while (true) {
            HierarchicalBoundingBox current = stack.pop();
            if (!current.isLeaf()) {
                for (HierarchicalBoundingBox child : current.getChildren()) {
                    if (child != null) {
                        drawBox(child, g2);
                        stack.push(child);
                    }
                }
            }
            // The loop ends once every pushed node has been popped and expanded.
            if (stack.size() == 0) {
                break;
            }
        }
    }

    private void drawBox(HierarchicalBoundingBox box, Graphics2D g2) {
        Rectangle2D rect = box.getBounds();
        g2.drawRect((int) (offset.x + scale * rect.getX()), (int) (offset.y + scale * rect.getY()), (int) (scale * rect.getWidth()), (int) (scale * rect.getHeight()));
    }

    /**
     * Takes the union of all word bounds and picks the scale from whichever side limits the fit.
     * For example, in a 500 × 500 panel, words spanning 1000 × 200 have ratio 5 > 1, so the scale
     * is 500 / 1000 = 0.5.
     */
    private void fitToBounds(Shape container) {
        // The rectangle starts at (0, 0) with zero size, and adding rectangles to it keeps that
        // corner, so the origin always lies inside the fitted region.
        Rectangle2D rect = new Rectangle2D.Double();
        try {
            for (Word word : words) {
                rect.add(word.getShapeForLayout().getBounds2D());
            }
        } catch (Exception e) {
        }
        rect.add(currentWord.getShapeForLayout().getBounds2D());

        Rectangle2D bounds = container.getBounds2D();
        double containerRatio = bounds.getWidth() / bounds.getHeight();
        double rectRatio = rect.getWidth() / rect.getHeight();

        if (rectRatio > containerRatio) {
            scale = bounds.getWidth() / rect.getWidth();
        } else {
            scale = bounds.getHeight() / rect.getHeight();
        }

        // Places the minimum corner of the union at the panel's top-left corner.
        offset.set(bounds.getX() - rect.getX() * scale, bounds.getY() - rect.getY() * scale);
    }


    /**
     * Under the list lock, it records the tried location, makes the word current and requests a
     * repaint.
     */
    public void setNewWord(Word word, Point2d location) {
        synchronized (tryOutLocations) {
            tryOutLocations.add(new Point2d(location));
            this.currentWord = word;
            repaint();
        }
    }

    public void removeTryOutLocations() {
        synchronized (tryOutLocations) {
            tryOutLocations.clear();
        }
    }


    // Filled by the placement thread while the event thread paints it.
    private final Map<HierarchicalBoundingBoxPair, Boolean> pairOverlaps = new ConcurrentHashMap<HierarchicalBoundingBoxPair, Boolean>();


    /**
     * The pair type keeps identity equality, so each call adds a new entry; every tested pair
     * accumulates and stays drawn.
     */
    public void setHierarchicalBoundingBoxPair(HierarchicalBoundingBox lhs, HierarchicalBoundingBox rhs, boolean intersects) {
        pairOverlaps.put(new HierarchicalBoundingBoxPair(lhs, rhs), intersects);
        repaint();
    }

    private HierarchicalBoundingBox visualizedBox;

    public void boxToVisualize(HierarchicalBoundingBox box) {
        visualizedBox = box;
    }

    /**
     * Created on the first getInstance call.
     */
    private static Debugger instance;

    public static Debugger getInstance() {
        if (instance == null) {
            instance = new Debugger();
        }
        return instance;
    }
}
