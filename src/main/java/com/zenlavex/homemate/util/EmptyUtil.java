/*
 * Declares an empty utility class with no fields or methods.
 */
package com.zenlavex.homemate.util;

public class EmptyUtil {
}
