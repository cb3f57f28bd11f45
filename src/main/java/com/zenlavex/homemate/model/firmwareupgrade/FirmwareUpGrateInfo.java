/*
 * Data holder for one firmware upgrade offer for a device: the device ids, type, force flag,
 * download URL, target version, MD5 and description. Every field except the force flag is set and
 * read as a plain string. The force flag arrives as text and is kept as an int. deviceId has a
 * setter but no getter here.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import java.io.Serializable;

public class FirmwareUpGrateInfo implements Serializable {
    private String uid;
    private String deviceId;
    private String type;
    private int force;
    private String downloadUrl;
    private String newVersion;
    private String md5;
    private String description;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Despite the "is" prefix, this returns the stored int, not a boolean. A value such as 2 comes
     * back unchanged, so callers must decide how they treat nonzero values.
     */
    public int isForce() {
        return force;
    }

    /**
     * The version query reports the force flag as text ("1" = forced); anything not numeric
     * counts as 0.
     */
    public void setForce(String force) {
        // For example, "1" gives 1, while "", " 1" (parseInt does not trim spaces), "yes" and null
        // all throw NumberFormatException and end up as 0.
        try {
            this.force = Integer.parseInt(force);
        } catch (NumberFormatException e) {
            this.force = 0;
        }
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getMd5() {
        return md5;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
