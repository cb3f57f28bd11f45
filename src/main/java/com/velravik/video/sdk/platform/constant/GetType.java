/*
 * Kinds of device list queries for Session.getDeviceList; MINE is the only one.
 */
package com.velravik.video.sdk.platform.constant;

public enum GetType {
    MINE;
}
