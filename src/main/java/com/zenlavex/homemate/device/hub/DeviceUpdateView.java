/*
 * Receives upgrade results from DeviceUpdatePresenter: a single UpdateBean, or a plain
 * notification.
 */
package com.zenlavex.homemate.device.hub;

public interface DeviceUpdateView {

    void showDeviceUpdate(UpdateBean updateBean);
    void notifyUpdated();
}
