/*
 * Receives raw byte payloads tagged with the device id and message type.
 */
package com.velravik.sdk.device.callback.data;

import com.velravik.sdk.device.constant.MsgType;

public interface OnExtendDataCallback {
    void onRecieve(String devId, MsgType msgType, byte[] data);
}
