package com.zenlavex.homemate.core;

/**
 * 设备动作json中用到的键
 */
public class CoreConstant {
    /**
     * 窗帘动作参数（percent、angle），优先于通用的"arg"
     */
    public static final String KEY_CURTAIN_ARG = "curtain";
}
