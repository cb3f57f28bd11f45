/*
 * Cancels fingerprint enrollment for a user. request builds the cancel command through BleCmdUtil
 * and runs it through the base send cycle. On the main thread the listener gets the status and the
 * userId from the parsed response. Failure events carry command code 12 instead of the base cmd
 * field.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import de.greenrobot.event.EventBus;

/**
 * 取消录指纹
 */
public class BleCancelFingerInputRequest extends BleBaseRequest<BaseBleResponse> {
    private OnCancelFingerInputListener onCancelFingerInputListener;

    /**
     * The helper's listener only logs the result, and the instance is not returned, so the caller
     * gets no result.
     */
    public static void cancel(int userId) {
        BleCancelFingerInputRequest bleCancelFingerInputRequest = new BleCancelFingerInputRequest();
        bleCancelFingerInputRequest.setOnCancelFingerInputListener(new OnCancelFingerInputListener
                () {
            @Override
            public void onCancelFingerInput(int result, int userId) {
                MyLogger.hlog().d("result:" + result + ", userId:" + userId);
            }
        });
        bleCancelFingerInputRequest.request(userId);
    }

    public void request(int userId) {
        LockCommand command = BleCmdUtil.getCancelFingerInputCmd(userId);
        doRequestAsync(this, command);
    }

    public interface OnCancelFingerInputListener {
        void onCancelFingerInput(int result, int userId);
    }

    public void setOnCancelFingerInputListener(OnCancelFingerInputListener
                                                       onCancelFingerInputListener) {
        this.onCancelFingerInputListener = onCancelFingerInputListener;
    }

    @Override
    protected void onMainThreadResult(int status, BaseBleResponse baseBleResponse) {
        // Stays 0 when no response was parsed, for example on a failure event.
        int userId = 0;
        if (baseBleResponse != null) {
            userId = baseBleResponse.getUserId();
        }
        if (onCancelFingerInputListener != null) {
            onCancelFingerInputListener.onCancelFingerInput(status, userId);
        }
    }

    /**
     * The fixed command code 12 stamps failures even when no command was built, when the base cmd
     * would still be -1.
     */
    @Override
    protected final void onAsyncException(String gatewayId, long serial, int status) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(12);
        bleEvent.setMac(gatewayId);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }
}
