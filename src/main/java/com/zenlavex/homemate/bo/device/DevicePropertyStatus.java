package com.zenlavex.homemate.bo.device;

import com.zenlavex.homemate.bo.BaseBo;
public class DevicePropertyStatus extends BaseBo {
    private String value;
    private String deviceId;
    private String property;
    private Object valueObject;
    private String devicePropertyStatusId;
    private boolean fromSyncTable;

    /**
     * A copy with the same values; all fields are immutable, so the field copy is independent.
     */
    public DevicePropertyStatus deepClone() {
        try {
            return (DevicePropertyStatus) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        this.valueObject = value;
    }

    /**
     * A value as it comes out of a JSON report or a control call (number, boolean, object), kept
     * in its text form; null stays null.
     */
    public void setValue(Object value) {
        this.value = value == null ? null : String.valueOf(value);
        this.valueObject = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /** The value as it was set, before its text form (what a control request sends). */
    public Object getValueObject() {
        return valueObject;
    }

    public String getDevicePropertyStatusId() {
        return devicePropertyStatusId;
    }

    public void setDevicePropertyStatusId(String devicePropertyStatusId) {
        this.devicePropertyStatusId = devicePropertyStatusId;
    }

    public boolean isFromSyncTable() {
        return fromSyncTable;
    }

    public void setFromSyncTable(boolean fromSyncTable) {
        this.fromSyncTable = fromSyncTable;
    }
}
