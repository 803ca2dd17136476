/*
 * Tests whether two line segments meet, each stored as a start point and a direction vector to its
 * end; segments that touch only at an end count as meeting.
 */
package com.daltevex.treemap.settings.algorithm.tagcloud;

/**
 * Line2D optimized for intersection tests.
 */
public class Line2d {

    private Point2d start;
    Vector2d direction = new Vector2d();

    public Line2d(Point2d start, Point2d end) {
        this.start = start;
        direction.sub(end, start);
    }

    public boolean intersects(Line2d other) {
        double proportionalEpsilon = 1.0E-10;
        double absoluteEpsilon = proportionalEpsilon * proportionalEpsilon;

        Point2d p = this.start;
        Point2d q = other.start;
        Vector2d r = this.direction;
        Vector2d s = other.direction;

        Vector2d qp = new Vector2d();
        qp.sub(q, p);

        // det is the cross product of the two directions; comparing its square with 1e-20 times
        // both squared lengths treats segments whose angle has a sine under 1e-10 as parallel.
        double det = r.x * s.y - r.y * s.x;
        double detSqr = det * det;
        double rLenSqr = r.x * r.x + r.y * r.y;
        double sLenSqr = s.x * s.x + s.y * s.y;

        if (detSqr > absoluteEpsilon * rLenSqr * sLenSqr) {
            // t and u are the crossing's positions along each segment as fractions of its length,
            // and both must lie in [0, 1] inclusive.
            double t = (qp.x * s.y - qp.y * s.x) / det;
            if (t < 0.0d || t > 1.0d) {
                return false;
            }

            double u = (qp.x * r.y - qp.y * r.x) / det;
            if (u < 0.0d || u > 1.0d) {
                return false;
            }

            return true;
        }

        double qpLenSqr = qp.x * qp.x + qp.y * qp.y;
        // Parallel segments that are not collinear never meet.
        double qpxrDet = qp.x * r.y - qp.y * r.x;
        if (qpxrDet * qpxrDet > absoluteEpsilon * rLenSqr * qpLenSqr) {
            return false;
        }

        // Projects the other segment onto this one: with r = (2, 0) from (0, 0) and the other from
        // (1, 0) with s = (3, 0), t0 = 0.5 and t1 = 2, which overlaps [0, 1].
        double t0 = r.dot(qp) / rLenSqr;
        double t1 = t0 + r.dot(s) / rLenSqr;
        double tMin = Math.min(t0, t1);
        double tMax = Math.max(t0, t1);

        return overlaps(0.0d, 1.0d, tMin, tMax);
    }

    private boolean overlaps(double start1, double end1, double start2, double end2) {
        // Past this disjoint test every branch returns true, so ranges that share only an end
        // point still overlap.
        if (end1 < start2 || start1 > end2) {
            return false;
        }

        if (end1 > start2) {
            if (start1 < end2) {
                return true;
            } else {
                return true;
            }
        } else {  // end1 <= start2
            return true;
        }
    }
}
