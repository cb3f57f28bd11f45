/*
 * Receives reports of binds added to or changed on a remote device. For each RemoteBindReportEvent
 * it calls returnResult, stores the successful binds when the result is 0, and passes the uid,
 * whether it was an add (cmd 44), the result and the success and fail lists to the listener.
 * Events arrive only between setListener, which registers, and stop, which unregisters.
 */
package com.zenlavex.homemate.model.bind.remote;

import app.callback.RemoteBindResultListener;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.model.base.BaseModel;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * Function:上报绑定关系,接收某个红外宝添加完后的绑定关系（成功的与失败的）
 */
public class RemoteBindReportModel extends BaseModel {
    private RemoteBindResultListener listener;

    public RemoteBindReportModel(Context mContext) {
        if (mContext == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = mContext;
    }

    public void setListener(RemoteBindResultListener listener) {
        this.listener = listener;
        // Each call registers this model for events, so setListener must run before any report can
        // be received.
        registerEvent(this);
    }


    public final void onEventMainThread(RemoteBindReportEvent event) {
        MyLogger.commLog().d("onEventMainThread()-event:" + event);
        long serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        // returnResult is called with 0 for every event, before the event's own result is checked.
        returnResult(uid, cmd, serial, 0);

        // Only cmd 44 counts as an add; every other cmd is passed to the listener as a modify.
        boolean isAddRemoteBinds = cmd == 44;
        List<RemoteBind> successRemoteBindList = null;
        List<BindFail> failBindList = null;
        // On a non-zero result both lists stay null in the listener call, and nothing is stored.
        if (result == 0) {
            successRemoteBindList = event.getSuccessBinds();
            if (!CollectionUtils.isEmpty(successRemoteBindList)) {
                if (CollectionUtils.isNotEmpty(successRemoteBindList)){
                    RemoteBind remoteBind;
                    for (int i = 0; i < successRemoteBindList.size(); i++) {
                        remoteBind = successRemoteBindList.get(i);
                        MyLogger.wlog().i("处理遥控器绑定成功"+remoteBind);
                    }
                }
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                remoteBindDao.insertBoList(successRemoteBindList);
            }
            failBindList = event.getFailBinds();
        }

        if (listener != null) {
            listener.onRemoteBindResult(uid, isAddRemoteBinds, result, successRemoteBindList, failBindList);
        }

    }

    public void stop() {
        unregisterEvent(this);
    }
}
