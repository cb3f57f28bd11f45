/*
 * Holds one device's IoT request data: names of data points to read, a name-to-value map of data
 * points to write, and identifying strings plus an int type. toGetParasString turns the read list
 * into a JSON array string, while the getters hand every other field back unchanged.
 */
package com.fenrofen.sdk.bean;

import com.fenrofen.sdk.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class CameraIotsInfo {
    /**
     * The setter keeps the caller's own list, so edits made to it after setDpGetParas change what
     * toGetParasString produces later.
     */
    private ArrayList<String> dpGetParas;
    /**
     * Values are typed Object, so callers must cast each one. The setter stores the caller's map
     * itself, so later changes to that map show through here.
     */
    private Map<String, Object> dpSetParas;
    private String sn;
    private String t;
    private String deviceSignature;
    private int iotType;
    private String thingName;

    public ArrayList<String> getDpGetParas() {
        return dpGetParas;
    }

    public void setDpGetParas(ArrayList<String> dpGetParas) {
        this.dpGetParas = dpGetParas;
    }

    /**
     * The get parameters as the JSON array the batch query sends, e.g. ["a","b"].
     */
    public String toGetParasString() {
        return GsonUtil.toJson(dpGetParas);
    }

    public Map<String, Object> getDpSetParas() {
        return dpSetParas;
    }

    public void setDpSetParas(Map<String, Object> dpSetParas) {
        this.dpSetParas = dpSetParas;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getDeviceSignature() {
        return deviceSignature;
    }

    public void setDeviceSignature(String deviceSignature) {
        this.deviceSignature = deviceSignature;
    }

    public int getIotType() {
        return iotType;
    }

    public void setIotType(int iotType) {
        this.iotType = iotType;
    }

    public String getThingName() {
        return thingName;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }
}
