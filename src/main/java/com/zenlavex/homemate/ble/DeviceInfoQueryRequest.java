/*
 * Sends the command built by BleCommandBuilder.queryPermissions and passes the status and typed
 * response to one optional listener. Its events carry cmd 4, which sets them apart from the other
 * requests here, which post 2, 3, 6, 7 and 13.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;

import de.greenrobot.event.EventBus;

public class DeviceInfoQueryRequest extends BaseBleRequest<BleQueryDeviceInfoResponse> {

    public DeviceInfoQueryRequest() {

    }

    public interface DeviceInfoListener {
        void onResult(int status, BleQueryDeviceInfoResponse response);
    }

    private DeviceInfoListener listener;

    @Override
    protected void onResponse(int status, BleQueryDeviceInfoResponse response) {
        // Without a listener the response is dropped.
        if (listener != null) {
            listener.onResult(status, response);
        }
    }

    public void queryDeviceInfo() {
        doRequestAsync(this, BleCommandBuilder.queryPermissions());
    }

    public void setListener(DeviceInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void postEvent(String lockMac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(4);
        bleEvent.setMac(lockMac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }
}
