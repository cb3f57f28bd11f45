/*
 * Declares a final class with no members, state or behavior.
 */
package com.zenlavex.homemate.user;

public final class UserAccountUtil {
}
