/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlavex.homemate.device.manage;

public final class DeviceManageStub2 {

}
