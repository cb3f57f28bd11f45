package com.zenlavex.homemate.camera.velravik.setting;

import com.velravik.sdk.device.constant.PowerFrequency;

/**
 * Reads and sets the mains frequency (50/60 Hz) a camera's image is tuned to.
 */
public interface PowerFreqPresenter {
    void loadData(String deviceId);

    void setPowerFreq(String deviceId, PowerFrequency powerFrequency);
}
