/*
 * Keeps the Android Context it is built with; release does nothing, and the nested Callback2
 * interface declares no methods.
 */
package com.zenlavex.homemate.model.adddevice.vicenter;

import android.content.Context;

/**
 * 设备入网辅助器。
 */

public class DeviceJoinHelper {
    private Context context;

    public DeviceJoinHelper(Context context) {
        this.context = context;
    }

    public void release(){}

    /**
     * 入网结果监听
     */
    public static interface Callback2{

    }






}
