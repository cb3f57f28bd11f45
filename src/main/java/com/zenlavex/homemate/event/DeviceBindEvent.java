/*
 * Extends BaseEvent with the full payload of a device bind: password, model, gateway, device and
 * status lists, user-gateway binding, camera info, timing and timing-group lists, frequently used
 * modes, family id and device type. Two constructors exist, a short one that leaves every extra
 * field at its default (null references, deviceType 0) and a full one that stores each argument as
 * given. Only the device list, status list, family id and device type can be replaced after
 * construction; every other field is read-only once built.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.List;

public class DeviceBindEvent extends BaseEvent {

    private String password;
    private String model;
    private Gateway gateway;
    private List<Device> deviceList;
    private List<DeviceStatus> deviceStatusList;
    private UserGatewayBind userGatewayBind;
    private CameraInfo cameraInfo;
    private List<Timing> timingList;
    private List<TimingGroup> timingGroupList;
    private List<FrequentlyMode> frequentlyModeList;
    private String familyId;
    private int deviceType;


    /**
     * Short form: getGateway, getPassword and every list getter return null afterwards, and
     * getDeviceType returns 0.
     */
    public DeviceBindEvent(String uid, int command, long sessionId, int result) {
        super(command, sessionId, uid, result);
    }

    /**
     * Note the order: uid comes first here but is passed third to the base, after command and
     * sessionId; list arguments are kept by reference, so later changes by the caller show through
     * the getters.
     */
    public DeviceBindEvent(String uid, String password, String model,
                           Gateway gateway, List<Device> deviceList,
                           List<DeviceStatus> deviceStatusList, UserGatewayBind userGatewayBind, CameraInfo cameraInfo,
                           int command, long sessionId, int result, List<Timing> timingList
            , List<TimingGroup> timingGroupList, List<FrequentlyMode> frequentlyModeList, String familyId, int deviceType) {
        super(command, sessionId, uid, result);
        this.password = password;
        this.model = model;
        this.gateway = gateway;
        this.deviceList = deviceList;
        this.deviceStatusList = deviceStatusList;
        this.userGatewayBind = userGatewayBind;
        this.cameraInfo = cameraInfo;
        this.timingList = timingList;
        this.timingGroupList = timingGroupList;
        this.frequentlyModeList = frequentlyModeList;
        this.familyId = familyId;
        this.deviceType = deviceType;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public String getPassword() {
        return password;
    }

    /**
     * uid is not declared here; it is the inherited field filled by the super call, and this
     * override only returns it.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public String getModel() {
        return model;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public List<DeviceStatus> getDeviceStatusList() {
        return deviceStatusList;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public List<Timing> getTimingList() {
        return timingList;
    }

    public List<TimingGroup> getTimingGroupList() {
        return timingGroupList;
    }

    public List<FrequentlyMode> getFrequentlyModeList() {
        return frequentlyModeList;
    }

    /**
     * Replaces the stored reference; the list passed in is shared with the caller rather than
     * copied.
     */
    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public void setDeviceStatusList(List<DeviceStatus> deviceStatusList) {
        this.deviceStatusList = deviceStatusList;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
