/*
 * Sends a delayed brightness change for one device and reports the outcome to a subclass through
 * onBrightnessResult. sendBrightnessRequest builds the command from the stored context and passes
 * it to doRequestAsync. Server replies and local failures both arrive as BrightnessControlEvent
 * with command 150 in onEventMainThread. That handler filters by serial and command, calls the
 * subclass, then calls stopRequest for that serial.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BrightnessControlEvent;

import de.greenrobot.event.EventBus;

/**
 * Description: 亮度调节model
 */

public abstract class BrightnessControlModel extends BaseRequest2 {

    private Context context;
    private static final String TAG = BrightnessControlModel.class.getSimpleName();

    public BrightnessControlModel(Context context) {
        this.context = context;
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Turns a local failure into a command-150 event carrying the error code, so it reaches
        // the subscriber by the same path as a server reply.
        EventBus.getDefault().post(new BrightnessControlEvent(150, serial, uid, errorCode));
    }

    public void onEventMainThread(BrightnessControlEvent event) {
        long serial = event.getSerial();
        // Events whose serial needProcess rejects, or whose command is not 150, are only logged.
        if (needProcess(serial) && event.getCmd() == 150) {
            onBrightnessResult(event.getResult(), event.getUid(), event);
            stopRequest(serial);
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void sendBrightnessRequest(String familyId, String uid, String deviceId, int brightness,int delay) {
        Command command = ServerRequestBuilder.setBrightnessDelay(context, familyId, uid, deviceId, brightness,delay);
        doRequestAsync(context, this, command);
    }


    /**
     * 监听亮度设置结果
     * @param resultCode 结果
     * @param uid
     * @param brightnessControlEvent
     */
    public abstract void onBrightnessResult(int resultCode, String uid, BrightnessControlEvent brightnessControlEvent);


    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }
}
