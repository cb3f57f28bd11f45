/*
 * A final class with no fields or methods, so it offers nothing to call and cannot be subclassed.
 */
package com.zenlavex.homemate.uart;

public final class BluetoothHelper {
}
