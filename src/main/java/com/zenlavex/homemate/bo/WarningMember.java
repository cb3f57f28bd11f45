/*
 * Holds one member entry of a warning list as a mutable BaseBo bean: its own id, a secWarningId (a
 * field name also used in SecurityWarning), a sort number, a name, a phone, a device id and an int
 * authorizedId.
 */
package com.zenlavex.homemate.bo;

public class WarningMember extends BaseBo {
    private String warningMemberId;
    private String secWarningId;
    /**
     * Int sort key, 0 until set; this class neither checks for duplicates nor reorders anything,
     * so ties between members are left to the caller.
     */
    private int memberSortNum;
    private String memberName;
    /**
     * Phone number kept as a plain string, with no format check.
     */
    private String memberPhone;
    private String deviceId;
    private int authorizedId;

    public String getWarningMemberId() {
        return warningMemberId;
    }

    public void setWarningMemberId(String warningMemberId) {
        this.warningMemberId = warningMemberId;
    }

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
    }

    public int getMemberSortNum() {
        return memberSortNum;
    }

    public void setMemberSortNum(int memberSortNum) {
        this.memberSortNum = memberSortNum;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }
}
