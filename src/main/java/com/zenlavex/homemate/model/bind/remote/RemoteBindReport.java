/*
 * Listens for remote-control bind reports on the event bus, acknowledges each one, stores the
 * binds that succeeded and hands the outcome to one listener. acceptRemoteBindData stores the
 * listener and registers this object for events, and stop unregisters it, so reports are handled
 * only between those two calls.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnRemoteBindFinishListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.model.base.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

public class RemoteBindReport extends BaseAppToGatewayOrServer {

    private OnRemoteBindFinishListener mOnRemoteBindFinishListener;

    /**
     * A null context fails at once instead of later, when the inherited mContext is used.
     */
    public RemoteBindReport(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        mContext = context;
    }

    /**
     * Replaces any listener set before, so only the latest caller is told about reports.
     */
    public void acceptRemoteBindData(OnRemoteBindFinishListener onRemoteBindFinishListener) {
        mOnRemoteBindFinishListener = onRemoteBindFinishListener;
        registerEvent(this);
    }

    public void stop() {
        unregisterEvent(this);
    }

    public final void onEventMainThread(RemoteBindReportEvent event) {
        MyLogger.commLog().d("onEventMainThread()-event:" + event);
        long serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        // The report is acknowledged with 0 before anything else, whatever its own result is.
        returnResult(uid, cmd, serial, 0);
        List<RemoteBind> remoteBinds = null;
        List<BindFail> bindFailList = null;
        // cmd 44 is the add-bind report, anything else is a removal
        final boolean add = cmd == 44;
        // Only a result of 0 fills the lists; any other result reaches the listener with both
        // lists null, e.g. result 1 gives onRemoteBindFinish(uid, add, 1, null, null).
        if (result == 0) {
            remoteBinds = event.getSuccessBinds();
            if (!CollectionUtils.isEmpty(remoteBinds)) {
                if (CollectionUtils.isNotEmpty(remoteBinds)) {
                    for (RemoteBind remoteBind : remoteBinds) {
                        MyLogger.wlog().i("处理遥控器绑定成功" + remoteBind);
                    }
                }
                // The database is written only for a non-empty success list.
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                remoteBindDao.insertBoList(remoteBinds);
            }
            bindFailList = event.getFailBinds();
        }
        // Without a listener the report is still acknowledged and stored.
        if (mOnRemoteBindFinishListener != null) {
            mOnRemoteBindFinishListener.onRemoteBindFinish(uid, add, result, remoteBinds, bindFailList);
        }
    }
}
