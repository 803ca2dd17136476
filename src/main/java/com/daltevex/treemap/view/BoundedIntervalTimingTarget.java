/*
 * Moves a mutable bounded interval toward fixed start and end values as a timing animator fires.
 * Each timingEvent shifts the interval's current bounds part way to the targets, and end() places
 * them exactly on the targets.
 */
package com.daltevex.treemap.view;

import com.daltevex.interval.bounded.MutableBoundedInterval;

import org.jdesktop.animation.timing.TimingTarget;

public class BoundedIntervalTimingTarget implements TimingTarget {

    private MutableBoundedInterval interval;

    private double startValue;

    private double endValue;


    public BoundedIntervalTimingTarget(final MutableBoundedInterval interval, final double startValue, final double endValue) {
        this.interval = interval;
        this.startValue = startValue;
        this.endValue = endValue;
    }


    public void timingEvent(float fraction) {
        // Once both bounds equal the targets, nothing is updated. Interpolation starts from the
        // current bounds, not the first ones, so each step covers a share of the distance that is
        // left: from 0 toward 100 at fraction 0.5 it gives 50.
        if (interval.getStart() != startValue || interval.getStart() + interval.getExtent() != endValue) {
            final double start = interpolate(interval.getStart(), startValue, fraction);
            final double end = interpolate(interval.getStart() + interval.getExtent(), endValue, fraction);
            setRange(start, end);
        }
    }

    private static double interpolate(final double start, final double end, final double fraction) {
        return start + (end - start) * fraction;
    }

    public void begin() {
        if (interval.getStart() == startValue) {
            interval.getStart();
            interval.getExtent();
        }
    }

    public void end() {
        setRange(startValue, endValue);
    }

    public void repeat() {
    }


    private void setRange(final double start, final double end) {
            interval.setValue(start, end - start);
    }
}
