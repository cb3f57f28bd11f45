/*
 * Calls the owner's onRequestFailed hook first, then starts the owner's device-list query. The
 * query is created, bound to this task, only when the owner has none.
 */
package com.zenlavex.homemate.device.manage.add;

import com.zenlavex.homemate.common.ViHomeProApp;

class RefreshDevicesTask implements Runnable {
    final ThirdPlatformAddHandler owner;
    final String iotId;
    RefreshDevicesTask(ThirdPlatformAddHandler owner, String iotId) {
        this.owner = owner;
        this.iotId = iotId;
    }

    @Override
    public void run() {
        owner.onRequestFailed();

        if (owner.deviceListRequest == null) {
            owner.deviceListRequest = new DeviceListQueryRequest(
                    this, ViHomeProApp.getStaticContext());
        }
        owner.deviceListRequest.startRequest();
    }
}
