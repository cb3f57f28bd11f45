package com.zenlavex.homemate.camera.velravik.setting;

import com.velravik.sdk.device.constant.PowerFrequency;

/**
 * Results of PowerFreqPresenter, delivered on the main thread.
 */
public interface PowerFreqResult {
    void onGetPowerFreq(PowerFrequency powerFrequency);

    void onSetPowerfreqSucc(PowerFrequency powerFrequency);

    void showError(String error);
}
