/*
 * Tests that an OrientedLabel turned by an angle paints its text turned and moves it with its
 * alignments. The tests measure what the label actually draws, not its layout values. label builds
 * a label with a given angle and alignments. ink paints that label into an image and returns the
 * box around its dark pixels, so tests can compare boxes between labels.
 */
package com.daltevex.treemap.swing;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.junit.Test;

public class OrientedLabelPaintTest {

    /**
     * The dark pixels the label paints, drawn at its preferred size in the middle of a canvas three
     * times as big, in the label's coordinates.
     */
    private static Rectangle ink(OrientedLabel label) {
        label.setForeground(Color.black);
        final Dimension size = label.getPreferredSize();
        label.setSize(size);
        // The canvas is three times the label's size and is shifted by one size, so turned text
        // that spills up to a full width or height past any edge is still caught.
        final BufferedImage image = new BufferedImage(size.width * 3, size.height * 3, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.translate(size.width, size.height);
        label.paint(g);
        g.dispose();
        Rectangle text = null;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The blue channel below 128 counts as dark, since the text is black on white;
                // anti-aliased edge pixels that are more than half dark count too.
                if ((image.getRGB(x, y) & 0xFF) < 128) {
                    // Subtracting the shift puts the box in the label's own coordinates. For
                    // example, a canvas pixel at (size.width, size.height) becomes (0, 0).
                    final Rectangle pixel = new Rectangle(x - size.width, y - size.height, 1, 1);
                    text = text == null ? pixel : text.union(pixel);
                }
            }
        }
        // This stays null when the label paints no dark pixel at all.
        return text;
    }

    private static OrientedLabel label(String text, double degrees, int horizontal, int vertical) {
        final OrientedLabel label = new OrientedLabel(text);
        label.setAngle(Math.toRadians(degrees));
        label.setHorizontalAlignment(horizontal);
        label.setVerticalAlignment(vertical);
        return label;
    }

    @Test
    public void quarterTurnPaintsTheTextUpright() {
        final OrientedLabel label = label("Rotated label", 90, SwingConstants.CENTER, SwingConstants.CENTER);
        // A quarter turn runs the text along the height, so the preferred height must exceed that
        // of an unturned JLabel with the same text.
        assertTrue(label.getPreferredSize().height > new JLabel("Rotated label").getPreferredSize().height);
        final Rectangle text = ink(label);
        assertTrue(text.height > text.width);
    }

    @Test
    public void leftAndTopMoveTheTurnedTextLeftAndUp() {
        final String text = "<html>Rotated<br>label<br>more<br>lines</html>";
        final Rectangle centered = ink(label(text, 45, SwingConstants.CENTER, SwingConstants.CENTER));
        // Only the alignment differs between the three labels, so any shift of the ink box comes
        // from the alignment alone.
        final Rectangle left = ink(label(text, 45, SwingConstants.LEFT, SwingConstants.CENTER));
        final Rectangle top = ink(label(text, 45, SwingConstants.CENTER, SwingConstants.TOP));
        // The 5-pixel margin keeps small anti-aliasing differences from passing as a move.
        assertTrue(left + " not left of " + centered, left.x < centered.x - 5);
        assertTrue(top + " not above " + centered, top.y < centered.y - 5);
    }
}
