/*
 * Holds one family's record as plain fields with getters and setters, plus static helpers that
 * read the position field as a JSON object through Gson and HMAddress. getAddressWithoutCity,
 * getCity and getHMAddress each parse position again on every call, so nothing parsed is cached
 * and a later setPosition shows on the next call. getHMAddress also mixes in latotideN and
 * longitudeN, which are stored apart from position. The public string constants name properties;
 * being static they take no part in serialization.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Family extends BaseBo {


    private static final transient long serialVersionUID = -3445452339480598682L;

    /**
     * familyType starts at 0, the same value as OTHER_FAMILY, until a setter or deserializer
     * changes it.
     */
    public static final int OTHER_FAMILY = 0;
    public static final int ZHIJIA365_FAMILY = 1;

    public transient static final String AUTHORITYTYPE = "authorityType";
    public transient static final String RADIUS = "radius";
    public transient static final String USE_LIMIT_NUM = "useLimitNum";

    public transient static final String IDC = "idc";
    /**
     * Gson reads and writes this field under the key idc2, not the idc spelled by the IDC constant
     * above, so JSON that carries only an idc key leaves it at 0.
     */
    @SerializedName("idc2")
    private int idc;

    /**
     * This name belongs to createdUsingIdc, declared further down; AUTHORITYTYPE, RADIUS and
     * USE_LIMIT_NUM above have no field of their own in this class.
     */
    public transient static final String CREATED_USING_IDC = "createdUsingIdc";
    private String familyId;

    public transient static final String FAMILY_NAME = "familyName";
    private String familyName;

    public transient static final String CREATOR = "creator";
    private String creator;

    public transient static final String IS_ADMIN = "isAdmin";
    private int isAdmin;

    /**
     * The constant spells nicknameInFamily while the field it sits beside is named
     * nickname_in_family.
     */
    public transient static final String NICKNAME_INFAMILY = "nicknameInFamily";
    private String nickname_in_family;
    public transient static final String PHONE = "phone";
    private String phone;
    public transient static final String EMAIL = "email";
    private String email;


    public transient static final String PIC = "pic";
    private String pic;
    /**
     * transient keeps userId out of Java and Gson serialization, so within this class it is set
     * only through setUserid; toString still prints it.
     */
    private transient String userId;
    public final transient static String SEQUENCE = "sequence";
    private int sequence;

    public transient static final String USER_TYPE = "userType";
    private int userType;

    public transient static final String ORIGINAL_CREATOR = "originalCreator";
    private String originalCreator;

    public transient static final String REMARK = "remark";
    private String remark;

    public transient static final String POSITION = "position";
    private String position;

    public transient static final String LONGITUDE = "longitude";
    private String longitude;

    public transient static final String LATOTIDE = "latotide";
    private String latotide;

    public transient static final String LONGITUDE_N = "longitudeN";
    private String longitudeN;

    /**
     * The string is latotideN, matching the field name, even though the constant itself is spelled
     * LATITIDE_N.
     */
    public transient static final String LATITIDE_N = "latotideN";
    private String latotideN;


    public transient static final String GEOFENCE = "geofence";
    private String geofence;

    public transient static final String FAMILYTYPE = "familyType";
    private int familyType = 0;

    public transient static final String HAVE_SCENE_URL = "haveSceneUrl";
    private boolean haveSceneUrl = false;

    public transient static final String SHOW_INDEX = "showIndex";
    /**
     * Public, so callers can write it directly as well as through setShowIndex.
     */
    public int showIndex;


    private int createdUsingIdc;

    /**
     * Parses position as HMAddress JSON and returns the address text after the city, e.g. city
     * "Shenzhen" and address "Guangdong Shenzhen Nanshan Rd 1" give " Nanshan Rd 1" with its
     * leading space kept. family must be non-null, and malformed JSON makes Gson throw its parse
     * exception to the caller. An empty position gives "".
     */
    public static String getAddressWithoutCity(Family family) {
        String addressWithoutCity = "";
        String position = family.getPosition();
        if (!TextUtils.isEmpty(position)) {
            HMAddress hmAddress = new Gson().fromJson(position, HMAddress.class);
            if (hmAddress != null) {
                String city = hmAddress.getCity();
                String address = hmAddress.getAddress();
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(address)) {
                    // Only the first occurrence of city is used, wherever it sits in the address,
                    // so text before it is dropped too.
                    if (address.indexOf(city) >= 0) {
                        try {
                            addressWithoutCity = address.substring(address.indexOf(city) + city.length());
                        } catch (Exception e) {
                            // On any exception the result stays empty, which leads to the fallback
                            // below.
                            e.printStackTrace();
                        }
                    }
                }
                // An empty cut, such as when the address is exactly the city, falls back to the
                // full address; that fallback is also taken when city or address is empty, so the
                // result can be null if the JSON had no address.
                if (!TextUtils.isEmpty(addressWithoutCity)) {
                    return addressWithoutCity;
                } else {
                    return address;
                }
            }
        }
        return "";
    }

    public static String getHomeMateName(Family family) {
        return "TODO";
    }

    /**
     * Returns the city from the parsed position, which may be null when the JSON lacks it; an
     * empty position gives "". family must be non-null.
     */
    public static String getCity(Family family) {
        String position = family.getPosition();
        if (!TextUtils.isEmpty(position)) {
            HMAddress hmAddress = new Gson().fromJson(position, HMAddress.class);
            if (hmAddress != null) {
                return hmAddress.getCity();
            }
        }
        return "";
    }

    /**
     * Unlike the helpers above, a null family is accepted and gives null.
     */
    public static HMAddress getHMAddress(Family family) {
        if (family != null) {
            String position = family.getPosition();
            if (!TextUtils.isEmpty(position)) {
                HMAddress address = new Gson().fromJson(position, HMAddress.class);
                // The N coordinates are passed to the address even when they are null, so the
                // position JSON is not the only source of the result.
                address.setLatitude(family.getLatitideN());
                address.setLongitude(family.getLongitudeN());
                return address;
            } else if (!TextUtils.isEmpty(family.getLatitideN()) && !TextUtils.isEmpty(family.getLongitudeN())) {
                HMAddress address = new HMAddress();
                address.setLatitude(family.getLatitideN());
                address.setLongitude(family.getLongitudeN());
                return address;
            }
        }
        return null;
    }


    public int getCreatedUsingIdc() {
        return createdUsingIdc;
    }

    public String getCreator() {
        return creator;
    }

    public String getEmail() {
        return email;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getFamilyType() {
        return familyType;
    }

    public String getGeofence() {
        return geofence;
    }

    public int getIdc() {
        return idc;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    /**
     * Reads latotide; the value set by setLatitide, not latotideN.
     */
    public String getLatitide() {
        return latotide;
    }

    public String getLatitideN() {
        return latotideN;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLongitudeN() {
        return longitudeN;
    }

    public String getNickname_in_family() {
        return nickname_in_family;
    }

    public String getOriginalCreator() {
        return originalCreator;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic() {
        return pic;
    }

    public String getPosition() {
        return position;
    }

    public String getRemark() {
        return remark;
    }

    public int getSequence() {
        return sequence;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserid() {
        return userId;
    }

    public boolean isHaveSceneUrl() {
        return haveSceneUrl;
    }

    public void setCreatedUsingIdc(int createdUsingIdc) {
        this.createdUsingIdc = createdUsingIdc;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setFamilyType(int familyType) {
        this.familyType = familyType;
    }

    public void setGeofence(String geofence) {
        this.geofence = geofence;
    }

    public void setHaveSceneUrl(boolean haveSceneUrl) {
        this.haveSceneUrl = haveSceneUrl;
    }

    public void setIdc(int idc) {
        this.idc = idc;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    // Stores into latotide, the field that getLatitide reads.
    public void setLatitide(String latitide) {
        this.latotide = latitide;
    }

    public void setLatitideN(String latitideN) {
        this.latotideN = latitideN;
    }

    public void setLongitude(String longitude) {

        this.longitude = longitude;
    }

    public void setLongitudeN(String longitudeN) {
        this.longitudeN = longitudeN;
    }

    public void setNickname_in_family(String nickname_in_family) {
        this.nickname_in_family = nickname_in_family;
    }

    public void setOriginalCreator(String originalCreator) {
        this.originalCreator = originalCreator;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserid(String userId) {
        this.userId = userId;
    }

    /**
     * Lists fields by their Java names, including the transient userId, then appends the
     * superclass toString.
     */
    @Override
    public String toString() {
        return "Family{" +
                "showIndex=" + showIndex +
                ", familyId='" + familyId + '\'' +
                ", pic='" + pic + '\'' +
                ", creator='" + creator + '\'' +
                ", familyName='" + familyName + '\'' +
                ", nickname_in_family='" + nickname_in_family + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", isAdmin=" + isAdmin +
                ", idc=" + idc +
                ", createdUsingIdc=" + createdUsingIdc +
                ", userid='" + userId + '\'' +
                ", sequence=" + sequence +
                ", userType=" + userType +
                ", originalCreator='" + originalCreator + '\'' +
                ", geofence='" + geofence + '\'' +
                ", position='" + position + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitide='" + latotide + '\'' +
                ", longitudeN='" + longitudeN + '\'' +
                ", latitideN='" + latotideN + '\'' +
                ", familyType='" + familyType + '\'' +
                ", haveSceneUrl='" + haveSceneUrl + '\'' +
                "} " + super.toString();
    }
}
