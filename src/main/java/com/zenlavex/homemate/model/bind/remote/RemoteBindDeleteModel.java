/*
 * Deletes and queries remote bind relationships by two routes. deleteRemoteBindById and
 * queryRemoteBinds send a server command through doRequestAsync. Replies and async failures come
 * back as NRemoteBindEvent on onEventMainThread, which removes the local row after a successful
 * cmd 221 delete. deleteRemoteBind instead pushes an unbind payload through a
 * DeviceControlCommands instance and reports straight to eventDataListener, leaving the local
 * table untouched.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除绑定关系.
 *
 */
public class RemoteBindDeleteModel extends BaseRequest2 {
    private static final String TAG = "h";
    private Context context;
    private DeviceControlCommands controlDevice;

    public RemoteBindDeleteModel(Context context) {
        this.context = context;
    }

    /**
     * Wraps a failed async request as a cmd 221 event with the same serial and an empty second
     * argument, then posts it on EventBus, so subscribers such as onEventMainThread receive it in
     * the same shape as a server reply.
     */
    @Override
    protected final void onAsyncException(String deviceId, long serial, int errorCode) {
        EventBus.getDefault().post(new NRemoteBindEvent(new BaseEvent(221, serial, deviceId, errorCode), ""));
    }

    /**
     * Only events whose serial this model still waits for, as needProcess decides, and whose cmd
     * is 221 are handled; any other event is only logged together with the serials held in
     * mSerials.
     */
    public final void onEventMainThread(NRemoteBindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 221) {
            // Unregistering comes before any handling, so no further events reach this model until
            // it is registered again.
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // The local row is removed only when the reply succeeded and carries a bind, and
                // the id used is the one the event reports, not one kept by this model.
                if (event.isSuccess() && event.getRemoteBind() != null) {
                    RemoteBindDao remoteBindDao = new RemoteBindDao();
                    remoteBindDao.deleteByRemoteBindId(event.getRemoteBindId());
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * @param uid
     * @param deviceId
     */
    public void queryRemoteBinds(String uid, String deviceId) {
        // When the builder returns null, no request is sent and the listener hears nothing for
        // this call.
        Command cmd = ServerRequestBuilder.queryRemoteBinds(context, uid,UserAccountPreferences.getLastLoginUserName(context),deviceId);
        if (cmd != null) {
            doRequestAsync(context, this, cmd);
        }

    }

    /**
     * 按绑定关系编号删除绑定关系 (cmd 221); the reply reaches onEventMainThread, which also removes the
     * local row.
     */
    public void deleteRemoteBindById(String uid, String remoteBindId) {
        Command cmd = ServerRequestBuilder.deleteRemoteBind(context, uid, UserAccountPreferences.getLastLoginUserName(context), remoteBindId);
        if (cmd != null) {
            doRequestAsync(context, this, cmd);
        }
    }

    /**
     * 删除绑定关系.
     *
     * @param uid
     * @param deviceId
     * @param remoteBind  要删除的绑定关系
     */
    public void deleteRemoteBind(String uid, final String deviceId, RemoteBind remoteBind) {
        try {

            // A fresh control object replaces the field on each call. Its callback stops control
            // and hands only the error code and uid to eventDataListener, so this path never
            // reaches onEventMainThread and never deletes the local row.
            controlDevice = new DeviceControlCommands() {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    MyLogger.hzqLog().d("addObjectModelBinds-> result: " + result);
                    stopControl();
                    if (RemoteBindDeleteModel.this.eventDataListener != null) {
                        RemoteBindDeleteModel.this.eventDataListener.onResultReturn(new NRemoteBindEvent(new BaseEvent(result.errorCode, result.uid), ""));
                    }

                }
            };

            // If building the payload throws JSONException, the send below is skipped and the
            // listener is never called.
            JSONObject data = ServerRequestBuilder.unbindPayload(remoteBind);
            // The target Device is built from the given uid and the bind's own device id rather
            // than loaded from local storage.
            Device device = new Device();
            device.setUid(uid);
            device.setDeviceId(remoteBind.getDeviceId());

            RequestConfig onlyRemoteConfig = RequestConfig.getOnlyRemoteConfig();
            onlyRemoteConfig.state = 2;
            controlDevice.sendCmdEvent(device, "", data, onlyRemoteConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
