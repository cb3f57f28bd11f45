/*
 * A BaseBleCmd that starts an over-the-air update, carrying the version, file size, file CRC, a
 * type and pktHexSize; every field is write-only here.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

import java.io.Serializable;

public class BleOTAStart extends BaseBleCmd implements Serializable {
    private String version;
    /**
     * fileSize and fileCRC are longs, so values past the int range, such as a CRC above
     * 2147483647, still fit without turning negative.
     */
    private long fileSize;
    private long fileCRC;
    private int type;
    private int pktHexSize;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileCRC(long fileCRC) {
        this.fileCRC = fileCRC;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPktHexSize(int pktHexSize) {
        this.pktHexSize = pktHexSize;
    }
}
