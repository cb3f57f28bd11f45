/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlavex.homemate.device.timing;

public final class TimingHelper {
}
