/*
 * Declares an empty final class that holds no constants, fields or methods.
 */
package com.zenlavex.homemate.device.control;

public final class DeviceControlConstants {
}
