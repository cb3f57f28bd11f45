/*
 * Handles single remote-bind requests for command 219 by two routes. addRemoteBind and
 * updateRemoteBind send server requests whose reply, or a wrapped async failure, reaches
 * onEventMainThread, which saves a successful bind into RemoteBindDao before notifying
 * eventDataListener. addObjectModelBinds instead sends bind JSON to the device through a
 * DeviceControlCommands instance and reports the control result to the same listener as an
 * NRemoteBindEvent. Results reach callers only through eventDataListener.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteBindObjectTask extends BaseRequest2 {
    /**
     * Holds the control model from the latest addObjectModelBinds call; each call replaces it.
     */
    private DeviceControlCommands controlModel;
    private Context context;

    public RemoteBindObjectTask(Context ctx) {
        this.context = ctx;
    }

    public void addRemoteBind(String uid, String userName, RemoteBind remoteBind) {
        Command buildRemoteBindList = ServerRequestBuilder.bindRemote(context, uid, userName, remoteBind);
        doRequestAsync(context, this, buildRemoteBindList);
    }
    /**
     * Also passes deviceName and roomId into the request built by
     * ServerRequestBuilder.updateRemoteBind.
     */
    public void updateRemoteBind(String uid, String userName, String deviceName, String roomId, RemoteBind remoteBind) {
        Command buildRemoteBindList = ServerRequestBuilder.updateRemoteBind(context, uid, userName, deviceName, roomId, remoteBind);
        doRequestAsync(context, this, buildRemoteBindList);
    }

    /**
     * 编辑远程绑定: cmd 219 ("修改遥控绑定") with the bind, which carries its remoteBindId; the
     * request has no familyId field, and deviceName/roomId belong to updateRemoteBind.
     */
    public void editRemoteBind(String uid, String userName, String familyId, String remoteBindId,
                               RemoteBind remoteBind) {
        addRemoteBind(uid, userName, remoteBind);
    }


    /**
     * Posts a failure event with command 219 and an empty RemoteBind, so the main-thread handler
     * treats it like a reply.
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new NRemoteBindEvent(new BaseEvent(219, serial, uid, result), new RemoteBind()));
    }

    /**
     * Accepts only command 219 events for a tracked serial; anything else is logged as a serial
     * mismatch.
     */
    public final void onEventMainThread(NRemoteBindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 219) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                // The save happens before stopRequest and the listener call, so a listener can
                // already read the stored bind.
                if (event.isSuccess() && event.getRemoteBind() != null) {
                    new RemoteBindDao().saveData(event.getRemoteBind());
                }
                stopRequest(serial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }

    }

    /**
     * useRemoteJson selects buildRemoteBindJson over buildBindJson and must not be null, since it
     * is unboxed. The device is looked up by the bind's device id and passed on even when not
     * found. A JSONException is only printed, and then no result is reported.
     */
    public void addObjectModelBinds(String uid, String userName, RemoteBind remoteBind, Boolean useRemoteJson) {
        try {
            controlModel = new DeviceControlCommands() {

                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    MyLogger.hzqLog().d("addObjectModelBinds-> result: " + controlResult);
                    // Control is stopped before the listener runs; the control result's errorCode
                    // and uid are carried over into the event.
                    stopControl();
                    if (RemoteBindObjectTask.this.eventDataListener != null) {
                        NRemoteBindEvent nRemoteBindEvent = new NRemoteBindEvent(new BaseEvent(controlResult.errorCode, controlResult.uid), "");
                        RemoteBindObjectTask.this.eventDataListener.onResultReturn(nRemoteBindEvent);
                    }
                }
            };
            JSONObject buildRemoteBindJson = useRemoteJson.booleanValue() ? ServerRequestBuilder.buildRemoteBindJson(remoteBind) : ServerRequestBuilder.buildBindJson(remoteBind);
            Device findByDeviceId = DeviceDao2.getInstance().findByDeviceId(remoteBind.getDeviceId());
            RequestConfig onlyRemoteConfig = RequestConfig.getOnlyRemoteConfig();
            onlyRemoteConfig.state = 2;
            this.controlModel.sendCmdEvent(findByDeviceId, "", buildRemoteBindJson, onlyRemoteConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops server requests and event delivery; a control command already sent by
     * addObjectModelBinds is not affected.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }
}
