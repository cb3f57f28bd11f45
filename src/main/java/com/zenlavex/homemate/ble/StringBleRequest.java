/*
 * Sends a set-ssid command that carries an index and a string, and reports only the status to an
 * optional listener. Unlike its siblings it keeps the inherited postEvent.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

public class StringBleRequest extends BaseBleRequest<BaseBleResponse> {

    private StringResultListener listener;

    @Override
    protected void onResponse(int status, BaseBleResponse response) {
        if (listener != null) {
            listener.onResult(status);
        }
    }

    /**
     * index and str are passed to BleCommandBuilder.setSsid without any check here.
     */
    public void sendRequest(int index, String str) {
        doRequestAsync(this, BleCommandBuilder.setSsid(index, str));
    }

    public void setListener(StringResultListener listener) {
        this.listener = listener;
    }

    public interface StringResultListener {
        void onResult(int status);
    }

}
