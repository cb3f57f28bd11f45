/*
 * Empty final class with no members, state or behavior.
 */
package com.zenlavex.homemate.device.bind.adapter;

public final class AdapterPlaceholder {
}
