/*
 * Starts fingerprint enrolment on a device using a command from
 * ServerRequestBuilder.addFingerprint and reports the reply through the abstract
 * onStartLearningResult. A send failure is posted as a StartLearningEvent with command 25 so it
 * follows the reply path. The main-thread handler accepts matching serials with command 25 and
 * unregisters; unless isUpdateData returns true, it stops the request and calls
 * onStartLearningResult and the optional listener. cancel unregisters and stops the request
 * without any callback.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.StartLearningEvent;

import de.greenrobot.event.EventBus;

/**
 * 开始添加指纹
 */
public abstract class StartLearningRequest extends BaseRequest2 {

    /**
     * The context argument is not kept; commands use the application context held in the field
     * below.
     */
    public StartLearningRequest(Context context) {
    }

    private static final String TAG = "z2";
    /**
     * This private field hides the base class's mContext, so startStartLearning always builds its
     * command with the application context.
     */
    private Context mContext = ViHomeApplication.getAppContext();

    public abstract void onStartLearningResult(String handleCode, long reSerial, int result);

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long reSerial, int result) {
        StartLearningEvent event = new StartLearningEvent(uid, 25, reSerial, result);
        EventBus.getDefault().post(event);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(StartLearningEvent event) {
        long reSerial = event.getSerial();
        // Command 25 is the same code onAsyncException puts into its event, so posted failures
        // pass this check.
        if (needProcess(reSerial) && event.getCmd() == 25) {
            unregisterEvent(this);
            if(!isUpdateData(reSerial, event.getResult())){
                stopRequest(reSerial);
                // The event's uid is passed as the handleCode argument.
                onStartLearningResult(event.getUid(), reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" +
                    mSerials);
        }
    }


    public void startStartLearning(String uid, String index, String startoperate, String slotindex, int SetPanel, String targetAddr, String pin) {
        Command command = ServerRequestBuilder.addFingerprint(mContext, uid, index, startoperate, slotindex, SetPanel,
                targetAddr, pin);
        doRequestAsync(mContext, this, command);
    }
}
