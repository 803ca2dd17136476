/*
 * Replaces the label factory once for the whole class, then paints labels from
 * LabelFactory.getInstance onto a grey image. Counting near-black and near-white pixels tells a
 * plain label, a shadow label and an outlined label apart. A last test checks that the preferred
 * width grows with the text and the font size.
 */
package com.daltevex.treemap.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Kept apart from other tests: FastLabelFactory.init replaces the process-wide label factory.
 */
public class FastLabelFactoryTest {

    /**
     * Grey has brightness 128, between the two thresholds used when counting, so only pixels that
     * the label paints can be counted.
     */
    private static final Color BACKGROUND = Color.gray;

    @BeforeClass
    public static void init() {
        // Runs once before any test, so every getInstance call below returns labels from the
        // replaced factory.
        FastLabelFactory.init();
    }

    /**
     * Counts pixels near black and near white in the label painted on grey.
     */
    private static int[] paint(JLabel label) {
        label.setText("Treemap");
        label.setFont(new Font("Dialog", Font.BOLD, 20));
        label.setForeground(Color.black);
        // The label is sized to its preferred size so the whole text is painted, and the image
        // gets 2 spare pixels in each direction.
        label.setSize(label.getPreferredSize());
        final BufferedImage image = new BufferedImage(label.getWidth() + 2, label.getHeight() + 2, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        label.paint(g);
        g.dispose();

        final int[] counts = new int[2];
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                final Color color = new Color(image.getRGB(x, y));
                // Brightness is the mean of the three channels; below 40 counts as black text and
                // above 215 as light paint, while the grey background counts as neither.
                final int brightness = (color.getRed() + color.getGreen() + color.getBlue()) / 3;
                if (brightness < 40) {
                    counts[0]++;
                } else if (brightness > 215) {
                    counts[1]++;
                }
            }
        }
        return counts;
    }

    @Test
    public void labelPaintsItsTextOnly() {
        final int[] counts = paint(LabelFactory.getInstance().createLabel());

        assertTrue(counts[0] > 0);
        // A plain label must paint black text and no near-white pixel at all.
        assertEquals(0, counts[1]);
    }

    @Test
    public void shadowLabelPaintsTextAndLightShadow() {
        final int[] counts = paint(LabelFactory.getInstance().createShadowLabel());

        assertTrue(counts[0] > 0);
        // The shadow label must add light pixels next to its black text.
        assertTrue(counts[1] > 0);
    }

    @Test
    public void emphasizedLabelOutlinesTheText() {
        final int[] shadow = paint(LabelFactory.getInstance().createShadowLabel());
        final int[] outline = paint(LabelFactory.getInstance().createEmphasizedLabel());

        assertTrue(outline[0] > 0);
        // The emphasized label must paint more light pixels than the shadow label, as an outline
        // around the text covers more of it than a shadow does.
        assertTrue(outline[1] > shadow[1]);
    }

    @Test
    public void preferredSizeFollowsTextAndFont() {
        final JLabel label = LabelFactory.getInstance().createLabel();
        label.setText("Tree");
        final int width = label.getPreferredSize().width;
        label.setText("Treemap");
        final int longer = label.getPreferredSize().width;
        // The font size is doubled after the longer text has been measured, so the last width
        // checks the font alone.
        label.setFont(label.getFont().deriveFont(label.getFont().getSize2D() * 2));

        assertTrue(longer > width);
        assertTrue(label.getPreferredSize().width > longer);
    }
}
