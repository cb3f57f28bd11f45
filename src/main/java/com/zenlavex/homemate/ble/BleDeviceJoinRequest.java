/*
 * Sends a network-join command built from nwkCmd and reports only the result status to
 * OnDeviceJoinListener; failure events carry command code 5.
 */
package com.zenlavex.homemate.ble;

import android.content.Context;

import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

/**
 * 门锁增网请求
 */
public class BleDeviceJoinRequest extends BleBaseRequest<BaseBleResponse> {

    private static final String TAG = BleDeviceJoinRequest.class.getSimpleName();

    private OnDeviceJoinListener onDeviceJoinListener;
    private Context mContext;

    public void request(int nwkCmd) {
        LockCommand commandObj = BleCmdUtil.getDeviceJoinCmd(nwkCmd);
        doRequestAsync(this, commandObj);
    }

    public interface OnDeviceJoinListener {
        void onDeviceJoin(int status);
    }

    public void setOnDeviceJoinListener(OnDeviceJoinListener onDeviceJoinListener) {
        this.onDeviceJoinListener = onDeviceJoinListener;
    }

    @Override
    protected void onMainThreadResult(int status, BaseBleResponse baseBleResponse) {
        // With no listener the status is dropped; any parsed response is ignored.
        if (onDeviceJoinListener != null) {
            onDeviceJoinListener.onDeviceJoin(status);
        }
    }

    /**
     * Failure events always carry command code 5, even when no command was built.
     */
    @Override
    protected final void onAsyncException(String gatewayId, long serial, int status) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(5);
        bleEvent.setMac(gatewayId);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

}
