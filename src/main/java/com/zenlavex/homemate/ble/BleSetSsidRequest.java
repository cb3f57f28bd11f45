/*
 * Sends a WIFI credentials command built from the security mode and password. It passes only the
 * status of the send result to the listener and ignores the response body.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

public class BleSetSsidRequest extends BleBaseRequest<BaseBleResponse> {
    private OnSetSsidListener onSetSsidListener;

    public void request(int securityMode, String pwd) {
        LockCommand commandObj = BleCmdUtil.getSetSsidCmd(securityMode, pwd);
        doRequestAsync(this, commandObj);
    }

    public void setOnSetSsidListener(OnSetSsidListener onSetSsidListener) {
        this.onSetSsidListener = onSetSsidListener;
    }

    /**
     * 主线程返回结果
     *
     * @param response 响应
     */
    @Override
    protected void onMainThreadResult(int status, BaseBleResponse response) {
        // With no listener set, the result is dropped.
        if (onSetSsidListener != null) {
            onSetSsidListener.onSetSsidResult(status);
        }
    }

    public interface OnSetSsidListener {
        void onSetSsidResult(int status);
    }
}
