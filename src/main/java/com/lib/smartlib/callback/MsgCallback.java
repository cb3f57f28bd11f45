package com.lib.smartlib.callback;

/**
 * Receives each TCP message that TcpManager hands on: its time/device value, command and data.
 */
public interface MsgCallback {
    void onMsgReceive(long utcTime, int cmd, String data);
}
