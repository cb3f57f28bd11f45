/*
 * Adds an SD card info callback, carrying a result code, tip text and the info, to the parameter
 * callbacks.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import com.fenrofen.sdk.bean.SDCardInfo;

/**
 * 监听sd卡信息
 */
public interface SdCardInfoListener extends DeviceParamsCallback{
    void onSdCardInfo(int result, String tip, SDCardInfo sdCardInfo);
}
