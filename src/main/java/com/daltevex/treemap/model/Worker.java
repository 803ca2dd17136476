package com.daltevex.treemap.model;

/**
 * One run of a model update. The next update cancels it, and the run stops at its next check.
 */
public class Worker {

    /**
     * Volatile so a cancel made on another thread is seen by the running update.
     */
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
