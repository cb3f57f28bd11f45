/*
 * An empty final class that declares no members and cannot be subclassed.
 */
package com.zenlavex.homemate.device.mideafan;

public final class FanConstants {
}
