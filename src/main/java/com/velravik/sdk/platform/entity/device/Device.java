package com.velravik.sdk.platform.entity.device;

import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.iotdevice.func.base.BaseFunc;
import com.velravik.sdk.iotdevice.func.constraint.IotDeviceConstraint;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.constant.iotdevice.SupportControlCmd;
import com.velravik.sdk.platform.entity.device.extend.AudioTrackExtendData;
import com.velravik.sdk.platform.entity.device.extend.NVRExtendData;
import com.velravik.sdk.sharepermission.DevSharePermission;
import java.util.HashMap;
import java.util.List;

public class Device {
    private String alias;
    private Object audioRecordSampleRate;
    private AudioTrackExtendData audioTrackExtendData;
    private int audioTrackSampleRate;
    private int channelNum;
    private CmdDeviceInfo cmdDeviceInfo;
    private Object collectionType;
    private HashMap<Class<? extends BaseFunc>,HashMap<SupportControlCmd,IotDeviceConstraint>> constraintHashMap;
    private String deviceId;
    private DeviceType deviceType;
    private DeviceExtendData extendData;
    private Object features;
    private int fisheyeCutRadius;
    private FlipType flipType;
    private Object getType;
    private List<DevSharePermission> givenPermissions;
    private String hubDeviceId;
    private Object ip;
    private Object location;
    private boolean onlineType;
    private Object ownerAccount;
    private String ownerAlias;
    private boolean productTypes;
    private Object shareType;
    private Object sn;
    private Object supportNetworkConfigureMethods;
    private boolean thumbUrls;
    private String userId;
    private int offlineTime;
    private int productConfig;
    private int product_code;
    public String getAlias() {
        return alias;
    }
    public Object getAudioRecordSampleRate() {
        return audioRecordSampleRate;
    }
    public AudioTrackExtendData getAudioTrackExtendData() {
        return audioTrackExtendData;
    }
    public int getAudioTrackSampleRate() {
        return audioTrackSampleRate;
    }
    public int getChannelNum() {
        return channelNum;
    }
    public CmdDeviceInfo getCmdDeviceInfo() {
        return cmdDeviceInfo;
    }
    public Object getCollectionType() {
        return collectionType;
    }
    public HashMap<Class<? extends BaseFunc>,HashMap<SupportControlCmd,IotDeviceConstraint>> getConstraintHashMap() {
        return constraintHashMap;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public DeviceType getDeviceType() {
        return deviceType;
    }
    public DeviceExtendData getExtendData() {
        return extendData;
    }
    public Object getFeatures() {
        return features;
    }
    public int getFisheyeCutRadius() {
        return fisheyeCutRadius;
    }
    public FlipType getFlipType() {
        return flipType;
    }
    public Object getGetType() {
        return getType;
    }
    public List<DevSharePermission> getGivenPermissions() {
        return givenPermissions;
    }
    public String getHubDeviceId() {
        return hubDeviceId;
    }
    public Object getIp() {
        return ip;
    }
    public Object getLocation() {
        return location;
    }
    public boolean getOnlineType() {
        return onlineType;
    }
    public Object getOwnerAccount() {
        return ownerAccount;
    }
    public String getOwnerAlias() {
        return ownerAlias;
    }
    public boolean getProductTypes() {
        return productTypes;
    }
    public Object getShareToOtherPermission(String str) {
        return null;
    }
    public Object getShareType() {
        return shareType;
    }
    public Object getSn() {
        return sn;
    }
    public Object getSupportNetworkConfigureMethods() {
        return supportNetworkConfigureMethods;
    }
    public boolean getThumbUrls() {
        return thumbUrls;
    }
    public String getUserId() {
        return userId;
    }
    public void setAccessAuth(String str, String str1) {
    }
    public void setAlias(String str) {
        this.alias = str;
    }
    public void setChannelNum(Object obj) {
        this.channelNum = obj;
    }
    public void setCollectionType(Object obj) {
        this.collectionType = obj;
    }
    public Object setConstraintHashMap(HashMap<Class<? extends BaseFunc>,HashMap<SupportControlCmd,IotDeviceConstraint>> hashMap) {
        this.constraintHashMap = hashMap;
    }
    public void setDeviceId(Object obj) {
        this.deviceId = obj;
    }
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }
    public void setExtendData(NVRExtendData nVRExtendData) {
        this.extendData = nVRExtendData;
    }
    public void setFeatures(Object obj) {
        this.features = obj;
    }
    public void setFlipType(FlipType flipType) {
        this.flipType = flipType;
    }
    public void setGetType(Object obj) {
        this.getType = obj;
    }
    public void setHubDeviceId(Object obj) {
        this.hubDeviceId = obj;
    }
    public void setIp(Object obj) {
        this.ip = obj;
    }
    public void setLocation(Object obj) {
        this.location = obj;
    }
    public void setOfflineTime(int iValue) {
        this.offlineTime = iValue;
    }
    public void setOnlineType(boolean bValue) {
        this.onlineType = bValue;
    }
    public void setOwnerAccount(Object obj) {
        this.ownerAccount = obj;
    }
    public void setOwnerAlias(String str) {
        this.ownerAlias = str;
    }
    public void setProductConfig(int iValue) {
        this.productConfig = iValue;
    }
    public void setProductTypes(List<ProductType> list) {
        this.productTypes = list;
    }
    public void setProduct_code(int iValue) {
        this.product_code = iValue;
    }
    public void setShareType(Object obj) {
        this.shareType = obj;
    }
    public void setSn(Object obj) {
        this.sn = obj;
    }
    public void setSupportNetworkConfigureMethods(Object obj) {
        this.supportNetworkConfigureMethods = obj;
    }
}
