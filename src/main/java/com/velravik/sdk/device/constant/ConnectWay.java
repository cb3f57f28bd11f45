/*
 * Channel that a CmdDeviceInfo connection uses; CmdDeviceInfo defaults to VIDEO.
 */
package com.velravik.sdk.device.constant;

public enum ConnectWay {
    AUDIO, VIDEO;
}
