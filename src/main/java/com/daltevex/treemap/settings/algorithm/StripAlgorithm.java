/*
 * Lays out children in horizontal strips stacked top to bottom, working in a scaled space where
 * the parent's area equals the normalization factor, so each child's size is its area. A strip
 * takes children in order for as long as adding one more lowers its average aspect ratio. When
 * merging is on, the next strip is also tried as part of the current one and kept if that lowers
 * the average. layoutStrip and averageAspectRatio communicate through the children's shapes: a
 * ratio is measured from whatever layout was last written. Every decision therefore re-lays the
 * strip before measuring and rewrites the layout it chose. Finally, every shape is scaled and
 * moved into the parent's bounds.
 */
package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.model.TreeMapNode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Implementation of the strip tree-map algorithm.
 */
public class  StripAlgorithm extends AbstractAlgorithm {

    private final boolean mergeStrips;

    public StripAlgorithm() {
        this(true);
    }

    public StripAlgorithm(boolean mergeStrips) {
        this.mergeStrips = mergeStrips;
    }

    public void doLayout(
        Shape shape,
        MutableTreeMapNode parent,
        MutableTreeMapNode[] children,
        double normalizationFactor) {

        Rectangle2D area = shape.getBounds2D();
        // scale everything to a unit square
        double normFactor = Math.sqrt(area.getWidth() * area.getHeight() / normalizationFactor);
        // Dividing by normFactor makes the scaled area equal the normalization factor; for
        // example, a 200 × 50 box with factor 100 gives normFactor 10 and a 20 × 5 area of 100.
        Rectangle2D.Double normArea =
            new Rectangle2D.Double(area.getX() / normFactor,
                area.getY() / normFactor,
                area.getWidth() / normFactor,
                area.getHeight() / normFactor);

        // create horizontal strips
        double shift = 0.0;
        // i moves on by the chosen strip length at the end of each pass.
        for (int i = 0; i < children.length;) {
            int stripLength = computeStripLength(children, normArea, i);
            // potentially merge strips
            if (mergeStrips && i + stripLength < children.length) {
                // Before the merged layout is written, the next strip's children still hold their
                // own separate layout, so oldAverage measures the two strips kept apart.
                int nextStripLength = computeStripLength(children, normArea, i + stripLength);
                double oldAverage = averageAspectRatio(children, i, stripLength + nextStripLength);
                layoutStrip(children, normArea, i, stripLength + nextStripLength);
                double newAverage = averageAspectRatio(children, i, stripLength + nextStripLength);
                if (newAverage < oldAverage) {
                    stripLength += nextStripLength;
                }
                else {
                    // The merge did not help, so the first strip is laid out alone again; the next
                    // strip's children are laid out afresh on the next pass.
                    layoutStrip(children, normArea, i, stripLength);
                }
            }
            // shift Y coordinate by the current shift
            for (int j = i; j < i + stripLength; j++) {
                // layoutStrip always writes y = 0, so the strip's place in the stack is added
                // here.
                MutableTreeMapNode node = children[j];
                Rectangle2D rect = node.getBounds();
                node.setShape(new Rectangle2D.Double(rect.getX(), rect.getY() + shift, rect.getWidth(), rect.getHeight()));
            }
            // All children in a strip share the height h, so the first child's height stands for
            // the whole strip.
            double stripHeight = children[i].getBounds().getHeight();
            shift += stripHeight;
            // shift remaining area to set up next strip
            normArea.y += stripHeight;
            normArea.height -= stripHeight;
            i += stripLength;
        }

        // scale from unit square to the area assigned to the parent
        for (MutableTreeMapNode node : children) {
            Rectangle2D rect = node.getBounds();
            // layoutStrip starts each strip at x = 0, so the parent's origin is added back here
            // after scaling up by normFactor.
            node.setShape(new Rectangle2D.Double(rect.getX() * normFactor + area.getX(), rect.getY()
                    * normFactor + area.getY(), rect.getWidth() * normFactor, rect.getHeight() * normFactor));
        }
    }

    /**
     * Grows the strip one child at a time, re-laying it out and measuring it each time. It stops
     * once the average no longer drops or the children run out. If the last child added raised the
     * average, that child is dropped and the shorter strip is laid out again; for example,
     * averages 4, 2.5 and 3 give a length of 2.
     */
    int computeStripLength(MutableTreeMapNode[] children, Rectangle2D normArea, int idx) {
        int stripLength = 0;
        double oldAverage;
        // MAX_VALUE makes the first comparison succeed, so a strip normally takes at least one
        // child.
        double newAverage = Double.MAX_VALUE;

        do {
            oldAverage = newAverage;

            stripLength++;
            layoutStrip(children, normArea, idx, stripLength);

            newAverage = averageAspectRatio(children, idx, stripLength);
        } while (newAverage < oldAverage && idx + stripLength < children.length);

        // When the loop ended only because the children ran out, the last average still improved,
        // and the full length is kept.
        if (newAverage >= oldAverage) { // last strip increased the average
            stripLength--;
            layoutStrip(children, normArea, idx, stripLength);
        }

        return stripLength;
    }

    /**
     * Only the area's width is read. The strip height h is the sum of the strip's sizes divided by
     * that width, and each child's width is its size divided by h. For example, width 20 with
     * sizes 30 and 10 gives h = 2 and widths 15 and 5.
     */
    void layoutStrip(MutableTreeMapNode[] children, Rectangle2D normArea, int idx, final int stripLength) {
        // sets the TreeMapNode shapes of one strip
        double h = sum(children, idx, idx + stripLength - 1) / normArea.getWidth();
        double xl = 0.0;

        for (int i = 0; i < stripLength; i++) {
            MutableTreeMapNode node = children[i + idx];
            double thisWidth = node.getSize() / h;
            node.setShape(new Rectangle2D.Double(xl, 0.0, thisWidth, h));
            xl += thisWidth;
        }
    }

    /**
     * Each child's ratio is max(w / h, h / w), which is at least 1, read from the shape it
     * currently holds.
     */
    double averageAspectRatio(TreeMapNode[] children, int idx, final int stripLength) {
        double averageAspect = 0.0;
        for (int i = 0; i < stripLength; i++) {
            TreeMapNode node   = children[i + idx];
            double      width  = node.getBounds().getWidth();
            double      height = node.getBounds().getHeight();
            averageAspect += Math.max(width / height, height / width);
        }
        return averageAspect / stripLength;
    }

    String getDisplayName() {
        return "Strip";
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
