/*
 * Turns network and session events into a one-shot upload trigger. A dropped session or a restored
 * network sets needUpload, and the next QueryWifiDeviceDataEvent calls the UploadCallback once and
 * clears the flag. The constructor subscribes the instance to NetChangeHelper and the default
 * EventBus, so creating it is enough to start listening.
 */
package com.zenlavex.homemate.controlrecord;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class ControlRecordUploadHelper implements NetChangeHelper.NetChangeListener {
    private Context context;
    /**
     * This pending flag is shared by the three handlers, and only the QueryWifiDeviceDataEvent
     * handler clears it.
     */
    private boolean needUpload = false;
    private UploadCallback uploadCallback;

    public ControlRecordUploadHelper() {
        context = ViHomeApplication.getAppContext();
        NetChangeHelper.getInstance(context).addListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public final void onEventMainThread(RequestKeyEvent requestKeyEvent) {
        // A null event counts as a dropped session, and so does an empty session id.
        if (requestKeyEvent == null || TextUtils.isEmpty(requestKeyEvent.getSessionId())) {
            MyLogger.ylog().i("session会话连接断开,网络异常，先标记，待下次读表后上报未上报成功的控制记录");
            needUpload = true;
        }
    }


    @Override
    public void onNetChanged() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // No upload is flagged while isAlinkWifi is true or while no network is available.
            if (NetworkUtil.isAlinkWifi(context)) {
                MyLogger.commLog().w("Phone connect homemate's ap,don't need upload control record.");
            } else {
                MyLogger.wlog().i("网络恢复正常，标识需要上报记录");
                needUpload = true;
            }
        } else {
            MyLogger.commLog().w("Net disconnect,do not upload control record.");
        }
    }


    /**
     * 控制类上报记录
     * 在读表完成后上报
     */
    public final void onEventMainThread(QueryWifiDeviceDataEvent event) {
        MyLogger.wlog().i("读表完成了，可以上报控制记录了");
        if (needUpload) {
            if(uploadCallback!=null) {
                uploadCallback.onUpload();
            }
            // The flag is cleared even when no callback is set, so the pending upload is dropped
            // rather than kept for a later event.
            needUpload=false;
        }
    }

    public interface UploadCallback {
        void onUpload();
    }
}
