/*
 * Sends the timestamp-sync command and reports only the status to an optional listener. Events go
 * out as a BleEvent with cmd 3, carrying the lock's mac, the serial and the error code as status.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import de.greenrobot.event.EventBus;

public class QuickBleRequest extends BaseBleRequest<BaseBleResponse> {
    public interface QuickResultListener {
        void onResult(int status);
    }

    private QuickResultListener listener;

    /**
     * Helper that needs no caller state: it builds a request whose listener only logs the status,
     * then sends it, and keeps no reference afterwards.
     */
    public static void runAndLog(){
        QuickBleRequest request = new QuickBleRequest();
        request.setListener(new QuickResultListener() {
            @Override
            public void onResult(int status) {
                MyLogger.hlog().d("result::" + status);
            }
        });
        request.sendRequest();
    }

    @Override
    protected void onResponse(int status, BaseBleResponse response) {
        // stopRequest runs before the listener is told, so the request is already stopped when
        // onResult runs.
        stopRequest();
        if (listener != null) {
            listener.onResult(status);
        }
    }

    public void sendRequest() {
        doRequestAsync(this, BleCommandBuilder.syncTimestamp());
    }

    public void setListener(QuickResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void postEvent(String lockMac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(3);
        bleEvent.setMac(lockMac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

}
