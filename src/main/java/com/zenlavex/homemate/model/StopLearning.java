/*
 * Sends a stop-learning command for one device and reports the outcome to a subclass.
 * stopStartLearning builds the command and passes it to doRequestAsync. The server reply and any
 * send failure both arrive as a StopLearningEvent, so each path ends in onEventMainThread and then
 * onStopLearningResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.StopLearningEvent;

import de.greenrobot.event.EventBus;

public abstract class StopLearning extends BaseRequest {
    private static final String TAG = StopLearning.class.getSimpleName();
    private Context mContext;

    /**
     * The context argument is not stored; the application context from ViHomeApplication is used
     * for every command instead.
     */
    public StopLearning(Context context) {
        this.mContext = ViHomeApplication.getAppContext();
    }


    public void stopStartLearning(String uid, String userName, String deviceId) {
        Command cmd = CmdManager.stopLearningCmd(mContext, uid, userName, deviceId);
        doRequestAsync(mContext, this, cmd);
    }

    final public void onEventMainThread(StopLearningEvent event) {
        long reSerial = event.getSerial();
        // Only a reply whose serial needProcess accepts and whose command code is 26 is handled,
        // and onAsyncException posts that same code. Any other event is only logged.
        if (needProcess(reSerial) && event.getCmd() == 26) {
            stopRequest(reSerial);
            unregisterEvent(this);

            if (event.getResult() == 0) {
            }

            onStopLearningResult(event.getUid(), reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    final protected void onAsyncException(String uid, long serial, int error) {
        // The error code becomes the event result, so the subscriber handles a send failure in the
        // same way as a server reply.
        StopLearningEvent event = new StopLearningEvent(uid, 26, serial, error);
        EventBus.getDefault().post(event);
    }

    public abstract void onStopLearningResult(String uid, long serial, int result);
}
