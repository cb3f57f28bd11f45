/*
 * Describes one security zone of a family: family, zone and device ids, a name, armed and
 * triggered flags, the zone type and the detector type. Beyond accessors and a debug string,
 * equals is the only logic: it compares all eight of these fields. Calling equals also changes
 * this object, because any null id or name on this side is replaced with "" before the comparison.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

public class Security extends BaseBo {
    /**
     * Pins the serialization stream id for this BaseBo subclass.
     */
    private static final long serialVersionUID = -4360396041103975552L;
    private String familyId;
    private String securityId;
    private String deviceId;
    /**
     * Exposed through getSecurityName and setSecurityName, not getName; the SECURITY_NAME key is
     * "name".
     */
    private String name;
    /**
     * 布撤防状态
     */
    private int isArm;
    /**
     * 是否触发
     */
    private int isOccurred;
    /**
     * 防区类型
     */
    private int type;
    /**
     * 探测器类型
     */
    private int secType;
    public static final transient String SECURITY_NAME = "name";
    public static final transient String SECURITY_ID = "securityId";
    public static final transient String ISARM = "isArm";
    public static final transient String ISOCCURRED = "isOccurred";
    public static final transient String TYPE = "type";

    public static final transient String SEC_TYPE = "secType";

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIsArm() {
        return isArm;
    }

    public void setIsArm(int isArm) {
        this.isArm = isArm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSecType() {
        return secType;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // Security.
        if (getClass() != o.getClass())
            return false;
        Security security = (Security) o;
        // Nulls on this side are written back as "" in place, so after any equals call these
        // getters stop returning null. The other object's fields are left as they are.
        if (familyId == null) {
            familyId = "";
        }

        if (securityId == null) {
            securityId = "";
        }

        if (deviceId == null) {
            deviceId = "";
        }

        if (name == null) {
            name = "";
        }

        // All eight fields must match. The four strings go through StringUtil2.isEqualString and
        // the four ints through ==.
        boolean equalOpera = StringUtil2.isEqualString(familyId, security.getFamilyId())
                && StringUtil2.isEqualString(securityId, security.getSecurityId())
                && StringUtil2.isEqualString(deviceId, security.getDeviceId())
                && StringUtil2.isEqualString(name, security.getSecurityName())
                && isArm == security.getIsArm()
                && type == security.getType()
                && secType == security.getSecType()
                && isOccurred == security.getIsOccurred();
        return equalOpera;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public String getSecurityName() {
        return name;
    }

    public void setSecurityName(String securityName) {
        this.name = securityName;
    }

    public int getIsOccurred() {
        return isOccurred;
    }

    public void setIsOccurred(int isOccurred) {
        this.isOccurred = isOccurred;
    }

    @Override
    public String toString() {
        // Labels the output SecurityRequest and leaves deviceId out.
        return "SecurityRequest{" +
                "securityId='" + securityId + '\'' +
                ", securityName='" + name + '\'' +
                ",familyId=" + familyId +
                ", isArm=" + isArm +
                ",isOccurred=" + isOccurred +
                ", type=" + type +
                ", secType=" + secType +
                '}';
    }
}
