/*
 * Builds a treemap model on top of a table. It keeps one color range per variable, a search filter
 * over the tree's nodes, and five combo-box models for choosing the label, background, size,
 * height and color variables. The constructor wires listeners to the settings, so a new color
 * variable swaps the active color range and reschedules layout. It then applies saved settings
 * from the given XML element and from the data source's document. load reads a TreeMap element
 * with Variables, Configuration and Layout sections. save writes the Variables section itself and
 * leaves the rest to the data source and the settings. reload swaps in a new table, drops the
 * cached ranges, moves the combo boxes onto the new variables and reads the document again.
 */
package com.daltevex.treemap.model;

import com.daltevex.application.SimpleVersionModel;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.table.TableStatistics;
import com.daltevex.filter.MutableFilter;
import com.daltevex.helper.ColorHelper;
import com.daltevex.hierarchy.Condition;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.treemap.settings.DefaultTreeMapSettings;
import com.daltevex.treemap.settings.MTreeMapSettings;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.treemap.settings.algorithm.MAlgorithmFactory;
import com.daltevex.treemap.settings.depth.DepthFactory;
import com.daltevex.treemap.settings.labeling.LabelingFactory;
import com.daltevex.treemap.settings.nesting.NestingFactory;
import com.daltevex.treemap.settings.ordering.OrderingFactory;
import com.daltevex.treemap.settings.palette.Palette;
import com.daltevex.treemap.settings.palette.PaletteFactory;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.treemap.settings.scale.ScaleFactory;
import com.daltevex.treemap.swing.VariablesComboBoxModel;
import com.daltevex.util.Predicate;
import com.daltevex.util.font.FontHelper;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.range.MBoundedRangeEvent;
import com.daltevex.util.range.MBoundedRangeListener;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.range.SimpleBoundedRangeModel;

import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * Abstract superclass of a <code>TreeMapModel</code>.
 *
 */
public abstract class AbstractMTreeMapModel<N> extends AbstractTreeMapModel<N> implements MTreeMapModel<N> {
    /**
     * Statistics over the current table; reload replaces them together with the table.
     */
    protected TableStatistics tableStatistics;

    /**
     * Cache of one color range per variable, filled lazily by getColorRangeModel(int), so a range
     * set for a variable is kept if the color variable is switched away and back; reload empties
     * it because the ranges come from the old data.
     */
    private final Map<TreeMapVariable, MBoundedRangeModel> colorRangeModels = new HashMap<TreeMapVariable, MBoundedRangeModel>();

    /**
     * Current search test; null means no search, and updateSearchFilter then clears this model's
     * search marks instead of testing rows.
     */
    private Predicate searchPredicate = null;

    /**
     * Identity key passed with every setFiltered and clearFilter call on the search filter,
     * tagging the marks this model sets.
     */
    private final Object searchFilterKey = new Object();

    /**
     * Data source supplies the model with data and parameters.
     */
    protected final DataSource dataSource;

    /**
     * Object for selecting to color of a cell that can be set by the user.
     */
    protected final TreeMapColor treeMapColor;

    /**
     * List model for selecting the label variables.
     */
    protected final ComboBoxModel labelModel;

    /**
     * List model for selecting the background variable.
     */
    protected final ComboBoxModel backgroundModel;

    /**
     * List model for selecting the size variable.
     */
    protected final ComboBoxModel sizeModel;

    /**
     * List model for selecting the height variable.
     */
    protected final ComboBoxModel heightModel;

    /**
     * List model for selecting the color variable.
     */
    protected final ComboBoxModel colorModel;

    /**
     * Range of the selected color variable, or null when that variable is missing, invalid, or
     * neither numerical nor temporal; colorRangeRangeListener is attached to whichever model this
     * field holds.
     */
    protected MBoundedRangeModel colorRangeModel;

    /**
     * Moving the color range only reschedules colors, while a new color variable or palette
     * reschedules the whole layout.
     */
    protected final MBoundedRangeListener colorRangeRangeListener = new MBoundedRangeListener() {
        public void boundedRangeChanged(MBoundedRangeEvent event) {
            scheduleUpdateColors();
        }
    };

    /**
     * Steps run in this order: statistics and combo models, the color and palette listeners, the
     * initial color range, the group-by listener, and last the saved settings, so loading settings
     * already passes through the listeners.
     */
    public AbstractMTreeMapModel(final TableModel tableModel, final DataSource dataSource, final Element settings) {
        super(tableModel);

        tableStatistics = new TableStatistics(tableModel);
        this.dataSource = dataSource;
        treeMapColor = new TreeMapColor();
        // Each combo-box model is bound to one settings selection and lists only the variables its
        // condition accepts; label choices exclude visual variables.
        labelModel = new VariablesComboBoxModel(this, getSettings().getLabelVariables(), true, new Condition<TreeMapVariable>() {
            public boolean accept(TreeMapVariable variable) {
                return !variable.isVisual();
            }
        });
        // Background takes only variables that are neither hierarchical nor numerical.
        backgroundModel = new VariablesComboBoxModel(this, getSettings().getBackgroundVariable(), true, new Condition<TreeMapVariable>() {
            public boolean accept(TreeMapVariable variable) {
                return !variable.isHierarchical() && !variable.isNumerical();
            }
        });
        // Size and height share the same filter: only numerical or temporal variables.
        sizeModel = new VariablesComboBoxModel(this, getSettings().getSizeVariable(), true, new Condition<TreeMapVariable>() {
            public boolean accept(TreeMapVariable variable) {
                return variable.isNumerical() || variable.isTemporal();
            }
        });
        heightModel = new VariablesComboBoxModel(this, getSettings().getHeightVariable(), true, new Condition<TreeMapVariable>() {
            public boolean accept(TreeMapVariable variable) {
                return variable.isNumerical() || variable.isTemporal();
            }
        });
        // Color excludes only hierarchical variables; whether a range model exists is decided
        // separately by the listener below.
        colorModel = new VariablesComboBoxModel<TreeMapVariable>(this, getSettings().getColorVariable(), true, new Condition<TreeMapVariable>() {
            public boolean accept(TreeMapVariable variable) {
                return !variable.isHierarchical();
            }
        });
        // The listener moves colorRangeRangeListener from the old range model to the new one, so
        // only the active range reschedules colors; without the removal, the previous variable's
        // range would still trigger updates.
        getSettings().getColorVariable().addSingleSelectionListener(new SingleSelectionListener<TreeMapVariable>() {
            public void selectionChanged(SingleSelectionEvent<TreeMapVariable> event) {
                if (colorRangeModel != null) {
                    colorRangeModel.removeBoundedRangeListener(colorRangeRangeListener);
                }

                final TreeMapVariable selected = event.getCurrentSelection();

                // Only a valid numerical or temporal variable gets a range; for a categorical
                // variable or no selection, colorRangeModel becomes null and getColorRangeModel()
                // returns null.
                if (selected != null && selected.isValid() && (selected.isNumerical() || selected.isTemporal())) {
                    colorRangeModel = getColorRangeModel(selected.getIndex());
                    colorRangeModel.addBoundedRangeListener(colorRangeRangeListener);
                } else {
                    colorRangeModel = null;
                }

                scheduleUpdateLayout();
            }
        });

        // The listener fires only on later changes, so the selection already present at
        // construction is handled here in the same way.
        TreeMapVariable selected = getSettings().getColorVariable().getSelected();
        if (selected != null && selected.isValid() && (selected.isNumerical() || selected.isTemporal())) {
            colorRangeModel = getColorRangeModel(selected.getIndex());
            colorRangeModel.addBoundedRangeListener(colorRangeRangeListener);
        } else {
            colorRangeModel = null;
        }

        getSettings().getPalette().addSingleSelectionListener(new SingleSelectionListener<Palette>() {
            public void selectionChanged(SingleSelectionEvent<Palette> event) {
                scheduleUpdateLayout();
            }
        });

        // The search filter marks individual nodes, so it is recomputed whenever a group-by change
        // rebuilds the tree.
        addListener(new TreeMapListener() {
            public void treeMapChanged(TreeMapEvent event) {
                if (event.isGroupByChanged()) {
                    updateSearchFilter();
                }
            }
        });

        // Settings from the given element are applied first and the data source's document second,
        // so where both set the same setting, the document's value is the one left in place.
        if (settings != null) {
            load(settings);
        }

        if (dataSource != null && dataSource.getDocument() != null) {
            load(dataSource.getDocument().getRootElement());
        }
    }

    @Override
    public MTreeMapSettings getSettings() {
        return (MTreeMapSettings) super.getSettings();
    }

    /**
     * Returns range model for the color variable.
     *
     * @return range model
     */
    public MBoundedRangeModel getColorRangeModel(int variableIndex) {
        // Returns the cached model for this variable if there is one, so later calls see values
        // stored through setValue, such as those read by load.
        final TreeMapVariable variable = getVariable(variableIndex);
        if (colorRangeModels.containsKey(variable)) {
            return colorRangeModels.get(variable);
        }

        // The initial range runs from the variable's numeric minimum to its maximum; a variable
        // lacking either gets a zero-width range at 0.
        Double min = getNumericMin(variable);
        Double max = getNumericMax(variable);
        if (max == null || min == null) {
            min = 0.;
            max = 0.;
        } else {
            // When values straddle zero, the range is made symmetric around it using the maximum:
            // min -3 and max 10 become -10 to 10, an extent of 20.
            if (min < 0 && max > 0) { // bipolar color
                min = -max;
            }
        }

        final double extent = max - min;
        // The bounds passed are the full double range, not the data's minimum and maximum.
        final SimpleBoundedRangeModel simpleBoundedRangeModel = new SimpleBoundedRangeModel(min, extent, -Double.MAX_VALUE, Double.MAX_VALUE);

        colorRangeModels.put(variable, simpleBoundedRangeModel);

        return simpleBoundedRangeModel;
    }

    /**
     * Range of the current color variable, kept up to date by the color listener; may be null.
     */
    public MBoundedRangeModel getColorRangeModel() {
        return colorRangeModel;
    }

    /**
     * Replacing the predicate re-marks every node at once; passing null clears this model's marks.
     */
    public void setSearch(final Predicate searchStrategy) {
        this.searchPredicate = searchStrategy;
        updateSearchFilter();
    }

    /**
     * Walks every node breadth-first from the root and marks a node as filtered out when no column
     * value of its row passes the predicate.
     */
    private void updateSearchFilter() {
        if (searchPredicate != null) {
            for (N node : breadthFirstIterator(getRoot())) {
                // Nodes without a table row, where getRow is negative, keep whatever mark they
                // had.
                final int index = getRow(node);

                if (index >= 0) {
                    // The loop stops at the first column that passes, so one matching column is
                    // enough. For a row holding "Oslo", 12, "Norway" and a predicate accepting
                    // "Norway", match ends true and the node is marked not filtered. With no
                    // columns, match stays true.
                    boolean match = true;
                    for (int column = 0; column < tableModel.getColumnCount(); column++) {
                        final Object valueAt = getTableModel().getValueAt(index, column);
                        match = searchPredicate.test(valueAt);
                        if (match) {
                            break;
                        }
                    }

                    ((MutableFilter) getSearch()).setFiltered(node, !match, searchFilterKey);
                }
            }
        } else {
            ((MutableFilter) getSearch()).clearFilter(searchFilterKey);
        }
    }

    public ComboBoxModel getLabelModel() {
        return labelModel;
    }

    public ComboBoxModel getBackgroundModel() {
        return backgroundModel;
    }

    public ComboBoxModel getSizeModel() {
        return sizeModel;
    }

    public ComboBoxModel getHeightModel() {
        return heightModel;
    }

    public ComboBoxModel getColorModel() {
        return colorModel;
    }

    /**
     * Each table column becomes an MDefaultTreeMapVariable built from the table model and the
     * column index.
     */
    @Override
    protected TreeMapVariable createVariable(int i) {
        return new MDefaultTreeMapVariable(tableModel, i);
    }

    /**
     * Reads a TreeMap element; any other root element changes nothing, except that the group-by
     * update is still scheduled at the end.
     */
    public void load(final Element rootElement) {
        // Stays true unless a GroupBy entry is found; that entry sets the group-by selection
        // itself, so the trailing scheduleUpdateGroupBy is then skipped.
        boolean updateGroupBy = true;
        if (rootElement.getLocalName().equals("TreeMap")) {
            SimpleVersionModel current;
            // A missing version attribute is taken as 1.0.0.0.
            final Attribute remoteVersion = rootElement.getAttribute("version");
            if (remoteVersion != null) {
                current = new SimpleVersionModel(remoteVersion.getValue());
            } else {
                current = new SimpleVersionModel(1, 0, 0, 0);
            }

            final Elements rootChildElements = rootElement.getChildElements();

            // Children are handled in document order, so if a section appears twice, the later
            // one's values win for settings both set.
            for (int j = 0; j < rootChildElements.size(); j++) {
                final Element rootChildNode = rootChildElements.get(j);
                if (rootChildNode.getLocalName().equals("Variables")) {
                    final Elements variablesElements = rootChildNode.getChildElements();
                    for (int i = 0; i < variablesElements.size(); i++) {
                        Element variableNode = variablesElements.get(i);
                        if (variableNode.getLocalName().equals("Variable")) {
                            // Variable entries address columns by their stored index directly,
                            // unlike Configuration entries, which resolve by name; a missing or
                            // non-numeric index attribute makes parseInt throw
                            // NumberFormatException.
                            final int index = Integer.parseInt(variableNode.getAttributeValue("index"));
                            final String name = variableNode.getAttributeValue("name");  // not used
                            // Each optional attribute is applied only when present; otherwise the
                            // column keeps its current setting.
                            final String pattern = variableNode.getAttributeValue("pattern");
                            if (pattern != null) {
                                setFormatPattern(index, pattern);
                            }

                            final String aggregation = variableNode.getAttributeValue("aggregation");
                            if (aggregation != null) {
                                // The per-variable aggregation is looked up with find from the
                                // text that save writes through Aggregation.toString.
                                setAggregation(index, MAggregationFactory.getInstance().find(aggregation));
                            }

                            final String showPopup = variableNode.getAttributeValue("showPopup");
                            if (showPopup != null) {
                                setShowPopup(getVariable(index), Boolean.parseBoolean(showPopup));
                            }

                            final String showLabel = variableNode.getAttributeValue("showLabel");
                            if (showLabel != null) {
                                setShowLabel(getVariable(index), Boolean.parseBoolean(showLabel));
                            }

                            // The range is stored as endpoints and turned back into value plus
                            // extent: colorMin 2 and colorMax 5 give value 2 and extent 3. An
                            // extent of zero or less, such as equal endpoints, is ignored and the
                            // computed range stays.
                            final String colorMin = variableNode.getAttributeValue("colorMin");
                            final String colorMax = variableNode.getAttributeValue("colorMax");
                            if (colorMin != null && colorMax != null) {
                                final double min = Double.parseDouble(colorMin);
                                final double extent = Double.parseDouble(colorMax) - min;
                                if (extent > 0) {
                                    // Creates and caches the range model if needed, so the color
                                    // listener picks up this loaded range when this variable
                                    // becomes the color variable.
                                    getColorRangeModel(index).setValue(this, min, extent);
                                }
                            }
                        }
                    }
                }

                if (rootChildNode.getLocalName().equals("Configuration")) {
                    final Elements configurationElements = rootChildNode.getChildElements();
                    for (int i = 0; i < configurationElements.size(); i++) {
                        final Element configurationNode = configurationElements.get(i);
                        // Group-by columns are resolved by index hint and name; entries that do
                        // not resolve to a valid variable are dropped, and the remaining list,
                        // possibly empty, replaces the selection.
                        if (configurationNode.getLocalName().equals("GroupBy")) {
                            final Elements groupByNodes = configurationNode.getChildElements();
                            final List<TreeMapVariable> groupBy = new ArrayList<TreeMapVariable>();
                            for (int k = 0; k < groupByNodes.size(); k++) {
                                final Element groupByNode = groupByNodes.get(k);
                                if (groupByNode.getLocalName().equals("Variable")) {
                                    final TreeMapVariable variable = locateVariable(convertIndex(groupByNode.getAttributeValue("index")), groupByNode.getAttributeValue("name"));
                                    if (variable.isValid()) {
                                        groupBy.add(variable);
                                    }
                                }
                            }
                            getSettings().getGroupByVariables().setSelectedElements(groupBy);
                            updateGroupBy = false;
                        } else if (configurationNode.getLocalName().equals("Size")) {
                            // convertIndex turns a missing attribute into -1, which locateVariable
                            // treats as no hint and so searches by name alone.
                            final int index = convertIndex(configurationNode.getAttributeValue("variableIndex"));
                            final String name = configurationNode.getAttributeValue("variableName");
                            getSettings().getSizeVariable().setSelected(locateVariable(index, name));
                        } else if (configurationNode.getLocalName().equals("Height")) {
                            final int index = convertIndex(configurationNode.getAttributeValue("variableIndex"));
                            final String name = configurationNode.getAttributeValue("variableName");
                            getSettings().getHeightVariable().setSelected(locateVariable(index, name));
                        } else if (configurationNode.getLocalName().equals("Color")) {
                            final int index = convertIndex(configurationNode.getAttributeValue("variableIndex"));
                            final String name = configurationNode.getAttributeValue("variableName");
                            // A change of color variable here goes through the listener added in
                            // the constructor, which attaches the matching range model and
                            // schedules a layout.
                            getSettings().getColorVariable().setSelected(locateVariable(index, name));
                        } else if (configurationNode.getLocalName().equals("Label")) {
                            final Elements labelNodes = configurationNode.getChildElements();
                            final List<TreeMapVariable> labels = new ArrayList<TreeMapVariable>();
                            for (int k = 0; k < labelNodes.size(); k++) {
                                final Element labelNode = labelNodes.get(k);
                                if (labelNode.getLocalName().equals("Variable")) {
                                    final TreeMapVariable variable = locateVariable(convertIndex(labelNode.getAttributeValue("index")), labelNode.getAttributeValue("name"));
                                    if (variable.isValid()) {
                                        labels.add(variable);
                                    }
                                }
                            }
                            // Labels replace the whole list in the same way as group-by, but a
                            // Label entry does not affect updateGroupBy.
                            getSettings().getLabelVariables().setSelectedElements(labels);
                        } else if (configurationNode.getLocalName().equals("Background")) {
                            final int index = convertIndex(configurationNode.getAttributeValue("variableIndex"));
                            final String name = configurationNode.getAttributeValue("variableName");
                            getSettings().getBackgroundVariable().setSelected(locateVariable(index, name));
                        } else if (configurationNode.getLocalName().equals("Colormap")) {
                            final String name = configurationNode.getAttributeValue("name");
                            // The palette is looked up by its saved name through PaletteFactory.
                            getSettings().getPalette().setSelected(PaletteFactory.get(name));
                        }
                    }
                }

                if (rootChildNode.getLocalName().equals("Layout")) {
                    final Elements layoutElements = rootChildNode.getChildElements();
                    for (int i = 0; i < layoutElements.size(); i++) {
                        final Element layoutNode = layoutElements.get(i);
                        // Each layout strategy is looked up by name in its factory and handed to
                        // the settings.
                        if (layoutNode.getLocalName().equals("Algorithm")) {
                            final String name = layoutNode.getAttributeValue("name");
                            getSettings().setAlgorithm(MAlgorithmFactory.getInstance().get(name));
                        } else if (layoutNode.getLocalName().equals("Aggregation")) {
                            final String name = layoutNode.getAttributeValue("name");
                            getSettings().setAggregation(MAggregationFactory.getInstance().get(name));
                        } else if (layoutNode.getLocalName().equals("Scale")) {
                            final String name = layoutNode.getAttributeValue("name");
                            getSettings().setScale(ScaleFactory.getInstance().get(name));
                        } else if (layoutNode.getLocalName().equals("Nesting")) {
                            final String name = layoutNode.getAttributeValue("name");
                            getSettings().setNesting(NestingFactory.getInstance().get(name));
                        } else if (layoutNode.getLocalName().equals("Ordering")) {
                            final String name = layoutNode.getAttributeValue("name");
                            getSettings().setOrdering(OrderingFactory.getInstance().get(name));
                        } else if (layoutNode.getLocalName().equals("Depth")) {
                            final String name = layoutNode.getAttributeValue("name");
                            getSettings().setDepth(DepthFactory.getInstance().get(name));
                        } else if (layoutNode.getLocalName().equals("Labeling")) {
                            final String name = layoutNode.getAttributeValue("name");
                            // Labeling also carries the fonts and colors for labels and headers as
                            // extra attributes; fonts are decoded with the default labeling or
                            // header font as fallback, and colors are parsed as HTML color
                            // strings.
                            getSettings().getLabelingSelection().setSelected(LabelingFactory.getInstance().get(name));

                            final String labelingFont = layoutNode.getAttributeValue("labelingFont");
                            if (labelingFont != null) {
                                Font font = FontHelper.decode(labelingFont, DefaultTreeMapSettings.getDefaultLabelingFont());
                                getSettings().setLabelingFont(font);
                            }

                            final String labelingForegroundColor = layoutNode.getAttributeValue("labelingForegroundColor");
                            if (labelingForegroundColor != null) {
                                getSettings().setLabelingForegroundColor(ColorHelper.parseHTMLColor(labelingForegroundColor));
                            }

                            final String labelingBackgroundColor = layoutNode.getAttributeValue("labelingBackgroundColor");
                            if (labelingBackgroundColor != null) {
                                getSettings().setLabelingBackgroundColor(ColorHelper.parseHTMLColor(labelingBackgroundColor));
                            }

                            final String headerFont = layoutNode.getAttributeValue("headerFont");
                            if (headerFont != null) {
                                Font font = FontHelper.decode(headerFont, DefaultTreeMapSettings.getDefaultHeaderFont());
                                getSettings().setHeaderFont(font);
                            }

                            final String headerForegroundColor = layoutNode.getAttributeValue("headerForegroundColor");
                            if (headerForegroundColor != null) {
                                getSettings().setHeaderForegroundColor(ColorHelper.parseHTMLColor(headerForegroundColor));
                            }

                            final String headerBackgroundColor = layoutNode.getAttributeValue("headerBackgroundColor");
                            if (headerBackgroundColor != null) {
                                getSettings().setHeaderBackgroundColor(ColorHelper.parseHTMLColor(headerBackgroundColor));
                            }
                        } else if (layoutNode.getLocalName().equals("Rendering")) {
                            final String name = layoutNode.getAttributeValue("name");
                            getSettings().setRendering(RenderingFactory.getInstance().get(name));

                            // maximumHeight sets only the start of the maximum-height interval;
                            // the lighting values and border thickness are parsed as doubles, so a
                            // malformed number throws NumberFormatException.
                            final String maximumHeight = layoutNode.getAttributeValue("maximumHeight");
                            if (maximumHeight != null) {
                                getSettings().getMaximumHeightInterval().setStart(Double.parseDouble(maximumHeight));
                            }

                            final String lightSourceHeight = layoutNode.getAttributeValue("lightSourceHeight");
                            if (lightSourceHeight != null) {
                                getSettings().setLightSourceHeight(Double.parseDouble(lightSourceHeight));
                            }

                            final String lightSourceAmbient = layoutNode.getAttributeValue("lightSourceAmbient");
                            if (lightSourceAmbient != null) {
                                getSettings().setLightSourceAmbient(Double.parseDouble(lightSourceAmbient));
                            }

                            final String lightSourceX = layoutNode.getAttributeValue("lightSourceX");
                            if (lightSourceX != null) {
                                getSettings().setLightSourceX(Double.parseDouble(lightSourceX));
                            }

                            final String lightSourceY = layoutNode.getAttributeValue("lightSourceY");
                            if (lightSourceY != null) {
                                getSettings().setLightSourceY(Double.parseDouble(lightSourceY));
                            }

                            final String lightSourceZ = layoutNode.getAttributeValue("lightSourceZ");
                            if (lightSourceZ != null) {
                                getSettings().setLightSourceZ(Double.parseDouble(lightSourceZ));
                            }

                            final String borderColor = layoutNode.getAttributeValue("borderColor");
                            if (borderColor != null) {
                                getSettings().setBorderColor(ColorHelper.parseHTMLColor(borderColor));
                            }

                            final String borderThickness = layoutNode.getAttributeValue("borderThickness");
                            if (borderThickness != null) {
                                getSettings().setBorderThickness(Double.parseDouble(borderThickness));
                            }
                        }
                    }
                }
            }
        }
        // Runs when no GroupBy entry was read, including when the root element is not TreeMap.
        if (updateGroupBy) {
            scheduleUpdateGroupBy();
        }
    }

    /**
     * Saves the model into an XML structure.
     *
     * @param rootElement root node where to save the configuration
     */
    public void save(final Element rootElement) {
        // The data source writes its own part first, then the Variables section is appended, and
        // the settings append theirs last.
        if (dataSource != null) {
            dataSource.save(rootElement);
        }

        final Element variablesElement = new Element("Variables");
        // One Variable entry is written per column with both index and column name; load reads
        // this section by index only.
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            final Element variableNode = new Element("Variable");
            variableNode.addAttribute(new Attribute("index", Integer.toString(i)));
            variableNode.addAttribute(new Attribute("name", tableModel.getColumnName(i)));

            final String formatPattern = getFormatPattern(i);
            if (formatPattern != null) {
                variableNode.addAttribute(new Attribute("pattern", formatPattern));
            }

            final TreeMapVariable variable = getVariable(i);
            // aggregations is a superclass map; a column whose variable has no entry gets no
            // aggregation attribute.
            final Aggregation aggregation = aggregations.get(variable);
            if (aggregation != null) {
                variableNode.addAttribute(new Attribute("aggregation", aggregation.toString()));
            }

            // showPopup and showLabel are always written, as the text true or false, which
            // Boolean.parseBoolean reads back in load.
            variableNode.addAttribute(new Attribute("showPopup", Boolean.toString(getShowPopup(variable))));
            variableNode.addAttribute(new Attribute("showLabel", Boolean.toString(getShowLabel(variable))));

            // Only numerical columns get colorMin and colorMax, written as value and value plus
            // extent: value -10 and extent 20 are written as -10.0 and 10.0. getColorRangeModel
            // creates and caches a range for a column not asked for before.
            if (getVariable(i).isNumerical()) {
                variableNode.addAttribute(new Attribute("colorMin", Double.toString(getColorRangeModel(i).getValue())));
                variableNode.addAttribute(new Attribute("colorMax", Double.toString(getColorRangeModel(i).getValue() + getColorRangeModel(i).getExtent())));
            }

            variablesElement.appendChild(variableNode);
        }
        rootElement.appendChild(variablesElement);

        getSettings().save(rootElement);
    }

    /**
     * Each non-null argument names a column, and the first variable with exactly that name is
     * selected for that role; a null argument or an unknown name leaves the role unchanged.
     */
    public void setVariables(String groupBy, String label, String background, String color, String size, String height) {
        if (groupBy != null) {
            for (int i = 0; i < getTableModel().getColumnCount(); i++) {
                final TreeMapVariable variable = getVariable(i);
                if (variable.getName() != null && variable.getName().equals(groupBy)) {
                    // Group-by is set to this one variable through setSelected, whereas load sets
                    // a whole list.
                    getSettings().getGroupByVariables().setSelected(variable);
                    break;
                }
            }
        }

        if (label != null) {
            for (int i = 0; i < getTableModel().getColumnCount(); i++) {
                final TreeMapVariable variable = getVariable(i);
                if (variable.getName() != null && variable.getName().equals(label)) {
                    getSettings().getLabelVariables().setSelected(variable);
                    break;
                }
            }
        }

        if (background != null) {
            for (int i = 0; i < getTableModel().getColumnCount(); i++) {
                final TreeMapVariable variable = getVariable(i);
                if (variable.getName() != null && variable.getName().equals(background)) {
                    getSettings().getBackgroundVariable().setSelected(variable);
                    break;
                }
            }
        }

        if (color != null) {
            for (int i = 0; i < getTableModel().getColumnCount(); i++) {
                final TreeMapVariable variable = getVariable(i);
                if (variable.getName() != null && variable.getName().equals(color)) {
                    getSettings().getColorVariable().setSelected(variable);
                    break;
                }
            }
        }

        if (size != null) {
            for (int i = 0; i < getTableModel().getColumnCount(); i++) {
                final TreeMapVariable variable = getVariable(i);
                if (variable.getName() != null && variable.getName().equals(size)) {
                    getSettings().getSizeVariable().setSelected(variable);
                    break;
                }
            }
        }

        if (height != null) {
            for (int i = 0; i < getTableModel().getColumnCount(); i++) {
                final TreeMapVariable variable = getVariable(i);
                if (variable.getName() != null && variable.getName().equals(height)) {
                    getSettings().getHeightVariable().setSelected(variable);
                    break;
                }
            }
        }
    }

    /**
     * Finds a variable by column name, trying the hinted index first. For example, hint 2 with
     * name "Sales", when column 2 is "Region" and column 5 is "Sales", falls through to the scan
     * and returns column 5.
     */
    protected TreeMapVariable locateVariable(int hint, String name) {
        // A null name always yields the placeholder, even with a valid hint; an out-of-range hint,
        // such as -1 from convertIndex, goes straight to the name scan.
        if (hint >= 0 && hint < getTableModel().getColumnCount() && name != null) {
            if (name.equals(getTableModel().getColumnName(hint))) {
                return getVariable(hint);
            } else {
                for (int i = 0; i < getTableModel().getColumnCount(); i++) {
                    if (name.equals(getTableModel().getColumnName(i))) {
                        return getVariable(i);
                    }
                }
                // A new NoTreeMapVariable is created each time no column matches.
                return new NoTreeMapVariable();
            }
        } else {
            if (name != null) {
                for (int i = 0; i < getTableModel().getColumnCount(); i++) {
                    if (name.equals(getTableModel().getColumnName(i))) {
                        return getVariable(i);
                    }
                }
            }

            return new NoTreeMapVariable();
        }
    }

    /**
     * A missing attribute becomes -1; a present value must parse as an int, or
     * NumberFormatException propagates to load.
     */
    protected int convertIndex(String string) {
        if (string != null) {
            return Integer.parseInt(string);
        }
        return -1;
    }

    /**
     * The current table's variable in place of an older one, item by item for an array; anything
     * else is kept.
     */
    private Object newVariable(final Object item) {
        // Arrays are copied before their items are replaced, so the array passed in is left as it
        // was; nested arrays are handled by recursion.
        if (item instanceof Object[]) {
            final Object[] items = ((Object[]) item).clone();
            for (int index = 0; index < items.length; index++) {
                items[index] = newVariable(items[index]);
            }
            return items;
        }
        // A variable is mapped through current; any other value, including null, comes back
        // unchanged.
        return item instanceof TreeMapVariable ? current((TreeMapVariable) item) : item;
    }

    /**
     * Order matters: the table and its statistics are replaced first, cached ranges are dropped,
     * the combo boxes are remapped, and then the document is read again and group-by is scheduled.
     */
    public void reload(final Component component) {
        try {
            // If load throws, tableModel keeps the old table and none of the later steps run; the
            // exception is only handed to Logging.
            tableModel = dataSource.load(component);
            tableStatistics = new TableStatistics(tableModel);
            // So are the color ranges.
            colorRangeModels.clear();
            // The combo boxes list and select the old table's variables; they take the new
            // table's in their place.
            for (ComboBoxModel combo : new ComboBoxModel[] { labelModel, backgroundModel, sizeModel, heightModel, colorModel }) {
                // The cast requires each of the five models to be a DefaultComboBoxModel.
                final DefaultComboBoxModel variables = (DefaultComboBoxModel) combo;
                // The selection and all items are captured before removeAllElements, which empties
                // the list and clears the selection; both are then restored with the new table's
                // variables.
                final Object selected = newVariable(variables.getSelectedItem());
                final Object[] items = new Object[variables.getSize()];
                for (int index = 0; index < items.length; index++) {
                    items[index] = newVariable(variables.getElementAt(index));
                }
                variables.removeAllElements();
                for (Object item : items) {
                    // Inserting at the current size appends, so the original item order is kept.
                    variables.insertElementAt(item, variables.getSize());
                }
                variables.setSelectedItem(selected);
            }
            // Settings stored in the document are read again so that saved ranges and selections
            // apply to the new variables.
            if (dataSource.getDocument() != null) {
                load(dataSource.getDocument().getRootElement());
            }
            // Scheduled unconditionally, in addition to any call load made, so grouping is redone
            // for the new table.
            scheduleUpdateGroupBy();
        } catch (IOException e) {
            Logging.getInstance().process(e);
        } catch (SQLException e) {
            Logging.getInstance().process(e);
        }
    }
}
