/*
 * Empty final class that declares no members.
 */
package com.zenlavex.homemate.update;

public final class AppUpdateConstants {
}
