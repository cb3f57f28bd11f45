/*
 * Sends a remote-bind delete request for a list of bind ids and reports the result through
 * onDeleteResult, then through the optional eventDataListener. Server replies and async failures
 * both arrive as a RemoteBindEvent with action DELETE and command 30, and are accepted only for a
 * matching action, command and tracked serial.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.LoginPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteBindDeleteTask extends BaseRequest2 {
    private static final String TAG = "b";

    private Context context;

    public RemoteBindDeleteTask(Context context) {
        this.context = context;
    }


    /**
     * Turns a send failure into a DELETE event, so the same handler reports it.
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new RemoteBindEvent(RemoteBindEventAction.DELETE, uid, 30, serial, result));
    }

    public final void onEventMainThread(RemoteBindEvent event) {
        if (RemoteBindEventAction.DELETE == event.getAction()) {
            long serial = event.getSerial();
            // Unregistering first keeps later events from reaching this task; when isUpdateData is
            // true no result is reported.
            if (needProcess(serial) && event.getCmd() == 30) {
                unregisterEvent(this);
                if (!isUpdateData(serial, event.getResult())) {
                    stopRequest(serial);
                    onDeleteResult(event.getUid(), event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
                return;
            }
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
            return;
        }
        MyLogger.hlog().e("NRemoteBindEvent action is:" + event.getAction() + ",not " + RemoteBindEventAction.DELETE);
    }

    public abstract void onDeleteResult(String uid, int result);

    /**
     * Wraps the single bind id in a one-element list.
     */
    public void deleteRemoteBind(String familyId, String bindId) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(bindId);
        requestDelete(familyId, arrayList);
    }

    /**
     * Uses the last logged-in user name from LoginPrefs. When the builder returns null nothing is
     * sent and no callback fires, so a caller waiting on onDeleteResult needs its own timeout, as
     * RemoteBindBatchTask has.
     */
    public void requestDelete(String familyId, List<String> bindIdList) {
        Command cmd = ServerRequestBuilder.uploadRemoteBinds(context, familyId, LoginPrefs.getLastLoginUserName(context), bindIdList);
        if (cmd != null) {
            doRequestAsync(context, this, cmd);
        }
    }

    /**
     * Works like requestDelete but takes an explicit user name instead of the stored login name,
     * and likewise sends nothing when the command is null.
     */
    public void deleteRemoteBindForFamily(String familyId, String userName, List<String> bindIdList) {
        Command cmd = ServerRequestBuilder.uploadRemoteBinds(context, familyId, userName, bindIdList);
        if (cmd != null) {
            doRequestAsync(context, this, cmd);
        }
    }
}
