/*
 * Declares an empty final class with no members.
 */
package com.zenlavex.homemate.device.energysavingremind;

public final class EnergySavingRemindEmpty {
}
