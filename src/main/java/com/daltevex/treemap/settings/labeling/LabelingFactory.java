/*
 * Keeps one shared registry of six labelings in a fixed order, with TopLabeling as the default.
 * Lookup goes by each labeling's toString text, and text that matches nothing returns the default.
 */
package com.daltevex.treemap.settings.labeling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LabelingFactory {

    private static final Labeling topNoBorder = new TopNoBorderLabeling();

    public static final Labeling TOP_LABELING = new TopLabeling();

    private static final Labeling none = new NoneLabeling();

    private static final Labeling leafOnly = new LeafOnlyLabeling();

    private static final Labeling overlay = new OverlayLabeling();

    private static final Labeling verticalOverlay = new VerticalOverlayLabeling();

    private final List<Labeling> labelings = new ArrayList<>();

    private LabelingFactory(Labeling... labelings) {
        this.labelings.addAll(Arrays.asList(labelings));
    }

    /**
     * Must stay below the labeling constants, because static fields initialize in textual order.
     */
    private static final LabelingFactory instance = new LabelingFactory(topNoBorder, TOP_LABELING, none, leafOnly, overlay, verticalOverlay);

    public static LabelingFactory getInstance() {
        return instance;
    }

    public void add(Labeling labeling) {
        labelings.add(labeling);
    }

    public Labeling getDefault() {
        return TOP_LABELING;
    }

    /**
     * Returns the live list, so callers' changes alter the registry; add appends to this same
     * list.
     */
    public List<Labeling> getLabelings() {
        return labelings;
    }

    /**
     * The first match wins, so an added labeling whose name repeats an earlier one is never
     * returned here.
     */
    public Labeling get(String name) {
        for (Labeling labeling : labelings) {
            if (labeling.toString().equals(name)) {
                return labeling;
            }
        }
        return getDefault();
    }

}
