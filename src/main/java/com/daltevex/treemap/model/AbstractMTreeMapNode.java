package com.daltevex.treemap.model;

import com.daltevex.util.collection.Pair;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree-map node that sums up its leaves' positions on two variables as a minimum enclosing circle
 * or a convex hull. Both results are cached per (x index, y index) pair and kept for the node's
 * lifetime.
 */
public abstract class AbstractMTreeMapNode<N extends AbstractMTreeMapNode<N>> extends AbstractTreeMapNode<N> {

    /**
     * Minimum-enclosing-circle cache
     */
    private Map<Pair<Integer, Integer>, Ellipse2D> mecCache;

    /**
     * Convex-hull cache
     */
    private Map<Pair<Integer, Integer>, GeneralPath> hullCache;

    /**
     * Creates a node in an M-tree TreeMap model.
     *
     * @param model The model to which the node belongs
     */
    AbstractMTreeMapNode(MTreeMapModel<N> model) {
        super(model);
    }

    /**
     * Returns the parent of this node.
     *
     * @return the parent of this node
     */
    @Override
    public N getParent() {
        // Unchecked cast. It holds only while every parent in the model is of the same node type
        // N.
        return (N)super.getParent(); 
    }

    /**
     * Returns the minimum enclosing circle of the node in the current model coordinate system.
     *
     * @return The minimum enclosing circle of the node.
     */
    public Ellipse2D getMEC(TreeMapVariable x, TreeMapVariable y) {
        if (mecCache == null) {
            mecCache = new HashMap<Pair<Integer, Integer>, Ellipse2D>();
        }
        int xIndex = x.getIndex();
        int yIndex = y.getIndex();
        // A null circle is cached too, which is why a hit is decided by containsKey rather than by
        // a null check.
        Pair<Integer, Integer> key = Pair.create(xIndex, yIndex);
        if (mecCache.containsKey(key)) {
            return mecCache.get(key);
        }


        // Compute minimal enclosing circle

        // List of points on convex hull (i.e. any point that could be a diametral point of
        // the minimal enclosing circle.
        Spoint center = null;
        double radius = 0;

        // Leaves give one point each. Inner children give four extreme points of their own circle,
        // so the work recurses through getMEC rather than visiting every descendant.
        List<Spoint> hullPoints = collectBoundaryPoints(x, y);

        // Links the points into a ring through chnext/chprev. The search below walks that ring and
        // relies on it being closed.
        computeConvexHull(hullPoints);

        // If we only added one point, our enclosing circle is degenerate.
        if (hullPoints.size() == 1) {
            // Radius stays 0, so the circle shrinks to the lone point.
            center = hullPoints.get(0);

            // If we only added two points, they'll be the diametral points of our enclosing
            // circle.
        } else if (hullPoints.size() > 1) {
            Spoint A = null;
            Spoint B = null;
            Spoint first_point = hullPoints.get(0);
            A = first_point;
            B = A.chnext;
            Spoint pstar; // best point so far

            // Only a special case when we have two collinear points.
            if (hullPoints.size() == 2) {
                pstar = null;
            } else { // (hullPoints.size() > 2)

                // Check all pairs of points for the antipodal pair
                // that yields the smallest non-zero angle.
                //
                // We brute force search here (rather than use the
                // caliper method), as having the antipodal pair isn't
                // enough information to orient the line we need for
                // constructing the MEC; we would first have to find
                // the midpoint and then rescan the list.
                while(true) {
                    pstar = null;
                    Spoint pch = first_point;
                    // If the angle at pch is 90 degrees or more, pch lies inside the circle with
                    // AB as diameter. Only a smaller angle calls for a different circle.
                    double thstar = 180;

                    do {
                        if (pch != A && pch != B) {
                            double th = Spoint.angleBetweenPoints(A, pch, B);
                            if (th < thstar) {
                                thstar = th;
                                pstar = pch;
                            }
                        }
                        assert pch != null;
                        pch = pch.chnext;
                    } while (pch != first_point);

                    // If we didn't find a point yielding a non-180-degree angle,
                    // degenerate case: pstar is null.
                    //
                    // If thstar didn't improve, that means that B is antipodal
                    // to A, which is sufficient for the MEC.
                    if (thstar >= 90.0) {
                        pstar = null;
                        break;
                    }

                    // If the new point yields a walk counterclockwise around A,
                    // move B
                    if (Spoint.angleBetweenPoints(pstar, B, A) > 90) {
                        B = pstar;
                        continue;
                    }

                    // If the new point yields a walk clockwise around B,
                    // move A
                    if (Spoint.angleBetweenPoints(B, A, pstar) > 90) {
                        A = pstar;
                        continue;
                    }

                    // Otherwise, the edge AB has no correspondence to an
                    // internal angle which holds the points -- we've skipped
                    // over a point in our search somehow. Therefore, accept
                    // A and B.
                    break; // Yes, this break statement is controlled.
                }
            }


            if (null == pstar) {
                assert null != B;
                assert null != A;
                // Circle with AB as diameter: A(0,0) and B(2,0) give center (1,0) and radius 1.
                center = A.add(B.subtract(A).scale(0.5));

                radius = A.distance(center);
            } else {
                // Half-vectors from A. Adding each to A gives the midpoint of chord A-pstar and of
                // chord A-B, and the bisectors pass through those midpoints.
                Spoint Aect = pstar.subtract(A).scale(0.5);

                assert null != B;
                Spoint Bect = B.subtract(A).scale(0.5);

                // Normals of both half-chords; the circle's center lies on both bisectors
                Spoint Aectn = Aect.normalLeft();
                Spoint Bectn = Bect.normalLeft();

                assert null != A;
                center = Spoint.infiniteLineIntersection(A.add(Aect), Aectn,
                        A.add(Bect), Bectn);

                if (null != center) {
                    radius = center.distance(A);
                } // else there was an error; center remains null
            }
        }

        // With no points (no children, or only null values) center stays null, so a null circle is
        // cached and returned.
        Ellipse2D ellipse = null;
        if (center != null) {
            // Corners are mapped one by one. A circle in normalized space therefore becomes an
            // axis-aligned ellipse when the two variables map with different scales.
            Number minX = normalizedToWorld(center.x - radius, x);
            Number minY = normalizedToWorld(center.y - radius, y);
            Number maxX = normalizedToWorld(center.x + radius, x);
            Number maxY = normalizedToWorld(center.y + radius, y);
            ellipse = new Ellipse2D.Double(minX.doubleValue(), minY.doubleValue(), maxX.doubleValue() - minX.doubleValue(), maxY.doubleValue() - minY.doubleValue());
        }
        mecCache.put(key, ellipse);

        return ellipse;
    }

    /**
     * Returns the convex hull of this node in the current model coordinate system.
     *
     * @return The convex hull of this node.
     */
    public GeneralPath getCH(TreeMapVariable x, TreeMapVariable y) {
        if (hullCache == null) {
            hullCache = new HashMap<Pair<Integer, Integer>, GeneralPath>();
        }
        int xIndex = x.getIndex();
        int yIndex = y.getIndex();
        Pair<Integer, Integer> key = Pair.create(xIndex, yIndex);
        if (hullCache.containsKey(key)) {
            return hullCache.get(key);
        }

        // Uses every leaf point of the subtree, unlike getMEC, which reduces each inner child to
        // four points.
        List<Spoint> pnts = collectPoints(x, y);
        computeConvexHull(pnts);

        GeneralPath path = new GeneralPath();
        if (pnts.size() > 0) {
            Spoint p0 = pnts.get(0);
            Spoint nextPoint = p0;

            path.moveTo(normalizedToWorld(nextPoint.x, x).doubleValue(), normalizedToWorld(nextPoint.y, y).doubleValue());
            int count = 1;
            // Walks backward through chprev until the ring closes at p0. A single point links to
            // itself, so its path is just a move and a close.
            while (nextPoint.chprev != null && nextPoint.chprev != p0) {
                Spoint point = nextPoint.chprev;
                path.lineTo(normalizedToWorld(point.x, x).doubleValue(), normalizedToWorld(point.y, y).doubleValue());
                nextPoint = point;
                count++;
            }
            path.closePath();
        }
        hullCache.put(key, path);

        return path;
    }

    /**
     * Requires pnts.get(0) to be the head of the next-chain built by addPoint, and takes
     * pnts.size() as the point count. Only the next and ch links are followed, not the list order.
     * Results are left in chnext/chprev.
     */
    void computeConvexHull(List<Spoint> pnts) {
        if (pnts.size() < 1) {
            return;
        }
        Spoint first = pnts.get(0);

        // We call the first point found as Fp in this method.
        Spoint Fp = first;

        if (pnts.size() == 1) {
            // The self-loop lets ring walks stop at once.
            Fp.chprev = Fp;
            Fp.chnext = Fp;
            return;
        }

        // This is a special case since we never reference CHLast. This 
        // also keeps the code from crashing for a 2 point hull, which
        // everything after this can't handle but appropriate hulls
        // that are more shouldn't be degraded.
        if (pnts.size() == 2) {
            Fp.chnext = Fp.next;
            Fp.chprev = Fp.next;
            Fp.next.chprev = Fp;
            Fp.next.chnext = Fp;
            return;
        }

        // Number of points currently on the chain being built.
        int count = 2;

        // The second point is initially the last hull point
        Spoint CHlast = Fp.next;
        // Init the CH to be merely the first two points
        CHlast.chnext = null;
        CHlast.chprev = Fp;
        Fp.chnext = CHlast;
        Fp.chprev = null;

        double d;

        // Go through the list...
        Spoint pnt = Fp.next.next;
        while (pnt != null)  {
            // Always reset pnt's CH ptrs just in case
            pnt.chprev = null;
            pnt.chnext = null;

            // The stack is built to be conter-clockwise, so we compute whether
            // if the angle 1-2-3 is clockwise, the angle of 2-3 needs to be
            // removed, so we push our pnt into the CH, and iterate back
            // to double-check other angles. If we reach the base point, we
            // stop anyway.
            do {
                // Cross product of (prev to last) and (last to pnt), which is twice the signed
                // triangle area. Prev (0,0), last (1,0), pnt (2,1) give d = 1 and last is popped.
                // Last (1,1) with pnt (2,0) gives -2 and last is kept.
                d = CHlast.chprev.x * (CHlast.y - pnt.y) + CHlast.x * 
                    (pnt.y - CHlast.chprev.y) + pnt.x * 
                    (CHlast.chprev.y - CHlast.y);

                // The test is strict, so collinear points (d == 0) stay on the chain. The loop
                // stops at count 1, so Fp itself is never popped.
                if (d > 0) {
                    // Pop last point from hull
                    CHlast = CHlast.chprev;
                    CHlast.chnext.chprev = null;
                    CHlast.chnext = null;
                    count--;
                }
            } while (d > 0 && count > 1);

            // Add to end of the CH
            pnt.chprev = CHlast;
            CHlast.chnext = pnt;
            CHlast = pnt;

            ++count;


            // Iterate through remaining points
            pnt = pnt.next;
        }

        // Traverse to final item
        Spoint pLast = Fp;
        for (; pLast.chnext != null; pLast = pLast.next)
            ;

        // And finish the iteration (do the complete cycle
        // for collinear points; we'll pull them out later
        // if need be)
        assert pLast != Fp;
        CHlast = pLast;
        // Closes the ring from the end of the first chain back to Fp. Its backward link stays: a
        // point off that chain has none, and the chain's last point keeps the one that closes the
        // ring when every point is on the first chain.
        CHlast.chnext = Fp;
        Fp.chprev = CHlast;

        // The second pass goes over the remaining points and links them backward through chnext,
        // using the opposite sign test, so it builds the other side of the hull.
        count = 2;

        // Compute the rest of the lower half of the convex hull
        for (pnt = CHlast.next; pnt != null; pnt =pnt.next) {
            if (pnt.chnext != null)
                // Point has already been added
                continue;

            do {
                d = CHlast.chnext.x * (CHlast.y - pnt.y) + CHlast.x * 
                    (pnt.y - CHlast.chnext.y) + pnt.x * 
                    (CHlast.chnext.y - CHlast.y);

                if (d < 0) {
                    // Pop last point from hull
                    CHlast = CHlast.chnext;
                    CHlast.chprev.chnext = null;
                    CHlast.chprev = null;
                    count--;
                }
            } while (d < 0 && count > 1);

            // Add new point to the hull, moving CHlast forward
            pnt.chnext = CHlast;
            CHlast.chprev = pnt;
            CHlast = pnt;
            ++count;                  
        }
    }

    /**
     * Points for the enclosing circle, in normalized coordinates. Leaves add their aggregate
     * values, and inner children add points taken from their own cached circle.
     */
    private List<Spoint> collectBoundaryPoints(TreeMapVariable x, TreeMapVariable y) {
        List<Spoint> pnts = new ArrayList<Spoint>();
        Spoint lastPoint = null;

        for (AbstractMTreeMapNode child: getChildren()) {
            if (child.isLeaf()) {
                // Computing the size here is an ugly hack. The problem is that in Squarified, computing the size is the first thing that occurs, 
                // however, that hasn't happened in the Slice and Dice case, so the values are not initialized here yet.
                child.computeSize(null);
                lastPoint = addPoint(pnts, lastPoint, worldToNormalized((Number)child.getAggregateValue(x.getIndex()), x), worldToNormalized((Number)child.getAggregateValue(y.getIndex()), y));
            } else {
                Ellipse2D mec = child.getMEC(x, y);
                if (mec != null) {
                    Number minX = worldToNormalized(mec.getMinX(), x);
                    Number midX = worldToNormalized(mec.getCenterX(), x);
                    Number maxX = worldToNormalized(mec.getMaxX(), x);
                    Number minY = worldToNormalized(mec.getMinY(), y);
                    Number midY = worldToNormalized(mec.getCenterY(), y);
                    Number maxY = worldToNormalized(mec.getMaxY(), y);

                    // These four points (left, bottom, top, right of the child's circle) alone
                    // stand for the child's subtree, so the parent's circle is built from them and
                    // not from every leaf.
                    lastPoint = addPoint(pnts, lastPoint, minX, midY);
                    lastPoint = addPoint(pnts, lastPoint, midX, minY);
                    lastPoint = addPoint(pnts, lastPoint, midX, maxY);
                    lastPoint = addPoint(pnts, lastPoint, maxX, midY);
                }
            }
        }
        return pnts;
    }

    /**
     * Gathers every leaf point of the subtree. Points from inner children are copied into fresh
     * Spoints so they join this list's own next-chain.
     */
    List<Spoint> collectPoints(TreeMapVariable x, TreeMapVariable y) {
        List<Spoint> pnts = new ArrayList<Spoint>();
        Spoint lastPoint = null;

        for (AbstractMTreeMapNode child: getChildren()) {
            if (child.isLeaf()) {
                // Computing the size here is an ugly hack. The problem is that in Squarified, computing the size is the first thing that occurs, which hasn't happened in the Slice and Dice case, so the values are not initialized here yet.
                child.computeSize(null);
                lastPoint = addPoint(pnts, lastPoint, worldToNormalized((Number)child.getAggregateValue(x.getIndex()), x), worldToNormalized((Number)child.getAggregateValue(y.getIndex()), y));
            } else {
                for (Spoint point: (List<Spoint>) child.collectPoints(x, y)) {                    
                    lastPoint = addPoint(pnts, lastPoint, point.x, point.y);
                }
            }
        }
        return pnts;
    }

    /**
     * Skips a point when either value is null. The first point goes to index 0 and stays lastPoint
     * from then on, and later points are inserted through it. A point that becomes the new head
     * (prev null) also goes to index 0, so pnts.get(0) stays the chain head. A point that Insert
     * rejects is not added.
     */
    private Spoint addPoint(List<Spoint> pnts, Spoint lastPoint, Number x, Number y) {
        if (x != null && y != null) {
            Spoint point = new Spoint(x.doubleValue(), y.doubleValue());
            if (lastPoint == null) {
                pnts.add(0, point);
                lastPoint = point;
            } else if (lastPoint.Insert(point)) {
                if (point.prev == null) {
                    pnts.add(0, point);
                } else {
                    pnts.add(point);
                }
            }
        }
        return lastPoint;
    }
}
