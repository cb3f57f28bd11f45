/*
 * Serializable bean holding a user's nickname, user id, login type, phone and country codes, an
 * image URL, and two strings for a sound flag and a ring duration. It has no behaviour beyond one
 * getter and one setter per field.
 */
package com.zenlavex.homemate.model.fenrofen;

import java.io.Serializable;

public class FenrofenToken implements Serializable {

    private String nickName;
    private String userID;
    /**
     * Primitive, so an unset value reads as 0 rather than null.
     */
    private int loginType;
    /**
     * Held as Object while countryCode is a String, so getPhoneCode returns whatever type was
     * stored and callers must check it before casting.
     */
    private Object phoneCode;
    private String countryCode;
    private String imageUrl;
    private String soundFlag;
    /**
     * Kept as a String rather than a number; no parsing happens here.
     */
    private String ringDuration;



    public String getCountryCode() {
        return countryCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public Object getPhoneCode() {
        return phoneCode;
    }

    public String getRingDuration() {
        return ringDuration;
    }

    public String getSoundFlag() {
        return soundFlag;
    }

    public String getUserID() {
        return userID;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneCode(Object phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setRingDuration(String ringDuration) {
        this.ringDuration = ringDuration;
    }

    public void setSoundFlag(String soundFlag) {
        this.soundFlag = soundFlag;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

}
