package com.daltevex.treemap.swing;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.Test;

public class OrientedLabelPaintTest {

    @Test
    public void quarterTurnPaintsTheTextUpright() {
        final OrientedLabel label = new OrientedLabel("Rotated label");
        label.setAngle(Math.toRadians(90));
        label.setForeground(Color.black);
        final Dimension size = label.getPreferredSize();
        assertTrue(size.height > new JLabel("Rotated label").getPreferredSize().height);

        label.setSize(size);
        final BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, size.width, size.height);
        label.paint(g);
        g.dispose();
        Rectangle text = null;
        for (int x = 0; x < size.width; x++) {
            for (int y = 0; y < size.height; y++) {
                if ((image.getRGB(x, y) & 0xFF) < 128) {
                    final Rectangle pixel = new Rectangle(x, y, 1, 1);
                    text = text == null ? pixel : text.union(pixel);
                }
            }
        }
        assertTrue(text.height > text.width);
    }
}
