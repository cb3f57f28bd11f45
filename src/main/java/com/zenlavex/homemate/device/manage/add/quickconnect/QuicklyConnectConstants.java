/*
 * Declares an empty final class; it holds no constants or other members.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

public final class QuicklyConnectConstants {
}
