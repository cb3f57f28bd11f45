/*
 * Empty result type carried by the Observable from HubFunc.deleteSubDevice.
 */
package com.velravik.sdk.iotdevice.func.hub.result;

public class DeleteSubDeviceResult {
}
