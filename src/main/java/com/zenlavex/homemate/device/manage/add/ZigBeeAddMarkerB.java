/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlavex.homemate.device.manage.add;

public final class ZigBeeAddMarkerB {
}
