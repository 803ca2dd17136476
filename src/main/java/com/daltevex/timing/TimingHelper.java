package com.daltevex.timing;

import org.jdesktop.animation.timing.Animator;

/**
 * Creates animators for short transitions.
 */
public final class TimingHelper {

    private TimingHelper() {
    }

    /**
     * Stops the previous animator and returns a new one with no targets, or null when the
     * duration is 0 or less, meaning the change is made at once.
     *
     * @param smooth whether the animation speeds up at its start and slows down at its end
     */
    public static Animator getAnimator(Animator previous, int durationMillis, boolean smooth) {
        // Stopping first means a null result, for an instant change, still leaves no earlier
        // animation running over it.
        if (previous != null && previous.isRunning()) {
            previous.stop();
        }
        if (durationMillis <= 0) {
            return null;
        }
        final Animator animator = new Animator(durationMillis);
        if (smooth) {
            // Both are fractions of the duration: for 300 ms, 90 ms speeding up and 90 ms slowing
            // down.
            animator.setAcceleration(0.3f);
            animator.setDeceleration(0.3f);
        }
        return animator;
    }
}
