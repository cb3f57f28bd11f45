/*
 * Device callback type with no fields or methods.
 */
package com.velravik.listener;

public class OnDeviceCallback {
}
