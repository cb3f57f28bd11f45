/*
 * Callbacks for mirror and LED setting results, on top of the inherited parameter-load callbacks.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

/**
 * 属性设置（仅支持Mirror和LED）
 */
public interface PropertyResultListener extends DeviceParamsCallback {
    void onMirrorSet(int result, int value);
    void onLedSet(int result);
}
