/*
 * Holds the display and configuration values for one security mode entry as a Serializable bean
 * rather than a BaseBo subclass. Its setters copy values straight into the fields without checks,
 * and its getters return them unchanged.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class SecurityModelItem implements Serializable {
    /**
     * Int field, 0 until set; the setter stores any value without checking it.
     */
    private int securityModelIconRes;
    private String securityName;
    private String securityTips;
    /**
     * Order is kept as a string: if callers sort on it with String.compareTo, "10" comes before
     * "9".
     */
    private String securityOrder;
    private String familyId;
    /**
     * Int delay with no unit fixed by this class; it defaults to 0 and accepts negatives.
     */
    private int delayTime;
    private String securityId;

    public int getSecurityModelIconRes() {
        return securityModelIconRes;
    }

    public void setSecurityModelIconRes(int securityModelIconRes) {
        this.securityModelIconRes = securityModelIconRes;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public String getSecurityTips() {
        return securityTips;
    }

    public String getSecurityOrder() {
        return securityOrder;
    }

    public void setSecurityOrder(String securityOrder) {
        this.securityOrder = securityOrder;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public void setSecurityTips(String securityTips) {
        this.securityTips = securityTips;
    }
}
