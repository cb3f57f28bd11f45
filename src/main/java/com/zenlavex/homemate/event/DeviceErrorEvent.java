/*
 * Base for per-device notices identified by uid and deviceId, with nested subclasses that each add
 * one boolean. The constructor is private, so only the nested classes can extend it and no other
 * class can create one directly. buildProperties turns an event into a String-to-Object map: the
 * base returns an empty map and each subclass overrides it with its own keys.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;
import java.util.HashMap;

public class DeviceErrorEvent implements Serializable {


    private String uid;
    private String deviceId;

    private DeviceErrorEvent(String uid, String deviceId) {
        this.uid = uid;
        this.deviceId = deviceId;
    }

    /**
     * Returns a new empty map on every call, so a caller may add entries without affecting other
     * calls.
     */
    public HashMap<String, Object> buildProperties() {
        return new HashMap<>();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUid() {
        return uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public static class HeatPumpChangeMode extends DeviceErrorEvent {

        public HeatPumpChangeMode(String uid, String deviceId, boolean isHeatPumpChangeModeSuccess) {
            super(uid, deviceId);
            this.isHeatPumpChangeModeSuccess = isHeatPumpChangeModeSuccess;
        }

        private boolean isHeatPumpChangeModeSuccess;

        public boolean isHeatPumpChangeModeSuccess() {
            return isHeatPumpChangeModeSuccess;
        }

        public void setHeatPumpChangeModeSuccess(boolean heatPumpChangeModeSuccess) {
            isHeatPumpChangeModeSuccess = heatPumpChangeModeSuccess;
        }

        /**
         * Map holds "uid" and "isSuccess" as a boxed Boolean; deviceId is not included.
         */
        @Override
        public HashMap<String, Object> buildProperties() {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("uid", getUid());
            hashMap.put("isSuccess", isHeatPumpChangeModeSuccess());
            return hashMap;
        }
    }

    public static class WaterError extends DeviceErrorEvent {


        private boolean waterError;

        public WaterError(String uid, String deviceId, boolean waterError) {
            super(uid, deviceId);
            this.waterError = waterError;
        }

        public boolean isWaterError() {
            return waterError;
        }

        public void setWaterError(boolean waterError) {
            this.waterError = waterError;
        }

        /**
         * Unlike HeatPumpChangeMode, this map carries only the "waterError" flag, with neither uid
         * nor deviceId.
         */
        @Override
        public HashMap<String, Object> buildProperties() {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("waterError", isWaterError());
            return hashMap;
        }
    }

}
