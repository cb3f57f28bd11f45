/*
 * Final class with no members: it carries no state or behavior.
 */
package com.zenlavex.homemate.device.light.action;

public final class ActionMarker {
}
