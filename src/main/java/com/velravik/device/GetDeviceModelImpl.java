/*
 * Adds nothing to GetDeviceModel and inherits getDevices unchanged.
 */
package com.velravik.device;

public class GetDeviceModelImpl extends GetDeviceModel {
}
