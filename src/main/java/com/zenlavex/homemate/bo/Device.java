/*
 * Holds one device's record: identity strings, network addressing, type codes and room and floor
 * placement, along with a live DeviceStatus and a list of group members. equals compares a chosen
 * subset of identity, placement and numeric fields. hashCode mixes only the int members of that
 * subset, so two equal devices always get the same hash. Fields marked transient are skipped by
 * Java serialization and come back as 0 or null on a deserialized copy. toString adds the
 * inherited uid, delete flag, creation and update times and user name to the device's own fields.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 设备</br>
 */
public class Device extends BaseBo {
    /**
     * Each constant's text is exactly the name of the field it refers to, so keep the two in step
     * when renaming; deviceId, groupId and isAuthorized have no constant here.
     */
    public static final transient String APP_DEVICE_ID = "appDeviceId";
    public static final transient String BLUE_EXT_ADDR = "blueExtAddr";
    public static final transient String COMPANY = "company";
    public static final transient String DEVICE_FLAG = "deviceFlag";
    public static final transient String DEVICE_NAME = "deviceName";
    public static final transient String DEVICE_TYPE = "deviceType";
    public static final transient String END_POINT = "endpoint";
    public static final transient String EXT_ADDR = "extAddr";
    public static final transient String IR_DEVICE_ID = "irDeviceId";
    public static final transient String IS_PRESET = "isPreset";
    public static final transient String MODEL = "model";
    public static final transient String PROPERTY = "property";
    public static final transient String ROOM_ID = "roomId";
    public static final transient String SEQUENCE = "sequence";
    public static final transient String SUB_DEVICE_TYPE = "subDeviceType";
    public static final transient String VERSION = "version";
    public static final transient String ZONE_ID = "zoneId";
    public static final transient String PROFILE_ID = "profileID";
    public static final transient String DEVICE_MODEL_TYPE = "deviceModelType";
    public static final transient String PARENT_ID = "parentId";
    private static final long serialVersionUID = 3527617126903061461L;
    private String deviceId;
    private int deviceFlag;
    private String roomId;
    private int deviceType;
    private int subDeviceType;
    private String deviceName;
    private String extAddr;
    private String blueExtAddr = "";  //蓝牙Mac地址
    private String company;
    private int isPreset;
    private int endpoint;
    private String irDeviceId;
    /**
     * Being transient, this is skipped by Java serialization, so a deserialized device reads 0
     * here; it also plays no part in equals or hashCode.
     */
    private transient int sequence;
    private String version;
    /**
     * Starts as "" rather than null, and equals also maps a later null to "", so clearing the
     * model to null does not change equality with an unset device.
     */
    private String model = "";
    /**
     * Public and mutable, read and written directly by callers; equals, hashCode and toString all
     * ignore it.
     */
    public DeviceStatus deviceStatus;
    /**
     * Starts at 0 and is printed by toString, but equals and hashCode do not look at it.
     */
    public int scoreSum=0;
    /**
     * Part of both equals and hashCode, so changing it while this device is a key in a hash map or
     * sits in a hash set leaves that entry unreachable.
     */
    public int value;
    private int appDeviceId;//app所在的设备号
    private int zoneId;//设备加入的网络的Zone
    private int deviceModelType;
    private int profileID;
    /**
     * Stays null until a caller assigns a list; equals does not compare group members.
     */
    public List<Device> groupMember;
    public String property;//拓展属性

    private String parentId;
    private String groupId;
    /**
     * roomName, floorName and floorId are transient, so they are lost by serialization and read
     * null on a deserialized copy until set again.
     */
    private transient String roomName;
    private transient String floorName;
    private transient String floorId;
    //数据库不解析(公共模块)
    private transient int commonFlag;
    //数据库不解析(是否提醒关灯)
    private transient int saveReminderFalg;
    //未关灯数
    private int notCloseLightCount = -1;

    //语音白名单列表设备状态
    public int voiceWhileListStatus = -1;

    /**
     * Only its getter and setter touch it; it has no constant and is left out of equals, hashCode
     * and toString.
     */
    private int isAuthorized;

    /**
     * A null argument returns false, and any other argument goes through the unchecked cast, so
     * passing a non-Device throws ClassCastException. deviceFlag, subDeviceType, isPreset,
     * blueExtAddr, version, deviceModelType, parentId, groupId and the inherited uid are not
     * compared, so devices that differ only there count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        Device dest = (Device) o;
        // Null strings on both devices are compared as "", without changing either object's
        // fields. extAddr is never normalized on either side.
        // commonFlag and saveReminderFalg are transient. A deserialized copy has them reset to 0,
        // so it no longer equals an original where they were nonzero.
        if (StringUtil2.isEqual(StringUtil2.nullToEmpty(deviceId), StringUtil2.nullToEmpty(dest.getDeviceId()))
                && StringUtil2.isEqual(extAddr, dest.getExtAddr())
                && StringUtil2.isEqual(StringUtil2.nullToEmpty(deviceName), StringUtil2.nullToEmpty(dest.getDeviceName()))
                && StringUtil2.isEqual(StringUtil2.nullToEmpty(roomId), StringUtil2.nullToEmpty(dest.getRoomId()))
                && StringUtil2.isEqual(StringUtil2.nullToEmpty(irDeviceId), StringUtil2.nullToEmpty(dest.getIrDeviceId()))
                && StringUtil2.isEqual(StringUtil2.nullToEmpty(company), StringUtil2.nullToEmpty(dest.getCompany()))
                && StringUtil2.isEqual(StringUtil2.nullToEmpty(model), StringUtil2.nullToEmpty(dest.getModel()))
                && endpoint == dest.getEndpoint()
                && profileID == dest.getProfileID()
                && appDeviceId == dest.getAppDeviceId()
                && deviceType == dest.getDeviceType()
                && zoneId == dest.getZoneId()
                && commonFlag == dest.getCommonFlag()
                && saveReminderFalg == dest.getSaveReminderFalg()
                && value == dest.value) {
            return true;
        }
        return false;
    }

    /**
     * Folds with the usual multiplier 31 over the eight int fields that equals also checks, in a
     * fixed order. String fields are left out, so devices that differ only by id or name share a
     * hash but stay unequal.
     */
    @Override
    public int hashCode() {
        // Worked example: endpoint 1 with all else 0 gives 31^7 = 27512614111, which wraps in int
        // arithmetic to 1742810335; value 5 alone gives just 5.
        int result = endpoint;
        result = 31 * result + profileID;
        result = 31 * result + appDeviceId;
        result = 31 * result + deviceType;
        result = 31 * result + zoneId;
        // commonFlag and saveReminderFalg feed the hash too, so setting either while the device is
        // a hash key strands the entry; both are transient and read 0 after deserialization.
        result = 31 * result + commonFlag;
        result = 31 * result + saveReminderFalg;
        result = 31 * result + value;
        return result;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public String getBlueExtAddr() {
        return blueExtAddr;
    }

    public int getCommonFlag() {
        return commonFlag;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Returns the inherited value unchanged; toString calls it twice, once for the raw number and
     * once for DateTimeUtil's formatted text.
     */
    @Override
    public long getCreateTime() {
        return super.getCreateTime();
    }

    public int getDeviceFlag() {
        return deviceFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceModelType() {
        return deviceModelType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public int getIsPreset() {
        return isPreset;
    }

    public String getModel() {
        return model;
    }

    /**
     * 获取未关灯数目
     */
    public int getNotCloseLightCount() {
        return notCloseLightCount;
    }

    public String getParentId() {
        return parentId;
    }

    public int getProfileID() {
        return profileID;
    }

    public String getProperty() {
        return property;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getSaveReminderFalg() {
        return saveReminderFalg;
    }

    /**
     * Because the field is transient, this returns 0 on a deserialized copy until setSequence runs
     * again.
     */
    public int getSequence() {
        return sequence;
    }

    public int getSubDeviceType() {
        return subDeviceType;
    }

    public String getVersion() {
        return version;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setAppDeviceId(int appDeviceId) {
        this.appDeviceId = appDeviceId;
    }

    public void setBlueExtAddr(String blueExtAddr) {
        this.blueExtAddr = blueExtAddr;
    }

    public void setCommonFlag(int commonFlag) {
        this.commonFlag = commonFlag;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDeviceFlag(int deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModelType(int deviceModelType) {
        this.deviceModelType = deviceModelType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public void setIsPreset(int isPreset) {
        this.isPreset = isPreset;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * 设置未关灯数目
     */
    public void setNotCloseLightCount(int notCloseLightCount) {
        this.notCloseLightCount = notCloseLightCount;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSaveReminderFalg(int saveReminderFalg) {
        this.saveReminderFalg = saveReminderFalg;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSubDeviceType(int subDeviceType) {
        this.subDeviceType = subDeviceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Builds a one-line debug string; null strings print as "null", and the text ends with a space
     * after the closing brace. deviceFlag, profileID, zoneId, floorName, groupId and property are
     * not printed.
     */
    @Override
    public String toString() {
        return "Device{" +
                "uid=" + getUid() +
                ", deviceName=" + deviceName +
                ", deviceId=" + deviceId +
                ", appDeviceId=" + appDeviceId +
                ", deviceType=" + deviceType +
                ", subDeviceType=" + subDeviceType +
                ", roomId=" + roomId +
                ", roomName=" + roomName +
                ", company='" + company + '\'' +
                ", delFlag=" + getDelFlag() +
                ", extAddr='" + extAddr + '\'' +
                ", blueExtAddr='" + blueExtAddr + '\'' +
                ", isPreset='" + isPreset + '\'' +
                ", endpoint=" + endpoint +
                ", irDeviceId=" + irDeviceId +
                ", sequence=" + sequence +
                ", version=" + version +
                ", model='" + model + '\'' +
                ", createTime=" + getCreateTime() + "(" + DateTimeUtil.formatDateTime(getCreateTime()) + ")" +
                ", updateTime=" + getUpdateTime() + "(" + DateTimeUtil.formatDateTime(getUpdateTime()) + ")" +
                ", userName=" + getUserName() +
                ", scoreSum=" + scoreSum +
                ", deviceModelType=" + deviceModelType +
                ", parentId=" + parentId + '}'
                + " ";
    }

}
