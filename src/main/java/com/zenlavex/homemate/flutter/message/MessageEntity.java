/*
 * Carries the outcome of one device message: command number, serial, uid, result code, the parsed
 * BaseResult, the payload JSON and an action name. It can be filled from a BaseEvent, from a
 * BaseResult plus payload, or from partial sets of fields, with the remaining fields left at Java
 * defaults. Success is judged from the result code alone. The static getBaseResult rebuilds a
 * fresh BaseResult from the four scalar fields.
 */
package com.zenlavex.homemate.flutter.message;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.BaseResult;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageEntity implements Serializable {
    /**
     * No constructor or setter here assigns this field, and isSuccess() computes its answer from
     * result instead of reading it.
     */
    protected boolean isSuccess;
    protected int cmd;
    protected long serial;
    protected int result;
    protected String uid;
    protected BaseResult baseResult;
    protected JSONObject payloadJson;
    protected String action;

    public MessageEntity(BaseEvent baseEvent, long serial, String action) {
        cmd = baseEvent.getCmd();
        this.serial = serial;
        uid = baseEvent.getUid();
        result = baseEvent.getResult();
        baseResult = baseEvent.getBaseResult();
        // Everything is copied from the event at construction; later setters change only this
        // entity.
        payloadJson = baseEvent.getPayloadJson();
        this.action = action;
    }

    public BaseResult getBaseResult() {
        return baseResult;
    }

    public int getCmd() {
        return cmd;
    }

    public JSONObject getPayloadJson() {
        return payloadJson;
    }

    public int getResult() {
        return result;
    }

    public long getSerial() {
        return serial;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSuccess() {
        // Zero means success; any other code, including negative ones, means failure.
        return result == 0;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBaseResult(BaseResult baseResult) {
        this.baseResult = baseResult;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setPayloadJson(JSONObject payloadJson) {
        this.payloadJson = payloadJson;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "cmd=" + cmd + " result=" + result
                + " serial=" + serial + " uid=" + uid;
    }

    /**
     * Builds a new BaseResult from cmd, result, serial and uid only, ignoring the stored
     * baseResult and payload. Returns null for a null entity.
     */
    public static BaseResult getBaseResult(MessageEntity messageEntity) {
        if (messageEntity != null) {
            BaseResult baseResult = new BaseResult();
            baseResult.cmd = messageEntity.getCmd();
            baseResult.result = messageEntity.getResult();
            baseResult.serial = messageEntity.getSerial();
            baseResult.uid = messageEntity.getUid();
                return baseResult;
        } else {
            return null;
        }
    }
    public MessageEntity(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }

    public MessageEntity(BaseResult baseResult, JSONObject payloadJson) {
        // Reads the fields of baseResult before anything else, so a null baseResult throws
        // NullPointerException.
        this(baseResult.cmd, baseResult.serial, baseResult.uid, baseResult.result);
        this.baseResult = baseResult;
        this.payloadJson = payloadJson;
    }

    /**
     * cmd stays 0 for entities built this way.
     */
    public MessageEntity(String uid, long serial, int result) {
        this.uid = uid;
        this.serial = serial;
        this.result = result;
    }

    /**
     * uid stays null for entities built this way.
     */
    public MessageEntity(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    /**
     * cmd and serial stay 0 for entities built this way.
     */
    public MessageEntity(int result, String uid) {
        this.result = result;
        this.uid = uid;
    }
}
