/*
 * Holds one command as a mutable bean: user id, serial number, an int command code, a CRC string,
 * a JSON body, its request type and config, raw bytes and a timestamp. Callers fill it through
 * setters and read it back through getters. Only the byte array is copied on the way in and on the
 * way out, so changes to a caller's array never reach the stored one, and the reverse.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONObject;

public class Command2 {
    /**
     * 记录用户的唯一标识
     */
    private String uid;
    /**
     * 流水号
     */
    private long serial;
    private int cmd;
    /**
     * 字节流的CRC校验码
     */
    private String crc;
    private JSONObject jsonObject;
    private BaseRequest2 cmdType;
    private RequestConfig requestConfig;
    /**
     * 字节流
     */
    private byte[] bytes;
    private long timeStamp;

    public BaseRequest2 getCmdType() {
        return cmdType;
    }

    public int getCmd() {
        return cmd;
    }

    public String getCrc() {
        return crc;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public byte[] getBytes() {
        // Returns a fresh copy on each call, or null when no bytes were ever set.
        return bytes == null ? null : bytes.clone();
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public long getSerial() {
        return serial;
    }

    public String getUid() {
        return uid;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setCmdType(BaseRequest2 cmdType) {
        this.cmdType = cmdType;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setBytes(byte[] bytes) {
        // A null argument is ignored rather than clearing the field, so once bytes are set this
        // setter cannot put them back to null.
        if (bytes != null) {
            this.bytes = bytes.clone();
        }
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // Leaves out bytes, cmdType and timeStamp, and labels the output Command rather than
        // Command2.
        return "Command{ " +
                "jsonObject=" + jsonObject + " " +
                "uid='" + uid + '\'' +
                " serial=" + serial +
                " cmd=" + cmd +
                " crc='" + crc + '\'' +
                " requestConfig=" + requestConfig +
                "}";
    }
}
