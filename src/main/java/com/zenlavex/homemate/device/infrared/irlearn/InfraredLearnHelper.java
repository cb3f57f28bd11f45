/*
 * An empty final class that declares no fields, constructors or methods.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

public final class InfraredLearnHelper {
}
