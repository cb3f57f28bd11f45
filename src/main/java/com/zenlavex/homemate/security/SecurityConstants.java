/*
 * Declares a final class with no members.
 */
package com.zenlavex.homemate.security;

public final class SecurityConstants {
}
