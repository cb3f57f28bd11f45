/*
 * Empty final class with no fields or methods.
 */
package com.zenlavex.homemate.device.light;

public final class LightModeHolder {

}
