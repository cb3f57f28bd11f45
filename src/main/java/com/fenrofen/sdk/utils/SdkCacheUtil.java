/*
 * Holds process-wide, in-memory SDK state in one eagerly created instance. That state covers the
 * user's device and NVR lists, per-device status codes keyed by formatted serial, loose boolean,
 * string and int values by key, and raw 4G status JSON. Values last only as long as the process,
 * and each setter overwrites what was there.
 */
package com.fenrofen.sdk.utils;

import android.text.TextUtils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.Get4GStatusBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkCacheUtil {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final SdkCacheUtil instance = new SdkCacheUtil();

    public static SdkCacheUtil getInstance() {
        return instance;
    }

    private List<CameraInfo> myDevices = new ArrayList<>();
    private List<CameraInfo> nvrList = new ArrayList<>();
    private String nvrQrcodeKey = "";

    /**
     * Replaced wholesale by setStatusMap, which keeps the caller's map itself rather than a copy.
     */
    private Map<String, Integer> statusMap = new HashMap<>();

    public String getAddToBaseToken() {
        return addToBaseToken;
    }

    private String addToBaseToken;
    private int comInt;
    private boolean comStatus;
    private String comStr;
    private String status4gList;

    public boolean isDeleteChannelDevice() {
        return deleteChannelDevice;
    }

    private boolean deleteChannelDevice;

    private final Map<String, Boolean> booleanMap = new HashMap<>();
    private final Map<String, String> stringMap = new HashMap<>();
    private final Map<String, Integer> intMap = new HashMap<>();

    public boolean jumpToDataManager(String deviceId){
       return false;
    }

    /**
     * A key that was never set reads as false.
     */
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(booleanMap.get(key));
    }

    public int getComInt() {
        return comInt;
    }

    public String getComStr() {
        return comStr;
    }

    /**
     * The serial is normalised through SdkUtils.formatSn before lookup; an unknown serial yields
     * 0, while a key mapped to null yields null.
     */
    public Integer getDeviceStatus(String deviceSn) {
        Integer deviceStatus = 0;
        if (statusMap.containsKey(SdkUtils.formatSn(deviceSn))) {
            deviceStatus = statusMap.get(SdkUtils.formatSn(deviceSn));
        }
        return deviceStatus;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public List<CameraInfo> getMyDevices() {
        return myDevices;
    }

    public List<CameraInfo> getNvrList() {
        return nvrList;
    }

    public String getNvrQrcodeKey() {
        return nvrQrcodeKey;
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getString(String key) {
        return stringMap.get(key);
    }

    public boolean isComStatus() {
        return comStatus;
    }

    /**
     * Parses the stored 4G JSON on every call and returns true only when the first entry whose
     * device ID equals deviceId has SIM card status "1". It returns false when there is no JSON,
     * no list or no match; deviceId must not be null, since equals is called on it.
     */
    public boolean isStandardCard(String deviceId) {
        Get4GStatusBean get4GStatusBean = GsonUtil.fromJson(status4gList, Get4GStatusBean.class);
        if (get4GStatusBean != null && get4GStatusBean.getStatusList() != null && !get4GStatusBean.getStatusList().isEmpty()) {
            for (Get4GStatusBean.StatusListDTO datum : get4GStatusBean.getStatusList()) {
                if (deviceId.equals(datum.getDeviceID())) {
                    return "1".equals(datum.getSimCardStatus());
                }

            }
        }
        return false;
    }

    public void setAddToBaseToken(String addToBaseToken) {
        this.addToBaseToken = addToBaseToken;
    }

    public void setBoolean(String key, boolean value) {
        booleanMap.put(key, value);
    }

    public void setComInt(int comInt) {
        this.comInt = comInt;
    }

    public void setComStatus(boolean comStatus) {
        this.comStatus = comStatus;
    }

    public void setComStr(String comStr) {
        this.comStr = comStr;
    }

    public void setDeleteChannelDevice(boolean deleteChannelDevice) {
        this.deleteChannelDevice = deleteChannelDevice;
    }

    public void setInt(String key, int value) {
        intMap.put(key, value);
    }

    /**
     * Null or empty input becomes an immutable empty list; otherwise the list is copied, so later
     * changes to the caller's list do not show here.
     */
    public void setMyDevices(List<CameraInfo> list) {
        if (list == null || list.isEmpty()) {
            myDevices = Collections.emptyList();
        } else {
            myDevices = new ArrayList<>(list);
        }
    }

    /**
     * Unlike setMyDevices, this stores the caller's list itself, and null is accepted.
     */
    public void setNvrList(List<CameraInfo> nvrList) {
        this.nvrList = nvrList;
    }

    public void setNvrQrcodeKey(String nvrQrcodeKey) {
        // Null or empty keys are ignored, so the last non-empty key stays in place.
        if (!TextUtils.isEmpty(nvrQrcodeKey)) {
            this.nvrQrcodeKey = nvrQrcodeKey;
        }
    }

    public void setStatus4gList(String status4gList) {
        this.status4gList = status4gList;
    }

    public void setStatusMap(Map<String, Integer> statusMap) {
        this.statusMap = statusMap;
    }

    public void setString(String key, String value) {
        stringMap.put(key, value);
    }

    /**
     * Falls back to defaultValue when the key is unset; the one-argument getInt passes 0.
     */
    public int getInt(String comStrCom4e, int defaultValue) {
        Integer value = intMap.get(comStrCom4e);
        if (value != null)
            return value;
        return defaultValue;
    }
}
