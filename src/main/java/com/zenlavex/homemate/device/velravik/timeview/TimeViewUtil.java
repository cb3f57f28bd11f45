/*
 * Empty final class with no members.
 */
package com.zenlavex.homemate.device.velravik.timeview;

public final class TimeViewUtil {
}
