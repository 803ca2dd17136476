package com.daltevex.helper;

import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

/**
 * Queries about the look and feel that UIManager currently has installed.
 */
public final class LookAndFeelHelper {

    private LookAndFeelHelper() {
    }

    /**
     * Whether the current look and feel is Synth based, such as Nimbus.
     */
    public static boolean isSynth() {
        return UIManager.getLookAndFeel() instanceof SynthLookAndFeel;
    }
}
