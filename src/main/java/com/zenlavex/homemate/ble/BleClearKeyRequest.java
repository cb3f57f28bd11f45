/*
 * Passes a key-clearing result to OnClearKeyListener as a bare status, without the parsed
 * response, and stamps failure events with command code 90.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

/**
 * 绑定成功后,清除key
 */
public class BleClearKeyRequest extends BleBaseRequest<BaseBleResponse> {

    private OnClearKeyListener onClearKeyListener;

    public void request() {
    }

    public interface OnClearKeyListener {
        void onClearKeyResult(int status);
    }

    public void setOnClearKeyListener(OnClearKeyListener onClearKeyListener) {
        this.onClearKeyListener = onClearKeyListener;
    }

    @Override
    protected void onMainThreadResult(int status, BaseBleResponse baseBleResponse) {
        // With no listener the result is dropped.
        if (onClearKeyListener != null) {
            onClearKeyListener.onClearKeyResult(status);
        }
    }

    /**
     * Failure events always carry command code 90, whatever the base cmd holds.
     */
    @Override
    protected final void onAsyncException(String gatewayId, long serial, int status) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(90);
        bleEvent.setMac(gatewayId);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }
}
