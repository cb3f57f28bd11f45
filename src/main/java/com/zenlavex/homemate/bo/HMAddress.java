/*
 * Holds an address as strings, with latitude and longitude kept as text rather than numbers, so no
 * parsing or range check happens here. Access is uneven: address and countryCode are read-only,
 * country is write-only, and the rest have both getters and setters.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class HMAddress implements Serializable {
    private String city;
    private String address;
    /**
     * Stored exactly as the caller's string; this class does no format conversion.
     */
    private String latitude;
    private String longitude;
    private String province;
    private String country;
    private String district;
    private String countryCode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
