/*
 * Bundles everything known about one newly found device: the uid and serial, the Device itself, a
 * join-in record, camera info and a list of linkage conditions. All six values go into one
 * constructor and each can be replaced through its setter. The getters hand back the stored
 * references, not copies. toString prints every field through each object's own toString.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.LinkageCondition;

import java.util.List;

/**
 * 发现新设备事件
 */
public class NewDeviceEvent {

    private String uid;
    /**
     * Stored exactly as passed, with no range check, so 0 or a negative value is kept as is.
     */
    private long serial;
    //设备
    private Device device;
    //IR遥控器需要
    private DeviceJoinIn deviceJoinIn;
    //摄像头需要
    private CameraInfo cameraInfo;
    //联动列表
    private List<LinkageCondition> linkageConditions;

    /**
     * Takes every field at once with no null checks; values that do not apply to a device, such as
     * camera info for a non-camera device, can be passed as null and are read back as null.
     */
    public NewDeviceEvent(String uid, long serial, Device device,
                          DeviceJoinIn deviceJoinIn, CameraInfo cameraInfo,
                          List<LinkageCondition> linkageConditions) {
        // Explicit call to Object's constructor; it does nothing beyond the implicit call.
        super();
        this.uid = uid;
        this.serial = serial;
        this.device = device;
        this.deviceJoinIn = deviceJoinIn;
        this.cameraInfo = cameraInfo;
        this.linkageConditions = linkageConditions;
    }

    /**
     * Returns the cameraInfo value.
     */
    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Returns the device value.
     */
    public Device getDevice() {
        return device;
    }

    /**
     * Returns the deviceJoinIn value.
     */
    public DeviceJoinIn getDeviceJoinIn() {
        return deviceJoinIn;
    }

    /**
     * Returns the linkageConditions value.
     */
    public List<LinkageCondition> getLinkageConditions() {
        // Returns the list object itself, so adding or removing items through the result changes
        // this event's list.
        return linkageConditions;
    }

    /**
     * Returns the serial value.
     */
    public long getSerial() {
        return serial;
    }

    /**
     * Returns the uid value.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Set the cameraInfo value.
     */
    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * Set the device value.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Set the deviceJoinIn value.
     */
    public void setDeviceJoinIn(DeviceJoinIn deviceJoinIn) {
        this.deviceJoinIn = deviceJoinIn;
    }

    /**
     * Set the linkageConditions value.
     */
    public void setLinkageConditions(List<LinkageCondition> linkageConditions) {
        this.linkageConditions = linkageConditions;
    }

    /**
     * Set the serial value.
     */
    public void setSerial(long serial) {
        this.serial = serial;
    }

    /**
     * Set the uid value.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Quotes only the uid; null fields print as the text null through string concatenation.
        return "NewDeviceEvent{" +
                "uid='" + uid + '\'' +
                ", serial=" + serial +
                ", device=" + device +
                ", deviceJoinIn=" + deviceJoinIn +
                ", cameraInfo=" + cameraInfo +
                ", linkageConditions=" + linkageConditions +
                '}';
    }
}
