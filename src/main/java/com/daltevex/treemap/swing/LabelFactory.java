/*
 * Keeps one replaceable factory, read anew on every getInstance call, that creates the three label
 * styles. The starting factory can be replaced through setDefault, as FastLabelFactory.init does.
 */
package com.daltevex.treemap.swing;

import javax.swing.JLabel;

/**
 * Factory to create {@link javax.swing.JLabel}s.
 * <p>
 * The default factory can be replaced to supply other label implementations.
 */
public abstract class LabelFactory {
    /**
     * The built-in factory returns a plain non-opaque JLabel for all three styles, so shadow and
     * emphasized labels look the same as normal ones until another factory is installed.
     */
    private static LabelFactory defaultFactory = new LabelFactory() {
        public JLabel createLabel() {
            JLabel label = new JLabel();
            label.setOpaque(false);
            return label;
        }

        public JLabel createShadowLabel() {
            JLabel label = new JLabel();
            label.setOpaque(false);
            return label;
        }

        public JLabel createEmphasizedLabel() {
            JLabel label = new JLabel();
            label.setOpaque(false);
            return label;
        }
    };

    public static LabelFactory getInstance() {
        return defaultFactory;
    }

    /**
     * Takes effect for labels created after this call; labels created earlier keep the
     * implementation they were built with.
     */
    public static void setDefault(LabelFactory factory) {
        defaultFactory = factory;
    }

    protected LabelFactory() {
    }

    public abstract JLabel createLabel();

    public abstract JLabel createShadowLabel();

    public abstract JLabel createEmphasizedLabel();
}
