/*
 * Adds a palette selection and one combo box model for each layout choice to the default settings.
 * Each model is built on the selection returned by the matching get...Selection method and filled
 * from its factory's list. save writes the current state into two XML elements, Configuration for
 * the variables and palette and Layout for the named choices and their labeling and rendering
 * values, and appends them to the given parent in that order. findFont picks a font from a
 * comma-separated list of names.
 */
package com.daltevex.treemap.settings;

import com.daltevex.helper.ColorHelper;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.swing.SingleSelectionComboBoxModel;
import com.daltevex.treemap.model.AbstractTreeMapModel;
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
import com.daltevex.treemap.settings.palette.Palette;
import com.daltevex.treemap.settings.palette.PaletteFactory;
import com.daltevex.treemap.settings.rendering.Rendering;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.treemap.settings.scale.Scale;
import com.daltevex.treemap.settings.scale.ScaleFactory;
import com.daltevex.util.font.FontHelper;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ComboBoxModel;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * MTreeMapSettings is an implementation of TreeMapSettings that attaches {@code MutableSingleSelection}
 * and {@code ComboBoxModel} for each possible setting.
 */
public class MTreeMapSettings extends DefaultTreeMapSettings {

    /**
     * Starts at PaletteFactory.getDefault() and is protected so subclasses can reach it. save
     * stores only its toString text, and only when the selection is not null.
     */
    protected final MutableSingleSelection<Palette> palette = new SimpleSingleSelection<Palette>(PaletteFactory.getDefault());

    /**
     * Field initializers run after the DefaultTreeMapSettings constructor returns, so the
     * selection getters called here see whatever state that constructor set up. Each model is
     * created once per settings object.
     */
    private final ComboBoxModel algorithmModel = new SingleSelectionComboBoxModel<Algorithm>(getAlgorithmSelection(), AlgorithmFactory.getInstance().getAlgorithms());

    private final ComboBoxModel aggregationModel = new SingleSelectionComboBoxModel<Aggregation>(getAggregationSelection(), MAggregationFactory.getInstance().getAggregations());

    private final ComboBoxModel scaleModel = new SingleSelectionComboBoxModel<Scale>(getScaleSelection(), ScaleFactory.getInstance().getScales());

    private final ComboBoxModel nestingModel = new SingleSelectionComboBoxModel<Nesting>(getNestingSelection(), NestingFactory.getInstance().getNestings());

    private final ComboBoxModel orderingModel = new SingleSelectionComboBoxModel<Ordering>(getOrderingSelection(), OrderingFactory.getInstance().getOrderings());

    private final ComboBoxModel depthModel = new SingleSelectionComboBoxModel<Depth>(getDepthSelection(), DepthFactory.getInstance().getDepths());

    private final ComboBoxModel labelingModel = new SingleSelectionComboBoxModel<Labeling>(getLabelingSelection(), LabelingFactory.getInstance().getLabelings());

    /**
     * The last of the eight models. Each one pairs a get...Selection call with the matching
     * factory's getX list, and save writes each of those selections under Layout.
     */
    private final ComboBoxModel renderingModel = new SingleSelectionComboBoxModel<Rendering>(getRenderingSelection(), RenderingFactory.getInstance().getRenderings());

    /**
     * The model goes only to the superclass. The palette and the combo box models are built right
     * after this call returns, before the object is handed back.
     */
    public MTreeMapSettings(AbstractTreeMapModel treeMapModel) {
        super(treeMapModel);
    }

    /**
     * Returns a palette for the coloring of the tree map.
     *
     * @return a palette
     */
    public MutableSingleSelection<Palette> getPalette() {
        // Returns the same object on every call, so a palette chosen through it is the one save
        // writes as Colormap.
        return palette;
    }

    /**
     * Returns a combo box model for the algorithm selection.
     *
     * @return an algorithm combo box model
     */
    public ComboBoxModel getAlgorithmModel() {
        return algorithmModel;
    }

    /**
     * Returns a combo box model for the aggregation selection.
     *
     * @return an aggregation combo box model
     */
    public ComboBoxModel getAggregationModel() {
        return aggregationModel;
    }

    /**
     * Returns a combo box model for the scale selection.
     *
     * @return a scale combo box model
     */
    public ComboBoxModel getScaleModel() {
        return scaleModel;
    }

    /**
     * Returns a combo box model for the nesting selection.
     *
     * @return a nesting combo box model
     */
    public ComboBoxModel getNestingModel() {
        return nestingModel;
    }

    /**
     * Returns a combo box model for the ordering selection.
     *
     * @return a ordering combo box model
     */
    public ComboBoxModel getOrderingModel() {
        return orderingModel;
    }

    /**
     * Returns a combo box model for the depth selection.
     *
     * @return a depth combo box model
     */
    public ComboBoxModel getDepthModel() {
        return depthModel;
    }

    /**
     * Returns a combo box model for the labeling selection.
     *
     * @return an labeling combo box model
     */
    public ComboBoxModel getLabelingModel() {
        return labelingModel;
    }

    /**
     * Returns a combo box model for the rendering selection.
     *
     * @return an rendering combo box model
     */
    public ComboBoxModel getRenderingModel() {
        return renderingModel;
    }

    /**
     * Builds Configuration first and appends it to parent, then builds and appends Layout, so
     * parent gains two children in that order. Variables that are invalid, or single selections
     * that are null, are left out. The Size, Color, Height, Label, GroupBy and Background elements
     * are still written, possibly empty. Layout children and Colormap are left out entirely when
     * their selection is null.
     */
    @SuppressWarnings({"unchecked"})
    public void save(Element parent) {
        final Element configuration = new Element("Configuration");

        final Element groupByElement = new Element("GroupBy");
        // Each valid variable becomes a Variable child with its name and its index as decimal
        // text. For example, valid A at index 0 and an invalid B give one child name="A"
        // index="0".
        for (TreeMapVariable variable : groupByVariables) {
            if (variable.isValid()) {
                Element variableElement = new Element("Variable");
                variableElement.addAttribute(new Attribute("name", variable.getName()));
                variableElement.addAttribute(new Attribute("index", Integer.toString(variable.getIndex())));
                groupByElement.appendChild(variableElement);

            }
        }
        configuration.appendChild(groupByElement);

        final Element sizeElement = new Element("Size");
        // getSelected is read up to three times here. Size is appended below even when nothing
        // valid is selected, and in that case it has no attributes.
        if (sizeVariable.getSelected() != null && sizeVariable.getSelected().isValid()) {
            sizeElement.addAttribute(new Attribute("variableName", sizeVariable.getSelected().getName()));
            sizeElement.addAttribute(new Attribute("variableIndex", Integer.toString(sizeVariable.getSelected().getIndex())));
        }
        configuration.appendChild(sizeElement);

        final Element colorElement = new Element("Color");
        if (colorVariable.getSelected() != null && colorVariable.getSelected().isValid()) {
            colorElement.addAttribute(new Attribute("variableName", colorVariable.getSelected().getName()));
            colorElement.addAttribute(new Attribute("variableIndex", Integer.toString(colorVariable.getSelected().getIndex())));
        }
        configuration.appendChild(colorElement);

        final Element heightElement = new Element("Height");
        if (heightVariable.getSelected() != null && heightVariable.getSelected().isValid()) {
            heightElement.addAttribute(new Attribute("variableName", heightVariable.getSelected().getName()));
            heightElement.addAttribute(new Attribute("variableIndex", Integer.toString(heightVariable.getSelected().getIndex())));
        }
        configuration.appendChild(heightElement);

        final Element labelElement = new Element("Label");
        // Same rule as GroupBy: only valid label variables become Variable children, in the order
        // the selection iterates them.
        for (TreeMapVariable variable : labelVariable) {
            if (variable.isValid()) {
                Element variableElement = new Element("Variable");
                variableElement.addAttribute(new Attribute("name", variable.getName()));
                variableElement.addAttribute(new Attribute("index", Integer.toString(variable.getIndex())));
                labelElement.appendChild(variableElement);
            }
        }
        configuration.appendChild(labelElement);

        final Element backgroundElement = new Element("Background");
        if (backgroundVariable.getSelected() != null && backgroundVariable.getSelected().isValid()) {
            backgroundElement.addAttribute(new Attribute("variableName", backgroundVariable.getSelected().getName()));
            backgroundElement.addAttribute(new Attribute("variableIndex", Integer.toString(backgroundVariable.getSelected().getIndex())));
        }
        configuration.appendChild(backgroundElement);

        // Only the palette's toString text is stored. Reading it back means matching that text
        // against known palettes.
        if (palette.getSelected() != null) {
            final Element colormapElement = new Element("Colormap");
            colormapElement.addAttribute(new Attribute("name", palette.getSelected().toString()));
            configuration.appendChild(colormapElement);
        }

        // Configuration is appended before Layout is built, which fixes the child order under
        // parent.
        parent.appendChild(configuration);


        final Element layout = new Element("Layout");
        // Layout children follow a fixed order: Algorithm, Aggregation, Scale, Nesting, Ordering,
        // Depth, Labeling, Rendering. Each stores only toString of its selection as name and is
        // skipped when nothing is selected.
        if (algorithm.getSelected() != null) {
            final Element algorithmElement = new Element("Algorithm");
            algorithmElement.addAttribute(new Attribute("name", algorithm.getSelected().toString()));
            layout.appendChild(algorithmElement);
        }
        if (aggregation.getSelected() != null) {
            final Element aggregationElement = new Element("Aggregation");
            aggregationElement.addAttribute(new Attribute("name", aggregation.getSelected().toString()));
            layout.appendChild(aggregationElement);
        }
        if (scale.getSelected() != null) {
            final Element scaleElement = new Element("Scale");
            scaleElement.addAttribute(new Attribute("name", scale.getSelected().toString()));
            layout.appendChild(scaleElement);
        }
        if (nesting.getSelected() != null) {
            final Element nestingElement = new Element("Nesting");
            nestingElement.addAttribute(new Attribute("name", nesting.getSelected().toString()));
            layout.appendChild(nestingElement);
        }
        if (ordering.getSelected() != null) {
            final Element orderingElement = new Element("Ordering");
            orderingElement.addAttribute(new Attribute("name", ordering.getSelected().toString()));
            layout.appendChild(orderingElement);
        }
        if (depth.getSelected() != null) {
            final Element depthElement = new Element("Depth");
            depthElement.addAttribute(new Attribute("name", depth.getSelected().toString()));
            layout.appendChild(depthElement);
        }
        if (labeling.getSelected() != null) {
            final Element labelingElement = new Element("Labeling");
            labelingElement.addAttribute(new Attribute("name", labeling.getSelected().toString()));
            layout.appendChild(labelingElement);
            // These attributes are added after appendChild, but they still appear in the tree
            // because the appended element is the same object. The fonts and colors are written
            // only when a labeling is selected, encoded by FontHelper and ColorHelper.
            labelingElement.addAttribute(new Attribute("labelingFont", FontHelper.encode(labelingFont.getSelected())));
            labelingElement.addAttribute(new Attribute("labelingForegroundColor", ColorHelper.getHTMLColor(labelingForegroundColor.getSelected())));
            labelingElement.addAttribute(new Attribute("labelingBackgroundColor", ColorHelper.getHTMLColor(labelingBackgroundColor.getSelected())));
            labelingElement.addAttribute(new Attribute("headerFont", FontHelper.encode(headerFont.getSelected())));
            labelingElement.addAttribute(new Attribute("headerForegroundColor", ColorHelper.getHTMLColor(headerForegroundColor.getSelected())));
            labelingElement.addAttribute(new Attribute("headerBackgroundColor", ColorHelper.getHTMLColor(headerBackgroundColor.getSelected())));
        }
        if (rendering.getSelected() != null) {
            final Element renderingElement = new Element("Rendering");
            renderingElement.addAttribute(new Attribute("name", rendering.getSelected().toString()));
            layout.appendChild(renderingElement);
            // Only each interval's start is stored, as Double.toString text. For example, a start
            // of 0.75 gives "0.75". Like the labeling extras, these values are written only when a
            // rendering is selected.
            renderingElement.addAttribute(new Attribute("maximumHeight", Double.toString(maximumHeight.getStart())));
            renderingElement.addAttribute(new Attribute("lightSourceHeight", Double.toString(lightSourceHeight.getStart())));
            renderingElement.addAttribute(new Attribute("lightSourceAmbient", Double.toString(lightSourceAmbient.getStart())));
            renderingElement.addAttribute(new Attribute("lightSourceX", Double.toString(lightSourceX.getStart())));
            renderingElement.addAttribute(new Attribute("lightSourceY", Double.toString(lightSourceY.getStart())));
            renderingElement.addAttribute(new Attribute("lightSourceZ", Double.toString(lightSourceZ.getStart())));
            // The border color uses the same HTML color encoding as the labeling colors, while the
            // thickness is stored as its interval start.
            renderingElement.addAttribute(new Attribute("borderColor", ColorHelper.getHTMLColor(borderColor.getSelected())));
            renderingElement.addAttribute(new Attribute("borderThickness", Double.toString(borderThickness.getStart())));
        }

        parent.appendChild(layout);

    }

    /**
     * Splits selectedFontNames as CSV, so "Serif,Dialog" yields "Serif" then "Dialog". It tries
     * Font.decode on each name in turn and returns the first non-null result, restyled with
     * deriveFont(style, size). When no token yields a font, for example when the list is empty,
     * defaultFont is restyled instead, so it must not be null in that case.
     */
    public static Font findFont(String selectedFontNames, int style, float size, Font defaultFont) {
        StrTokenizer strTokenizer = StrTokenizer.getCSVInstance(selectedFontNames);
        while (strTokenizer.hasNext()) {
            Font font = Font.decode(strTokenizer.nextToken());
            if (font != null) {
                return font.deriveFont(style, size);
            }
        }
        return defaultFont.deriveFont(style, size);
    }


}
