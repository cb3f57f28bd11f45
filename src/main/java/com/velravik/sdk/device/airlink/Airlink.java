package com.velravik.sdk.device.airlink;

/**
 * Airlink sender of the device library: repeats the encoded Wi-Fi info so that cameras can pick
 * it up, every interval milliseconds while started. The radio part is native and not in this
 * build, so only the state is kept.
 */
public class Airlink {
    private static final Airlink INSTANCE = new Airlink();

    private boolean prepared;
    private boolean started;
    private int interval;
    private String serialWifiInfo;

    public static Airlink getInstance() {
        return INSTANCE;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void prepare() {
        prepared = true;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public void start(String serialWifiInfo) {
        this.serialWifiInfo = serialWifiInfo;
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        serialWifiInfo = null;
    }
}
