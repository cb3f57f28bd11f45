/*
 * Callbacks for fan command results, power changes and decoded fan status from MideaFanController.
 */
package com.zenlavex.homemate.device.midea.fan;

public interface MideaFanListener {
    public void onControlResult(String uid, String deviceId, int errorCode);

    public void onStatusChanged(int windSpeed, int mode, boolean isShakeHead, int timer);

    public void onPowerChanged(boolean isOn);
}
