/*
 * A final class with no members.
 */
package com.zenlavex.homemate.util;

public final class ReservedUtil {
}
