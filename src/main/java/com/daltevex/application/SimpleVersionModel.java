package com.daltevex.application;

/**
 * Version number of four parts, such as the version of a saved settings file.
 */
public class SimpleVersionModel {

    /**
     * Parts not given in the text stay 0.
     */
    private final int[] parts = new int[4];

    /**
     * Reads "major.minor.micro.build"; missing parts are 0.
     */
    public SimpleVersionModel(String version) {
        // " 1.2 " gives 1, 2, 0, 0. A fifth part and any later ones are ignored. Text that is not
        // a number throws NumberFormatException.
        final String[] tokens = version.trim().split("\\.");
        for (int i = 0; i < tokens.length && i < parts.length; i++) {
            parts[i] = Integer.parseInt(tokens[i].trim());
        }
    }

    public SimpleVersionModel(int major, int minor, int micro, int build) {
        parts[0] = major;
        parts[1] = minor;
        parts[2] = micro;
        parts[3] = build;
    }
}
