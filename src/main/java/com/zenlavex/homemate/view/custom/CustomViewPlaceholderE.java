/*
 * Declares an empty public final class that has no members of its own.
 */
package com.zenlavex.homemate.view.custom;

public final class CustomViewPlaceholderE {
}
