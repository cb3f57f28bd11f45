/*
 * Flattens one device joined with its floor and room into a single Serializable bean. It also
 * holds status values and model data from the hardware, plus the card type of the screen showing
 * it. Nearly every member is a plain getter or setter with no checks. getRealFloorName is the one
 * method with logic: it reads the current family from FamilyPrefs and queries FloorDao on every
 * call, so its result depends on global state and storage rather than on this object alone.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import java.io.Serializable;

/**
 * 联表查询的数据类：包含了多张表：Device、Floor、Room的
 * 包含硬件回复的属性：
 * @功能 统一设备类
 */
public class UniteDevice implements Serializable {
    /**
     * Key strings whose values match field names, for example DEVICE_LIST is "deviceList" and
     * CARD_TYPE is "cardType"; transient does nothing on static fields.
     */
    public static final transient String DEVICE_LIST = "deviceList";
    public static final transient String CARD_TYPE = "cardType";
    /**
     * The snake_case card names here and the camelCase ones below are separate values:
     * "room_device_card" does not equal "roomDeviceCard", so code comparing cardType must use the
     * spelling that was stored.
     */
    public static final transient String ROOM_DEVICE_CARD = "room_device_card";//房间设备卡片
    public static final transient String HOME_DEVICE_CARD = "home_device_card";//关注设备卡片
    public final static transient String SYSTEM_DEVICE_CARD = "system_device_card";//系统栏设备卡片
    /**
     * camelCase counterparts of the three card constants above, naming the same three card kinds
     * with different string values.
     */
    public final static transient String homeDeviceCard = "homeDeviceCard";//关注设备卡片
    public final static transient String roomDeviceCard = "roomDeviceCard";//房间设备卡片
    public final static transient String systemDeviceCard = "systemDeviceCard";//系统栏设备卡片

    /**
     * device表的属性
     */
    private String property;
    /**
     * 设备列表
     */
    private String deviceList;

    private String statusId;
    /**
     * value1 to value4 are raw ints; their setters store any value without a range check.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int online;
    private int alarmType;

    /**
     * floor表的属性
     */
    private String familyId;
    private String floorId;
    private String floorName;

    /**
     * room表的属性
     */
    private String roomId;
    private String roomName;

    /**
     * device表的属性
     */
    private String uid;
    private String deviceId;
    private String deviceName;
    private int deviceType;
    private int subDeviceType;
    private String extAddr;
    private int endpoint;
    /**
     * Starts as "" rather than null, but setModel stores whatever it is given, null included, so
     * callers cannot assume non-null.
     */
    private String model = "";//可能为空
    /**
     * Same rule as model: "" only until setBlueExtAddr is called, which accepts null.
     */
    private String blueExtAddr = "";
    private String version;
    private int appDeviceId;
    private String irDeviceId;
    private String company;
    private int isPreset;
    private int wifiFlag;
    private int deviceFlag;
    private int deviceModelType;
    private String parentId;

    /**
     * 硬件反馈的属性
     */
    /**模块（或遥控器）型号对应的配置信息*/
    private Object modelJson;
    /**
     * 红外空调
     */
    private int infraredAir;

    /**
     * 组合码
     */
    private int combinedCode;
    /**
     * 门帘
     */
    private int isRFCurtain;
    private String statusString;
    private String statusLevel;

    /**
     * 通用属性
     */
    private long createTime;//时间顺序
    /**
     * Stored as a raw int with no check; createTime above is the long used for time ordering.
     */
    private int delFlag;

    /**
     * 接收当前界面，使用的卡片类型
     */
    private String cardType;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * The device list is held as one String; this class never parses or splits it.
     */
    public String getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(String deviceList) {
        this.deviceList = deviceList;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getBlueExtAddr() {
        return blueExtAddr;
    }

    public void setBlueExtAddr(String blueExtAddr) {
        this.blueExtAddr = blueExtAddr;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public void setAppDeviceId(int appDeviceId) {
        this.appDeviceId = appDeviceId;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getIsPreset() {
        return isPreset;
    }

    public void setIsPreset(int isPreset) {
        this.isPreset = isPreset;
    }

    public int getWifiFlag() {
        return wifiFlag;
    }

    public void setWifiFlag(int wifiFlag) {
        this.wifiFlag = wifiFlag;
    }

    public int getDeviceFlag() {
        return deviceFlag;
    }

    public void setDeviceFlag(int deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

    /**
     * Typed as Object, so setModelJson accepts anything and callers must cast what this returns.
     */
    public Object getModelJson() {
        return modelJson;
    }

    public void setModelJson(Object modelJson) {
        this.modelJson = modelJson;
    }

    public int getInfraredAir() {
        return infraredAir;
    }

    public void setInfraredAir(int infraredAir) {
        this.infraredAir = infraredAir;
    }

    public int getCombinedCode() {
        return combinedCode;
    }

    public void setCombinedCode(int combinedCode) {
        this.combinedCode = combinedCode;
    }

    public int getIsRFCurtain() {
        return isRFCurtain;
    }

    public void setIsRFCurtain(int isRFCurtain) {
        this.isRFCurtain = isRFCurtain;
    }

    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public String getStatusLevel() {
        return statusLevel;
    }

    public void setStatusLevel(String statusLevel) {
        this.statusLevel = statusLevel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Stores any string; nothing here checks that it is one of the card constants above.
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    
    /**
     * 获得当前设备的楼层名,
     * 当前家庭楼层不多于一个时返回"".
     *
     * @return
     */
    public String getRealFloorName() {
        // Stays "" unless the family has more than one floor, so single-floor families show no
        // floor label.
        String floorName = "";
        // Uses the globally current family, not this device's own familyId field, so a device from
        // another family is judged by the current family's floor count.
        String familyId = FamilyPrefs.getCurrentFamilyId();
        FloorDao floorDao = FloorDao.getInstance();
        // Example: with floors A and B in the current family the size is 2 and the stored floor
        // name is returned; with one floor, or none, the result stays "".
        if (floorDao.findWithSequence(familyId).size() > 1) {
            // Returns the stored field as is, so this can be null when floorName was never set,
            // even in a family with several floors.
            floorName = this.floorName;
        }
        return floorName;
    }

    @Override
    public String toString() {
        // Lists every field except deviceModelType and parentId; modelJson is printed through its
        // own toString.
        return "UniteDevice{" +
                "property='" + property + '\'' +
                ", deviceList='" + deviceList + '\'' +
                ", statusId='" + statusId + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", online=" + online +
                ", alarmType=" + alarmType +
                ", familyId='" + familyId + '\'' +
                ", floorId='" + floorId + '\'' +
                ", floorName='" + floorName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                ", subDeviceType=" + subDeviceType +
                ", extAddr='" + extAddr + '\'' +
                ", endpoint=" + endpoint +
                ", model='" + model + '\'' +
                ", blueExtAddr='" + blueExtAddr + '\'' +
                ", version='" + version + '\'' +
                ", appDeviceId=" + appDeviceId +
                ", irDeviceId='" + irDeviceId + '\'' +
                ", company='" + company + '\'' +
                ", isPreset=" + isPreset +
                ", wifiFlag=" + wifiFlag +
                ", deviceFlag=" + deviceFlag +
                ", modelJson=" + modelJson +
                ", infraredAir=" + infraredAir +
                ", combinedCode=" + combinedCode +
                ", isRFCurtain=" + isRFCurtain +
                ", statusString='" + statusString + '\'' +
                ", statusLevel='" + statusLevel + '\'' +
                ", createTime=" + createTime +
                ", delFlag=" + delFlag +
                ", cardType='" + cardType + '\'' +
                '}';
    }

    /**
     * Stored only: this class has no getter for it and toString leaves it out.
     */
    public void setDeviceModelType(int deviceModelType) {
        this.deviceModelType = deviceModelType;
    }

    /**
     * Like deviceModelType, parentId can be set here but is not read back or printed by this
     * class.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
