/*
 * Sends one remote-control bind request to the server and handles its single reply on the main
 * thread through EventBus. bindRemote or bindRemoteWithCredentials builds a Command and sends it
 * asynchronously, with this object as the event receiver. The matching NRemoteBindEvent
 * unregisters the receiver, saves the returned bind and passes the event to eventDataListener.
 * Async send failures become the same event type, so both outcomes reach the listener through one
 * handler.
 */
package com.zenlavex.homemate.model.bind.remote.objmodel;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

public class RemoteBindModel extends BaseRequest2 {

    private Context context;

    public RemoteBindModel(Context context) {
        this.context = context;
    }

    /**
     * Stops outstanding requests and unregisters, so a reply arriving later is not handled by this
     * object.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(NRemoteBindEvent event) {
        long reSerial = event.getSerial();
        // Only replies whose serial this model still waits for and whose command is 219 are
        // handled; anything else is only logged.
        if (needProcess(reSerial) && event.getCmd() == 219) {
            // Unregistering first means at most one reply is handled per request.
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            // The bind the server answers is saved locally only on success. The listener is told
            // of every handled reply.
            if (event.isSuccess()) {
                RemoteBind remoteBind = event.getRemoteBind();
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                remoteBindDao.saveData(remoteBind);
            }
            stopRequest(reSerial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The failure is wrapped as a command-219 event carrying the error code and an empty
        // RemoteBind, so subscribers see it like a server reply.
        BaseEvent baseEvent = new BaseEvent(219, serial, uid,errorCode);
        EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, new RemoteBind()));
    }

    /**
     * 绑定遥控到服务器
     *
     * @param uid      用户Id
     * @param familyId 家庭Id
     * @param remoteBind 遥控器码库
     */
    public void bindRemote(String uid, String familyId,RemoteBind remoteBind) {
        Command command = ServerRequestBuilder.bindRemote(context, uid, familyId,remoteBind);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定遥控到服务器
     *
     * @param uid      用户Id
     * @param familyId 家庭Id
     * @param userName 用户名
     */
    public void bindRemoteWithCredentials(String uid, String familyId, String userName, String password,RemoteBind  remoteBind) {
        // Same flow as bindRemote, but the command is built by updateRemoteBind with the user name
        // and password.
        Command command = ServerRequestBuilder.updateRemoteBind(context, uid, familyId,userName,password, remoteBind);
        doRequestAsync(context, this, command);
    }
}
