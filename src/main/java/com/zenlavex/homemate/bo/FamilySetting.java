/*
 * Stores one setting of a family as a paramId, an integer paramType and a string paramValue. The
 * string constants name these properties plus fixed ids and values, such as a brand-code parameter
 * and its value "000001", for callers to compare against or look up by.
 */
package com.zenlavex.homemate.bo;


public class FamilySetting extends BaseBo {
    public static final String PARAM_ID_BRAND_CODE = "brandCode";
    public static final String FAMILY_MUSIC_FACTORY = "familyMusicFactory";
    public static final String ID = "id";
    public static final String PARAM_ID = "paramId";
    public static final String PARAM_TYPE = "paramType";
    public static final String PARAM_VALUE = "paramValue";
    public static final String BRAND_CODE_ZENLAVEX = "000001";

    /**
     * Fields have package access, so other classes in this package can read or change them without
     * the accessors.
     */
    String familyId;

    String paramId;

    int paramType;

    String paramValue;

    public String getFamilyId() {
        return familyId;
    }

    public String getParamId() {
        return paramId;
    }

    public int getParamType() {
        return paramType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    @Override
    public String toString() {
        return "FamilySetting{" +
                "familyId='" + familyId + '\'' +
                ", paramId='" + paramId + '\'' +
                ", paramType=" + paramType +
                ", paramValue='" + paramValue + '\'' +
                '}';
    }
}
