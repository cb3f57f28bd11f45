/*
 * Mutable bean with the data for binding a gateway: the hub uid, the user's identity and contact
 * fields, the family id, the password, the user and register types, and the client's language, UTC
 * time and time zone offsets. It has only getters, setters and toString, with no checks. Every
 * field therefore keeps whatever the caller set, or the Java default (null or 0) when never set.
 * The four KEY_ constants hold strings equal to the names of the language and time fields, so code
 * that reads or writes those fields by name can use them.
 */
package com.zenlavex.homemate.model.gateway;

public class GatewayBindParam {

    /**
     * Each value equals the name of the field it goes with: language, utcTime, zoneOffset and
     * dstOffset.
     */
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_UTC_TIME = "utcTime";
    public static final String KEY_ZONE_OFFSET = "zoneOffset";
    public static final String KEY_DST_OFFSET = "dstOffset";

    private String uid;
    private String userName;
    private String phone;
    private String email;
    private String userId;
    private String familyId;
    private String password;
    /**
     * No range is checked here for either type; when never set they stay 0.
     */
    private int userType;
    private int registerType;
    // 语言
    private String language;

    /**
     * Stored as given, with no unit conversion in this class.
     */
    private long utcTime;

    /** 时区偏移和夏时制 */
    private int zoneOffset;
    /**
     * Kept apart from zoneOffset; this class never adds the two together.
     */
    private int dstOffset;

    public int getDstOffset() {
        return dstOffset;
    }

    public String getEmail() {
        return email;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getLanguage() {
        return language;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public int getRegisterType() {
        return registerType;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public int getZoneOffset() {
        return zoneOffset;
    }

    public void setDstOffset(int dstOffset) {
        this.dstOffset = dstOffset;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUtcTime(long utcTime) {
        this.utcTime = utcTime;
    }

    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes and numbers bare, so an unset string
        // shows as 'null' and an unset number as 0.
        return "GatewayBindParam{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", password='" + password + '\'' +
                ", userType=" + userType +
                ", registerType=" + registerType +
                ", language='" + language + '\'' +
                ", utcTime=" + utcTime +
                ", zoneOffset=" + zoneOffset +
                ", dstOffset=" + dstOffset +
                '}';
    }
}
