/*
 * Declares a final class with no fields or methods.
 */
package com.zenlavex.homemate.smartscene.adapter;

public final class SpareAdapterUtil {
}
