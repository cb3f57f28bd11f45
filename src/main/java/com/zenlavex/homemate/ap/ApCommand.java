/*
 * Holds one outgoing command: the command code, its JSON body, the framed bytes to send, an
 * optional RequestConfig, and the serial and uid. ApPacketFactory.buildCommand fills every field
 * except the config. The alias methods at the end read and write the same fields as the plain
 * accessors.
 */
package com.zenlavex.homemate.ap;

import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONObject;

/**
 * APP和APModule设备交互的命令
 */
public class ApCommand {
    /**
     * 指令
     */
    private int cmd;
    /**
     * 指令Json对象
     */
    private JSONObject jsonObject;
    /**
     * 发送的二进制包
     */
    private byte[] bytes;
    /**
     * 请求指令配置，可为空
     */
    private RequestConfig requestConfig;
    /**
     * buildCommand sets these from its serial argument and the body's uid. BaseApResult.getResult
     * copies them, with cmd, into a result.
     */
    private long serial;
    private String uid;

    public int getCmd() {
        return cmd;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public byte[] getBytes() {
        return bytes;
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

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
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

    @Override
    public String toString() {
        // Only the JSON body and the config are printed; cmd, serial, uid and bytes are left out.
        return "ApCommand{" +
                "jsonObject=" + jsonObject +
                ", requestConfig=" + requestConfig +
                '}';
    }

    // Names ApRequestManager uses for the members above.

    public RequestConfig getConfig() {
        return requestConfig;
    }

    public void setConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    /**
     * Returns the stored object itself, so editing it changes this command's body.
     */
    public JSONObject toJson() {
        return jsonObject;
    }

    /** The command code (cmd) a reply is matched against. */
    public int getCommand() {
        return cmd;
    }
}
