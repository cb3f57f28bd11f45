/*
 * Sends a lock command that adds a fingerprint or password to a user and passes the lock's reply
 * to one optional listener. Both public add methods funnel into request, which builds a
 * LockCommand with BleCmdUtil and hands it to doRequestAsync. The reply arrives in
 * onMainThreadResult. Async send failures skip the listener and are posted as a BleEvent on the
 * default EventBus.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleAddIdentifyInfoResponse;

import de.greenrobot.event.EventBus;

/**
 * 添加指纹密码请求类
 */

public class BleAddIdentifyInfoRequest extends BleBaseRequest<BleAddIdentifyInfoResponse> {
    private OnAddIdentifyInfoListener onAddIdentifyInfoListener;

    /**
     * 蓝牙添加指纹请求
     */
    public void requestAddFinger(int userId, String item) {
        // A fingerprint has no value, so an empty string is passed and both kinds share one
        // command builder.
        request(userId, item, "");
    }

    /**
     * 蓝牙添加密码请求
     */
    public void requestAddPwd(int userId, String item, String value) {
        request(userId, item, value);
    }

    public void request(int userId, String item, String value) {
        LockCommand bleCommandObj = BleCmdUtil.getAddIdentifyInfoCmd(userId, item, value);
        doRequestAsync(this, bleCommandObj);
    }


    /**
     * 开启监听
     */
    public void setOnAddIdentifyInfoListener(OnAddIdentifyInfoListener onAddIdentifyInfoListener) {
        this.onAddIdentifyInfoListener = onAddIdentifyInfoListener;
    }

    @Override
    protected void onMainThreadResult(int status, BleAddIdentifyInfoResponse bleAddIdentifyInfoResponse) {
        // When no response object arrives, the listener still gets status plus zeros, so callers
        // must check status before trusting valid_nbr or timestamp.
        int valid_nbr = 0;
        long timestamp = 0;
        if (bleAddIdentifyInfoResponse != null) {
            valid_nbr = bleAddIdentifyInfoResponse.getValid_nbr();
            timestamp = bleAddIdentifyInfoResponse.getTimestamp();
        }

        // With no listener registered, the result is dropped.
        if (onAddIdentifyInfoListener != null) {
            onAddIdentifyInfoListener.onAddIdentifyInfo(status, valid_nbr, timestamp);
        }
    }

    /**
     * 当发送异步的时候出现了异常
     */
    @Override
    protected final void onAsyncException(String mac, long uniqueId, int status) {
        // The failure goes to EventBus subscribers rather than the listener. uniqueId, mac and
        // status let them match it to the request.
        BleEvent bleEvent = new BleEvent(uniqueId, "");
        bleEvent.setCmd(10);
        bleEvent.setMac(mac);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }


    public interface OnAddIdentifyInfoListener {
        void onAddIdentifyInfo(int status, int valid_nbr, long timestamp);
    }

}
