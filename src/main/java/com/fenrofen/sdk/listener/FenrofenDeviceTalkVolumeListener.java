package com.fenrofen.sdk.listener;

/**
 * Talk volume of the device.
 */
public interface FenrofenDeviceTalkVolumeListener {
    void onTalkVolume(int volume);

    void onFailed(String errorMsg);
}
