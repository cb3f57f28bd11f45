/*
 * Declares a non-final class with no members, state or behavior.
 */
package com.zenlavex.homemate.user;

public class UserPlaceholder {
}
