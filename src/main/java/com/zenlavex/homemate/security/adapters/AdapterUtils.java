/*
 * Declares an empty final class with no members or methods.
 */
package com.zenlavex.homemate.security.adapters;

public final class AdapterUtils {
}
