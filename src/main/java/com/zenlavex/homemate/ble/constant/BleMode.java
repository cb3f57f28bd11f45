package com.zenlavex.homemate.ble.constant;

/**
 * 蓝牙数据的收发模式。A session starts in NORMAL, where frames are decoded as JSON commands.
 */
public enum BleMode {
    NORMAL
}
