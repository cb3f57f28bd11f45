/*
 * An empty class that shares its simple name with the presenter in the location package, so
 * imports must pick the right one.
 */
package com.zenlavex.homemate.common.main;

public class LocationPresenter {
}
