/*
 * Records whether one object within a family is authorized, with its authority type and an int
 * range, as a BaseBo bean whose getters and setters store values as given.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;
public class HomeMateAuthority extends BaseBo {
    private String familyId;
    private String objId;
    private int authorityType;
    /**
     * isAuthorized is an int, not a boolean, and its setter accepts any number; the BaseAuthority
     * entries elsewhere use 1 for allowed and 0 for not.
     */
    private int isAuthorized;
    private int authorityRange;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public int getAuthorityRange() {
        return authorityRange;
    }

    public void setAuthorityRange(int authorityRange) {
        this.authorityRange = authorityRange;
    }
}
