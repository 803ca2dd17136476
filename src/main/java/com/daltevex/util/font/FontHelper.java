package com.daltevex.util.font;

import java.awt.Font;
import java.util.Arrays;

/**
 * Writes a font as text and reads it back, as "name-style-size" with style PLAIN, BOLD, ITALIC
 * or BOLDITALIC.
 */
public final class FontHelper {

    /**
     * Text that stands for no font, since an XML attribute cannot hold null.
     */
    private static final String NONE = "none";

    private static final String[] STYLES = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};

    private FontHelper() {
    }

    public static String encode(Font font) {
        if (font == null) {
            return NONE;
        }
        // getStyle is 0 to 3 (PLAIN, BOLD, ITALIC, BOLD|ITALIC), which indexes STYLES directly.
        return font.getName() + "-" + STYLES[font.getStyle()] + "-" + font.getSize();
    }

    /**
     * Inverse of encode; text it did not write gives the fallback.
     */
    public static Font decode(String text, Font fallback) {
        if (NONE.equals(text)) {
            return null;
        }
        if (text != null) {
            // Split from the right, since the name may itself hold hyphens: "Sans-Serif-BOLD-12"
            // gives the name "Sans-Serif".
            final int sizeSeparator = text.lastIndexOf('-');
            final int styleSeparator = sizeSeparator > 0 ? text.lastIndexOf('-', sizeSeparator - 1) : -1;
            // A separator at index 0 would leave an empty name, so it counts as not found.
            if (styleSeparator > 0) {
                final int style = Arrays.asList(STYLES).indexOf(text.substring(styleSeparator + 1, sizeSeparator));
                try {
                    final int size = Integer.parseInt(text.substring(sizeSeparator + 1));
                    // An unknown style or a size of 0 or less falls through to the fallback.
                    if (style >= 0 && size > 0) {
                        return new Font(text.substring(0, styleSeparator), style, size);
                    }
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }
}
