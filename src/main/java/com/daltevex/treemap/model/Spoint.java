/*
 * A 2D point that is also a node of an unbalanced binary search tree keyed on x. Its prev/next
 * links thread all nodes in ascending x order, and Insert and Delete keep these links in step with
 * the tree. That sorted list drives the nearest-neighbour search. Each point records its nearest
 * neighbour, and each neighbour keeps a reverse list of the points that name it, so removing a
 * point can rebind exactly those points. Further static and instance helpers do vector arithmetic,
 * line intersection and polar-angle conversion.
 */
package com.daltevex.treemap.model;

import java.util.Vector;

public final class Spoint {

    public final double x;
    public final double y;
    public Spoint chnext;
    public Spoint chprev;
    private Spoint parent;
    private Spoint right;
    private Spoint left;
    public Spoint prev;
    public Spoint next;
    /**
     * The points that currently name this one as nearest, filled by updateNearest, or a batch
     * filled by AddClosest.
     */
    private Vector closestPoints;
    /**
     * Tags the batch in closestPoints; AddClosest starts a new vector whenever a different id
     * arrives, which drops the earlier entries.
     */
    private long closestKey;
    /**
     * Extra point links, grouped by sphereLinksKey in the same batch-by-id way as closestPoints.
     */
    private Vector sphereLinks;
    public Spoint(double ax, double ay) {
        x = ax;
        y = ay;
        chnext = null;
        chprev = null;
        parent = null;
        right = null;
        left = null;
        prev = null;
        next = null;
        closestPoints = null;
        sphereLinks = null;
        closestKey = 0;
        sphereLinksKey = 0;
        nearest = null;
    }
    private Spoint nearest;
    private long sphereLinksKey;
    /**
     * Descends by x, sending ties to the right, so an equal-x point lands after existing ones in
     * the sorted list. The new leaf is spliced between its parent and that parent's old neighbour
     * on the same side. Always returns true.
     */
    public boolean Insert(Spoint apt) {
        if (apt.x < x) {
            if (left == null) {
                left = apt;
                left.parent = this;
                left.prev = prev;
                left.next = this;
                this.prev = left;
                if (left.prev != null)
                    left.prev.next = left;

            } else
                left.Insert(apt);
        } else {
            if (right == null) {
                right = apt;
                right.parent = this;
                right.prev = this;
                right.next = next;
                this.next = right;
                if (right.next != null)
                    right.next.prev = right;

            } else
                right.Insert(apt);
        }
        return true;
    }

    /**
     * Follows the same descent as Insert, ties included, without changing anything, and returns
     * the node that would become the new point's parent.
     */
    public Spoint VirtualInsert(Spoint apt) {
        /* finds the node under which the point would be inserted */
        Spoint parent;
        Spoint act;
        act = this;
        parent = act;
        while (act != null) {
            parent = act;
            if (apt.x < act.x)
                act = act.left;
            else
                act = act.right;

        }
        return parent;
    }

    /**
     * Removes this node from the tree and from the x-ordered list and clears all its own links. It
     * returns the node that took its place, or null for a leaf, so a caller deleting the root must
     * adopt that result as the new root.
     */
    public Spoint Delete() {
        Spoint repl = null;
        if ((left == null) && (right == null)) {
            if (parent != null) {
                if (parent.left == this)
                    parent.left = null;
                else
                    parent.right = null;
            }
        } else if ((left != null)&&(right != null)){
            // replace with an in-order neighbour
            repl =(( x <= y ) ? prev : next);
            if (parent != null) {
                if (parent.left == this)
                    parent.left = repl;
                else {
                    parent.right = repl;
                }
            }
            // An in-order neighbour has at most one child, which takes its place.
            Spoint replChild = (repl.left != null) ? repl.left : repl.right;
            if (repl.parent.left == repl)
                repl.parent.left = replChild;
            else
                repl.parent.right = replChild;
            if (replChild != null)
                replChild.parent = repl.parent;
            if (left != null)
                left.parent = repl;
            if (right != null)
                right.parent = repl;
            repl.parent = parent;
            repl.left = left;
            repl.right = right;
        } else {
            // With exactly one child, that child moves up into this node's slot.
            repl = (right != null)?right:left;
            if (parent != null) {
                if (parent.left == this)
                    parent.left = repl;
                else
                    parent.right = repl;
            }
            repl.parent = parent;
        }
        // In every case the node is cut out of the x-ordered list by joining its neighbours.
        if (prev != null)
            prev.next = next;
        if (next != null)
            next.prev = prev;
        right = null;
        left = null;
        parent = null;
        prev = null;
        next = null;
        return repl;
    }
    public void AddClosest(Spoint apt, long id) {
        if ((closestPoints == null) || (closestKey != id)) {
            closestPoints = new Vector(6);
            closestKey = id;
        }
        closestPoints.addElement(apt);
    }
    void addClosestPoint(Spoint apt) {
        if (closestPoints == null)
            closestPoints = new Vector(6);
        closestPoints.addElement(apt);
    }
    /**
     * Moves this point from its old neighbour's reverse list to the new one's, so the reverse
     * lists stay consistent with each point's nearest field.
     */
    void updateNearest() {
        if (nearest != null)
            nearest.closestPoints.removeElement(this);
        nearest = findNearest();
        if (nearest != null)
            nearest.addClosestPoint(this);

    }
    /**
     * The loop ends only when each recomputation picks a point other than this one, because
     * updateNearest then removes the entry. This point should therefore already be out of the
     * x-ordered list, as Delete leaves it, before this is called.
     */
    public void NNDelete() {
        if (nearest != null)
            nearest.closestPoints.removeElement(this);
        if (closestPoints != null)
            while (closestPoints.size() > 0)
                ((Spoint) closestPoints.firstElement()).updateNearest();
        nearest = null;
        closestPoints = null;
        closestKey = 0;
    }
    public void AddSpheresLink(Spoint apt, long id) {
        if ((sphereLinks == null) || (sphereLinksKey != id)) {
            sphereLinks = new Vector(10, 10);
            sphereLinksKey = id;
        }
        sphereLinks.addElement(apt);
    }
    public void AddSpheresLink(Spoint apt) {
        if (sphereLinks == null)
            sphereLinks = new Vector(10, 10);
        sphereLinks.addElement(apt);
    }
    /**
     * Scans outward in both directions of the x-sorted list, starting from the immediate
     * neighbours, and returns the closest point, or null when this point has no neighbours.
     * Example: this at (0,0), prev (-1,5) gives 26; next (3,0) gives 9 and becomes best; prev is
     * then dropped because 1 < 9 still lets it go on, but the next point with x-gap of at least 3
     * ends that side.
     */
    Spoint findNearest() {
        Spoint nearestPoint;
        Spoint prev, next;
        double distance, minDistance;
        boolean prevRejected, nextRejected;
        prev = this.prev;
        next = this.next;
        nearestPoint = prev != null ? prev : next;
        if (nearestPoint == null)
            return null;

        minDistance = this.squaredDistance(nearestPoint);
        // walk outwards along the x-sorted list until the x distance alone exceeds the best match
        while (prev != null || next != null) {
            if (prev != null) {
                distance = squaredDistance(prev);
                if (distance < minDistance) {
                    minDistance = distance;
                    nearestPoint = prev;
                }
                // Every point further in this direction is at least this far away in x, so once
                // the squared x-gap alone reaches the best squared distance, that side cannot
                // improve.
                prevRejected = ((x - prev.x)*(x - prev.x) >= minDistance);
                if (!prevRejected)
                    prev = prev.prev;
                else
                    prev = null;

            }
            if (next != null) {
                distance = squaredDistance(next);
                if (distance < minDistance) {
                    minDistance = distance;
                    nearestPoint = next;
                }
                nextRejected = ((x - next.x)*(x - next.x) >= minDistance);
                if (!nextRejected)
                    next = next.next;
                else
                    next = null;

            }
        }
        return nearestPoint;
    }
    /**
     * Squared distance orders points the same as true distance and avoids a square root.
     */
    double squaredDistance(Spoint x) {
        return (x.x - this.x)*(x.x - this.x) + (x.y - this.y)*(x.y - this.y);
    }
    public double distance(Spoint x) {
        return Math.sqrt(this.squaredDistance(x));
    }
    public Spoint add(Spoint other) {
        return new Spoint(this.x + other.x, this.y + other.y);
    }
    public Spoint subtract(Spoint other) {
        return new Spoint(this.x - other.x, this.y - other.y);
    }
    public String toString() {
        return Double.toString(this.x) + "," + Double.toString(this.y);
    }
    double length() {
        return Math.sqrt(this.x * this.x + this.y * this.y);
    }
    public Spoint scale(double b) {
        return new Spoint(b * this.x, b * this.y);
    }
    /**
     * NormalRight returns (-y, x) and normalLeft returns (y, -x): the same vector turned a quarter
     * turn in opposite directions.
     */
    public Spoint NormalRight() {
        return new Spoint(-this.y, this.x);
    }
    public Spoint normalLeft() {
        return new Spoint(this.y, -this.x);
    }
    public Spoint Normalize() {
        return this.scale(1 / this.length());
    }
    public Spoint Average(Spoint x) {
        return new Spoint((this.x + x.x) / 2, (this.y + x.y) / 2);
    }
    public Spoint Negate() {
        return new Spoint(-this.x, -this.y);
    }
    /**
     * Intersects the line through a with direction b and the line through c with direction d using
     * slope-intercept form. A vertical direction gets slope 0, and equal slopes return null.
     * Example: a=(0,0), b=(1,1), c=(2,0), d=(-1,1) gives slopes 1 and -1, intercepts 0 and 2, so
     * x=1, y=1.
     */
    public static Spoint infiniteLineIntersection(Spoint a, Spoint b, Spoint c, Spoint d) {
        double a1, a2, b1, b2, ux, uy;
        if ((b.x == 0) && (d.y == 0))
            return new Spoint(a.x, c.y);

        if ((b.y == 0) && (d.x == 0))
            return new Spoint(c.x, a.y);

        a1 = b.x != 0 ? b.y / b.x : 0;
        a2 = d.x != 0 ? d.y / d.x : 0;
        if (a1 == a2)
            return null;
        b1 = a.y - a1*a.x;
        b2 = c.y - a2*c.x;
        ux = (b2 - b1)/(a1 - a2);
        uy = a1*ux + b1;
        // A vertical line has no valid intercept form, so x is taken from its point and y comes
        // from the other line at that x.
        if (b.x == 0)
            return new Spoint(a.x, b2 + a.x*a2);
        else if (d.x == 0)
            return new Spoint(c.x, b1 + c.x*a1);
        else
            return new Spoint(ux, uy);
    }

    /**
     * Returns the cartesian coordinates of the polar coordinates.
     *
     * @param x Radius.
     * @param y Angle in degrees.
     * @return Vector representing the Cartesian coordinate for the polar coordinate.
     */
    public static Spoint Polar2Vect(double x, double y) {
        // A negative angle is shifted once by 360. The magnitudes of cos and sin are then signed
        // by quadrant, which also drops any sign of the radius. Example: radius 2 at 120 degrees
        // gives (-1, about 1.732).
        double a1 = y;
        if (a1 < 0)
            a1 = 360 + a1;
        double angle = toRadians(a1);

        double xx = Math.abs(x * Math.cos(angle));
        double yy = Math.abs(x * Math.sin(angle));
        Spoint ss = new Spoint((a1 >= 90 && a1 <= 270) ? -xx : xx,(a1 >= 180) ? -yy : yy);
        return ss;
    }

    /**
     * Returns degrees in [0, 360): atan covers only -90 to 90, so a negative x adds 180 and a
     * remaining negative angle adds 360. For (-1,-1), 45 becomes 225.
     */
    private static double polarAngle(Spoint aa) {
        double a;
        if (aa.x == 0) {
            if (aa.y > 0)
                a = 90;
            else if (aa.y < 0)
                a = 270;
            else
                a = 0;
        } else {
            a = Spoint.toDegrees(Math.atan(aa.y/aa.x));
            if (aa.x < 0)
                a += 180;
            if (a < 0)
                a += 360;
        }

        return a;
    }
    /**
     * Gives the angle at P2 between the rays to P1 and P0, folded into [0, 180]. For P1=(1,0),
     * P2=(0,0), P0=(0,1): 0-90 = -90, then 270, then 90.
     */
    public static double angleBetweenPoints(Spoint P1, Spoint P2, Spoint P0) {
        Spoint p1 = P1.subtract(P2);
        Spoint p2 = P0.subtract(P2);
        double a = polarAngle(p1) - polarAngle(p2);
        if (a < 0)
            a += 360;
        if (a > 180)
            a = 360 - a;
        return a;
    }

    private static double toRadians(double a1) {
        return a1 * Math.PI / 180;
    }

    private static double toDegrees(double atan) {
        return atan * 180 / Math.PI;
    }
}
