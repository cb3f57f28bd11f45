/*
 * Holds one record of int and String fields, tied to a device id and a separate bound device id,
 * as a BaseBo bean with plain getters and setters and no logic of its own.
 */
package com.zenlavex.homemate.bo;

public class KKIr extends BaseBo {
    private int fid;
    /**
     * A second device id kept apart from deviceId; the class sets neither from the other.
     */
    private String bindDeviceId;
    /**
     * pluse, scode and dcode are kept as opaque strings, and this class neither parses nor
     * validates them.
     */
    private String pluse;
    private String kkIrId;
    private int rid;
    private int freq;
    /**
     * The accessors for fKey and fName are spelled getfKey/setfKey and getfName/setfName, with a
     * lower-case f after get or set. Bean-style property lookup derives the names fKey and fName
     * from them, so renaming the methods changes what such lookup finds.
     */
    private String fKey;
    private String fName;
    private int format;
    private int keyType;
    private String scode;
    private String dcode;
    private String deviceId;
    private int sequence;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getBindDeviceId() {
        return bindDeviceId;
    }

    public void setBindDeviceId(String bindDeviceId) {
        this.bindDeviceId = bindDeviceId;
    }

    public String getPluse() {
        return pluse;
    }

    public void setPluse(String pluse) {
        this.pluse = pluse;
    }

    public String getKkIrId() {
        return kkIrId;
    }

    public void setKkIrId(String kkIrId) {
        this.kkIrId = kkIrId;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public String getfKey() {
        return fKey;
    }

    public void setfKey(String fKey) {
        this.fKey = fKey;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public String getDcode() {
        return dcode;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
