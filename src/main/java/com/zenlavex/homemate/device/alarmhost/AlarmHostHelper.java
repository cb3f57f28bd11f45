/*
 * Declares an empty final class with no fields, methods or declared constructors.
 */
package com.zenlavex.homemate.device.alarmhost;

public final class AlarmHostHelper {

}
