/*
 * Describes one firmware update for a target identified by uid: the new version, its download URL
 * and md5, and optional details such as a description, size, upgrade time and force flag. An entry
 * can point to a linked entry of the same class, so several updates can be chained together.
 */
package com.zenlavex.homemate.model.device.queryDeviceVersion;

import java.io.Serializable;

public class DeviceNewVersionInfo implements Serializable {
    private String target;
    private String newVersion;
    private int type;
    private String uid;
    private String downloadUrl;
    private String md5;
    /**
     * The linked entry is of this same Serializable class, so serializing this object also
     * serializes the whole chain of links behind it; the field is null when there is no link.
     */
    private DeviceNewVersionInfo linkDeviceNewVersionInfo;
    /**
     * targetType, upgradeTime, size and isForce have getters but no setters here, so they keep
     * their defaults unless filled from outside.
     */
    private int targetType;
    private long upgradeTime;
    private String description;
    private int size;
    /**
     * This is held as text, not as a boolean, so callers must compare the string.
     */
    private String isForce;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public DeviceNewVersionInfo getLinkDeviceNewVersionInfo() {
        return linkDeviceNewVersionInfo;
    }

    public void setLinkDeviceNewVersionInfo(DeviceNewVersionInfo linkDeviceNewVersionInfo) {
        this.linkDeviceNewVersionInfo = linkDeviceNewVersionInfo;
    }

    public int getTargetType() {
        return targetType;
    }

    public long getUpgradeTime() {
        return upgradeTime;
    }

    public String getDescription() {
        return description;
    }

    public int getSize() {
        return size;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
