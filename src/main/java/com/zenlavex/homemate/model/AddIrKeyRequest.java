/*
 * Sends a bind-remote-key command for an IR key and stores the returned IR records when the server
 * accepts it. sendAddIrKey remembers the uid and sends. The reply, or a synthetic reply posted
 * from onAsyncException, arrives as AddIrKeyEvent with command 63. On result 0 the event's
 * DeviceIr updates its stored record and its KKIr is saved, then onAddIrKeyResult and any
 * eventDataListener get the result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.event.AddIrKeyEvent;

import de.greenrobot.event.EventBus;

import app.callback.ResultListener;

/**
 * Add DeviceIr, KKIr.
 */
public abstract class AddIrKeyRequest extends BaseRequest2 {
    private Context context;
    /**
     * Uid from the latest sendAddIrKey call, handed back in onAddIrKeyResult because the event
     * handler does not take one from the event.
     */
    private String uid;
    private static final String TAG = "k";

    public AddIrKeyRequest(Context context) {
        this.context = context;
    }

    /**
     * 供外部实现。
     */
    public abstract void onAddIrKeyResult(String uid, long serial, int result);


    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Async result 10322 is reported as 10299, and every other code passes through unchanged.
        if (result == 10322) {
            result = 10299;
        }
        AddIrKeyEvent event = new AddIrKeyEvent(63, serial, result, null, null);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(AddIrKeyEvent event) {
        final long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 63) {
            // Unregisters as soon as a matching reply arrives. If isUpdateData then returns true,
            // nothing more happens: no stopRequest, no storage and no callback.
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (event.getResult() == 0) {
                    DeviceIr deviceIr = event.getDeviceIr();
                    KKIr kkIr = event.getKkIr();
                    if (deviceIr != null) {
                        DeviceIrDao.getInstance().updateDeviceIrRecord(deviceIr);
                    }
                    if (kkIr != null) {
                        KKIrDao.getInstance().save(kkIr);
                    }
                }
                onAddIrKeyResult(uid, reSerial, event.getResult());
                ResultListener listener = eventDataListener;
                if (listener != null) {
                    listener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void sendAddIrKey(String uid, String remoteId, String deviceId,
                             String irId, int irIndex, String ai, int customIrIndex, int learnType) {
        this.uid = uid;
        Command cmd = ServerRequestBuilder.bindRemoteKey(context, uid, remoteId,
                deviceId, irId, irIndex, ai, customIrIndex, learnType);
        doRequestAsync(context, this, cmd);
    }
}
