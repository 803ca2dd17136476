package com.daltevex.resources;

import java.net.URL;

/**
 * Finds a named resource, such as an icon, for the caller.
 */
public interface ResourcesModel {

    /**
     * Returns the location of the named resource.
     */
    URL getUrl(String name);
}
