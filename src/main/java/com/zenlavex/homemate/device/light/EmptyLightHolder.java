/*
 * Empty final class with no members, fields or methods.
 */
package com.zenlavex.homemate.device.light;

public final class EmptyLightHolder {
}
