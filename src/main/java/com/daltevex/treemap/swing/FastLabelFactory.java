/*
 * Supplies labels that use FastLabel and FastLabelUI. Calling init installs one instance as the
 * LabelFactory default, and the private constructor makes init the only way to create one. Each
 * create method returns a new non-opaque label whose UI uses the Normal, Shadow or Emphasized
 * rendering.
 */
package com.daltevex.treemap.swing;

import javax.swing.JLabel;

public class FastLabelFactory extends LabelFactory {
    public static void init() {
        LabelFactory.setDefault(new FastLabelFactory());
    }

    private FastLabelFactory() {
    }

    public JLabel createLabel() {
        final FastLabel label = new FastLabel();
        label.setOpaque(false);
        label.setUI(new FastLabelUI(FastLabelUI.Rendering.Normal));
        return label;
    }

    public JLabel createShadowLabel() {
        final FastLabel label = new FastLabel();
        label.setOpaque(false);
        label.setUI(new FastLabelUI(FastLabelUI.Rendering.Shadow));
        return label;
    }

    public JLabel createEmphasizedLabel() {
        final FastLabel label = new FastLabel();
        label.setOpaque(false);
        label.setUI(new FastLabelUI(FastLabelUI.Rendering.Emphasized));
        return label;
    }
}
