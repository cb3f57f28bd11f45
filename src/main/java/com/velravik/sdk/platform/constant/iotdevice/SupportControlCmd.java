/*
 * Empty class with no fields or methods.
 */
package com.velravik.sdk.platform.constant.iotdevice;

public class SupportControlCmd {
}
