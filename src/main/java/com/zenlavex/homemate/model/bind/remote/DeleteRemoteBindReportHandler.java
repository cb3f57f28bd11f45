/*
 * Listens for delete-remote-bind report events once a listener is set. On result 0 it removes the
 * reported remote bind ids from the local RemoteBindDao, then passes the uid, result, ids and
 * failed binds to the BindFailListener. On a non-zero result the listener receives null id and
 * fail lists, and stop unregisters the handler.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import app.callback.BindFailListener;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.model.base.BaseModel;

import java.util.List;

public class DeleteRemoteBindReportHandler extends BaseModel {
    private static final String TAG = "d";
    private BindFailListener listener;

    /**
     * A null context fails at construction instead of later.
     */
    public DeleteRemoteBindReportHandler(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = context;
    }

    /**
     * Registration happens here, so report events arrive only after a listener is set; stop undoes
     * it.
     */
    public void setListener(BindFailListener listener) {
        this.listener = listener;
        registerEvent(this);
    }


    public final void onEventMainThread(DeleteRemoteBindReportEvent event) {
        long serial = event.getSerial();
        int cmd = event.getCmd();
        String uid = event.getUid();
        int result = event.getResult();
        // The inherited returnResult runs before any local deletion or listener call.
        returnResult(uid, cmd, serial, result);

        List<String> list;
        List<BindFail> bindFail = null;
        if (result == 0) {
            list = event.getBindIds();
            if (list != null && !list.isEmpty()) {
                new RemoteBindDao().deleteByRemoteBindIds(list);
            }
            bindFail = event.getFailBinds();
        } else {
            list = null;
        }
        if (this.listener != null) {
            this.listener.onBindFailed(uid, result, list, bindFail);
        }
    }

    public void stop() {
        unregisterEvent(this);
    }
}
