/*
 * Holds one firmware image's details: where to download it, its MD5 and new version, a numeric
 * type and a local file name and path. Plain getters and setters carry the values between the
 * download, upload and upgrade steps, and the hash is keyed on the download URL alone.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

/**
 * 待下载并升级到门锁的固件文件信息
 */

public class FirmwareFile {
    private String filePath;
    private String downloadUrl;
    private String fileName;
    private String md5;
    private String newVersion;
    /**
     * FirmwareUpgradeManager.startDownload sets 0 for a "softwareVersion" entry, 1 for a
     * "systemVersion" entry and -1 for any other type string.
     */
    private int type;

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public int getType() {
        return type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    @Override
    public int hashCode() {
        // Only downloadUrl feeds the hash, so two files with the same URL hash alike; a null URL
        // hashes to 0.
        return downloadUrl != null ? downloadUrl.hashCode() : 0;
    }
}
