package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class MscInfo {
    private int vId;
    private int ptz2;
    private int ptzL;
    private String bps2;

    public int getVId() {
        return vId;
    }

    public void setVId(int vId) {
        this.vId = vId;
    }

    public int getPtz2() {
        return ptz2;
    }

    public void setPtz2(int ptz2) {
        this.ptz2 = ptz2;
    }

    public int getPtzL() {
        return ptzL;
    }

    public void setPtzL(int ptzL) {
        this.ptzL = ptzL;
    }

    public String getBps2() {
        return bps2;
    }

    public void setBps2(String bps2) {
        this.bps2 = bps2;
    }
}
