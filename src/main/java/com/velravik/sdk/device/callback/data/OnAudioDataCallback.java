/*
 * Receives one audio AvData frame with its device id string and message type.
 */
package com.velravik.sdk.device.callback.data;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.MsgType;

public interface OnAudioDataCallback {
    void onRecieve(String s, MsgType msgType, AvData avData);
}
