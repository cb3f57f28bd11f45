/*
 * Serializable bean with a single int status bar height, which reads 0 until setStatusBarHeight is
 * called.
 */
package com.zenlavex.homemate.h5plugin.device.bean;

import java.io.Serializable;

public class JsDeviceScreen implements Serializable {
    private int statusBarHeight;

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }
}
