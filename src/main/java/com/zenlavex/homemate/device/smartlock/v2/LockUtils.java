/*
 * Declares a final class that has no fields or methods.
 */
package com.zenlavex.homemate.device.smartlock.v2;

public final class LockUtils {
}
