/*
 * Holds one authority row: its authorityId, the familyId and userId of the family and member, the
 * objId of the object, and an authorityType number. Fields inherited from BaseBo are not touched
 * here.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * A family member's access to one object (device, room or scene), as in the authorityNew table.
 */
public class AuthorityNew extends BaseBo {
    private String authorityId;
    private String familyId;
    private String userId;
    private String objId;
    /**
     * This is a plain int with no range check here; it stays 0 until it is set.
     */
    private int authorityType;

    public String getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(String authorityId) {
        this.authorityId = authorityId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
