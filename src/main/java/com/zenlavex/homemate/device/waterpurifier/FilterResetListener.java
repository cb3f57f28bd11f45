package com.zenlavex.homemate.device.waterpurifier;

/**
 * Called on the main thread when a reset countdown expires. It is not called by cancelReset.
 */
public interface FilterResetListener {

    void resetTimeOut(String deviceId, String filterType);
}
