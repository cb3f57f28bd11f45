package com.zenlavex.homemate.camera.velravik.setting;

/**
 * Reads and sets a camera's clock and time zone.
 */
public interface TimeSettingPresenter {
    void loadData(String deviceId);

    /**
     * @param time     the clock in seconds since 1970
     * @param timeZone the zone as the zone list shows it
     */
    void setTime(String deviceId, long time, String timeZone);
}
