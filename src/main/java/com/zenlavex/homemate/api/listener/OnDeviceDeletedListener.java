package com.zenlavex.homemate.api.listener;

/**
 * A device removed from a hub (uid) of the family.
 */
public interface OnDeviceDeletedListener {

    void onDeviceDeleted(String uid, String deviceId);
}
