/*
 * Holds one upgrade-check result for a device: a forced-upgrade flag, a status code, the new
 * version with its description and download URL, a protocol version string, a separate URL and
 * version pair for the fourGMode module, and a flag for closing the reminder. It has no logic of
 * its own; each getter returns the field as stored and each setter overwrites it.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class DeviceUpgradeInfo {
    /**
     * Gson writes these fields directly rather than through the setters, so a key missing from the
     * JSON leaves a boolean false, an int 0 and a String null, and any String getter here can
     * return null.
     */
    private boolean forceUpgrade;
    private int upgradeStatus;
    private String newVersion;
    private String upgradeDescription;
    private String upgradeUrl;
    private String appProtocolVer;
    private String fourGModeUrl;
    private String fourGModeVersion;
    private boolean closeRemind;

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getAppProtocolVer() {
        return appProtocolVer;
    }

    public void setAppProtocolVer(String appProtocolVer) {
        this.appProtocolVer = appProtocolVer;
    }

    public String getFourGModeUrl() {
        return fourGModeUrl;
    }

    public void setFourGModeUrl(String fourGModeUrl) {
        this.fourGModeUrl = fourGModeUrl;
    }

    public String getFourGModeVersion() {
        return fourGModeVersion;
    }

    public void setFourGModeVersion(String fourGModeVersion) {
        this.fourGModeVersion = fourGModeVersion;
    }

    public boolean isCloseRemind() {
        return closeRemind;
    }

    public void setCloseRemind(boolean closeRemind) {
        this.closeRemind = closeRemind;
    }
}
