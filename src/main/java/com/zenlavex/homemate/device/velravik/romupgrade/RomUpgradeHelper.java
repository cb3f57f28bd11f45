/*
 * Declares an empty final class with no members or behavior.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

public final class RomUpgradeHelper {
}
