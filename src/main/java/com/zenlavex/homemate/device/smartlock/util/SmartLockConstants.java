/*
 * Declares an empty final class with no constants or methods.
 */
package com.zenlavex.homemate.device.smartlock.util;

public final class SmartLockConstants {


}
