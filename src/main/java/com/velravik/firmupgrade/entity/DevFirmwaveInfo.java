/*
 * Pairs a device id with two FirmwaveInfo values, one for the running firmware and one for the
 * newest. FirmwaveChecker fills them from a ROM check, and FirmwaveHelper keys stored entries by
 * this device id.
 */
package com.velravik.firmupgrade.entity;

/**
 * Firmware of a device: the version it runs and the newest version the server offers for it.
 */
public class DevFirmwaveInfo {
    /**
     * FirmwaveHelper.saveDevFirmwaveInfo stores nothing while this is null.
     */
    private String deviceId;
    /**
     * FirmwaveChecker sets only its version, so its change log stays null.
     */
    private FirmwaveInfo currentFirmwaveInfo;
    private FirmwaveInfo newestFirmwaveInfo;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public FirmwaveInfo getCurrentFirmwaveInfo() {
        return currentFirmwaveInfo;
    }

    public void setCurrentFirmwaveInfo(FirmwaveInfo currentFirmwaveInfo) {
        this.currentFirmwaveInfo = currentFirmwaveInfo;
    }

    public FirmwaveInfo getNewestFirmwaveInfo() {
        return newestFirmwaveInfo;
    }

    public void setNewestFirmwaveInfo(FirmwaveInfo newestFirmwaveInfo) {
        this.newestFirmwaveInfo = newestFirmwaveInfo;
    }

    /** One firmware version and its change log. */
    public static class FirmwaveInfo {
        private String romVersion;
        private String romChangeLog;

        public String getRomVersion() {
            return romVersion;
        }

        public void setRomVersion(String romVersion) {
            this.romVersion = romVersion;
        }

        public String getRomChangeLog() {
            return romChangeLog;
        }

        public void setRomChangeLog(String romChangeLog) {
            this.romChangeLog = romChangeLog;
        }
    }
}
