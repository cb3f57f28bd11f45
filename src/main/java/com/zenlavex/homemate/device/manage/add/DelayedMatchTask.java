/*
 * Runnable that hands the fetched device list and the owning task's iotId to the owner's
 * matchDeviceFromList when it runs.
 */
package com.zenlavex.homemate.device.manage.add;

import java.util.List;

class DelayedMatchTask implements Runnable {
    final DeviceListQueryRequest request;
    final List devices;
    DelayedMatchTask(DeviceListQueryRequest request, List devices) {
        this.request = request;
        this.devices = devices;
    }
    @Override
    public void run() {
        request.task.owner.matchDeviceFromList(request.task.iotId, devices);
    }
}
