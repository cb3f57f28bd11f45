/*
 * Holds a thirdAccountId and a userId together with thirdId, thirdUserName, token, file and phone
 * strings and two int types, in a mutable BaseBo bean whose accessors read and write each field
 * directly.
 */
package com.zenlavex.homemate.bo;

public class ThirdAccount extends BaseBo {
    private String thirdAccountId;
    private String userId;
    private String thirdId;
    private String thirdUserName;
    /**
     * The token is held and returned as a plain string with no transformation.
     */
    private String token;
    /**
     * Only a string; this class does not open or read anything with it.
     */
    private String file;
    private String phone;
    /**
     * Both type fields are ints that default to 0 and accept any value; no codes for them are
     * defined in this class.
     */
    private int userType;
    private int registerType;

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    public void setThirdAccountId(String thirdAccountId) {
        this.thirdAccountId = thirdAccountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }
}
