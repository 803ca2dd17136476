package com.daltevex.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports errors that the program cannot hand back to its caller.
 */
public final class Logging {

    /**
     * One instance, so the logger is looked up once.
     */
    private static final Logging instance = new Logging();

    private final Logger logger = Logger.getLogger("com.daltevex");

    private Logging() {
    }

    public static Logging getInstance() {
        return instance;
    }

    /**
     * Logs at WARNING with the message and stack trace. The throwable must not be null.
     */
    public void process(Throwable throwable) {
        logger.log(Level.WARNING, throwable.getMessage(), throwable);
    }
}
