/*
 * Links a user id, a security id and a family id to one warning record id and an int warning type,
 * as a mutable BaseBo bean with direct accessors.
 */
package com.zenlavex.homemate.bo;

public class SecurityWarning extends BaseBo {
    private String userId;
    private String securityId;
    private String familyId;
    private String secWarningId;
    /**
     * Int code, 0 until set; this class does not restrict which values are valid.
     */
    private int warningType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
    }

    public int getWarningType() {
        return warningType;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }
}
