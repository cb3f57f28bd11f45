/*
 * Sends an add-remote-bind request and reports its outcome through onAddResult, then through the
 * optional eventDataListener. A server reply and an async failure both arrive as a RemoteBindEvent
 * with action ADD and command 28, so onEventMainThread is the single exit. Replies count only for
 * a serial that needProcess still accepts.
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

public abstract class RemoteBindAddTask extends BaseRequest2 {
    private Context context;

    public RemoteBindAddTask(Context context) {
        this.context = context;
    }

    public void requestAddRemoteBind(String uid, String familyId, List<RemoteBind> remoteBinds) {
        Command cmd = ServerRequestBuilder.uploadRemoteBinds3(context, uid, familyId, remoteBinds);
        doRequestAsync(context, this, cmd);
    }


    /**
     * Wraps a send failure as an ADD event with the same command number, so callers see it like a
     * server reply.
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new RemoteBindEvent(RemoteBindEventAction.ADD, uid, 28, serial, result));
    }

    /**
     * Uses the greenrobot EventBus main-thread callback name. Events with another action, another
     * command number or an unknown serial are logged and ignored.
     */
    public final void onEventMainThread(RemoteBindEvent event) {
        if (RemoteBindEventAction.ADD == event.getAction()) {
            long serial = event.getSerial();
            if (needProcess(serial) && event.getCmd() == 28) {
                // Unregistering before delivery stops further events from reaching this task; when
                // isUpdateData is true nothing is reported.
                unregisterEvent(this);
                if (!isUpdateData(serial, event.getResult())) {
                    stopRequest(serial);
                    onAddResult(event.getUid(), event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
                return;
            }
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
            return;
        }
        MyLogger.hlog().e("NRemoteBindEvent action is:" + event.getAction() + ",not " + RemoteBindEventAction.ADD);
    }

    /**
     * Stops pending requests and event delivery; no result callback follows.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }


    public abstract void onAddResult(String uid, int result);
}
