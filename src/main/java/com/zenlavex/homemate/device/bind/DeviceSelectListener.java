/*
 * Callback through which a list reports the chosen call target with its room and display names.
 */
package com.zenlavex.homemate.device.bind;

public interface DeviceSelectListener {

    void onCallTargetChosen(Object object,String roomName,String name);
}
