package com.zenlavex.homemate.camera.velravik;

/**
 * Screen told by ICheckDevOnlinePresenter: the camera is online, didn't come online in time, or the
 * progress so far.
 */
public interface ICheckDevOnlineView {
    void onDevIsOnline(String deviceId);

    void onDevOnlineFailed(String deviceId);

    void onDevOnlineProgress(int progress);
}
