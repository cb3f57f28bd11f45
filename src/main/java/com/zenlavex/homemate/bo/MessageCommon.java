/*
 * Carries a broader message record than Message. Besides the user, device, text, read state, time,
 * device type and four values, it adds a family id, a params string, push and info-type flags, a
 * type, a rule string and two long sequence numbers. All members are plain accessors with no
 * validation and no derived values.
 */
package com.zenlavex.homemate.bo;

public class MessageCommon extends BaseBo {
    /**
     * sequence and classifiedSequence are longs, unlike the int time, so they can go past
     * 2147483647 without overflow.
     */
    private long sequence;
    private String messageCommonId;
    private String userId;
    private String familyId;
    private String deviceId;
    private String text;
    /**
     * params and rule are kept as raw strings; this class never parses them, so a malformed value
     * is stored and returned as it is.
     */
    private String params;
    private int readType;
    /**
     * An int, so a millisecond timestamp would overflow it; only a coarser unit fits.
     */
    private int time;
    private int deviceType;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    /**
     * An int flag, not a boolean, so values other than 0 and 1 are kept unchanged.
     */
    private int isPush;
    /**
     * infoType and type are separate ints with no link enforced between them; setting one leaves
     * the other as it was.
     */
    private int infoType;
    private int type;
    private long classifiedSequence;
    private String rule;

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getMessageCommonId() {
        return messageCommonId;
    }

    public void setMessageCommonId(String messageCommonId) {
        this.messageCommonId = messageCommonId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getClassifiedSequence() {
        return classifiedSequence;
    }

    public void setClassifiedSequence(long classifiedSequence) {
        this.classifiedSequence = classifiedSequence;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
