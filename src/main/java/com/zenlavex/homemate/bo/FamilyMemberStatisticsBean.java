/*
 * Bundles per-family figures, a family id and name, a remark, a creator flag and two integer
 * counts named total and serviceProvider. It implements Serializable itself instead of extending
 * BaseBo, and it has no toString override.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class FamilyMemberStatisticsBean implements Serializable {
    private String familyId;

    private String familyName;

    private String remark;

    /**
     * The field is isCreator, but its setter is named setCreator and its getter isCreator.
     */
    private boolean isCreator;

    private int total;

    private int serviceProvider;

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getRemark() {
        return remark;
    }

    public int getServiceProvider() {
        return serviceProvider;
    }

    public int getTotal() {
        return total;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public void setCreator(boolean creator) {
        isCreator = creator;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServiceProvider(int serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
