/*
 * Declares an empty final class with no members.
 */
package com.zenlavex.homemate.view.custom.progress;

public final class ProgressUtils {
}
