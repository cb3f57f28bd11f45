/*
 * App platform types taken by Session.loginWithTokenAuth; ANDROID is the only constant.
 */
package com.velravik.video.comm.entity;

public enum AppType {
    ANDROID;
}
