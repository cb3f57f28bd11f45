/*
 * Sends a modify-remote-bind request and reports its outcome through onModifyResult, then through
 * the optional eventDataListener. Replies and async failures both arrive as a RemoteBindEvent with
 * action MODIFY and command 29 and are accepted only for a tracked serial. cancel stops the
 * request and event delivery.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class RemoteBindModifyTask extends BaseRequest2 {
    private static final String TAG = "e";

    private Context context;

    /**
     * A null context fails at construction instead of on the first request.
     */
    public RemoteBindModifyTask(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.context = context;
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new RemoteBindEvent(RemoteBindEventAction.MODIFY, uid, 29, serial, result));
    }

    /**
     * Events with another action are logged; a MODIFY event with an untracked serial or another
     * command is logged as a serial mismatch.
     */
    public final void onEventMainThread(RemoteBindEvent event) {
        if (RemoteBindEventAction.MODIFY == event.getAction()) {
            long serial = event.getSerial();
            if (needProcess(serial) && event.getCmd() == 29) {
                unregisterEvent(this);
                // When isUpdateData is true the event is consumed without calling onModifyResult.
                if (!isUpdateData(serial, event.getResult())) {
                    stopRequest(serial);
                    onModifyResult(event.getUid(), event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
                return;
            }
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
            return;
        }
        MyLogger.hlog().e("NRemoteBindEvent action is:" + event.getAction() + ",not " + RemoteBindEventAction.MODIFY);
      }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }
     /**
      * The command is passed to doRequestAsync as built; the reply comes back through
      * onEventMainThread.
      */
     public void modifyRemoteBind(String str, String familyId, List<RemoteBind> remoteBindList) {
        Command cmd = ServerRequestBuilder.uploadRemoteBindList(context, str, familyId, remoteBindList);
        doRequestAsync(context, this, cmd);
    }

    public abstract void onModifyResult(String uid, int result);
}
