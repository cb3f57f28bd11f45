/*
 * Result type with no fields or methods; it carries no data.
 */
package com.velravik.sdk.platform.result.iotdevice;

public class GetDeviceCmdResult {
}
