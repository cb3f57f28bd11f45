/*
 * Plain data holder for one account's profile, stored on top of BaseBo's row fields uid, userName,
 * delFlag and the create and update times. Every field has a getter and a setter except
 * serviceProviderUser, which has only a getter. Neither this class nor BaseBo overrides equals or
 * hashCode, so two accounts with the same values are still unequal, and toString prints only the
 * BaseBo fields.
 */
package com.zenlavex.homemate.bo;

public class Account extends BaseBo {
    /**
     * Primitive int, so an unset value reads as 0, not null; the same holds for userType and
     * registerType.
     */
    private int idc;
    private String country;
    private String state;
    private String city;
    private String userId;
    private String password;
    private String phone;
    private String email;
    private String familyId;
    private int userType;
    private int registerType;
    private String areaCode;
    /**
     * No setter exists, so nothing in this class assigns it and a new Account reports false.
     */
    private boolean serviceProviderUser;

    public int getIdc() {
        return idc;
    }

    public void setIdc(int idc) {
        this.idc = idc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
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

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public boolean isServiceProviderUser() {
        return serviceProviderUser;
    }
}
