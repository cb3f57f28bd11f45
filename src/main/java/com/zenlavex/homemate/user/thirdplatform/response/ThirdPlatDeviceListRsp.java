/*
 * Data holder for a platform's refreshed device list: one list of DevicesBean, each a flat record
 * of one device's ids, types, names and room placement. Every field has a plain getter and setter,
 * so a JSON mapper or the caller can fill it, and no value is checked.
 */
package com.zenlavex.homemate.user.thirdplatform.response;

import java.util.List;

/**
 * Answer of the skill device list (Skill.DeviceListRefresh): the platform's devices as the app
 * stores them.
 */
public class ThirdPlatDeviceListRsp {
    /**
     * Null, not empty, until set; code that loops over getDevices must check for null first.
     */
    private List<DevicesBean> devices;

    public List<DevicesBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    /**
     * Static nested, so a bean can be created without an outer instance, which lets a mapper build
     * it on its own.
     */
    public static class DevicesBean {
        private String deviceId;
        /**
         * Int fields stay 0 when unset, so here a type of 0 cannot be told apart from a missing
         * one.
         */
        private int deviceType;
        private int subDeviceType;
        private String deviceName;
        private String roomName;
        /**
         * Room and floor are held both by id and, for the room, by name; nothing here keeps the
         * two in step.
         */
        private String roomId;
        private String floorId;
        private String modelId;
        private String extAddr;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public int getSubDeviceType() {
            return subDeviceType;
        }

        public void setSubDeviceType(int subDeviceType) {
            this.subDeviceType = subDeviceType;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getFloorId() {
            return floorId;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getExtAddr() {
            return extAddr;
        }

        public void setExtAddr(String extAddr) {
            this.extAddr = extAddr;
        }
    }
}
