/*
 * Declares an empty interface with no methods in this package.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

public interface LogCollectSwitch {
}
