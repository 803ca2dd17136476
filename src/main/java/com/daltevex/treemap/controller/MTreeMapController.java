/*
 * Adds no members to TreeMapController, giving a separate type for the same contract.
 */
package com.daltevex.treemap.controller;

public interface MTreeMapController<N> extends TreeMapController<N> {
}
