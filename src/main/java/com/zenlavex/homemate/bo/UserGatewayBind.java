/*
 * Holds one binding record with family, bind and user ids, an int user type, and the location
 * strings longitude, latotide, country, city and state, as a mutable BaseBo bean.
 */
package com.zenlavex.homemate.bo;

public class UserGatewayBind extends BaseBo {
    private String familyId;
    private String bindId;
    private String userId;
    /**
     * Int type, 0 until set.
     */
    private int userType;
    /**
     * Coordinates are strings, so no numeric range check or parsing happens here; a caller doing
     * math with them must parse them and handle null.
     */
    private String longitude;
    /**
     * The field and its accessors are spelled latotide, and code calling them must use that exact
     * spelling.
     */
    private String latotide;
    private String country;
    private String city;
    private String state;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatotide() {
        return latotide;
    }

    public void setLatotide(String latotide) {
        this.latotide = latotide;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
