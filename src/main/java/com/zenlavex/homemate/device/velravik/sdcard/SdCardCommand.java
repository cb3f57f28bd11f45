/*
 * Declares the reset, SD format and reboot commands for a device channel.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

public interface SdCardCommand {
    void resetDevice(String deviceId, int channel);
    void formatSdCard(String deviceId, int channel);
    void rebootDevice(String deviceId, int channel);
}
