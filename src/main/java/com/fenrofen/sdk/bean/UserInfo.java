/*
 * Holds the signed-in user's account and session data: identity and contact fields, a session
 * token, the server addresses to use, platform fields and a few int flags. Every member is a plain
 * field with a getter and setter that store and return values as given, with no checks.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class UserInfo {
    /**
     * loginTime and serverTime are strings stored as given; turning them into dates is left to the
     * caller.
     */
    private String loginTime;
    /**
     * clientID and clientId are two fields whose names differ only in case; each maps to its own
     * JSON key, so they can hold different values and setting one never changes the other.
     */
    private String clientID;
    private String userAccount;
    private String phoneCode;
    /**
     * iotType, emailAuthFlag and promotion are ints that read 0 when never set.
     */
    private int iotType;
    private String countryCode;
    /**
     * The session token is kept as a plain string; nothing here checks it or tracks its expiry.
     */
    private String userToken;
    /**
     * A long, so IDs beyond the int range fit; it reads 0 when unset.
     */
    private long userID;
    private String clientId;
    private String imageUrl;
    private String soundFlag;
    private int emailAuthFlag;
    /**
     * apiServer, logServer and audioServer share their names with fields of RedirectInfo, but the
     * two objects are separate and nothing here copies values from one to the other.
     */
    private String apiServer;
    private String logServer;
    private String audioServer;
    private String partnerId;
    /**
     * The platform API server, domain and signature are stored as given; nothing in this class
     * builds a URL or checks the signature.
     */
    private String fenrofenPlatOpenApiServer;
    private String fenrofenPlatDomain;
    private String fenrofenPlatSignature;
    private int promotion;
    /**
     * nickName and phoneAccount are null until set, like every String field here.
     */
    private String nickName;
    private String serverTime;
    private String phoneAccount;

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public int getIotType() {
        return iotType;
    }

    public void setIotType(int iotType) {
        this.iotType = iotType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Returns the stored token as is, which may be null.
     */
    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    /**
     * Accessors for the lower-case clientId; the upper-case clientID has its own getClientID and
     * setClientID, and the two are not linked.
     */
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSoundFlag() {
        return soundFlag;
    }

    public void setSoundFlag(String soundFlag) {
        this.soundFlag = soundFlag;
    }

    public int getEmailAuthFlag() {
        return emailAuthFlag;
    }

    public void setEmailAuthFlag(int emailAuthFlag) {
        this.emailAuthFlag = emailAuthFlag;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public String getLogServer() {
        return logServer;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }

    public String getAudioServer() {
        return audioServer;
    }

    public void setAudioServer(String audioServer) {
        this.audioServer = audioServer;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getFenrofenPlatOpenApiServer() {
        return fenrofenPlatOpenApiServer;
    }

    public void setFenrofenPlatOpenApiServer(String fenrofenPlatOpenApiServer) {
        this.fenrofenPlatOpenApiServer = fenrofenPlatOpenApiServer;
    }

    public String getFenrofenPlatDomain() {
        return fenrofenPlatDomain;
    }

    public void setFenrofenPlatDomain(String fenrofenPlatDomain) {
        this.fenrofenPlatDomain = fenrofenPlatDomain;
    }

    public String getFenrofenPlatSignature() {
        return fenrofenPlatSignature;
    }

    public void setFenrofenPlatSignature(String fenrofenPlatSignature) {
        this.fenrofenPlatSignature = fenrofenPlatSignature;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getPhoneAccount() {
        return phoneAccount;
    }

    public void setPhoneAccount(String phoneAccount) {
        this.phoneAccount = phoneAccount;
    }
}
