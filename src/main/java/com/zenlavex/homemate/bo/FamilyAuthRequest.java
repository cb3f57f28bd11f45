/*
 * Carries a request tied to one family, named by id and familyId, together with the requester's
 * userId, phone and email, the family name and an integer status. Every field is reached through a
 * plain getter and setter, with no checks on the values.
 */
package com.zenlavex.homemate.bo;


public class FamilyAuthRequest extends BaseBo {
    private String id;
    private String familyId;
    private String phone;
    private String familyName;
    private String userId;
    private String email;
    private int status;

    public String getEmail() {
        return email;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints every field, including status as a bare number; unlike Family it does not append the
     * superclass toString.
     */
    @Override
    public String toString() {
        return "FamilyAuthRequest{" +
                "id='" + id + '\'' +
                ", familyId='" + familyId + '\'' +
                ", phone='" + phone + '\'' +
                ", familyName='" + familyName + '\'' +
                ", userId='" + userId + '\'' +
                ", email='" + email + '\'' +
                ", status=" + status +
                '}';
    }
}
