package com.daltevex.treemap.model;

import com.daltevex.color.ColormapModel;
import com.daltevex.colormap.Colormap;
import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.settings.aggregation.Aggregation;
import com.daltevex.treemap.settings.palette.PaletteFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Tree map over the rows of a table: one parent level per group-by variable, a leaf per row.
 * <p>
 * Changes schedule an update of one of three depths: a group-by update rebuilds the tree, then
 * lays it out and colours it; a layout update lays out and colours; a colour update colours. The
 * update runs on the event dispatch thread, and at once on the caller's thread when the tree is
 * read through getRoot or getCurrentRoot. Each runs on a Worker that the next schedule cancels,
 * and ends with a TreeMapEvent to the listeners.
 */
public abstract class AbstractTreeMapModel<N> implements TreeMapModel<N> {

    /**
     * Levels are ordered by depth, so Math.max merges requests: a colour request after a layout
     * request still lays out.
     */
    private static final int NONE = 0;
    private static final int COLORS = 1;
    private static final int LAYOUT = 2;
    private static final int GROUP_BY = 3;

    /**
     * The table; reload puts a new one here, and the variables follow it.
     */
    protected TableModel tableModel;

    /**
     * Aggregations set for single variables; the others use the settings' aggregation.
     */
    protected final Map<TreeMapVariable, Aggregation> aggregations = new HashMap<TreeMapVariable, Aggregation>();

    private final Map<TreeMapVariable, Colormap> colormaps = new HashMap<TreeMapVariable, Colormap>();

    private final Map<Integer, String> formatPatterns = new HashMap<Integer, String>();

    private final Map<TreeMapVariable, Boolean> showPopup = new HashMap<TreeMapVariable, Boolean>();

    private final Map<TreeMapVariable, Boolean> showLabel = new HashMap<TreeMapVariable, Boolean>();

    private final TreeMapColor categoryColors = new TreeMapColor();

    /**
     * The table the variables were made for.
     */
    private TableModel variablesTable;

    private List<TreeMapVariable> variables;

    /**
     * Numeric minimum and maximum per column, until the table changes.
     */
    private final Map<Integer, Double[]> numericRanges = new HashMap<Integer, Double[]>();

    private final TableModelListener tableListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            // numericRanges is guarded by this object's lock.
            synchronized (AbstractTreeMapModel.this) {
                numericRanges.clear();
            }
            // Any table change rebuilds the tree; the ranges cleared above are computed again on
            // demand.
            scheduleUpdateGroupBy();
        }
    };

    /**
     * Notification iterates over a snapshot, so a listener may add or remove listeners while being
     * called.
     */
    private final List<TreeMapListener> listeners = new CopyOnWriteArrayList<TreeMapListener>();

    private final MutableSingleSelection<N> probing = new SimpleSingleSelection<N>(null);

    private final MutableSelection<N> highlighting = new SimpleSelection<N>();

    private final MutableSelection<N> selection = new SimpleSelection<N>();

    private final MutableFilter<N> filter = new MutableFilter<N>();

    private final MutableFilter<N> search = new MutableFilter<N>();

    private final TreeMapSettings settings;

    /**
     * Volatile so a reader sees the root written by whichever thread ran the update.
     */
    private volatile N root;

    private volatile N currentRoot;

    private volatile Dimension dimension;

    /**
     * Held for a whole update run; the object's own lock only guards the pending state and is
     * taken inside this one.
     */
    private final Object updateLock = new Object();

    /**
     * The deepest update asked for and not yet run; the first one builds the tree.
     */
    private int pendingUpdate = GROUP_BY;

    /**
     * Set once the tree has been read; until then updates wait for the first read.
     */
    private boolean started;

    /**
     * True while an update is queued on the event dispatch thread; further schedules merge into
     * it.
     */
    private boolean posted;

    /**
     * The update lock is reentrant, so this flag stops a nested update when a listener or layout
     * on the same thread reads the tree.
     */
    private boolean updating;

    /**
     * Worker of the latest run; the next schedule cancels it.
     */
    private Worker worker;

    public AbstractTreeMapModel(TableModel tableModel) {
        this.tableModel = tableModel;
        settings = createSettings();
        final ChangeListener recolor = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                scheduleUpdateColors();
            }
        };
        // Filter and search changes only need new colours.
        filter.addChangeListener(recolor);
        search.addChangeListener(recolor);
    }

    protected abstract TreeMapSettings createSettings();

    protected TreeMapVariable createVariable(int column) {
        return new DefaultTreeMapVariable(tableModel, column);
    }

    protected abstract N createRootNode();

    protected abstract N createLeafNode(int rowIndex);

    protected abstract N createParentNode(Object key);

    protected abstract N getChild(N parent, Object key);

    protected abstract void addChild(N parent, N node);

    /**
     * @return true when the worker was cancelled
     */
    protected abstract boolean doLayout(N root, Worker worker);

    /**
     * @return true when the worker was cancelled
     */
    protected abstract boolean doColors(N root, Worker worker);

    protected abstract void invalidateAggregation(N node);

    public TreeMapSettings getSettings() {
        return settings;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    // Updates

    public void scheduleUpdateGroupBy() {
        // Checked first so a replaced table has its variables, and the settings point at them,
        // before the tree is rebuilt.
        checkTable();
        schedule(GROUP_BY);
    }

    public void scheduleUpdateLayout() {
        schedule(LAYOUT);
    }

    public void scheduleUpdateColors() {
        schedule(COLORS);
    }

    private void schedule(int level) {
        synchronized (this) {
            if (worker != null) {
                worker.cancel();
            }
            pendingUpdate = Math.max(pendingUpdate, level);
            // Before the first read nothing is posted; the levels accumulate and the first getRoot
            // or getCurrentRoot runs them.
            if (!started || posted) {
                return;
            }
            posted = true;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                synchronized (AbstractTreeMapModel.this) {
                    // Cleared before the run, so a schedule made during it posts another pass.
                    posted = false;
                }
                update();
            }
        });
    }

    /**
     * Runs the pending update, if any, on this thread.
     */
    private void update() {
        synchronized (updateLock) {
            if (updating) {
                return;
            }
            final int level;
            final Worker currentWorker;
            synchronized (this) {
                level = pendingUpdate;
                if (level == NONE) {
                    return;
                }
                pendingUpdate = NONE;
                // From the first run on, whatever its thread, schedules post to the event dispatch
                // thread.
                started = true;
                // A fresh worker per run, so cancelling the previous one does not stop this one.
                currentWorker = worker = new Worker();
            }
            updating = true;
            final boolean cancelled;
            try {
                cancelled = run(level, currentWorker);
            } finally {
                updating = false;
            }
            if (cancelled) {
                // What the cancelled run left undone is done by the next one.
                synchronized (this) {
                    // Merged with any newer request: a cancelled rebuild followed by a colour
                    // request still rebuilds.
                    pendingUpdate = Math.max(pendingUpdate, level);
                }
            } else {
                // The flag is true only when the tree was rebuilt.
                final TreeMapEvent event = new TreeMapEvent(this, level == GROUP_BY);
                // Listeners are called on the updating thread while the update lock is held.
                for (TreeMapListener listener : listeners) {
                    listener.treeMapChanged(event);
                }
            }
        }
    }

    private boolean run(int level, Worker currentWorker) {
        if (level >= GROUP_BY) {
            final N newRoot = buildTree(currentWorker);
            // A cancelled build keeps the old tree.
            if (newRoot == null) {
                return true;
            }
            root = newRoot;
            // A new tree resets the current root, and probe and selection, which held nodes of the
            // old tree, are emptied.
            currentRoot = newRoot;
            probing.clearSelection();
            selection.setSelectedElements(Collections.<N>emptyList());
        }
        if (level >= LAYOUT) {
            // Aggregates are cleared from the whole tree, though only the current root is laid
            // out.
            invalidateAggregation(root);
            if (doLayout(currentRoot, currentWorker)) {
                return true;
            }
        }
        // Colours cover the whole tree, not only the current root.
        return doColors(root, currentWorker);
    }

    /**
     * A root named "root", a parent level for each valid group-by variable, keyed by the row's
     * value, and a leaf per row; null when cancelled.
     */
    private N buildTree(Worker currentWorker) {
        checkTable();
        final List<TreeMapVariable> groupBy = new ArrayList<TreeMapVariable>();
        for (TreeMapVariable variable : settings.getGroupByVariables()) {
            if (variable.isValid()) {
                groupBy.add(variable);
            }
        }
        final N newRoot = createRootNode();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            // Cancellation is checked once per row.
            if (currentWorker.isCancelled()) {
                return null;
            }
            N parent = newRoot;
            for (TreeMapVariable variable : groupBy) {
                final Object key = variable.getValue(row);
                N child = getChildCount(parent) > 0 ? getChild(parent, key) : null;
                // Rows whose key getChild finds under the parent share that parent; others add a
                // new one.
                if (child == null) {
                    child = createParentNode(key);
                    addChild(parent, child);
                }
                parent = child;
            }
            // Each leaf sits one level below the last valid group-by variable, or straight under
            // the root when there is none.
            addChild(parent, createLeafNode(row));
        }
        return newRoot;
    }

    public void addListener(TreeMapListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TreeMapListener listener) {
        listeners.remove(listener);
    }

    // Tree

    /**
     * The root, once the pending update has run.
     */
    public N getRoot() {
        // Runs any pending update on the caller's thread, waiting while another thread updates; on
        // the updating thread itself it returns the tree as it stands.
        update();
        return root;
    }

    /**
     * The node laid out into the dimension, once the pending update has run.
     */
    public N getCurrentRoot() {
        update();
        return currentRoot;
    }

    public void setCurrentRoot(N node) {
        // Takes effect at once for readers; the layout follows in a later update, and a rebuild
        // resets it to the root.
        currentRoot = node;
        scheduleUpdateLayout();
    }

    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        // Null-safe compare, so an equal or repeated dimension schedules no layout.
        if (dimension == null ? this.dimension != null : !dimension.equals(this.dimension)) {
            this.dimension = dimension;
            scheduleUpdateLayout();
        }
    }

    public Iterable<N> preorderEnumeration(final N node) {
        return new Iterable<N>() {
            public Iterator<N> iterator() {
                return new PreorderIterator<N>(AbstractTreeMapModel.this, node);
            }
        };
    }

    public Iterable<N> breadthFirstIterator(final N node) {
        return new Iterable<N>() {
            public Iterator<N> iterator() {
                return new BreadthFirstIterator<N>(AbstractTreeMapModel.this, node);
            }
        };
    }

    /**
     * Children before their parent.
     */
    public Iterable<N> depthFirstIterator(final N node) {
        return new Iterable<N>() {
            public Iterator<N> iterator() {
                return new PostorderIterator<N>(AbstractTreeMapModel.this, node);
            }
        };
    }

    public MutableSingleSelection<N> getProbing() {
        return probing;
    }

    public Selection<N> getHighlighting() {
        return highlighting;
    }

    public MutableSelection<N> getSelection() {
        return selection;
    }

    public MutableFilter<N> getFilter() {
        return filter;
    }

    public MutableFilter<N> getSearch() {
        return search;
    }

    // Variables

    /**
     * Makes new variables when the table has been replaced, and points the settings at them.
     */
    private void checkTable() {
        final TableModel previous;
        synchronized (this) {
            previous = variablesTable;
            // Compared by identity: the same table instance keeps its variables.
            if (previous == tableModel) {
                return;
            }
            variablesTable = tableModel;
            numericRanges.clear();
            final List<TreeMapVariable> newVariables = new ArrayList<TreeMapVariable>();
            for (int column = 0; column < tableModel.getColumnCount(); column++) {
                newVariables.add(createVariable(column));
            }
            variables = newVariables;
        }
        // The listener moves with the table, so only the current one triggers rebuilds.
        tableModel.addTableModelListener(tableListener);
        if (previous != null) {
            previous.removeTableModelListener(tableListener);
            // Selected variables of the old table are mapped by column index to the new table's;
            // invalid ones are kept as they are.
            settings.getGroupByVariables().setSelectedElements(current(settings.getGroupByVariables().getSelectedSet()));
            settings.getLabelVariables().setSelectedElements(current(settings.getLabelVariables().getSelectedSet()));
            for (MutableSingleSelection<TreeMapVariable> variable : Arrays.asList(settings.getSizeVariable(),
                    settings.getColorVariable(), settings.getHeightVariable(), settings.getBackgroundVariable())) {
                variable.setSelected(current(variable.getSelected()));
            }
        }
    }

    private List<TreeMapVariable> current(Iterable<TreeMapVariable> selected) {
        final List<TreeMapVariable> result = new ArrayList<TreeMapVariable>();
        for (TreeMapVariable variable : selected) {
            result.add(current(variable));
        }
        return result;
    }

    /**
     * The current table's variable for the same column; a null or invalid one is kept.
     */
    protected TreeMapVariable current(TreeMapVariable variable) {
        // An index past the new table's columns gives a NoTreeMapVariable.
        return variable != null && variable.isValid() ? getVariable(variable.getIndex()) : variable;
    }

    /**
     * The column's variable; a NoTreeMapVariable for an index outside the table.
     */
    public TreeMapVariable getVariable(int index) {
        checkTable();
        // Read once, so the size check and get use the same list.
        final List<TreeMapVariable> list = variables;
        return index >= 0 && index < list.size() ? list.get(index) : new NoTreeMapVariable();
    }

    /**
     * The first variable of that name; a NoTreeMapVariable when none has it.
     */
    public TreeMapVariable getVariable(String name) {
        for (int i = 0; i < getColumnCount(); i++) {
            if (getVariable(i).getName() != null && getVariable(i).getName().equals(name)) {
                return getVariable(i);
            }
        }
        return new NoTreeMapVariable();
    }

    public Double getNumericMin(TreeMapVariable variable) {
        return numericRange(variable)[0];
    }

    public Double getNumericMax(TreeMapVariable variable) {
        return numericRange(variable)[1];
    }

    /**
     * Smallest and largest number of the variable, dates as milliseconds; nulls without numbers.
     */
    private Double[] numericRange(TreeMapVariable variable) {
        checkTable();
        if (variable == null || !variable.isValid()) {
            // A fresh pair of nulls, so no variable shares it.
            return new Double[2];
        }
        synchronized (this) {
            // Cached per column index until the table changes or is replaced.
            final Double[] cached = numericRanges.get(variable.getIndex());
            if (cached != null) {
                return cached;
            }
        }
        // Computed outside the lock; two threads may both compute it, and the last put wins with
        // the same result.
        Double min = null;
        Double max = null;
        for (int row = 0; row < variable.getRowCount(); row++) {
            final Object value = variable.getValue(row);
            // A date counts as its milliseconds, e.g. a Date of 1000 ms is 1000.0; other values
            // and NaN numbers are skipped.
            final double number = value instanceof Number ? ((Number) value).doubleValue() : value instanceof Date ? ((Date) value).getTime() : Double.NaN;
            if (!Double.isNaN(number)) {
                min = min == null ? number : Math.min(min, number);
                max = max == null ? number : Math.max(max, number);
            }
        }
        final Double[] range = {min, max};
        synchronized (this) {
            numericRanges.put(variable.getIndex(), range);
        }
        return range;
    }

    public List<TreeMapVariable> getLabelVariables() {
        return new ArrayList<TreeMapVariable>(settings.getLabelVariables().getSelectedSet());
    }

    public List<TreeMapVariable> getPopupVariables() {
        final List<TreeMapVariable> popupVariables = new ArrayList<TreeMapVariable>();
        for (int i = 0; i < getColumnCount(); i++) {
            if (getShowPopup(getVariable(i))) {
                popupVariables.add(getVariable(i));
            }
        }
        return popupVariables;
    }

    /**
     * Whether the popup shows the variable; true until set.
     */
    public boolean getShowPopup(TreeMapVariable var) {
        // An unset variable maps to null, which is not FALSE, so it is shown.
        return !Boolean.FALSE.equals(showPopup.get(var));
    }

    public void setShowPopup(TreeMapVariable var, boolean showPopup) {
        this.showPopup.put(var, showPopup);
    }

    /**
     * Whether the popup names the variable before its value; true until set.
     */
    public boolean getShowLabel(TreeMapVariable var) {
        return !Boolean.FALSE.equals(showLabel.get(var));
    }

    public void setShowLabel(TreeMapVariable var, boolean showLabel) {
        this.showLabel.put(var, showLabel);
    }

    // Values

    public String getFormatPattern(int column) {
        return formatPatterns.get(column);
    }

    public void setFormatPattern(int column, String pattern) {
        formatPatterns.put(column, pattern);
        scheduleUpdateColors();
    }

    /**
     * Dates and numbers are formatted by the column's pattern, if it has one; other columns have
     * no format.
     */
    public Format getFormat(int index) {
        final Class<?> membership = getVariable(index).getMembership();
        final String pattern = getFormatPattern(index);
        if (membership != null && Date.class.isAssignableFrom(membership)) {
            return pattern != null ? new SimpleDateFormat(pattern) : DateFormat.getDateInstance();
        }
        // The primitive double class is not assignable to Number, so it is checked on its own.
        if (membership != null && (membership == double.class || Number.class.isAssignableFrom(membership))) {
            return pattern != null ? new DecimalFormat(pattern) : NumberFormat.getInstance();
        }
        return null;
    }

    /**
     * The node's value as text: a leaf's cell, a parent's aggregate.
     */
    public String getStringValue(N node, TreeMapVariable variable) {
        if (variable == null || !variable.isValid()) {
            return "";
        }
        final Object value = getValueAt(node, variable.getIndex());
        if (value == null) {
            return "";
        }
        final Format format = getFormat(variable.getIndex());
        // Only numbers and dates go through the format; other values in such a column use
        // toString.
        return format != null && (value instanceof Number || value instanceof Date) ? format.format(value) : value.toString();
    }

    public Object getValueAt(N node, int columnIndex) {
        final int row = getRow(node);
        // A non-negative row reads the table cell; anything else reads the node's aggregate, or
        // null when it is not a TreeMapNode.
        if (row >= 0) {
            return tableModel.getValueAt(row, columnIndex);
        }
        return node instanceof TreeMapNode ? ((TreeMapNode<?>) node).getAggregateValue(columnIndex) : null;
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    public String getColumnName(int columnIndex) {
        return tableModel.getColumnName(columnIndex);
    }

    public Class<?> getColumnClass(int columnIndex) {
        return tableModel.getColumnClass(columnIndex);
    }

    /**
     * The variable's own aggregation, else the settings' one.
     */
    public Aggregation getAggregation(int index) {
        final Aggregation aggregation = aggregations.get(getVariable(index));
        return aggregation != null ? aggregation : settings.getAggregation();
    }

    /**
     * The variable's own aggregation, or null when it has none.
     */
    public Aggregation getAggregationValue(int index) {
        return aggregations.get(getVariable(index));
    }

    /**
     * A null aggregation returns the variable to the settings' one.
     */
    public void setAggregation(int index, Aggregation aggregation) {
        if (aggregation == null) {
            aggregations.remove(getVariable(index));
        } else {
            aggregations.put(getVariable(index), aggregation);
        }
        // Layout is the level that clears the aggregates the new aggregation changes.
        scheduleUpdateLayout();
    }

    /**
     * The colormap set for the variable; else numbers and dates go through the default palette
     * from the smallest to the largest, and other values get a colour each.
     */
    public Colormap getColormap(int index) {
        final TreeMapVariable variable = getVariable(index);
        final Colormap colormap = colormaps.get(variable);
        if (colormap != null) {
            return colormap;
        }
        // Read once here; this colormap keeps these bounds when the table changes later.
        final Double min = getNumericMin(variable);
        final Double max = getNumericMax(variable);
        final ColormapModel colors = PaletteFactory.getDefault().getColormapModel();
        return new Colormap() {
            public Color getColor(Object value) {
                if (value == null) {
                    return Color.lightGray;
                }
                if (min == null || max == null || !(value instanceof Number || value instanceof Date)) {
                    // A null bound means the column holds no numbers or dates.
                    return categoryColors.getColorPallet(value.toString());
                }
                final double number = value instanceof Date ? ((Date) value).getTime() : ((Number) value).doubleValue();
                final int last = colors.getColorCount() - 1;
                // With 10 colours, min 0 and max 100, a value of 50 gives round(4.5) = 5; when all
                // values are equal, index 4.
                return colors.getColor(max > min ? (int) Math.round((number - min) * last / (max - min)) : last / 2);
            }
        };
    }

    public void setColormap(int index, Colormap colormap) {
        colormaps.put(getVariable(index), colormap);
        scheduleUpdateColors();
    }

    // Light

    public double getNormalizedLightSourceX() {
        return settings.getLightSourceX() / lightSourceLength();
    }

    public double getNormalizedLightSourceY() {
        return settings.getLightSourceY() / lightSourceLength();
    }

    public double getNormalizedLightSourceZ() {
        return settings.getLightSourceZ() / lightSourceLength();
    }

    private double lightSourceLength() {
        final double x = settings.getLightSourceX();
        final double y = settings.getLightSourceY();
        final double z = settings.getLightSourceZ();
        final double length = Math.sqrt(x * x + y * y + z * z);
        // A zero light vector would divide by zero; a length of 1 keeps it zero. For (3, 0, 4),
        // length 5 gives (0.6, 0, 0.8).
        return length > 0 ? length : 1;
    }
}
