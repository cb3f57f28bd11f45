/*
 * Holds one device of the account, mostly as get/set pairs, plus a few derived values.
 * getCmdDeviceInfo packs the id with the token and password stored by setAccessAuth into a new
 * CmdDeviceInfo, so setAccessAuth must run first or those two slots come out null. Both audio
 * sample rates come from extendData only when it is an AudioTrackExtendData with a positive rate,
 * else from the 8000 Hz defaults. Permissions shared with other users live in a map keyed by the
 * other user's id.
 */
package com.velravik.sdk.platform.entity.device;

import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.iotdevice.func.base.BaseFunc;
import com.velravik.sdk.iotdevice.func.constraint.IotDeviceConstraint;
import com.velravik.sdk.platform.constant.device.CollectionType;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.NetworkConfigureMethod;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.constant.device.ShareType;
import com.velravik.sdk.platform.constant.iotdevice.SupportControlCmd;
import com.velravik.sdk.platform.entity.device.extend.AudioTrackExtendData;
import com.velravik.sdk.romupgrade.RomCheckEntity;
import com.velravik.sdk.sharepermission.DevSharePermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * A device of the user as the platform lists it, with what the device SDK needs to reach it
 * (access token and password set by setAccessAuth, the CmdDeviceInfo built from them).
 */
public class Device {
    /** Default sample rates (Hz) when the device reports no audio extension. */
    public static final int DEFAULT_AUDIO_TRACK_SAMPLE_RATE = 8000;
    /**
     * Fallback for getAudioRecordSampleRate; it is kept separate from the track default, so either
     * one can change alone.
     */
    public static final int DEFAULT_AUDIO_RECORD_SAMPLE_RATE = 8000;

    private String deviceId;
    private String alias;
    private String userId;
    private String uid;
    private String model;
    private String sn;
    private String ip;
    private String location;
    private String ownerAccount;
    private String ownerAlias;
    private String hubDeviceId;
    /**
     * Set only through setAccessAuth and never returned by a getter; it reaches the device SDK
     * only as the device_name of getCmdDeviceInfo.
     */
    private String accessToken;
    private String accessPassword;
    private int channelNum;
    private int productConfig;
    /**
     * Read and written through getProduct_code/setProduct_code, not a camel-case pair.
     */
    private int productCode;
    private long offlineTime;
    private int fisheyeCutRadius;
    private DeviceType deviceType;
    private FlipType flipType;
    /**
     * Starts as OnlineType.OTHER, so a device whose state was never set does not read as null;
     * setOnlineType(null) still makes it null.
     */
    private OnlineType onlineType = OnlineType.OTHER;
    private GetType getType;
    private ShareType shareType;
    private CollectionType collectionType;
    /**
     * Starts as an empty ArrayList, so getProductTypes is non-null until setProductTypes replaces
     * it, possibly with null. The getter hands out this list itself, so a caller's changes show up
     * here.
     */
    private List<ProductType> productTypes = new ArrayList<>();
    /**
     * This field and the lists below it start as null until their setters run.
     */
    private Set<Feature> features;
    private List<NetworkConfigureMethod> supportNetworkConfigureMethods;
    private List<DevSharePermission> givenPermissions;
    private List<String> thumbUrls;
    private DeviceExtendData extendData;
    /**
     * Final and created once. Entries are only added or overwritten by setShareToOtherPermission
     * and never removed. HashMap adds no synchronisation of its own.
     */
    private final HashMap<String, List<DevSharePermission>> shareToOtherPermissions = new HashMap<>();
    private boolean supportIR;
    private RomCheckEntity romInfo;
    /**
     * Maps a function class to its per-command constraints; null until setConstraintHashMap runs.
     */
    private HashMap<Class<? extends BaseFunc>, HashMap<SupportControlCmd, IotDeviceConstraint>> constraintHashMap;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getOwnerAccount() { return ownerAccount; }
    public void setOwnerAccount(String ownerAccount) { this.ownerAccount = ownerAccount; }
    public String getOwnerAlias() { return ownerAlias; }
    public void setOwnerAlias(String ownerAlias) { this.ownerAlias = ownerAlias; }
    public String getHubDeviceId() { return hubDeviceId; }
    public void setHubDeviceId(String hubDeviceId) { this.hubDeviceId = hubDeviceId; }
    public int getChannelNum() { return channelNum; }
    public void setChannelNum(int channelNum) { this.channelNum = channelNum; }
    public int getProductConfig() { return productConfig; }
    public void setProductConfig(int productConfig) { this.productConfig = productConfig; }
    public int getProduct_code() { return productCode; }
    public void setProduct_code(int productCode) { this.productCode = productCode; }
    public long getOfflineTime() { return offlineTime; }
    public void setOfflineTime(long offlineTime) { this.offlineTime = offlineTime; }
    public int getFisheyeCutRadius() { return fisheyeCutRadius; }
    public void setFisheyeCutRadius(int fisheyeCutRadius) { this.fisheyeCutRadius = fisheyeCutRadius; }
    public DeviceType getDeviceType() { return deviceType; }
    public void setDeviceType(DeviceType deviceType) { this.deviceType = deviceType; }
    public FlipType getFlipType() { return flipType; }
    public void setFlipType(FlipType flipType) { this.flipType = flipType; }
    public OnlineType getOnlineType() { return onlineType; }
    public void setOnlineType(OnlineType onlineType) { this.onlineType = onlineType; }
    public GetType getGetType() { return getType; }
    public void setGetType(GetType getType) { this.getType = getType; }
    public ShareType getShareType() { return shareType; }
    public void setShareType(ShareType shareType) { this.shareType = shareType; }
    public CollectionType getCollectionType() { return collectionType; }
    public void setCollectionType(CollectionType collectionType) { this.collectionType = collectionType; }
    public List<ProductType> getProductTypes() { return productTypes; }
    public void setProductTypes(List<ProductType> productTypes) { this.productTypes = productTypes; }
    public Set<Feature> getFeatures() { return features; }
    public void setFeatures(Set<Feature> features) { this.features = features; }
    public List<NetworkConfigureMethod> getSupportNetworkConfigureMethods() { return supportNetworkConfigureMethods; }
    public void setSupportNetworkConfigureMethods(List<NetworkConfigureMethod> methods) { this.supportNetworkConfigureMethods = methods; }
    public List<DevSharePermission> getGivenPermissions() { return givenPermissions; }
    public void setGivenPermissions(List<DevSharePermission> givenPermissions) { this.givenPermissions = givenPermissions; }
    public List<String> getThumbUrls() { return thumbUrls; }
    public void setThumbUrls(List<String> thumbUrls) { this.thumbUrls = thumbUrls; }
    public DeviceExtendData getExtendData() { return extendData; }
    public void setExtendData(DeviceExtendData extendData) { this.extendData = extendData; }
    /**
     * Returns the stored map itself, so a caller's edits change this device's constraints.
     */
    public HashMap<Class<? extends BaseFunc>, HashMap<SupportControlCmd, IotDeviceConstraint>> getConstraintHashMap() { return constraintHashMap; }
    public void setConstraintHashMap(HashMap<Class<? extends BaseFunc>, HashMap<SupportControlCmd, IotDeviceConstraint>> map) { this.constraintHashMap = map; }

    /** The device (or its hub) can send infrared codes. */
    public boolean isSupportIR() { return supportIR; }
    public void setSupportIR(boolean supportIR) { this.supportIR = supportIR; }
    /** Latest firmware check result for this device, or null. */
    public RomCheckEntity getRomInfo() { return romInfo; }
    public void setRomInfo(RomCheckEntity romInfo) { this.romInfo = romInfo; }

    /** Token and password the device SDK uses to open a connection to this device. */
    public void setAccessAuth(String accessToken, String accessPassword) {
        // Both values are overwritten together; a null for either makes the matching CmdDeviceInfo
        // slot null.
        this.accessToken = accessToken;
        this.accessPassword = accessPassword;
    }

    /** What the device SDK needs to address this device (built from its id and access data). */
    public CmdDeviceInfo getCmdDeviceInfo() {
        // Builds a new CmdDeviceInfo on each call, so changing the returned object does not affect
        // this device or later results.
        CmdDeviceInfo info = new CmdDeviceInfo();
        info.setDevice_id(deviceId);
        // The access token fills the device_name slot and the password fills device_pass.
        info.setDevice_name(accessToken);
        info.setDevice_pass(accessPassword);
        return info;
    }

    /** The permissions this device's owner gave the user with the given id, or null if unknown. */
    public List<DevSharePermission> getShareToOtherPermission(String sharedUserId) {
        // HashMap.get gives null both for an unknown id and for an id stored with a null list; a
        // null id is allowed as a key.
        return shareToOtherPermissions.get(sharedUserId);
    }

    public void setShareToOtherPermission(String sharedUserId, List<DevSharePermission> permissions) {
        // put replaces any earlier list for the same user id. The list is stored as passed, not
        // copied.
        shareToOtherPermissions.put(sharedUserId, permissions);
    }

    public AudioTrackExtendData getAudioTrackExtendData() {
        // instanceof is false for null and for other subclasses such as NVRExtendData, so both of
        // those give null.
        return extendData instanceof AudioTrackExtendData ? (AudioTrackExtendData) extendData : null;
    }

    public int getAudioTrackSampleRate() {
        AudioTrackExtendData data = getAudioTrackExtendData();
        // Example: an AudioTrackExtendData with rate 16000 gives 16000. A rate of 0 or below, no
        // extension, or an NVR extension gives 8000.
        return data != null && data.getSampleRate() > 0 ? data.getSampleRate() : DEFAULT_AUDIO_TRACK_SAMPLE_RATE;
    }

    public int getAudioRecordSampleRate() {
        AudioTrackExtendData data = getAudioTrackExtendData();
        // Same rule as the track rate but with the record default. Both read the one sampleRate of
        // the extension, so they can only differ when the fallback is used.
        return data != null && data.getSampleRate() > 0 ? data.getSampleRate() : DEFAULT_AUDIO_RECORD_SAMPLE_RATE;
    }

    @Override
    public String toString() {
        // Prints only the id, alias, type, online state and product types; the access token and
        // password are left out.
        return "Device{deviceId='" + deviceId + "', alias='" + alias + "', deviceType=" + deviceType
                + ", onlineType=" + onlineType + ", productTypes=" + productTypes + "}";
    }
}
