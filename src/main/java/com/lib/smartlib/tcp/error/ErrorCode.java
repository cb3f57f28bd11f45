/*
 * Lists the TCP error definitions as enum constants, each holding a fixed numeric code and English
 * message that getCode and getMessage return unchanged.
 */
package com.lib.smartlib.tcp.error;

import com.lib.smartlib.tcp.definition.TcpDefinition;

/**
 * 错误码
 */
public enum ErrorCode implements TcpDefinition {
    /** 消息id错误 */
    MSG_IDER(1001, "message id error"),
    /** 设备id错误 */
    MSG_DEER(1002, "device id error");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
