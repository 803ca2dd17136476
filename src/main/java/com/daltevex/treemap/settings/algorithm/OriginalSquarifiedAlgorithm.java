package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.model.TreeMapNode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Original variant of the Squarified treemap layout.
 *
 */
class OriginalSquarifiedAlgorithm extends AbstractAlgorithm {
    protected static final int VERTICAL = 0;
    protected static final int HORIZONTAL = 1;

    protected static final int ASCENDING = 0;
    protected static final int DESCENDING = 1;

    @Override
    public void doLayout(final Shape bounds, final MutableTreeMapNode node, final MutableTreeMapNode[] children, final double sum) {
        final Rectangle2D rect = bounds.getBounds2D();
        // Ignores sum and sorts nothing, so the row-by-row splitting follows the children's given
        // order.
        squarify(children, 0, children.length - 1, rect);
    }

    void squarify(MutableTreeMapNode[] nodes, int start, int maxStart, Rectangle2D rect) {
        // max, not min, makes every call run to the end of the array no matter which maxStart is
        // passed in.
        maxStart = Math.max(maxStart, nodes.length);
        if (start >= maxStart) return;
        // A single remaining node takes the whole rectangle.
        if (maxStart - start < 2) {
            int orientation = rect.getWidth() >= rect.getHeight() ? HORIZONTAL : VERTICAL;
            layoutRow(nodes, start, maxStart, rect, orientation, ASCENDING);
            return;
        }

        double x = rect.getX(),
                y = rect.getY(),
                width = rect.getWidth(),
                height = rect.getHeight();
        int i;

        /* The next rectangle will be partitioned along the shortest side */
        boolean horizontal = width < height;
        // orientation is passed on but layoutRow does not use it.
        int orientation = rect.getWidth() >= rect.getHeight() ? HORIZONTAL : VERTICAL;

        double area = sum(nodes, start, maxStart - 1);
        // ratio stays the first node's share of the remaining size; worstRatio uses it as the area
        // argument.
        double ratio = nodes[start].getSize() / area;
        double summedRatio = ratio;

        /* Keep adding rectangles to the row as long as the row's worst
           aspect ratio does not increase.
           ---------------------------------------------------------------- */
        if (horizontal) {
            // summedRatio already holds the first node's share, so the loop starts at the next node.
            for (i = start + 1; i < maxStart; i++) {
                double worst = worstRatio(height, width, ratio, summedRatio);
                double r = nodes[i].getSize() / area;

                if (worstRatio(height, width, ratio, summedRatio + r) > worst) {
                    break;
                }

                summedRatio += r;
            }

            Rectangle2D rect2 = new Rectangle2D.Double(x, y, width, height * summedRatio);
            // The row ends before the node that broke the loop, and the recursion starts with it.
            layoutRow(nodes, start, i, rect2, orientation, ASCENDING);
            Rectangle2D rect3 = new Rectangle2D.Double(x, y + height * summedRatio, width, height * (1.0 - summedRatio));
            squarify(nodes, i, maxStart, rect3);
        } else {
            for (i = start + 1; i < maxStart; i++) {
                double worst = worstRatio(width, height, ratio, summedRatio);
                double r = nodes[i].getSize() / area;

                if (worstRatio(width, height, ratio, summedRatio + r) > worst) {
                    break;
                }

                summedRatio += r;
            }

            Rectangle2D rect2 = new Rectangle2D.Double(x, y, width * summedRatio, height);
            layoutRow(nodes, start, i, rect2, orientation, ASCENDING);
            Rectangle2D rect3 = new Rectangle2D.Double(x + width * summedRatio, y, width * (1.0 - summedRatio), height);
            squarify(nodes, i, maxStart, rect3);
        }
    }

    /*
       aspect
       ----------------------------------------------------------------

       Calculates the aspect ratio of a rectangle with the given width
       and height.
    */
    private double aspect(double w, double h, double area, double summedRatio) {
        // The result is w*s*s / (h*area); for example w = 2, h = 1, area = 0.5 and s = 0.5 give
        // 1.0.
        double w2 = (w * summedRatio);
        double h2 = (h * area) / summedRatio;
        return w2 / h2;
    }

    /*
       worstRatio
       ----------------------------------------------------------------

       Returns the worst aspect ratio among all rectangles for a layout
       row.
    */
    private double worstRatio(double w, double h, double area, double summedRatio) {
        // Folded so that values above and below 1 compare the same way: 0.25 and 4 both give 4.
        double aspect = aspect(w, h, area, summedRatio);
        return aspect < 1.0 ? 1.0 / aspect : aspect;
    }

    /*
       sortDescending
       ----------------------------------------------------------------

       Returns a copy of the nodes sorted by size in descending order,
       using a bubble sort.
    */
    public TreeMapNode[] sortDescending(final MutableTreeMapNode[] children) {
        TreeMapNode[] data = new TreeMapNode[children.length];
        System.arraycopy(children, 0, data, 0, children.length);

        int length = data.length;
        boolean swapped = true;

        // sort!
        while (swapped) {
            swapped = false;
            for (int i = 0; i < length - 1; i++) {
                if (data[i].getSize() < data[i + 1].getSize()) {
                    TreeMapNode tmp = data[i];
                    data[i] = data[i + 1];
                    data[i + 1] = tmp;
                    swapped = true;
                }
            }
        }

        return data;
    }

    /*
       layoutRow
       ----------------------------------------------------------------

       Lays out the nodes from start up to maxStart as one row filling
       the given rectangle. The row follows the rectangle's longer side;
       orientation is not used. ASCENDING fills from the top or left,
       any other arrangement from the bottom or right.
    */
    void layoutRow(MutableTreeMapNode[] nodes, int start, int maxStart, Rectangle2D rect, int orientation, int arrangement) {
        maxStart = Math.min(nodes.length, maxStart);

        // Sizes are shares of the row's total, so the sub-rectangles fill rect exactly; a total of
        // 0 produces NaN shapes.
        double area = sum(nodes, start, maxStart - 1),
                r,
                summedRatio = 0.0;

        // Stack vertically when the rectangle is taller than wide.
        boolean horizontal = rect.getWidth() < rect.getHeight();

        for (int i = start; i < maxStart; i++) {
            Rectangle2D.Double subRect = new Rectangle2D.Double();
            r = nodes[i].getSize() / area;

            if (horizontal) {
                subRect.x = rect.getX();
                subRect.width = rect.getWidth();
                if (arrangement == ASCENDING)
                    subRect.y = rect.getY() + rect.getHeight() * summedRatio;
                else
                    subRect.y = rect.getY() + rect.getHeight() * (1.0 - summedRatio - r);
                subRect.height = rect.getHeight() * r;

            } else {
                subRect.y = rect.getY();
                subRect.height = rect.getHeight();
                if (arrangement == ASCENDING)
                    subRect.x = rect.getX() + rect.getWidth() * summedRatio;
                else
                    subRect.x = rect.getX() + rect.getWidth() * (1.0 - summedRatio - r);
                subRect.width = rect.getWidth() * r;
            }

            nodes[i].setShape(subRect);
            summedRatio += r;
        }

    }

    String name() {
        return "Squarified (Original)";
    }


    @Override
    public String toString() {
        return name();
    }
}
