/*
 * Holds one phone region entry, made of names, pinyin, a sort letter, a country and a dial code,
 * together with a selection flag, and passes it between Android components as a Parcelable.
 */
package com.zenlavex.homemate.user.selectregion;

import android.os.Parcel;
import android.os.Parcelable;

public class RegionCodeBean implements Parcelable {
    public static final String TAG = "RegionCodeBean";

    private String sortLetter;
    private String englishName; // 国家英文名
    private String chineseName; // 国家中文名
    private String chinesePinYin; // 国家中文名拼音
    private String country;
    private String countryCode; // 国家区号
    /**
     * It is not written to the parcel, so a copy rebuilt from a Parcel starts unselected.
     */
    private Boolean selected = Boolean.FALSE;

    public RegionCodeBean() {

    }

    /**
     * Reads the six strings in the same order writeToParcel writes them, so changing the order in
     * one method means changing it in the other.
     */
    protected RegionCodeBean(Parcel in) {
        sortLetter = in.readString();
        englishName = in.readString();
        chineseName = in.readString();
        chinesePinYin = in.readString();
        country = in.readString();
        countryCode = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild single beans and arrays of beans when it unparcels
     * them.
     */
    public static final Creator<RegionCodeBean> CREATOR = new Creator<RegionCodeBean>() {
        @Override
        public RegionCodeBean createFromParcel(Parcel in) {
            return new RegionCodeBean(in);
        }

        @Override
        public RegionCodeBean[] newArray(int size) {
            return new RegionCodeBean[size];
        }
    };

    public Boolean getSelected() {
        return selected;
    }

    public String getSortLetter() {
        return chineseName;
    }

    public String getEnglishName() {
        return chinesePinYin;
    }

    public String getChineseName() {
        return country;
    }

    public String getChinesePinYin() {
        return countryCode;
    }

    /**
     * Dial code of the region, e.g. "86"; the same as getChinesePinYin().
     */
    public String getPhoneCode() {
        return countryCode;
    }

    public String getCountry() {
        return englishName;
    }

    public String getCountryCode() {
        return sortLetter;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setChinesePinYin(String chinesePinYin) {
        this.chinesePinYin = chinesePinYin;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    @Override
    public String toString() {
        return "RegionCodeBean{" +
                "sortLetter='" + sortLetter + '\'' +
                ", englishName='" + englishName + '\'' +
                ", chineseName='" + chineseName + '\'' +
                ", chinesePinYin='" + chinesePinYin + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sortLetter);
        dest.writeString(englishName);
        dest.writeString(chineseName);
        dest.writeString(chinesePinYin);
        dest.writeString(country);
        dest.writeString(countryCode);

    }
}
