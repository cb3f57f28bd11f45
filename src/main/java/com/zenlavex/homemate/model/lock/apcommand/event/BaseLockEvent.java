/*
 * Event carrying one lock message. It holds the raw JSON payload alongside four int fields that
 * have been read out of it or set separately: userId, uniqueId, modifiedRecord and status. All
 * five fields have plain getters and setters and start as null or 0. Nothing here keeps the ints
 * in step with the payload.
 */
package com.zenlavex.homemate.model.lock.apcommand.event;

import com.zenlavex.homemate.event.BaseEvent;
import org.json.JSONObject;

public class BaseLockEvent extends BaseEvent {
    /**
     * This is the raw message object; setting it does not update userId, uniqueId, modifiedRecord
     * or status.
     */
    private JSONObject payload;
    private int userId;
    private int uniqueId;
    private int modifiedRecord;
    private int status;

    public JSONObject getPayload() {
        return payload;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getModifiedRecord() {
        return modifiedRecord;
    }

    public void setModifiedRecord(int modifiedRecord) {
        this.modifiedRecord = modifiedRecord;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
