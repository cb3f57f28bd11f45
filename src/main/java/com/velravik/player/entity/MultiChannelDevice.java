/*
 * Holds a device and an integer matrix, exposed only through getters; nothing here assigns either
 * field.
 */
package com.velravik.player.entity;

import com.velravik.sdk.platform.entity.device.Device;

public class MultiChannelDevice {
    private Device device;
    private int[][] matrix;
    public Device getDevice() {
        return device;
    }
    public int[][] getMatrix() {
        return matrix;
    }
}
