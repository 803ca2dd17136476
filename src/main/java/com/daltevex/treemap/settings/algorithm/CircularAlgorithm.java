/*
 * Lays out a tree as nested circles. doLayout packs a node's children as circles around the
 * origin, sizing leaves by area and inner nodes by the radius held in their size, and stores the
 * enclosing circle as the node's own shape and size. Child ellipses stay relative to their
 * parent's center until finishLayout walks the tree breadth-first, shifts each ellipse whose
 * parent is not the root by that parent's already-placed center, and then scales and translates
 * every shape into the given bounds. layoutCircles does the packing with a front chain of tangent
 * circle pairs, enclosingCircle finds the bounding circle, and Circle and Complex hold the
 * geometry. Because an inner child is read through its size, doLayout must run on a child before
 * its parent.
 */
package com.daltevex.treemap.settings.algorithm;

import com.daltevex.treemap.model.MutableTreeMapNode;
import com.daltevex.treemap.model.TreeMapModel;
import com.daltevex.treemap.model.TreeMapNode;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;

public class CircularAlgorithm implements Algorithm {

    public <N> Iterable iterator(final TreeMapModel<N> model, final N root) {
        return model.depthFirstIterator(root);
    }

    /**
     * Bounds and sum are not used; positions are relative to the origin and only placed in
     * absolute space by finishLayout.
     */
    public void doLayout(final Shape bounds, final MutableTreeMapNode node, final MutableTreeMapNode[] children, final double sum) {
        // circles.get(i) stays matched to children[i], because layoutCircles sorts only a clone of
        // this list; the loop that sets shapes further down pairs them by index.
        final ArrayList<Circle> circles = new ArrayList<Circle>();
        for (final TreeMapNode child : children) {
            // A non-leaf child's size is read as a radius, namely the one node.setSize stored when
            // that child was itself laid out.
            Circle circle = new Circle();
            // A leaf's size is treated as an area, so its radius is sqrt(size/pi): size 314.16
            // gives radius 10. A negative size counts as 0.
            if (child.isLeaf())
                circle.radius = Math.sqrt(Math.max(0, child.getSize()) / Math.PI);
            else
                circle.radius = child.getSize();
            circles.add(circle);
        }

        layoutCircles(circles);

        Circle target = enclosingCircle(circles);

        // Moving every circle by the enclosing circle's center puts this node's center at the
        // origin, which finishLayout relies on when it adds a parent's center to its children.
        for (Circle circle : circles) {
            circle.cx -= target.cx;
            circle.cy -= target.cy;
        }

        // Recomputed after the shift so the stored radius and shape describe the moved circles; a
        // NaN or negative radius is stored as 0, so size never goes negative.
        Circle bound = enclosingCircle(circles);
        node.setSize(Math.max(0, Double.isNaN(bound.radius) ? 0 : bound.radius));

        Rectangle2D boundedBounds = bound.getBounds2D();
        for (int circleIndex = 0; circleIndex < children.length; circleIndex++) {
            Circle circle = circles.get(circleIndex);
            MutableTreeMapNode childNode = children[circleIndex];
            Rectangle2D bBox = circle.getBounds2D();
            // Each child ellipse is still relative to this node's center; finishLayout turns it
            // into an absolute position.
            childNode.setShape(new Ellipse2D.Double(bBox.getX(), bBox.getY(), bBox.getWidth(), bBox.getHeight()));
        }
        node.setShape(new Ellipse2D.Double(boundedBounds.getX(), boundedBounds.getY(), boundedBounds.getWidth(), boundedBounds.getHeight()));
    }

    public <N> void finishLayout(final Rectangle2D bounds, final TreeMapModel<N> model, final N root) {
        // Breadth-first order moves a parent's ellipse to absolute coordinates before its own
        // children are shifted by it. Children of the root are skipped, since the root's circle is
        // already centered on the origin. The casts need every shape to be the Ellipse2D.Double
        // that doLayout sets.
        for (N node : model.breadthFirstIterator(root)) {
            N parent = model.getParent(node);

            if (parent != null && model.getParent(parent) != null) {
                Ellipse2D.Double ellipse = (Ellipse2D.Double) model.getShape(parent);
                Ellipse2D.Double childEllipse = (Ellipse2D.Double) model.getShape(node);
                // Adds the parent's center, x + width/2: a parent at x 40 with width 20 moves a
                // child at x -5 to x 45.
                childEllipse.x += ellipse.x + ellipse.width / 2;
                childEllipse.y += ellipse.y + ellipse.height / 2;
            }
        }

        Rectangle2D treeMapSize = model.getShape(root).getBounds2D();

        // Both axes use the shorter side of bounds so circles stay round. For 800x600 bounds and a
        // root box 40 wide starting at -20, the scale is 600/40 = 15 and tx = 300, which maps the
        // root onto 0..600.
        double maxWidth = Math.min(bounds.getWidth(), bounds.getHeight());
        final double scaleX = maxWidth / treeMapSize.getWidth();
        final double scaleY = maxWidth / treeMapSize.getHeight();

        for (N node : model.breadthFirstIterator(root)) {
            final double tx = -treeMapSize.getMinX() * scaleX;
            final double ty = -treeMapSize.getMinY() * scaleY;
            model.setShape(node, new AffineTransform(scaleX, 0, 0, scaleY, tx, ty).createTransformedShape(
                    model.getShape(node)));
        }
    }

    String name() {
        return "Circular";
    }

    @Override
    public String toString() {
        return name();
    }


    /**
     * Packs the circles tightly around the origin, largest first.
     */
    private static void layoutCircles(ArrayList<Circle> circles) {
        switch (circles.size()) {
            case 0:
                return;
            case 1:
                Circle circle = circles.get(0);
                circle.cx = 0;
                circle.cy = 0;
                return;
            // Centers at -r2 and r1 make the two circles tangent and put the middle of their joint
            // extent at the origin: radii 3 and 1 give centers -1 and 3, spanning -4 to 4.
            case 2:
                Circle c1 = circles.get(0);
                Circle c2 = circles.get(1);
                double distance = c1.radius + c2.radius;
                c1.cx = c1.radius - distance;
                c2.cx = distance - c2.radius;
                c1.cy = c2.cy = 0;
                return;
        }

        // Special case for four circles
        if (circles.size() == 4) {
            // Sorting a clone puts the largest radius first (compareTo is descending) and leaves
            // circles in child order.
            ArrayList<Circle> clonedCircles = (ArrayList<Circle>) circles.clone();
            Collections.sort(clonedCircles);
            // The grid is used only when the largest radius is under 1.3 times the smallest. Each
            // circle then sits in its own quadrant at (±r, ±r), touching both axes, so radii of 1
            // give centers (±1, ±1). Otherwise the four circles go through the general packing
            // below.
            if (clonedCircles.get(0).radius / clonedCircles.get(3).radius < 1.3) {
                Circle c1 = clonedCircles.get(0);
                Circle c2 = clonedCircles.get(1);
                Circle c3 = clonedCircles.get(2);
                Circle c4 = clonedCircles.get(3);
                c1.cx = c1.cy = -c1.radius;
                c2.cx = c2.cy = c2.radius;
                c3.cx = c3.radius;
                c3.cy = -c3.radius;
                c4.cx = -c4.radius;
                c4.cy = c4.radius;
                return;
            }
        }

        ArrayList<Circle> clonedCircles = (ArrayList<Circle>) circles.clone();
        Collections.sort(clonedCircles);

        Circle c1 = clonedCircles.get(0);
        Circle c2 = clonedCircles.get(1);
        Circle c3 = clonedCircles.get(2);

        // Place the first two circles
        double a2 = c2.radius;
        double c = c1.radius + c3.radius;
        double b = c1.radius + c2.radius;
        // The centers form a triangle with sides r1+r2, r1+r3 and r2+r3; by Heron's formula its
        // area is sqrt(s·r1·r2·r3) with s = r1+r2+r3, so a is c3's height above the c1–c2 line.
        // With all radii 1, a = sqrt(3) and c3.cx = -1 + sqrt(4 - 3) = 0.
        double a = 2 * Math.sqrt(c1.radius * c2.radius * c3.radius * (c1.radius + c2.radius + c3.radius)) / b;

        // c1 and c2 touch at the origin.
        c1.cx = -c1.radius;
        c1.cy = 0;
        c2.cx = c2.radius;
        c2.cy = 0;

        // Place the third circle
        c3.cx = c1.cx + Math.sqrt(c * c - a * a);
        c3.cy = a;

        AffineTransform affineTransform = new AffineTransform();
        Point2D.Double p = new Point2D.Double();

        // Find the center of the bounding circle and translate
        // so that the origin is at the center of the bounding circle
        double bCx = (c1.radius - c2.radius);
        // Radii 3 and 1 give a shift of 2, which moves the centers from -3 and 1 to -1 and 3.
        c1.cx += bCx;
        c2.cx += bCx;
        c3.cx += bCx;

        // With exactly three circles the packing ends here.
        if (clonedCircles.size() > 3) {
            // Radius of the smallest circle still to be placed
            double smallestRadius = clonedCircles.get(clonedCircles.size() - 1).radius;
            // Initialize the front-chain using the first three circles
            ArrayList<Pair> chainPacker = new ArrayList<Pair>();
            // Each pair is an edge of the chain. A new circle goes on the positive-y side of ca→cb
            // after rotation, so the order inside a pair picks the side it grows on, and reversed
            // pairs face the inner gap.
            chainPacker.add(new Pair(c2, c1));
            chainPacker.add(new Pair(c1, c3));
            chainPacker.add(new Pair(c3, c2));
            // Radius of the largest circle that fits the middle gap of the three: all radii 1 give
            // 1/(3 + 2·sqrt(3)) ≈ 0.155.
            double soddyRadius = soddyRadius(c1.radius, c2.radius, c3.radius);

            // The inward pairs are added only if the smallest circle could fit the gap, and they
            // carry its radius as their limit.
            if (soddyRadius >= smallestRadius) {
                chainPacker.add(new Pair(c1, c2, soddyRadius));
                chainPacker.add(new Pair(c3, c1, soddyRadius));
                chainPacker.add(new Pair(c2, c3, soddyRadius));
            }


            // continue the following for the remaining circles
            // Position closest to the origin found so far for the circle being placed
            Point2D.Double best = new Point2D.Double();
            int bestpInFront = -1;
            for (int j = 3; j < clonedCircles.size(); j++) {
                Circle circle = clonedCircles.get(j);
                // Reset for each circle so that the first pair that fits always beats it.
                best.x = Double.MAX_VALUE;
                best.y = Double.MAX_VALUE;

                bestpInFront = -1;

                for (int i = 0; i < chainPacker.size(); i++) {
                    Pair pair = chainPacker.get(i);

                    boolean skip = false;

                    // Skip the pair if the new circle does not fit into its remaining gap
                    if (pair.innerSoddyRadius < circle.radius - 0.01) {
                        skip = true;
                    } else {

                        Circle a1 = pair.ca;
                        Circle b1 = pair.cb;
                        // Otherwise, place the new circle tangent to both circles of the pair.

                        b = b1.radius + circle.radius;
                        c = a1.radius + circle.radius;
                        a = a1.radius + b1.radius;
                        double area2 = a1.radius * b1.radius * circle.radius * (a1.radius + b1.radius + circle.radius);
                        // a is the distance between the pair's centers, c is the distance from a1
                        // to the new center, and a2 is the new center's height above the a1–b1
                        // line by Heron's formula. p is thus the new center in a frame with a1 at
                        // the origin and b1 on the positive x-axis.
                        a2 = 2 * Math.sqrt(area2) / a;
                        p.x = Math.sqrt(c * c - a2 * a2);
                        p.y = a2;

                        // Transform from the pair's frame back into the global coordinate system.
                        double theta = Math.atan2(b1.cy - a1.cy, b1.cx - a1.cx);
                        affineTransform.setToIdentity();
                        affineTransform.translate(a1.cx, a1.cy);
                        affineTransform.rotate(theta);
                        affineTransform.transform(p, p);

                        // Is the new location the most compact circle?
                        if ((p.x * p.x + p.y * p.y) >= (best.x * best.x + best.y * best.y)) {
                            skip = true;
                        } else {

                            circle.cx = p.x;
                            circle.cy = p.y;

                            // A candidate that overlaps an earlier-placed circle (k < j) by more
                            // than the 0.01 tolerance is rejected. The pair's limit then drops to
                            // the distance from the candidate center to that circle's edge, so
                            // later circles larger than that skip this pair.
                            for (int k = 0; k < j; k++) {
                                if (circle.intersects(clonedCircles.get(k), 0.01)) {
                                    pair.innerSoddyRadius = circle.getIntersectionRadius(clonedCircles.get(k));
                                    skip = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Skipped pairs never win; best keeps the candidate nearest the origin and
                    // bestpInFront the index of its pair.
                    if (!skip && (circle.cx * circle.cx + circle.cy * circle.cy) < (best.x * best.x + best.y * best.y)) {
                        best.x = circle.cx;
                        best.y = circle.cy;
                        bestpInFront = i;
                    }
                }

                // If there were no signs of bestp then all front chain pairs have
                // trouble fitting circle plus surrounding circle. Skip for now.

                if (bestpInFront >= 0) {
                    circle.cx = best.x;
                    circle.cy = best.y;

                    Circle a1 = chainPacker.get(bestpInFront).ca;
                    Circle b1 = chainPacker.get(bestpInFront).cb;
                    // The chosen pair now borders the gap enclosed by a1, b1 and the new circle.
                    // If the smallest circle could still fit there, the pair stays with the new
                    // limit, and (circle, a1) and (b1, circle) face the same gap from the other
                    // two edges. If not, the pair is removed.
                    soddyRadius = soddyRadius(a1.radius, b1.radius, circle.radius);
                    if (soddyRadius >= smallestRadius) {
                        chainPacker.get(bestpInFront).innerSoddyRadius = soddyRadius;
                        chainPacker.add(new Pair(circle, a1, soddyRadius));
                        chainPacker.add(new Pair(b1, circle, soddyRadius));
                    } else {
                        chainPacker.remove(bestpInFront);
                    }

                    // The edges a1–circle and circle–b1 join the outer chain with no limit.
                    chainPacker.add(new Pair(a1, circle));
                    chainPacker.add(new Pair(circle, b1));
                }
            }
        }
    }

    /**
     * r1·r2·r3 / (r1r2 + r2r3 + r1r3 + 2·sqrt(r1r2r3(r1+r2+r3))) is the radius of the inner circle
     * tangent to three mutually tangent circles.
     */
    private static double soddyRadius(double r1, double r2, double r3) {
        return r1 * r2 * r3 / (r1 * r3 + r1 * r2 + r2 * r3 + Math.sqrt(4 * r1 * r2 * r3 * (r1 + r2 + r3)));
    }

    /**
     * An ordered edge of the front chain. innerSoddyRadius caps the radius of a circle that may be
     * placed against it, and Double.MAX_VALUE means there is no cap.
     */
    private static class Pair {

        public final Circle ca;
        public final Circle cb;
        public double innerSoddyRadius = Double.MAX_VALUE;


        public Pair(final Circle a, final Circle b) {
            this.ca = a;
            this.cb = b;
        }

        public Pair(Circle a, Circle b, double innerRadius) {
            this.ca = a;
            this.cb = b;
            this.innerSoddyRadius = innerRadius;
        }
    }

    /**
     * Mutable circle whose compareTo orders larger radii first, so Collections.sort yields
     * descending radius.
     */
    public static final class Circle implements Comparable<Circle> {

        public double radius, cx, cy;

        public Circle() {
        }

        public Circle(double cx, double cy, double r) {
            this.cx = cx;
            this.cy = cy;
            this.radius = r;
        }

        public double getRadius() {
            return radius;
        }

        public double getCX() {
            return cx;
        }

        public double getCY() {
            return cy;
        }

        public boolean intersects(final Circle other) {
            return intersects(other, 0);
        }

        /**
         * Compares the squared distance with the squared radius sum minus tolerance. Radii 1 and 1
         * at distance 1.999 give 3.996, which is not below 3.99, so they do not count as
         * overlapping.
         */
        public boolean intersects(final Circle c, double tolerance) {
            if ((cx - c.cx) * (cx - c.cx) + (cy - c.cy) * (cy - c.cy) < (radius + c.radius) * (radius + c.radius) - tolerance)
                return true;
            return false;
        }

        /**
         * Distance from this center to c's edge, which is the radius a circle here could have
         * while just touching c.
         */
        public double getIntersectionRadius(Circle c) {
            return Math.sqrt((cx - c.cx) * (cx - c.cx) + (cy - c.cy) * (cy - c.cy)) - c.radius;
        }

        public boolean contains(final Circle other) {
            return containsWithMargin(other, 0);
        }

        /**
         * True when other lies inside this circle, allowing it to stick out by up to margin.
         */
        boolean containsWithMargin(final Circle other, final double margin) {
            final double otherD2 = (cx - other.cx) * (cx - other.cx) + (cy - other.cy) * (cy - other.cy);
            final double otherD = Math.sqrt(otherD2);
            if (radius >= otherD + other.radius - margin)
                return true;
            else
                return false;
        }

        public boolean contains(final double x, final double y) {
            final double d2 = (cx - x) * (cx - x) + (cy - y) * (cy - y);
            final double d = Math.sqrt(d2);
            if (radius >= d)
                return true;
            else
                return false;
        }

        public Rectangle2D getBounds2D() {
            return new Rectangle2D.Double(cx - radius, cy - radius, radius * 2, radius * 2);
        }

        /**
         * The larger radius sorts first; a NaN difference compares as equal.
         */
        public int compareTo(Circle o) {
            double diff = this.radius - o.radius;
            if (diff < 0)
                return 1;
            else if (diff > 0)
                return -1;
            else
                return 0;
        }

        @Override
        public String toString() {
            return getClass() + "[" + "x:" + cx + ",y:" + cy + ",r:" + radius + "]";
        }
    }

    private static Circle solveTangentCircle(Circle P1, Circle P2, Circle P3) {
        // Complex Descartes theorem: the outer circle tangent to three mutually tangent circles.

        double radius1 = P1.getRadius(),
                radius2 = P2.getRadius(),
                radius3 = P3.getRadius();

        // Curvatures are the reciprocals of the radii.
        double P1k = 1 / radius1,
                P2k = 1 / radius2,
                P3k = 1 / radius3;

        // Taking the minus root gives the magnitude of the enclosing circle's curvature.
        double P4k = Math.abs(P1k + P2k + P3k - 2 * Math.sqrt(P1k * P2k + P2k * P3k + P3k * P1k));

        Complex c1 = new Complex(P1k, 0).mul(new Complex(P1.cx, P1.cy));
        Complex c2 = new Complex(P2k, 0).mul(new Complex(P2.cx, P2.cy));
        Complex c3 = new Complex(P3k, 0).mul(new Complex(P3.cx, P3.cy));

        // The complex form yields the center times the signed curvature, which is negative for an
        // enclosing circle, so dividing by the magnitude and negating gives the center.
        Complex absz = c1.add(c2).add(c3).sub(
                new Complex(2, 0).mul(
                        (c1.mul(c2).add(c2.mul(c3)).add(c3.mul(c1))).sqrt())).div(new Complex(P4k, 0));

        // A NaN, such as one caused by a zero radius, yields a zero circle at the origin, which
        // enclosingCircle then grows.
        if (absz.isNaN() || Double.isNaN(1 / P4k))
            return new Circle();
        else
            return new Circle(-absz.real(), -absz.img(), 1 / P4k);
    }

    private static Circle enclosingCircle(ArrayList<Circle> circles) {
        // Picks the smaller of a tangent-circle estimate and a bounding-box circle, each grown to enclose all circles.

        Circle c = null;
        if (circles.size() >= 3) {
            // The inputs are the first three circles in list order, which need not be mutually
            // tangent; either way the loop grows the radius until every circle fits.
            c = solveTangentCircle(circles.get(0), circles.get(1), circles.get(2));
            for (Circle circle : circles) {
                double distance = Math.sqrt((c.cx - circle.cx) * (c.cx - circle.cx) + (c.cy - circle.cy) * (c.cy - circle.cy));
                double radius = distance + circle.radius;
                c.radius = Math.max(c.radius, radius);
            }
        }

        Rectangle2D.Double box = boundingBox(circles);
        // Starts from half the longer box side around the box center, then grows the radius to
        // cover any circle whose far edge lies beyond it.
        Circle circle = new Circle(box.getCenterX(), box.getCenterY(), Math.max(box.width, box.height) / 2.0);

        for (Circle pc : circles) {
            double distance = Math.sqrt((circle.cx - pc.cx) * (circle.cx - pc.cx) + (circle.cy - pc.cy) * (circle.cy - pc.cy));
            double radius = distance + pc.radius;
            circle.radius = Math.max(circle.radius, radius);
        }

        // The tangent estimate is kept unless the box circle is strictly smaller, so a tie keeps
        // it.
        return c != null && !(circle.radius < c.radius) ? c : circle;
    }

    private static Rectangle2D.Double boundingBox(ArrayList<Circle> circles) {

        double left = Double.MAX_VALUE;
        double right = Double.MIN_VALUE;
        double top = Double.MAX_VALUE;
        double bottom = Double.MIN_VALUE;

        // Extent covered by all circles in both directions
        for (Circle pc : circles) {
            left = Math.min(left, pc.cx - pc.radius);
            right = Math.max(right, pc.cx + pc.radius);
            top = Math.min(top, pc.cy - pc.radius);
            bottom = Math.max(bottom, pc.cy + pc.radius);
        }
        return new Rectangle2D.Double(left, top, right - left, bottom - top);
    }


    public static final class Complex {

        private final double re;   // the real part
        private final double im;   // the imaginary part

        // create a new object with the given real and imaginary parts
        public Complex(double real, double imag) {
            re = real;
            im = imag;
        }

        public double real() {
            return re;
        }

        public double img() {
            return im;
        }

        // return this + b
        public Complex add(Complex b) {
            return new Complex(re + b.re, im + b.im);
        }

        // return this - b
        public Complex sub(Complex b) {
            return new Complex(re - b.re, im - b.im);
        }

        // return this * b
        public Complex mul(Complex b) {
            return new Complex(re * b.re - im * b.im, re * b.im + im * b.re);
        }

        // return this / b
        public Complex div(Complex b) {
            return new Complex((re * b.re + im * b.im) / (b.re * b.re + b.im * b.im),
                    (im * b.re - re * b.im) / (b.re * b.re + b.im * b.im));
        }

        double argument() {
            return Math.atan2(im, re);
        }

        double modulus() {
            return Math.sqrt(re * re + im * im);
        }

        /**
         * Principal root: atan2 returns an argument in (-π, π], and halving it keeps the real part
         * non-negative, so -4 gives 2i up to rounding.
         */
        public Complex sqrt() {
            double modulus = Math.sqrt(modulus());
            double argument = argument() / 2;
            return new Complex(modulus * Math.cos(argument), modulus * Math.sin(argument));
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof Complex) {
                Complex c = ((Complex) object);
                if (c.re == this.re && c.im == this.im)
                    return true;
                else
                    return false;
            } else
                return false;
        }

        @Override
        public int hashCode() {
            // Mixes the bit patterns of both parts and folds the 64-bit result into an int.
            long bits = Double.doubleToLongBits(re);
            bits ^= Double.doubleToLongBits(im) * 31;
            return (((int) bits) ^ ((int) (bits >> 32)));
        }


        // return a string representation of the invoking Complex object
        @Override
        public String toString() {
            // A negative imaginary part supplies its own minus sign.
            if (im >= 0) return "(" + re + "+" + im + "i)";
            else return "(" + re + im + "i)";
        }

        public boolean isNaN() {
            if (Double.isNaN(re) || Double.isNaN(im))
                return true;
            else
                return false;
        }
    }
}
