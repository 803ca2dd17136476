/*
 * Holds every tree map setting in an observable selection or bounded interval and turns each
 * change into settings notifications plus a scheduled model update. The constructor registers each
 * holder through one of the listen overloads. Each registration records how to put the holder
 * back, which reset runs, and attaches a listener that funnels into changed. changed picks one of
 * three model updates: GROUP_BY, LAYOUT, or COLORS for everything else, including every interval
 * setting. Getters hand out the live selections, so callers that set values on them directly go
 * through the same listeners as the typed setters here.
 */
package com.daltevex.treemap.settings;

import com.daltevex.interval.bounded.MutableBoundedInterval;
import com.daltevex.interval.bounded.SimpleBoundedInterval;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.model.AbstractTreeMapModel;
import com.daltevex.treemap.model.NoTreeMapVariable;
import com.daltevex.treemap.model.TreeMapVariable;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.treemap.settings.algorithm.Algorithm;
import com.daltevex.treemap.settings.algorithm.AlgorithmFactory;
import com.daltevex.treemap.settings.depth.Depth;
import com.daltevex.treemap.settings.depth.DepthFactory;
import com.daltevex.treemap.settings.labeling.Labeling;
import com.daltevex.treemap.settings.labeling.LabelingFactory;
import com.daltevex.treemap.settings.nesting.Nesting;
import com.daltevex.treemap.settings.nesting.NestingFactory;
import com.daltevex.treemap.settings.ordering.Ordering;
import com.daltevex.treemap.settings.ordering.OrderingFactory;
import com.daltevex.treemap.settings.rendering.Rendering;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.treemap.settings.scale.Scale;
import com.daltevex.treemap.settings.scale.ScaleFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The settings of a tree map model, each held in a selection or an interval that load, save, the
 * combo box models and painting share. Every change, made here or straight on a selection,
 * notifies the settings listeners and schedules the model update it needs.
 */
public class DefaultTreeMapSettings extends com.jidesoft.treemap.AbstractTreeMapSettings {

    /**
     * Shared by the labeling font selection as its start value and by getDefaultLabelingFont, so
     * reset and the static getter give the same instance.
     */
    private static final Font DEFAULT_LABELING_FONT = new Font("Dialog", Font.PLAIN, 11);

    private static final Font DEFAULT_HEADER_FONT = new Font("Dialog", Font.BOLD, 12);

    /**
     * Receives the scheduleUpdate calls made in changed and resolves variables by index or name;
     * it is set once in the constructor.
     */
    private final AbstractTreeMapModel model;

    /**
     * Puts each setting back to the value it started with.
     */
    private final List<Runnable> resets = new ArrayList<Runnable>();

    /**
     * Multi-variable selections, which reset empties instead of restoring a captured value.
     * Changing the group-by variables schedules a group-by update, while changing the labels
     * schedules only a layout update.
     */
    protected final MutableSelection<TreeMapVariable> groupByVariables = new SimpleSelection<TreeMapVariable>();
    protected final MutableSelection<TreeMapVariable> labelVariable = new SimpleSelection<TreeMapVariable>();
    /**
     * Starts at a NoTreeMapVariable rather than null. When the selected size variable is null or
     * not valid, AbstractTreeMapNode.leafSize gives every leaf size 1.
     */
    protected final MutableSingleSelection<TreeMapVariable> sizeVariable = new SimpleSingleSelection<TreeMapVariable>(new NoTreeMapVariable());
    protected final MutableSingleSelection<TreeMapVariable> colorVariable = new SimpleSingleSelection<TreeMapVariable>(new NoTreeMapVariable());
    protected final MutableSingleSelection<TreeMapVariable> heightVariable = new SimpleSingleSelection<TreeMapVariable>(new NoTreeMapVariable());
    protected final MutableSingleSelection<TreeMapVariable> backgroundVariable = new SimpleSingleSelection<TreeMapVariable>(new NoTreeMapVariable());
    /**
     * Boolean toggles, each of which schedules a colour update when changed.
     */
    protected final MutableSingleSelection<Boolean> hideFilterResults = new SimpleSingleSelection<Boolean>(false);
    protected final MutableSingleSelection<Boolean> hideSearchResults = new SimpleSingleSelection<Boolean>(false);

    /**
     * Each strategy starts at its factory's default, which listen captures as the value reset
     * restores.
     */
    protected final MutableSingleSelection<Algorithm> algorithm = new SimpleSingleSelection<Algorithm>(AlgorithmFactory.getInstance().getDefault());
    protected final MutableSingleSelection<Aggregation> aggregation = new SimpleSingleSelection<Aggregation>(MAggregationFactory.getInstance().getDefault());
    protected final MutableSingleSelection<Scale> scale = new SimpleSingleSelection<Scale>(ScaleFactory.getInstance().getDefault());
    protected final MutableSingleSelection<Nesting> nesting = new SimpleSingleSelection<Nesting>(NestingFactory.getInstance().getDefault());
    protected final MutableSingleSelection<Ordering> ordering = new SimpleSingleSelection<Ordering>(OrderingFactory.getInstance().getDefault());
    protected final MutableSingleSelection<Depth> depth = new SimpleSingleSelection<Depth>(DepthFactory.getInstance().getDefault());
    protected final MutableSingleSelection<Labeling> labeling = new SimpleSingleSelection<Labeling>(LabelingFactory.getInstance().getDefault());
    protected final MutableSingleSelection<Rendering> rendering = new SimpleSingleSelection<Rendering>(RenderingFactory.getInstance().getDefault());

    /**
     * Of the font and colour selections, only headerFont schedules a layout update; the rest
     * schedule a colour update.
     */
    protected final MutableSingleSelection<Font> labelingFont = new SimpleSingleSelection<Font>(DEFAULT_LABELING_FONT);
    protected final MutableSingleSelection<Color> labelingForegroundColor = new SimpleSingleSelection<Color>(Color.black);
    /**
     * Starts at null, so getLabelingBackgroundColor returns null until a colour is chosen.
     */
    protected final MutableSingleSelection<Color> labelingBackgroundColor = new SimpleSingleSelection<Color>(null);
    protected final MutableSingleSelection<Font> headerFont = new SimpleSingleSelection<Font>(DEFAULT_HEADER_FONT);
    protected final MutableSingleSelection<Color> headerForegroundColor = new SimpleSingleSelection<Color>(Color.black);
    protected final MutableSingleSelection<Color> headerBackgroundColor = new SimpleSingleSelection<Color>(Color.lightGray);
    protected final MutableSingleSelection<Color> borderColor = new SimpleSingleSelection<Color>(Color.gray);

    /**
     * Shift of the highest leaf in height mode, as a share of the smaller side; negative.
     */
    protected final SimpleBoundedInterval maximumHeight = new SimpleBoundedInterval(-0.05, 0, -0.25, 0);
    /**
     * How far a cushion bulges; 0 is flat.
     */
    protected final SimpleBoundedInterval lightSourceHeight = new SimpleBoundedInterval(0.5, 0, 0, 1);
    /**
     * Used as ambient in AbstractTreeMapNode.shade, where intensity = ambient + (1 - ambient) *
     * max(0, cos), capped at 1. With 0.3, a pixel facing away from the light keeps 30% of its
     * colour channels, and one facing it (cos 1) keeps all of them.
     */
    protected final SimpleBoundedInterval lightSourceAmbient = new SimpleBoundedInterval(0.3, 0, 0, 1);
    /**
     * Changing any light position schedules only a colour update. The cushion image cache in
     * AbstractTreeMapNode is keyed on the model's normalized light values, so a cached image is
     * redrawn on the next request once those values differ.
     */
    protected final SimpleBoundedInterval lightSourceX = new SimpleBoundedInterval(-1, 0, -10, 10);
    protected final SimpleBoundedInterval lightSourceY = new SimpleBoundedInterval(-2, 0, -10, 10);
    protected final SimpleBoundedInterval lightSourceZ = new SimpleBoundedInterval(10, 0, -10, 10);
    /**
     * Border thickness is an interval too, so changing it schedules a colour update rather than a
     * layout update.
     */
    protected final SimpleBoundedInterval borderThickness = new SimpleBoundedInterval(1, 0, 0, 10);

    /**
     * The listen calls run after the field initializers, so each captured initial value is the
     * field's start value. The Update passed for each setting decides how much of the model is
     * recomputed when that setting changes.
     */
    public DefaultTreeMapSettings(AbstractTreeMapModel model) {
        this.model = model;
        listen(groupByVariables, "groupBy", Update.GROUP_BY);
        listen(labelVariable, "label", Update.LAYOUT);
        listen(sizeVariable, "size", Update.LAYOUT);
        listen(colorVariable, "color", Update.COLORS);
        listen(heightVariable, "height", Update.COLORS);
        listen(backgroundVariable, "background", Update.COLORS);
        listen(hideFilterResults, "hideFilterResults", Update.COLORS);
        listen(hideSearchResults, "hideSearchResults", Update.COLORS);
        listen(algorithm, "algorithm", Update.LAYOUT);
        listen(aggregation, "aggregation", Update.LAYOUT);
        listen(scale, "scale", Update.LAYOUT);
        listen(nesting, "nesting", Update.LAYOUT);
        listen(ordering, "ordering", Update.LAYOUT);
        listen(depth, "depth", Update.LAYOUT);
        listen(labeling, "labeling", Update.LAYOUT);
        listen(rendering, "rendering", Update.COLORS);
        listen(labelingFont, "labelingFont", Update.COLORS);
        listen(labelingForegroundColor, "labelingForegroundColor", Update.COLORS);
        listen(labelingBackgroundColor, "labelingBackgroundColor", Update.COLORS);
        // Unlike labelingFont, the header font goes through a layout update.
        listen(headerFont, "headerFont", Update.LAYOUT);
        listen(headerForegroundColor, "headerForegroundColor", Update.COLORS);
        listen(headerBackgroundColor, "headerBackgroundColor", Update.COLORS);
        listen(borderColor, "borderColor", Update.COLORS);
        // Interval settings pass no Update because the interval overload always uses COLORS.
        listen(maximumHeight, "maximumHeight");
        listen(lightSourceHeight, "lightSourceHeight");
        listen(lightSourceAmbient, "lightSourceAmbient");
        listen(lightSourceX, "lightSourceX");
        listen(lightSourceY, "lightSourceY");
        listen(lightSourceZ, "lightSourceZ");
        listen(borderThickness, "borderThickness");
    }

    /**
     * The model update a setting needs.
     */
    private enum Update {
        /**
         * GROUP_BY is for changes that need the tree rebuilt and LAYOUT for changes that need new
         * shapes. changed treats any other value as COLORS.
         */
        GROUP_BY, LAYOUT, COLORS
    }

    /**
     * Sends the settings event first, then a property change with a null old value, and only then
     * schedules the model update, so listeners see the new value before the update is scheduled.
     */
    private void changed(String setting, Object value, Update update) {
        notifySettingsChanged(new TreeMapSettingsEvent(this, setting, value));
        firePropertyChange(setting, null, value);
        if (update == Update.GROUP_BY) {
            model.scheduleUpdateGroupBy();
        } else if (update == Update.LAYOUT) {
            model.scheduleUpdateLayout();
        } else {
            model.scheduleUpdateColors();
        }
    }

    /**
     * For single selections, the value selected at registration becomes the reset value, and each
     * later change reports the new current selection.
     */
    private <E> void listen(final MutableSingleSelection<E> selection, final String setting, final Update update) {
        final E initial = selection.getSelected();
        resets.add(new Runnable() {
            public void run() {
                selection.setSelected(initial);
            }
        });
        // The reported value is event.getCurrentSelection(), the value after the change.
        selection.addSingleSelectionListener(new SingleSelectionListener<E>() {
            public void selectionChanged(SingleSelectionEvent<E> event) {
                changed(setting, event.getCurrentSelection(), update);
            }
        });
    }

    /**
     * Overload for the two variable lists. The reported value is the selection's selected set,
     * read when the event fires rather than taken from the event.
     */
    private void listen(final MutableSelection<TreeMapVariable> selection, final String setting, final Update update) {
        // Reset clears the list by selecting an empty array.
        resets.add(new Runnable() {
            public void run() {
                selection.setSelectedElements(new Object[0]);
            }
        });
        selection.addSelectionListener(new SelectionListener<TreeMapVariable>() {
            public void selectionChanged(SelectionEvent<TreeMapVariable> event) {
                changed(setting, selection.getSelectedSet(), update);
            }
        });
    }

    /**
     * Intervals report their start as the value, and every change schedules a colour update
     * whatever the setting is.
     */
    private void listen(final SimpleBoundedInterval interval, final String setting) {
        final double initial = interval.getStart();
        resets.add(new Runnable() {
            public void run() {
                interval.setStart(initial);
            }
        });
        // The listener reads getStart when the change arrives, so the reported value is the
        // interval's state at that moment.
        interval.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                changed(setting, interval.getStart(), Update.COLORS);
            }
        });
    }

    public static Font getDefaultLabelingFont() {
        return DEFAULT_LABELING_FONT;
    }

    public static Font getDefaultHeaderFont() {
        return DEFAULT_HEADER_FONT;
    }

    /**
     * Puts every setting back to its default.
     */
    public void reset() {
        // Runs the resets in the order the constructor registered them. Each value a reset changes
        // fires its listener, so one reset can send many events and schedule group-by, layout and
        // colour updates.
        for (Runnable reset : resets) {
            reset.run();
        }
    }

    // Variables

    public MutableSelection<TreeMapVariable> getGroupByVariables() {
        // Returns the live selection. Changing it directly notifies listeners and schedules a
        // group-by update, just as setGroupBy does.
        return groupByVariables;
    }

    public MutableSingleSelection<TreeMapVariable> getSizeVariable() {
        return sizeVariable;
    }

    public MutableSingleSelection<TreeMapVariable> getColorVariable() {
        return colorVariable;
    }

    public MutableSelection<TreeMapVariable> getLabelVariables() {
        return labelVariable;
    }

    public MutableSingleSelection<TreeMapVariable> getBackgroundVariable() {
        return backgroundVariable;
    }

    public MutableSingleSelection<TreeMapVariable> getHeightVariable() {
        return heightVariable;
    }

    public MutableSingleSelection<Boolean> getHideFilterResultsSelection() {
        return hideFilterResults;
    }

    public MutableSingleSelection<Boolean> getHideSearchResultsSelection() {
        return hideSearchResults;
    }

    public MutableBoundedInterval getMaximumHeightInterval() {
        return maximumHeight;
    }

    /**
     * Looks up each index through the model and builds the list in the order given; repeated
     * indices are passed on as given.
     */
    private List<TreeMapVariable> variables(int... indices) {
        final List<TreeMapVariable> variables = new ArrayList<TreeMapVariable>();
        for (int index : indices) {
            variables.add(model.getVariable(index));
        }
        return variables;
    }

    /**
     * Works like the index version but looks each variable up by name.
     */
    private List<TreeMapVariable> variables(String... names) {
        final List<TreeMapVariable> variables = new ArrayList<TreeMapVariable>();
        for (String name : names) {
            variables.add(model.getVariable(name));
        }
        return variables;
    }

    /**
     * Replaces the whole group-by selection at once. For example, setGroupBy(2, 0) selects the
     * variables at index 2 and then 0 in a single call.
     */
    public void setGroupBy(int... indices) {
        groupByVariables.setSelectedElements(variables(indices));
    }

    public void setGroupByByNames(String... names) {
        groupByVariables.setSelectedElements(variables(names));
    }

    public void setLabels(int... indices) {
        labelVariable.setSelectedElements(variables(indices));
    }

    public void setLabelsByNames(String... names) {
        labelVariable.setSelectedElements(variables(names));
    }

    public void setBackground(int index) {
        backgroundVariable.setSelected(model.getVariable(index));
    }

    public void setBackgroundByName(String name) {
        backgroundVariable.setSelected(model.getVariable(name));
    }

    /**
     * Selects a single size variable; the change schedules a layout update.
     */
    public void setSize(int index) {
        sizeVariable.setSelected(model.getVariable(index));
    }

    public void setSizeByName(String name) {
        sizeVariable.setSelected(model.getVariable(name));
    }

    public void setColor(int index) {
        colorVariable.setSelected(model.getVariable(index));
    }

    public void setColorByName(String name) {
        colorVariable.setSelected(model.getVariable(name));
    }

    public void setHeight(int index) {
        heightVariable.setSelected(model.getVariable(index));
    }

    public void setHeightByName(String name) {
        heightVariable.setSelected(model.getVariable(name));
    }

    // Strategies

    public MutableSingleSelection<Algorithm> getAlgorithmSelection() {
        return algorithm;
    }

    public MutableSingleSelection<Aggregation> getAggregationSelection() {
        return aggregation;
    }

    public MutableSingleSelection<Scale> getScaleSelection() {
        return scale;
    }

    public MutableSingleSelection<Nesting> getNestingSelection() {
        return nesting;
    }

    public MutableSingleSelection<Ordering> getOrderingSelection() {
        return ordering;
    }

    public MutableSingleSelection<Depth> getDepthSelection() {
        return depth;
    }

    public MutableSingleSelection<Labeling> getLabelingSelection() {
        return labeling;
    }

    public MutableSingleSelection<Rendering> getRenderingSelection() {
        return rendering;
    }

    /**
     * The typed getters read the current selection, so they reflect changes made directly on the
     * selection objects.
     */
    public Algorithm getAlgorithm() {
        return algorithm.getSelected();
    }

    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm.setSelected(algorithm);
    }

    public Aggregation getAggregation() {
        return aggregation.getSelected();
    }

    public void setAggregation(Aggregation aggregation) {
        this.aggregation.setSelected(aggregation);
    }

    public Scale getScale() {
        return scale.getSelected();
    }

    public void setScale(Scale scale) {
        this.scale.setSelected(scale);
    }

    public Nesting getNesting() {
        return nesting.getSelected();
    }

    public void setNesting(Nesting nesting) {
        this.nesting.setSelected(nesting);
    }

    public Ordering getOrdering() {
        return ordering.getSelected();
    }

    public void setOrdering(Ordering ordering) {
        this.ordering.setSelected(ordering);
    }

    public Depth getDepth() {
        return depth.getSelected();
    }

    public void setDepth(Depth depth) {
        this.depth.setSelected(depth);
    }

    public Labeling getLabeling() {
        return labeling.getSelected();
    }

    public void setLabeling(Labeling labeling) {
        this.labeling.setSelected(labeling);
    }

    public Rendering getRendering() {
        return rendering.getSelected();
    }

    public void setRendering(Rendering rendering) {
        this.rendering.setSelected(rendering);
    }

    // Light and border

    public double getLightSourceHeight() {
        // AbstractTreeMapNode.getCushionImage reads this as bulge, and the slope runs from about
        // -2·bulge to +2·bulge across a node. At 0.5, the leftmost pixel of a node 100 pixels wide
        // gets 0.5 * 4 * (0.005 - 0.5) = -0.99.
        return lightSourceHeight.getStart();
    }

    public void setLightSourceHeight(double lightSourceHeight) {
        this.lightSourceHeight.setStart(lightSourceHeight);
    }

    public double getLightSourceAmbient() {
        // The cushion shading reads this as ambient. It is part of the cushion cache key, so after
        // a change the next getCushionImage call redraws the image.
        return lightSourceAmbient.getStart();
    }

    public void setLightSourceAmbient(double lightSourceAmbient) {
        this.lightSourceAmbient.setStart(lightSourceAmbient);
    }

    public double getLightSourceX() {
        return lightSourceX.getStart();
    }

    public void setLightSourceX(double lightSourceX) {
        this.lightSourceX.setStart(lightSourceX);
    }

    public double getLightSourceY() {
        return lightSourceY.getStart();
    }

    public void setLightSourceY(double lightSourceY) {
        this.lightSourceY.setStart(lightSourceY);
    }

    public double getLightSourceZ() {
        return lightSourceZ.getStart();
    }

    public void setLightSourceZ(double lightSourceZ) {
        this.lightSourceZ.setStart(lightSourceZ);
    }

    public Color getBorderColor() {
        return borderColor.getSelected();
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor.setSelected(borderColor);
    }

    public double getBorderThickness() {
        // The value is the interval's start; setting it goes through the interval's change
        // listener and schedules a colour update.
        return borderThickness.getStart();
    }

    public void setBorderThickness(double borderThickness) {
        this.borderThickness.setStart(borderThickness);
    }

    // Fonts and colours

    public Font getLabelingFont() {
        return labelingFont.getSelected();
    }

    public void setLabelingFont(Font labelingFont) {
        this.labelingFont.setSelected(labelingFont);
    }

    public Color getLabelingForegroundColor() {
        return labelingForegroundColor.getSelected();
    }

    public void setLabelingForegroundColor(Color labelingForegroundColor) {
        this.labelingForegroundColor.setSelected(labelingForegroundColor);
    }

    public Color getLabelingBackgroundColor() {
        // Returns null unless a colour has been selected, because this selection starts at null.
        return labelingBackgroundColor.getSelected();
    }

    public void setLabelingBackgroundColor(Color labelingBackgroundColor) {
        this.labelingBackgroundColor.setSelected(labelingBackgroundColor);
    }

    public Font getHeaderFont() {
        // A change to the header font schedules a layout update, not only a colour update.
        return headerFont.getSelected();
    }

    public void setHeaderFont(Font headerFont) {
        this.headerFont.setSelected(headerFont);
    }

    public Color getHeaderForegroundColor() {
        return headerForegroundColor.getSelected();
    }

    public void setHeaderForegroundColor(Color headerForegroundColor) {
        this.headerForegroundColor.setSelected(headerForegroundColor);
    }

    public Color getHeaderBackgroundColor() {
        return headerBackgroundColor.getSelected();
    }

    public void setHeaderBackgroundColor(Color headerBackgroundColor) {
        this.headerBackgroundColor.setSelected(headerBackgroundColor);
    }
}
