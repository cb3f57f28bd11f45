package com.lib.smartlib.tcp.beans;

/**
 * 协议消息: one frame of the TCP protocol, start byte, header (id, format, body length, device id),
 * hex body, checksum and end byte. MessageBuilder fills it for sending, MessageParser for receiving.
 */
public class ReceiveCallback {
    private Byte startByte;
    private Integer id;
    private String format;
    private Integer bodyLength;
    private Long deviceId;
    /** The body as uppercase hex text. */
    private String body;
    private Byte checksum;
    private Byte endByte;

    public Byte getStartByte() {
        return startByte;
    }

    public void setStartByte(Byte startByte) {
        this.startByte = startByte;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Integer getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(Integer bodyLength) {
        this.bodyLength = bodyLength;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Byte getChecksum() {
        return checksum;
    }

    public void setChecksum(Byte checksum) {
        this.checksum = checksum;
    }

    public Byte getEndByte() {
        return endByte;
    }

    public void setEndByte(Byte endByte) {
        this.endByte = endByte;
    }
}
