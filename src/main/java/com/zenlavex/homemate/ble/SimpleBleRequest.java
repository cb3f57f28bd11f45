/*
 * Sends the config query command and passes back only the status, ignoring the response body.
 * Events from it carry cmd 13.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class SimpleBleRequest extends BaseBleRequest<BaseBleResponse> {
    public interface ResultListener {
        void onResult(int status);
    }

    private ResultListener listener;

    @Override
    protected void onResponse(int status, BaseBleResponse response) {
        // Without a listener the status is dropped.
        if (listener != null) {
            listener.onResult(status);
        }
    }

    /**
     * Each call sends a new query; whichever listener is set when the response arrives receives
     * it.
     */
    public void sendRequest() {
        doRequestAsync(this, BleCommandBuilder.queryConfig());
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void postEvent(String lockMac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(13);
        bleEvent.setMac(lockMac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }
}
