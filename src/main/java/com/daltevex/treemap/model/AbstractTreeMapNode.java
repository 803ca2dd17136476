package com.daltevex.treemap.model;

import com.daltevex.treemap.settings.TreeMapSettings;
import com.daltevex.treemap.settings.algorithm.Algorithm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Node of a tree map model that keeps its own size, shape and colour. Leaves stand for table rows;
 * parents group them and report row -1.
 */
public abstract class AbstractTreeMapNode<N extends AbstractTreeMapNode<N>> implements MutableTreeMapNode<N> {

    /**
     * The model supplies this node's values, settings, dimension and light source.
     */
    protected final TreeMapModel<N> _model;

    private AbstractTreeMapNode<N> parent;

    private double size;

    /**
     * Sum of the leaf sizes below this node; unlike size, no algorithm overwrites it.
     */
    private double sumSize;

    private Shape shape;

    private Color color;

    /**
     * Aggregates per column, kept until invalidateAggregation.
     */
    private final Map<Integer, Object> aggregates = new HashMap<Integer, Object>();

    private BufferedImage cushionImage;

    /**
     * What the cached cushion image was made from: width, height, colour and light.
     */
    private List<Object> cushionKey;

    protected AbstractTreeMapNode(TreeMapModel<N> model) {
        this._model = model;
    }

    public AbstractTreeMapNode<N> getParent() {
        return parent;
    }

    public void setParent(AbstractTreeMapNode<N> parent) {
        this.parent = parent;
    }

    /**
     * The cast holds only when a subclass names itself as N, as in class X extends
     * AbstractTreeMapNode<X>.
     */
    @SuppressWarnings("unchecked")
    protected N getSelf() {
        return (N) this;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * The root is level 0 and each ancestor adds one, so the root's children are level 1.
     */
    public int getLevel() {
        int level = 0;
        for (AbstractTreeMapNode<N> node = parent; node != null; node = node.parent) {
            level++;
        }
        return level;
    }

    /**
     * The table row of a leaf, -1 for a parent.
     */
    public abstract int getRow();

    public abstract int getChildCount();

    public abstract Iterable<N> getChildren();

    public abstract void add(N child);

    public abstract N getChild(Object nodeName);

    public abstract Object getNodeName();

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getSumSize() {
        return sumSize;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * Bounds of the latest shape, or null when the node has none.
     */
    public Rectangle2D getBounds() {
        return shape != null ? shape.getBounds2D() : null;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * A leaf is named by the value of its first valid label variable, a parent by its group.
     */
    public String getLabelName() {
        // Only leaves use label variables. When none is valid, a leaf falls back to its node name
        // as a parent does.
        if (getRow() >= 0) {
            for (TreeMapVariable variable : _model.getLabelVariables()) {
                if (variable.isValid()) {
                    return _model.getStringValue(getSelf(), variable);
                }
            }
        }
        return String.valueOf(getNodeName());
    }

    @Override
    public String toString() {
        return getLabelName();
    }

    /**
     * A leaf's own value; for a parent, its leaves' numbers or dates combined by the column's
     * aggregation, or the value all its leaves share (such as their group), else null.
     */
    public Object getAggregateValue(int column) {
        if (getRow() >= 0) {
            return _model.getValueAt(getSelf(), column);
        }
        // This uses containsKey rather than a null check, so a null aggregate is cached too and
        // not recomputed on every call.
        synchronized (aggregates) {
            if (!aggregates.containsKey(column)) {
                aggregates.put(column, aggregate(column));
            }
            return aggregates.get(column);
        }
    }

    private Object aggregate(int column) {
        final List<Object> values = new ArrayList<Object>();
        boolean numbers = true;
        boolean dates = true;
        // The preorder walk reaches every leaf below, not just direct children. Parents met on the
        // way and null values are skipped.
        for (N node : _model.preorderEnumeration(getSelf())) {
            if (node.getRow() >= 0) {
                final Object value = _model.getValueAt(node, column);
                if (value != null) {
                    values.add(value);
                    numbers &= value instanceof Number;
                    dates &= value instanceof Date;
                }
            }
        }
        if (values.isEmpty()) {
            return null;
        }
        // A mix of numbers and dates leaves both flags false and falls through to the shared-value
        // check.
        if (numbers || dates) {
            final double[] doubles = new double[values.size()];
            for (int i = 0; i < doubles.length; i++) {
                // Dates are aggregated as milliseconds since the epoch.
                doubles[i] = numbers ? ((Number) values.get(i)).doubleValue() : ((Date) values.get(i)).getTime();
            }
            final Double result = _model.getAggregation(column).aggregate(doubles);
            // A date result is rounded back to whole milliseconds, so 1500.6 becomes new
            // Date(1501). A null result stays null.
            return numbers || result == null ? result : new Date(Math.round(result));
        }
        // Values compare by equals: leaves holding "A" and "A" give "A", and "A" and "B" give
        // null.
        return new HashSet<Object>(values).size() == 1 ? values.get(0) : null;
    }

    public void invalidateAggregation() {
        synchronized (aggregates) {
            aggregates.clear();
        }
    }

    /**
     * Sizes this subtree: a leaf's size is its size variable's value through the selected scale
     * (1 for each leaf when no size variable is chosen), a parent's the sum of its children's.
     *
     * @param worker the update this belongs to, or null
     * @return true when the worker was cancelled
     */
    public boolean computeSize(Worker worker) {
        // Cancellation is checked before each node, so a cancelled run leaves some sizes from the
        // run before.
        if (worker != null && worker.isCancelled()) {
            return true;
        }
        if (getRow() >= 0) {
            size = leafSize();
        } else {
            double total = 0;
            for (N child : getChildren()) {
                // Returning at once leaves this node's size and sumSize as they were.
                if (child.computeSize(worker)) {
                    return true;
                }
                total += child.getSize();
            }
            size = total;
        }
        // sumSize is set only here, so it keeps this sum even if an algorithm later overwrites
        // size.
        sumSize = size;
        return false;
    }

    private double leafSize() {
        final TreeMapSettings settings = _model.getSettings();
        final TreeMapVariable variable = settings.getSizeVariable().getSelected();
        // With no usable size variable every leaf counts 1, so a parent's size is its leaf count.
        if (variable == null || !variable.isValid()) {
            return 1;
        }
        final Number value = toNumber(variable.getValue(getRow()));
        if (value == null) {
            // Values that are neither numbers nor dates, null included, take no room.
            return 0;
        }
        final Double min = _model.getNumericMin(variable);
        final Double max = _model.getNumericMax(variable);
        // An unknown minimum or maximum reaches the scale as 0.
        final double scaled = settings.getScale().transform(value.doubleValue(), min != null ? min : 0, max != null ? max : 0);
        // Areas can't be negative or endless, so such values take no room.
        return Double.isNaN(scaled) || Double.isInfinite(scaled) || scaled < 0 ? 0 : scaled;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return null;
    }

    /**
     * Sizes this subtree and lays it out into the model's dimension: the nodes are visited in the
     * algorithm's order, and each parent's children, sorted by the ordering, get shapes inside the
     * parent's area less its nesting and header.
     *
     * @return true when the worker was cancelled
     */
    public boolean recomputeLayout(Worker worker) {
        if (computeSize(worker)) {
            return true;
        }
        final Dimension dimension = _model.getDimension();
        // Without a dimension the sizes are still updated but no shapes are set. False here means
        // not cancelled.
        if (dimension == null) {
            return false;
        }
        final TreeMapSettings settings = _model.getSettings();
        final Algorithm algorithm = settings.getAlgorithm();
        // The start node always fills the whole dimension from the origin, whatever its depth in
        // the tree.
        final Rectangle bounds = new Rectangle(0, 0, dimension.width, dimension.height);
        setShape(bounds);
        // In a top-down layout a parent is visited after its own parent; one left without a shape
        // leaves its children without one too.
        final Set<N> visited = new HashSet<N>();
        for (N node : algorithm.iterator(_model, getSelf())) {
            if (worker != null && worker.isCancelled()) {
                return true;
            }
            // Leaves get their shapes from their parent's doLayout, not from a visit of their own.
            if (node.getChildCount() == 0) {
                continue;
            }
            // The start node counts as top-down even though its parent is never visited.
            final boolean topDown = node == this || visited.contains(node.getParent());
            visited.add(node);
            final List<MutableTreeMapNode> children = new ArrayList<MutableTreeMapNode>();
            double sum = 0;
            for (N child : node.getChildren()) {
                children.add(child);
                sum += child.getSize();
            }
            Shape area = node.getShape();
            // !(sum > 0) also catches a NaN sum. Clearing the children's shapes lets their own
            // children be cleared in turn when visited top-down.
            if ((area == null && topDown) || !(sum > 0)) {
                for (MutableTreeMapNode child : children) {
                    child.setShape(null);
                }
                continue;
            }
            // Only rectangles lose the nesting and header room; other shapes are laid out into as
            // they stand.
            if (area instanceof Rectangle2D) {
                area = settings.getLabeling().subtract(_model, settings.getNesting().subtract((Rectangle2D) area), node);
            }
            // The ordering sorts a new array, so the node's own child order is left alone.
            final MutableTreeMapNode[] ordered = settings.getOrdering().sort(children.toArray(new MutableTreeMapNode[0]));
            algorithm.doLayout(area, node, ordered, sum);
        }
        // This runs once, after every parent in the iteration has laid out its children.
        algorithm.finishLayout(bounds, _model, getSelf());
        return false;
    }

    /**
     * Where the value lies between the variable's numeric minimum (0) and maximum (1), or null
     * when either is unknown.
     */
    protected Number worldToNormalized(Number value, TreeMapVariable variable) {
        final Double min = _model.getNumericMin(variable);
        final Double max = _model.getNumericMax(variable);
        if (value == null || min == null || max == null) {
            return null;
        }
        // A range whose max is not above its min maps every value to 0.5. With min 10 and max 20,
        // 15 gives 0.5 and 25 gives 1.5, as nothing clamps.
        return max > min ? (value.doubleValue() - min) / (max - min) : 0.5;
    }

    /**
     * Inverse of worldToNormalized.
     */
    protected Number normalizedToWorld(double value, TreeMapVariable variable) {
        final Double min = _model.getNumericMin(variable);
        final Double max = _model.getNumericMax(variable);
        if (min == null || max == null) {
            return null;
        }
        // With min 10 and max 20, 0.5 gives 15 and 1.5 gives 25.
        return min + value * (max - min);
    }

    /**
     * The node's colour shaded as a cushion the size of its bounds, lit by the model's light
     * source; the image is kept until size, colour or light change.
     */
    public BufferedImage getCushionImage() {
        final Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return null;
        }
        // Sizes round up to at least one pixel: a 10.2 by 0.3 bound gives an 11 by 1 image.
        final int width = Math.max(1, (int) Math.ceil(bounds.getWidth()));
        final int height = Math.max(1, (int) Math.ceil(bounds.getHeight()));
        final Color base = color != null ? color : Color.lightGray;
        final TreeMapSettings settings = _model.getSettings();
        final double lx = _model.getNormalizedLightSourceX();
        final double ly = _model.getNormalizedLightSourceY();
        final double lz = _model.getNormalizedLightSourceZ();
        final double ambient = settings.getLightSourceAmbient();
        final double bulge = settings.getLightSourceHeight();
        // Only the pixel size enters the key, so moving a shape without resizing it reuses the
        // image.
        final List<Object> key = Arrays.<Object>asList(width, height, base, lx, ly, lz, ambient, bulge);
        // Locking on the node keeps cushionImage and cushionKey paired when two threads paint it.
        synchronized (this) {
            if (!key.equals(cushionKey)) {
                final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                for (int x = 0; x < width; x++) {
                    // The cushion's slope runs from -bulge at one edge to +bulge at the other.
                    final double nx = bulge * 4 * ((x + 0.5) / width - 0.5);
                    for (int y = 0; y < height; y++) {
                        // With bulge 0.5 and height 4, rows 0 to 3 get -0.75, -0.25, 0.25 and
                        // 0.75.
                        final double ny = bulge * 4 * ((y + 0.5) / height - 0.5);
                        // This is the dot product of the normal (nx, ny, 1) with the light, over
                        // the normal's length. At the centre nx and ny are 0, so it equals lz.
                        final double cos = (nx * lx + ny * ly + lz) / Math.sqrt(nx * nx + ny * ny + 1);
                        image.setRGB(x, y, shade(base, ambient, cos).getRGB());
                    }
                }
                cushionImage = image;
                cushionKey = key;
            }
            return cushionImage;
        }
    }

    /**
     * The node's colour as lit at the top of its cushion.
     */
    public Color getCushionColor() {
        // lz stands in for the cosine, the value the cushion has where nx and ny are 0.
        return shade(color != null ? color : Color.lightGray, _model.getSettings().getLightSourceAmbient(), _model.getNormalizedLightSourceZ());
    }

    private static Color shade(Color color, double ambient, double cos) {
        // Faces turned from the light get the ambient share only. Ambient 0.3 and cos 0.5 give
        // 0.65, so a red of 200 becomes 130; alpha is kept.
        final double intensity = Math.min(1, ambient + (1 - ambient) * Math.max(0, cos));
        return new Color((int) (color.getRed() * intensity), (int) (color.getGreen() * intensity), (int) (color.getBlue() * intensity), color.getAlpha());
    }
}
