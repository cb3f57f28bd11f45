/*
 * Declares a final class with no fields or methods, so it defines no constants.
 */
package com.zenlavex.homemate.view.custom.seekbar;

public final class SeekBarConstants {
}
