/*
 * Synth variant that adds nothing and inherits all painting from BasicTreeMapUI.
 */
package com.daltevex.treemap.view.plaf;

public class SynthTreeMapUI extends BasicTreeMapUI {
}
