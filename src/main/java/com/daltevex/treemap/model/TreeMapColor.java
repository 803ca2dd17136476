/*
 * Supplies fixed colours plus a palette of 29 colours: eight named colours, twenty generated
 * shades and white. Distinct string keys are assigned palette slots in the order they are first
 * seen, so each key keeps the same colour on later calls.
 */
package com.daltevex.treemap.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class TreeMapColor {

    private final Color leafColor = new Color(180, 190, 180);
    private final Color fadeOutColor = Color.white;
    private final Color keyWordColor = Color.white;
    private final List<Color> palette = new ArrayList<Color>();
    private final List<String> palletKeys = new ArrayList<String>();

    public TreeMapColor() {

        palette.add(Color.YELLOW);
        palette.add(Color.ORANGE);
        palette.add(Color.RED);
        palette.add(Color.CYAN);
        palette.add(Color.MAGENTA);
        palette.add(Color.PINK);
        palette.add(Color.GREEN);
        palette.add(Color.BLUE);

        // Because i stays below 5, i % 5 equals i. Each pass adds two colours, and every component
        // stays within 0 to 255.
        for (int i = 0; i < 5; i++) {
            final int modulus = i % 5;
            palette.add(new Color(modulus * 50, 255, 255 / (i + 1)));
            palette.add(new Color(modulus, 255 / (i + 1), modulus));
        }
        for (int i = 0; i < 5; i++) {
            final int modulus = i % 5;
            palette.add(new Color(modulus * 50, 255 / (i + 1), 0));
            palette.add(new Color(modulus, modulus, 255 / (i + 1)));
        }

        palette.add(Color.WHITE);
    }

    public Color getKeyWordColor() {
        return keyWordColor;
    }

    public Color getFadeOutColor() {
        return fadeOutColor;
    }

    public Color getLeafColor() {
        return leafColor;
    }

    /**
     * Finds the key's slot by linear search, treating null as a key of its own; if the key appears
     * more than once, the last match wins. An unseen key is appended and takes the next slot.
     */
    public Color getColorPallet(String s) {
        int i = -1;
        if (!palletKeys.isEmpty()) {
            for (int j = 0; j < palletKeys.size(); j++) {
                Object key = palletKeys.get(j);
                if ((key == null&&s==null)||(key!=null&&key.equals(s))) {
                    i = j;
                }
            }
        } else {
            palletKeys.add(s);
            i = 0;
        }
        if (i < 0) {
            palletKeys.add(s);
            i = palletKeys.size() - 1;
        }

        // Slots wrap around the palette, so the 30th distinct key (slot 29) gets 29 % 29 = 0,
        // which is yellow again.
        return palette.get(i % palette.size());
    }
}
