package com.daltevex.util.license;

/**
 * Licence check that the program using the library supplies.
 */
public interface LicenseModel {

    /**
     * Expired is a state of its own, apart from Invalid.
     */
    enum State {
        Valid, Invalid, Expired
    }

    State verify();
}
