/*
 * Declares an empty final class with no members.
 */
package com.zenlavex.homemate.flutter.device;

final public class FlutterDeviceUtils {
}
