/*
 * Declares an empty final class with no members.
 */
package com.zenlavex.homemate.device.manage;

public final class DeviceManageStub {
}
