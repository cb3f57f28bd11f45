/*
 * Carries a music status record as plain serializable fields: a status code, an expiry time and an
 * extra-pay end time in seconds, a uid, an oauth code with its own status, an address string, a
 * factory name, a device count and a family id. Setters store values as given, with no range or
 * null checks. Three fields start at -1 rather than Java's zero default, so an unsupplied value
 * differs from a real zero.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/****************************
 * 获取音乐设置状态
 */
public class MusicStatus implements Serializable {

    private static final long serialVersionUID = -6823782434475013635L;

    /**
     * Defaults to 0 when never set, unlike extraPayStatus and oauthCodeStatus below, so 0 here
     * cannot be told apart from a missing value.
     */
    private int status;
    /**
     * 到期时间
     */
    private long endTimeSec;

    private String uid;

    private String oauthCode;
    /**
     * 额外付费结束时间
     */
    private long extraPayEndTimeSec=-1l;

    private String blueExtAddr;

    private String musicFactory;

    private int deviceCount;

    private String familyId;

    /**
     * Starts at -1 so an unset extra-pay status differs from a status of 0; the extra-pay end time
     * above uses the same -1 marker, and oauthCodeStatus below does too.
     */
    private int extraPayStatus = -1;

    private int oauthCodeStatus = -1;

    public String getBlueExtAddr() {
        return blueExtAddr;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public long getEndTimeSec() {
        return endTimeSec;
    }

    public long getExtraPayEndTimeSec() {
        return extraPayEndTimeSec;
    }

    public int getExtraPayStatus() {
        return extraPayStatus;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getMusicFactory() {
        return musicFactory;
    }

    public String getOauthCode() {
        return oauthCode;
    }

    public int getOauthCodeStatus() {
        return oauthCodeStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public void setBlueExtAddr(String blueExtAddr) {
        this.blueExtAddr = blueExtAddr;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setEndTimeSec(long endTimeSec) {
        this.endTimeSec = endTimeSec;
    }

    public void setExtraPayEndTimeSec(long extraPayEndTimeSec) {
        this.extraPayEndTimeSec = extraPayEndTimeSec;
    }

    public void setExtraPayStatus(int extraPayStatus) {
        this.extraPayStatus = extraPayStatus;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setMusicFactory(String musicFactory) {
        this.musicFactory = musicFactory;
    }

    public void setOauthCode(String oauthCode) {
        this.oauthCode = oauthCode;
    }

    public void setOauthCodeStatus(int oauthCodeStatus) {
        this.oauthCodeStatus = oauthCodeStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order and quotes the string fields; a null string shows
        // as 'null' inside the quotes.
        return "MusicStatus{" +
                "status=" + status +
                ", endTimeSec=" + endTimeSec +
                ", uid='" + uid + '\'' +
                ", oauthCode='" + oauthCode + '\'' +
                ", extraPayEndTimeSec=" + extraPayEndTimeSec +
                ", blueExtAddr='" + blueExtAddr + '\'' +
                ", musicFactory='" + musicFactory + '\'' +
                ", deviceCount=" + deviceCount +
                ", familyId='" + familyId + '\'' +
                ", extraPayStatus=" + extraPayStatus +
                ", oauthCodeStatus=" + oauthCodeStatus +
                '}';
    }
}
