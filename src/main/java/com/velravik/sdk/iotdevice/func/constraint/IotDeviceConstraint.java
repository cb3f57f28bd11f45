/*
 * Empty class with no fields, methods or behaviour.
 */
package com.velravik.sdk.iotdevice.func.constraint;

public class IotDeviceConstraint {
}
