package com.lib.smartlib.tcp.beans;

/**
 * 服务器通用应答 (command 0x8001): type is the command answered (0x02 heartbeat, 0x04 auth),
 * value is the result code (50000 = accepted).
 */
public class ReplyMessage {
    private final int type;
    private final int value;

    public ReplyMessage(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
