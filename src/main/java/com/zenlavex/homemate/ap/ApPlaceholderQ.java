/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.zenlavex.homemate.ap;

public final class ApPlaceholderQ {
}
