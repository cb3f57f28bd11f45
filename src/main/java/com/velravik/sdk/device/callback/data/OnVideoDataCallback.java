/*
 * Receives each video AvData frame together with its device id string and message type.
 */
package com.velravik.sdk.device.callback.data;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.MsgType;

public interface OnVideoDataCallback {
    void onRecieve(String str, MsgType msgType, AvData avData);
}
