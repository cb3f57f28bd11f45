/*
 * Carries one record's ids (doorLockRecordId, deviceId, authorizedId), an int time and type, a
 * name and a JSON payload. It keeps the payload through Java serialization even though the
 * JSONObject sits in a transient field. writeObject first turns payloadJSON into payloadJSONText
 * and then writes the default fields; readObject reads those fields and then parses the text back.
 * timestamp and doorUser are transient, so a deserialized copy has both set to null.
 */
package com.zenlavex.homemate.bo;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadData extends BaseBo implements Serializable {
    /**
     * 用于匹配时间戳
     */
    private transient String timestamp;

    private String name;
    /**
     * 记录id
     */
    protected String doorLockRecordId;
    /**
     * 设备id
     */
    protected String deviceId;
    /**
     * 授权id
     */
    protected int authorizedId;
    /**
     * 发生时间
     */
    protected int time;
    /**
     * 类型
     */
    protected int type;
    /**
     * 需要保存的payload字段
     */
    private transient JSONObject payloadJSON;

    /**
     * Text form of payloadJSON, used only for Java serialization.
     */
    private String payloadJSONText;

    /**
     * Transient, so it is never written; after deserialization it stays null until setDoorUser
     * runs.
     */
    private transient DoorUserData doorUser;

    private static final long serialVersionUID = 2664497987475704801L;

    public PayloadData() {
    }

    /**
     * Runs on each serialization and rebuilds the text from the current payloadJSON, so edits made
     * after an earlier write are not lost to stale text.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // A null payload becomes null text, which readObject maps back to a null payload.
        payloadJSONText = payloadJSON == null ? null : payloadJSON.toString();
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // payloadJSONText only holds its value after the default fields are read, so parsing has
        // to come second.
        in.defaultReadObject();
        try {
            payloadJSON = payloadJSONText == null ? null : new JSONObject(payloadJSONText);
        } catch (JSONException e) {
            // Turns bad JSON text into an IOException subtype, so the stream's caller sees a
            // deserialization failure; only the message is kept, not the original exception.
            throw new InvalidObjectException(e.getMessage());
        }
    }


    public JSONObject getPayloadJSON() {
        return payloadJSON;
    }

    public void setPayloadJSON(JSONObject payloadJSON) {
        this.payloadJSON = payloadJSON;
    }

    public String getDoorLockRecordId() {
        return doorLockRecordId;
    }

    public void setDoorLockRecordId(String doorLockRecordId) {
        this.doorLockRecordId = doorLockRecordId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getCreateTime() {
        return super.getCreateTime();
    }

    public DoorUserData getDoorUser() {
        return doorUser;
    }

    public void setDoorUser(DoorUserData doorUser) {
        this.doorUser = doorUser;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public String toString() {
        // Shows name, doorLockRecordId and deviceId, then BaseBo's string; the payload,
        // authorizedId, time and type are left out.
        return "PayloadData{" +
                "name=" + name +
                ", doorLockRecordId=" + doorLockRecordId +
                ", deviceId=" + deviceId +
                "} " + super.toString();
    }
}
