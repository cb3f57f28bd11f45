/*
 * Final class with no members, so it holds nothing and cannot be subclassed.
 */
package com.zenlavex.homemate.device.smartlock;

public final class SmartLockConstants {
}
