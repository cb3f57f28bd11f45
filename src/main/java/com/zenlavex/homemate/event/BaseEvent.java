package com.zenlavex.homemate.event;

import com.zenlavex.homemate.model.base.BaseResult;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of every EventBus event that answers a request: command code, serial, result code, the uid
 * (gateway or server) the reply came from and, for server replies, the raw payload.
 */
public class BaseEvent implements Serializable {
    protected int cmd;
    protected long serial;
    protected int result;
    protected String uid;
    /**
     * Set by events whose reply carries its own success flag; isSuccess() reads the result code.
     */
    protected boolean isSuccess;
    protected transient BaseResult baseResult;
    protected transient JSONObject payloadJson;

    public BaseEvent() {
    }

    public BaseEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    public BaseEvent(int cmd, long serial, String uid, int result) {
        this(cmd, serial, result);
        this.uid = uid;
    }

    /**
     * Used for results that come without a command code, e.g. reports and login results.
     */
    public BaseEvent(String uid, long serial, int result) {
        this.uid = uid;
        this.serial = serial;
        this.result = result;
    }

    public BaseEvent(int result, String uid) {
        this.result = result;
        this.uid = uid;
    }

    /**
     * A server reply: cmd, serial, result and uid are taken from baseResult; a null baseResult
     * leaves them at their defaults.
     */
    public BaseEvent(BaseResult baseResult, JSONObject payloadJson) {
        this.baseResult = baseResult;
        this.payloadJson = payloadJson;
        if (baseResult != null) {
            cmd = baseResult.cmd;
            serial = baseResult.serial;
            result = baseResult.result;
            uid = baseResult.uid;
        }
    }

    /**
     * Copies the base fields of another event; a null event leaves them at their defaults.
     */
    public BaseEvent(BaseEvent baseEvent) {
        if (baseEvent != null) {
            cmd = baseEvent.cmd;
            serial = baseEvent.serial;
            result = baseEvent.result;
            uid = baseEvent.uid;
            baseResult = baseEvent.baseResult;
            payloadJson = baseEvent.payloadJson;
        }
    }

    /**
     * The event's result as a BaseResult: the one it was built from, or a new one holding its
     * cmd, serial, result and uid. A null event gives null.
     */
    public static BaseResult getBaseResult(BaseEvent event) {
        if (event == null) {
            return null;
        }
        return event.getBaseResult();
    }

    public BaseResult getBaseResult() {
        if (baseResult == null) {
            baseResult = new BaseResult(cmd, serial, result);
            baseResult.uid = uid;
        }
        return baseResult;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public JSONObject getPayloadJson() {
        return payloadJson;
    }

    public void setPayloadJson(JSONObject payloadJson) {
        this.payloadJson = payloadJson;
    }

    /**
     * 0 is the only success code.
     */
    public boolean isSuccess() {
        return result == 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "cmd=" + cmd +
                ", serial=" + serial +
                ", result=" + result +
                ", uid='" + uid + '\'' +
                '}';
    }
}
