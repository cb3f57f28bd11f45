/*
 * Three video sources, passed with a device id to DevicePlayHelper's play, stop and callback
 * methods.
 */
package com.velravik.video.constant;

public enum Category {
    CLOUD_VIDEO, LIVE_VIDEO, SDCARD_VIDEO;
}
