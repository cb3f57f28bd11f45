/*
 * Sends a stop-learning command for a device and reports its result code to onStopLearningResult
 * on the main thread. stopStartLearning builds and sends the command. onAsyncException posts a cmd
 * 26 StopLearningEvent, so local failures and server replies both go through onEventMainThread.
 * That method accepts only events for this request's serial with cmd 26.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.StopLearningEvent;

import de.greenrobot.event.EventBus;

/**
 * 停止学习请求。
 */
public abstract class StopLearningRequest extends BaseRequest2 {
    private static final String TAG = "c3";
    private Context mContext;

    public StopLearningRequest(Context context) {
        // Stores the application context from ViHomeApplication, which stopStartLearning uses to
        // build and send the command.
        mContext = ViHomeApplication.getAppContext();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        StopLearningEvent event = new StopLearningEvent(uid, 26, serial, resultCode);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(StopLearningEvent event) {
        long serial = event.getSerial();
        // Every matching reply stops the request and unregisters it; there is no isUpdateData
        // check.
        if (needProcess(serial) && event.getCmd() == 26) {
            stopRequest(serial);
            unregisterEvent(this);
            event.getResult();
            onStopLearningResult(event.getUid(), serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void stopStartLearning(String uid, String userId, String deviceId) {
        Command command = ServerRequestBuilder.stopLearning(mContext, uid, userId, deviceId);
        doRequestAsync(mContext, this, command);
    }

    public abstract void onStopLearningResult(String uid, long serial, int status);
}
