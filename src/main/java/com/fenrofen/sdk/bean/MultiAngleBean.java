package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class MultiAngleBean {
    /** The defense angle: 0, 1 or 2 (the bit of the device's "psd" capability). */
    private int angle;

    public MultiAngleBean() {
    }

    public MultiAngleBean(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
