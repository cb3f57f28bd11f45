package com.zenlavex.homemate.device.velravik.secondstage;

/**
 * VelravikScanPresenter calls these on the Android main thread.
 */
public interface VelravikScanCallback {
    void velravikScanSuccess();
    void velravikScanFail();
}
