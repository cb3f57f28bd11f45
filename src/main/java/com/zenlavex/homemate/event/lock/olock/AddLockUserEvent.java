/*
 * Lock add-user response event that adds three integer values from the lock to the base event
 * fields, with a toString that prints them all for logging.
 */
package com.zenlavex.homemate.event.lock.olock;

import com.zenlavex.homemate.event.BaseEvent;

public class AddLockUserEvent extends BaseEvent {
    private int authorizedId;
    private int modifiedRecord;
    private int uniqueId;

    /**
     * Leaves authorizedId, modifiedRecord and uniqueId at 0 until their setters are called.
     */
    public AddLockUserEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public int getModifiedRecord() {
        return modifiedRecord;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public void setModifiedRecord(int modifiedRecord) {
        this.modifiedRecord = modifiedRecord;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Prints the inherited base fields first, then the three lock fields; only uid is wrapped in
     * quotes, and every other field is printed raw.
     */
    @Override
    public String toString() {
        return "AddLockUserEvent{" +
                "cmd=" + cmd +
                ", serial=" + serial +
                ", result=" + result +
                ", uid='" + uid + '\'' +
                ", isSuccess=" + isSuccess +
                ", baseResult=" + baseResult +
                ", payloadJson=" + payloadJson +
                ", authorizedId=" + authorizedId +
                ", modifiedRecord=" + modifiedRecord +
                ", uniqueId=" + uniqueId +
                '}';
    }

    /**
     * Sets all three lock fields at construction and passes uid through to the base event.
     */
    public AddLockUserEvent(int authorizedId, int modifiedRecord, int uniqueId, int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
        this.authorizedId = authorizedId;
        this.modifiedRecord = modifiedRecord;
        this.uniqueId = uniqueId;
    }
}
