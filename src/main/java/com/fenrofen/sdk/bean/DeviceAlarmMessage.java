/*
 * Holds one alarm message as plain fields, each with a getter and a setter. Ids are longs, channel
 * and type codes are ints, and times, read state, picture addresses and the decibel reading are
 * strings that nothing here parses or checks. Gson matches JSON keys to field names, so renaming a
 * field makes that key's value drop silently.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class DeviceAlarmMessage implements java.io.Serializable {
    /**
     * The class declares no serialVersionUID, so Java derives one from the class's shape. Adding,
     * removing or retyping any field makes instances serialized before the change fail to read
     * back.
     */
    private String descName;
    private String imageUrl1;
    private String imageUrl2;
    /**
     * userIDS and userID are separate long fields. Setting one leaves the other untouched, and
     * either stays 0 when its key is absent from the JSON.
     */
    private long userIDS;
    private String eventTime;
    private long deviceID;
    private long msgID;
    private long userID;
    private String deviceUuid;
    private int channel;
    /**
     * imgUrl, imageUrl, imageUrl1, imageUrl2 and tumbnailPic are five independent strings. None
     * falls back to another, so a caller that wants any picture must check each for null.
     */
    private String imgUrl;
    private int imageAlertType;
    private String imageUrl;
    /**
     * isRead is a String, not a boolean, so a check on it must compare text. An absent key leaves
     * it null.
     */
    private String isRead;
    private String createDate;
    private String decibel;
    private int msgTypeID;
    private String tumbnailPic;
    private java.util.List<String> urList;

    public String getDescName() {
        return descName;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public long getUserIDS() {
        return userIDS;
    }

    public void setUserIDS(long userIDS) {
        this.userIDS = userIDS;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public long getMsgID() {
        return msgID;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImageAlertType() {
        return imageAlertType;
    }

    public void setImageAlertType(int imageAlertType) {
        this.imageAlertType = imageAlertType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDecibel() {
        return decibel;
    }

    public void setDecibel(String decibel) {
        this.decibel = decibel;
    }

    public int getMsgTypeID() {
        return msgTypeID;
    }

    public void setMsgTypeID(int msgTypeID) {
        this.msgTypeID = msgTypeID;
    }

    public String getTumbnailPic() {
        return tumbnailPic;
    }

    public void setTumbnailPic(String tumbnailPic) {
        this.tumbnailPic = tumbnailPic;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it also alters
     * this message.
     */
    public java.util.List<String> getUrList() {
        return urList;
    }

    public void setUrList(java.util.List<String> urList) {
        this.urList = urList;
    }
}
