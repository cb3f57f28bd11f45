/*
 * Single constant NORMAL, which CmdDeviceInfo uses as its default live type.
 */
package com.velravik.sdk.device.constant;

public enum LiveType {
    NORMAL;
}
