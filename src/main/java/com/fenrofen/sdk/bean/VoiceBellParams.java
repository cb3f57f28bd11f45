package com.fenrofen.sdk.bean;

/**
 * Settings of a voice doorbell kept with the device parameters.
 */
public class VoiceBellParams {
    private int sleetDelay;

    public int getSleetDelay() {
        return sleetDelay;
    }

    public void setSleetDelay(int sleetDelay) {
        this.sleetDelay = sleetDelay;
    }
}
