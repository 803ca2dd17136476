/*
 * Turns a node's label into a glyph outline, sized by the node's share and optionally rotated, and
 * builds a bounding-box tree around it for fast overlap tests. The outline itself never changes.
 * setLocation records an offset that moves the box tree at once and that getShapeForLayout applies
 * on each call.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

import com.daltevex.treemap.model.MutableTreeMapNode;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * This class represents a word of the word cloud.
 */
@SuppressWarnings("unused")
public class Word implements Comparable<Word>   {

    private final String text;
    private final double size;
    private final MutableTreeMapNode node;
    /**
     * One shared 1x1 image supplies a Graphics2D for looking up the font and render context; each
     * constructor disposes the graphics it takes.
     */
    private static BufferedImage scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
    private final Point2d location = new Point2d();
    private final GeneralPath shape;
    private static final FontRenderContext renderContext = new FontRenderContext(null, true, true);
    private HierarchicalBoundingBoxes boundingBoxes;

    public Word(String text, double size, MutableTreeMapNode node, Orientation orientation) {
        this.text = text;
        this.size = size;
        this.node = node;

        int maximumFontSize = 40;
        Graphics2D g2d = (Graphics2D) scratchImage.getGraphics();
        Font font = g2d.getFont().deriveFont((float) maximumFontSize);
        g2d.setFont(font);
        FontRenderContext fontRenderContext = g2d.getFontRenderContext();
        g2d.dispose();

        TextLayout textLayout = new TextLayout(text, font, fontRenderContext);

        GeneralPath gp = (GeneralPath) textLayout.getOutline(null);

        // Center
        Rectangle2D bounds = gp.getBounds2D();
        // Shifts the outline by minus half its width and plus half its height, so the scaling and
        // rotation that follow act about that point.
        gp = (GeneralPath) gp.createTransformedShape(AffineTransform.getTranslateInstance(-bounds.getWidth() / 2, +bounds.getHeight() / 2));

        // size is the node's fraction of the sum, so a word holding 0.25 of the total is drawn as
        // if the 40 point font were 10 points.
        gp = (GeneralPath) gp.createTransformedShape(AffineTransform.getScaleInstance(size, size));

        if (orientation == Orientation.Vertical) {
            gp = (GeneralPath) gp.createTransformedShape(AffineTransform.getRotateInstance(Math.PI / 2.));
        }
        this.shape = gp;

        // Builds the tree with four levels and a 1.2 margin, so the root box is 20% wider and
        // taller than the outline.
        boundingBoxes = new HierarchicalBoundingBoxes(gp, 4, 1.2);
    }

    public boolean intersects(Word other) {
        return boundingBoxes.intersects(other.boundingBoxes);
    }

    public double getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public MutableTreeMapNode getChild() {
        return node;
    }

    /**
     * Orders by ascending size; TagCloudAlgorithm reverses the sorted list so that large words are
     * placed first.
     */
    public int compareTo(Word o) {
        Double size1 = new Double(size);
        Double size2 = new Double(o.getSize());
        return size1.compareTo(size2);
    }

    public void setLocation(double x, double y) {
        location.set(x, y);
        // The box tree must move with the location, because intersects reads only the boxes and
        // never the outline.
        boundingBoxes.setTranslation(x, y);
    }

    public GeneralPath getShapeForLayout() {
        // Returns a new translated copy on each call, so callers that change it leave the word's
        // own outline untouched.
        return (GeneralPath) shape.createTransformedShape(AffineTransform.getTranslateInstance(location.x, location.y));
    }

    public void setLocation(Point2d location) {
        setLocation(location.x, location.y);
    }

    public HierarchicalBoundingBoxes getHierarchicalBoundingBoxes() {
        return boundingBoxes;
    }
}
