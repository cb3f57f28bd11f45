/*
 * Holds four integer settings and a country code, read from and written to a comma-separated
 * string. setData splits the string and parses the first four fields, treating non-numeric ones as
 * 0. The country code comes from a fifth field, or else from AcStatePreferences for the given uid.
 * toString writes spType, spId, areaId, brandId and countryCode in the same order that setData
 * reads them.
 */
package com.zenlavex.homemate.data;

import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

public class AlloneSaveData implements Serializable {

    private int spType = 0;
    private int spId = 0;
    private int areaId = 0;
    private int brandId = 0;
    private String countryCode;
    /**
     * This is the value that getCountryCode returns, and setData stores, when no country code is
     * available.
     */
    private String DEFAULT_COUNTRY = "CN";

    public int getAreaId() {
        return areaId;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getCountryCode() {
        return countryCode == null ? DEFAULT_COUNTRY : countryCode;
    }

    public int getSpId() {
        return spId;
    }

    public int getSpType() {
        return spType;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }


    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * For example, "1,20,3,45,US" sets all five fields. "1,x,3,45" sets spId to 0 and takes the
     * country from AcStatePreferences for uid, or "CN" if that is null. Fewer than four parts
     * leave every field unchanged. Six or more parts set the integers but leave countryCode as it
     * was.
     */
    public void setData(String uid, String data) {
        if (data != null) {

            String[] d = data.split(",");
            if (d.length >= 4) {

                this.spType = StringUtil2.isNumeric(d[0]) ? Integer.parseInt(d[0]) : 0;

                this.spId = StringUtil2.isNumeric(d[1]) ? Integer.parseInt(d[1]) : 0;

                this.areaId = StringUtil2.isNumeric(d[2]) ? Integer.parseInt(d[2]) : 0;

                this.brandId = StringUtil2.isNumeric(d[3]) ? Integer.parseInt(d[3]) : 0;

                if (d.length == 4) {
                    countryCode = AcStatePreferences.getCountryCode(uid) == null ? DEFAULT_COUNTRY : AcStatePreferences.getCountryCode(uid);
                }
                if (d.length == 5) {
                    this.countryCode = d[4];
                }
            }
        }
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }

    public void setSpType(int spType) {
        this.spType = spType;
    }

    @Override
    public String toString() {
        // A null countryCode is written as the text "null" rather than as DEFAULT_COUNTRY, because
        // this method reads the field directly instead of calling getCountryCode.
        return spType + "," + spId + "," + areaId + "," + brandId + "," + countryCode;

    }
}
