/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlavex.homemate.user;

public final class UserEmptyMarker {
}
