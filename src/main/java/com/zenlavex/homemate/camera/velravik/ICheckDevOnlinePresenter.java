package com.zenlavex.homemate.camera.velravik;

/**
 * Waits for a newly added camera to come online, with a progress count meanwhile.
 */
public interface ICheckDevOnlinePresenter {
    void startCheckOnlineStatus(String deviceId);

    void startProgress();

    void stopCheckOnlineStatus();

    void stopProgress();
}
