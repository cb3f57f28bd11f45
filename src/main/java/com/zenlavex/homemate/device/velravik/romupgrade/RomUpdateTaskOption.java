package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * What one firmware update works on: the device, the newest firmware (version, download URL, MD5)
 * and the folder the firmware file is downloaded to.
 */
public class RomUpdateTaskOption {
    public String deviceId;
    public String newestRomVersion;
    public String downUrl;
    public String fileMd5;
    public String downFileDir;

    public RomUpdateTaskOption() {
    }

    public RomUpdateTaskOption(String deviceId, String newestRomVersion, String downUrl, String fileMd5,
                               String downFileDir) {
        this.deviceId = deviceId;
        this.newestRomVersion = newestRomVersion;
        this.downUrl = downUrl;
        this.fileMd5 = fileMd5;
        this.downFileDir = downFileDir;
    }
}
