package com.lib.smartlib.tcp.beans;

/**
 * 消息类型: APP_MSG is framed with format "00", DEVICE_MSG with format "01".
 */
public enum MessageType2 {
    APP_MSG,
    DEVICE_MSG
}
