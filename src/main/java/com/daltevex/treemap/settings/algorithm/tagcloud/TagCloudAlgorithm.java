/*
 * Lays out child nodes as a word cloud. Each child becomes a Word scaled by its share of the sum,
 * and words are placed largest first. Each word is moved along an Archimedean spiral until it
 * overlaps no placed word. The whole layout is then scaled into the target shape and written back
 * to each node. placedWords is shared with the debugger as it fills, and lastOverlap carries the
 * last collision between overlap checks.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.settings.algorithm.AbstractAlgorithm;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.JPanel;

public class TagCloudAlgorithm extends AbstractAlgorithm {

    private final List<Word> words = new ArrayList<Word>();
    private final List<Word> placedWords = new ArrayList<Word>();
    private Word lastOverlap;
    private Debugger debugger;

    @Override
    public void doLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sum) {
        // The debugger is created once per algorithm and is handed the placedWords list itself, so
        // it sees words as they are added.
        if (debugger == null) {
            debugger = Debugger.getInstance();
            debugger.showFrame(placedWords, this);
        }
        long t1 = System.currentTimeMillis();


        // Convert the nodes into words
        words.clear();
        placedWords.clear();
        lastOverlap = null;
        // A fixed seed gives the same horizontal or vertical choices for the same children on
        // every run.
        Random random = new Random(1);
        for (MutableTreeMapNode child : children) {
            String text = child.toString();
            // Word size is the node size divided by sum, so sum must not be zero.
            words.add(new Word(text, child.getSize() / sum, child, random.nextBoolean() ? Orientation.Vertical : Orientation.Horizontal));
        }

        // Sorting and then reversing orders the words by descending size, so the largest is placed
        // first and the last entry is the smallest.
        Collections.sort(words);
        Collections.reverse(words);

        TagCloudDiagram tagCloudDiagram = new TagCloudDiagram();

        // The spiral parameter is half the height of the smallest word's outline; with no children
        // the list is empty and get throws.
        ArchimedeanSpiral spiral = new ArchimedeanSpiral(words.get(words.size() - 1).getShapeForLayout().getBounds().height * 0.5);
        Point2d location = new Point2d();

        int i = 0;
        for (final Word word : words) {
            if (i == 1) {
                JPanel panel = new JPanel() {

                    @Override
                    protected void paintComponent(Graphics graphics) {
                        Graphics2D g = (Graphics2D) graphics;
                        GeneralPath gp = word.getShapeForLayout();
                        Rectangle r = gp.getBounds();
                        g.draw(gp.createTransformedShape(new AffineTransform(1, 0, 0, 1, 0, r.height)));
                    }
                };
            }
            tagCloudDiagram.add(word, 0, 0);
            debugger.setNewWord(word, new Point2d(0, 0));

            // Hidden parameters
            double theta = Math.PI * 2.0;
            double r = 0.5;
            // The first word meets no placed words, so it stays at the origin.
            while (newWordIntersectsPlacedWords(word)) {
                spiral.get(theta, location);
                word.setLocation(location);
                debugger.setNewWord(word, location);
                // theta restarts at 2π for every word; each step adds 0.5 divided by
                // spiral.getRadius(theta), so at radius 10 theta grows by 0.05 and the angular
                // steps shrink as the search moves outward.
                theta += r / (2.0 * spiral.getRadius(theta)) * 2;
            }

            placedWords.add(word);
            debugger.boxToVisualize(word.getHierarchicalBoundingBoxes().root);
            debugger.removeTryOutLocations();
            i++;
        }

        fitToShape(shape);

        long t2 = System.currentTimeMillis();
        System.out.println(String.format("time: %.3f", (t2 - t1) / 1000.));
    }

    private void fitToShape(Shape shape) {
        // Find the bounds
        Rectangle2D bounds = new Rectangle2D.Double();
        // The union starts from an empty rectangle at the origin, so the origin always lies inside
        // the resulting bounds.
        for (Word placedWord : placedWords) {
            Rectangle2D wordBounds = placedWord.getShapeForLayout().getBounds2D();
            bounds.add(wordBounds);
        }

        // Scale factor
        Rectangle2D targetBounds = shape.getBounds2D();
        double targetRatio = targetBounds.getWidth() / targetBounds.getHeight();
        double scaleFactor;
        // The wider aspect decides the scale: a 200 by 100 layout in a 100 by 100 shape has ratio
        // 2 against 1, so the scale is 100 / 200 = 0.5, taken from the width.
        if (bounds.getWidth() / bounds.getHeight() > targetRatio) {
            scaleFactor = targetBounds.getWidth() / bounds.getWidth();

        } else {
            scaleFactor = targetBounds.getHeight() / bounds.getHeight();
        }

        // Chosen so that the layout's top-left corner, after scaling, lands on the target's
        // top-left corner.
        Point2d translation = new Point2d(targetBounds.getX() - bounds.getX() * scaleFactor, targetBounds.getY() - bounds.getY() * scaleFactor);

        // Transform the shapes
        for (Word word: placedWords) {
            Shape transformed = getShape(translation, scaleFactor, word.getShapeForLayout());
            word.getChild().setShape(transformed);
        }
    }

    public Shape getShape(Point2d translation, double scaleFactor, GeneralPath shape) {
        return shape.createTransformedShape(new AffineTransform(scaleFactor, 0, 0, scaleFactor, translation.x, translation.y));
    }

    /**
     * Overlap with previously placed words?
     * Start to check for an overlap with the word with which we overlapped last time.
     *
     * @param newWord the new word
     * @return true if the new word overlaps
     */
    public boolean newWordIntersectsPlacedWords(Word newWord) {
        // The cached word is tested first and then skipped in the loop, so it is never tested
        // twice; a new hit replaces the cache, while a miss leaves it for the next call and the
        // next word.
        if (lastOverlap != null && newWord.intersects(lastOverlap)) {
            return true;
        }

        Iterator<Word> it = placedWords.iterator();
        while (it.hasNext()) {
            Word placedWord = it.next();
            if (placedWord != lastOverlap && newWord.intersects(placedWord)) {
                lastOverlap = placedWord;
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "Tag Cloud";
    }

}
