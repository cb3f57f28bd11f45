/*
 * Sends the device-info query and passes status, recoverTime and failCount to an optional
 * listener. Both numbers are 0 when the response is null. Events carry cmd 2 with the lock's mac,
 * the serial and the error code as status.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleUserIdentifyResponse;

import de.greenrobot.event.EventBus;

public class UserIdentifyRequest extends BaseBleRequest<BleUserIdentifyResponse> {


    public interface UserIdentifyListener {
        void onResult(int status, int recoverTime, int failCount);
    }

    private UserIdentifyListener listener;

    @Override
    protected void onResponse(int status, BleUserIdentifyResponse response) {
        int recoverTime = 0;
        int failCount = 0;
        if (response != null) {
            // The cast narrows recoverTime to int before it reaches the listener.
            recoverTime = (int) response.getRecoverTime();
            failCount = response.getFailCount();
        }
        if (listener != null) {
            listener.onResult(status, recoverTime, failCount);
        }
    }

    public void sendRequest() {
        // Takes no arguments; each call sends a fresh query.
        doRequestAsync(this, BleCommandBuilder.queryDeviceInfo());
    }

    public void setListener(UserIdentifyListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void postEvent(String lockMac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(2);
        bleEvent.setMac(lockMac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

}
