/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.zenlavex.homemate.smartscene.adapter;

public final class AdapterUtils {
}
