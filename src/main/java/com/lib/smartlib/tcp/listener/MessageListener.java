package com.lib.smartlib.tcp.listener;

/**
 * 消息监听: receives each message from the server with its device id, command id and decoded body.
 */
public interface MessageListener {
    void onMessage(long deviceId, int cmd, String data);
}
