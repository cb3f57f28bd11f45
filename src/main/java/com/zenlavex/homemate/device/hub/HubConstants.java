/*
 * Declares an empty final class in the hub package; it has no members and cannot be subclassed.
 */
package com.zenlavex.homemate.device.hub;

public final class HubConstants {
}
