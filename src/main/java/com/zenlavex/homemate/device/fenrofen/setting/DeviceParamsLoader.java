/*
 * Asks the SDK singleton for the device parameters and moves its answer onto the main thread as a
 * Handler message. On success arg1 is 0 and the parameters ride in obj; on failure arg1 is 1. The
 * handler then calls the listener. scheduleTimeout is a separate call that posts a delayed timeout
 * message to the same handler. Subclasses add their own message codes to that shared handler and
 * receive them through handleExtraMessage.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 封装获取觅睿设备设置参数功能
 */
public class DeviceParamsLoader {

    /**
     * Codes 0 and 1 are handled by the base handler; any code a subclass posts must differ from
     * these or it never reaches handleExtraMessage.
     */
    protected static final int MSG_TIMEOUT = 0;
    protected static final int MSG_PARAMS = 1;
    // 读取数据的超时时间
    protected static final int TIMEOUT_MILLIS = 5000;

    /**
     * Last parameters received. A failure message carries no obj, so this keeps any earlier value
     * and the listener gets result 1 with it, or null if nothing loaded yet.
     */
    protected DeviceParams deviceParams;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
     * the SDK answers on.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMEOUT :// 觅睿设备参数超时回调标识
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
                case MSG_PARAMS:
                    if (msg.obj instanceof DeviceParams) {
                        deviceParams = (DeviceParams) msg.obj;
                    }
                    listener.onDeviceParamsLoaded(msg.arg1, deviceParams);
                    break;
                default:
                    handleExtraMessage(msg);
                    break;
            }
        }
    };

    protected DeviceParamsCallback listener;

    public DeviceParamsLoader(DeviceParamsCallback listener) {
        this.listener = listener;
    }

    /**
     * Hook for message codes other than 0 and 1; the base version ignores them.
     */
    public void handleExtraMessage(Message msg) { }

    /**
     * Starts no timeout of its own; callers that want one call scheduleTimeout separately.
     */
    public void requestDeviceParams() {
        MyLogger.wlog().i("getDeviceParam");
        FenrofenUser.getInstance().getDeviceParams(new IGetDeviceParamsCallback() {
                    @Override
                    public void onFailed(int i, String s) {
                        MyLogger.commLog().e("getDeviceParam fail, code=" + i + ", msg=" + s);
                        Message message = handler.obtainMessage(MSG_PARAMS);
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(DeviceParams deviceParams) {
                        MyLogger.commLog().i("getDeviceParam success");
                        Message message = handler.obtainMessage(MSG_PARAMS);
                        message.arg1 = 0;
                        message.obj = deviceParams;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 发送一个延时任务用于超时监听
     */
    public void scheduleTimeout() {
        // Removing a pending timeout first makes repeated calls restart the 5000 ms window instead
        // of queuing several onTimeout calls.
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
    }

}
