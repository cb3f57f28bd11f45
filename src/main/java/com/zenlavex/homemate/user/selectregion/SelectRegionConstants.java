/*
 * Declares a final class with no members.
 */
package com.zenlavex.homemate.user.selectregion;

public final class SelectRegionConstants {
}
