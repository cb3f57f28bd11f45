/*
 * Plain serializable holder for one firmware package, so it can be passed in intent extras. Its
 * getters and setters only read and write the six fields, with no checks, so nulls and any int
 * pass through. toString prints every field, the local path and file name included.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import java.io.Serializable;

/**
 * One lock firmware file to download and send over BLE: type 0 is the software version, 1 the
 * system version; localSavePath/fileName are filled in once the file is downloaded.
 */
public class OtaVersionInfo implements Serializable {
    /**
     * The setter accepts any int; 0 and 1 are the only values with a documented meaning.
     */
    private int type;
    private String url;
    private String version;
    /**
     * Stored exactly as given; nothing in this class compares it with a downloaded file.
     */
    private String md5;
    private String localSavePath;
    private String fileName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocalSavePath() {
        return localSavePath;
    }

    public void setLocalSavePath(String localSavePath) {
        this.localSavePath = localSavePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "OtaVersionInfo{type=" + type + ", url='" + url + "', version='" + version + "', md5='" + md5
                + "', localSavePath='" + localSavePath + "', fileName='" + fileName + "'}";
    }
}
