package com.daltevex.treemap.swing;

import com.daltevex.helper.ColorHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI whose enabled text is painted plainly, with a drop shadow, or with an outline, so it
 * stays readable on any background. Each label needs its own instance.
 */
public class FastLabelUI extends BasicLabelUI {

    /**
     * How the enabled text is painted.
     */
    public enum Rendering {
        /**
         * The text alone, as BasicLabelUI paints it.
         */
        Normal,
        /**
         * The text over a copy one pixel down and right in a contrasting colour.
         */
        Shadow,
        /**
         * The text inside a one-pixel outline in a contrasting colour.
         */
        Emphasized
    }

    private static final int[][] SHADOW_OFFSETS = {{1, 1}};

    /**
     * All eight neighbouring pixels, so the text is drawn 9 times in all.
     */
    private static final int[][] OUTLINE_OFFSETS = {
            {-1, -1}, {0, -1}, {1, -1},
            {-1, 0}, {1, 0},
            {-1, 1}, {0, 1}, {1, 1}};

    private final Rendering rendering;

    public FastLabelUI(Rendering rendering) {
        this.rendering = rendering;
    }

    @Override
    protected void paintEnabledText(JLabel label, Graphics g, String s, int textX, int textY) {
        // Only enabled text comes here; disabled text is still painted by BasicLabelUI.
        switch (rendering) {
            case Shadow:
                paintText(label, g, s, textX, textY, SHADOW_OFFSETS);
                break;
            case Emphasized:
                paintText(label, g, s, textX, textY, OUTLINE_OFFSETS);
                break;
            default:
                super.paintEnabledText(label, g, s, textX, textY);
        }
    }

    /**
     * Paints the text in the contrasting colour at each offset, then in the foreground on top.
     */
    private void paintText(JLabel label, Graphics g, String s, int textX, int textY, int[][] offsets) {
        // Throws ClassCastException if the Graphics is not a Graphics2D.
        final Graphics2D g2 = (Graphics2D) g;
        // Every copy gets the mnemonic underline, so the contrasting copies outline it as well.
        final int mnemonicIndex = label.getDisplayedMnemonicIndex();
        final Color foreground = label.getForeground();
        g2.setColor(getContrastColor(foreground));
        for (int[] offset : offsets) {
            BasicGraphicsUtils.drawStringUnderlineCharAt(label, g2, s, mnemonicIndex, textX + offset[0], textY + offset[1]);
        }
        g2.setColor(foreground);
        BasicGraphicsUtils.drawStringUnderlineCharAt(label, g2, s, mnemonicIndex, textX, textY);
    }

    /**
     * Dark for a light colour, light for a dark one.
     */
    static Color getContrastColor(Color color) {
        // A luminance of exactly 0.5 gives white; only above 0.5 gives black.
        return ColorHelper.luminance(color) > 0.5f ? Color.black : Color.white;
    }
}
