/*
 * Keeps a list of fixed words plus one pending new word. add positions a word and makes it the
 * pending one, newWordIntersectsPlacedWords tests it against the fixed words, and fixNewWord
 * appends it. getShapes scales the fixed words' outlines to fit a target shape.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TagCloudDiagram.
 */
public class TagCloudDiagram {

    private List<Word> words = new ArrayList<Word>();
    private Word newWord;

    public void add(Word word, double x, double y) {
        word.getShapeForLayout();
        word.setLocation(x, y);
        newWord = word;
    }

    public Map<Word, Shape> getShapes(Shape bounds) {
        Map<Word, Shape> result = new HashMap<Word, Shape>();

        // Find the bounds
        Rectangle2D diagramBounds = new Rectangle2D.Double();
        for (Word word : words) {
            Rectangle wordBounds = word.getShapeForLayout().getBounds();
            diagramBounds.add(wordBounds);
        }
        // center is half the layout's width and height, not the midpoint of its bounds; getShape
        // adds it, scaled, to the target corner.
        Point2d center = new Point2d(diagramBounds.getWidth() / 2d, diagramBounds.getHeight() / 2d);

        // Scale factor
        Rectangle targetBounds = bounds.getBounds();
        Point2d translation = new Point2d(targetBounds.x, targetBounds.y);
        // The int width is cast so the ratio is not integer division; for example, a 300 by 100
        // target gives 3.0.
        double targetRatio = (double) targetBounds.width / (double) targetBounds.height;
        double scaleFactor;
        // A layout that is wider in proportion than the target is scaled by width, and otherwise
        // by height.
        if (diagramBounds.getWidth() / diagramBounds.getHeight() > targetRatio) {
            scaleFactor = targetBounds.width / diagramBounds.getWidth();

        } else {
            scaleFactor = targetBounds.height / diagramBounds.getHeight();
        }

        // Transform the shapes
        for (Word word: words) {
            Shape transformed = getShape(center, translation, scaleFactor, word);
            result.put(word, transformed);
        }
        return result;
    }

    public Shape getShape(Point2d center, Point2d translation, double scaleFactor, Word word) {
        AffineTransform at = new AffineTransform(scaleFactor, 0, 0, scaleFactor, translation.x + center.x * scaleFactor, translation.y + center.y * scaleFactor);
        return word.getShapeForLayout().createTransformedShape(at);
    }

    /**
     * Needs add to have run before any fixed words exist, because the pending word is tested
     * against each of them; with no fixed words it returns false.
     */
    public boolean newWordIntersectsPlacedWords() {
        Iterator<Word> it = words.iterator();
        while (it.hasNext()) {
            if (newWord.intersects(it.next())) {
                return true;
            }
        }

        return false;
    }

    public void relocateNewWord(Point2d location) {

    }

    /**
     * Appends the pending word without clearing it, so calling this twice adds the same word
     * twice.
     */
    public void fixNewWord() {
        words.add(newWord);
    }
}
