/*
 * Declares an empty final class with no members or behaviour.
 */
package com.zenlavex.homemate.device.manage;

public final class ManagePlaceholder {
}
