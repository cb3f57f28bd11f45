/*
 * An empty final class: it declares no fields or methods and cannot be extended.
 */
package com.zenlavex.homemate.device.smartlock.ble;

public final class BleConstants {}
