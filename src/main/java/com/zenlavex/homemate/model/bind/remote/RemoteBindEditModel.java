/*
 * Adds, edits and changes remote bind relationships by two send paths. addRemoteBind,
 * editRemoteBind and addRemoteBindWithDevice send a cmd 220 request through doRequestAsync and
 * keep the bind in a field. The reply, or an async failure posted by onAsyncException, arrives on
 * onEventMainThread, which replaces the stored row carrying that bind's id with the bind the
 * server returned. modifyRemoteBind and addObjectModelRemoteBind send a JSON payload through
 * DeviceControlCommands and report the control result straight to eventDataListener. cancel stops
 * pending requests and further event delivery.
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
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红外宝绑定或者非直连红外设备和房内开关的绑定与添加模型
 */
public class RemoteBindEditModel extends BaseRequest2 {

    private Context context;

    private DeviceControlCommands controlDevice;//非直连控制

    /**
     * The bind most recently sent by a request method. onEventMainThread uses its id to delete the
     * old local row before it saves the bind from the reply.
     */
    private RemoteBind remoteBind;

    /**
     * @param context 不能为null
     */
    public RemoteBindEditModel(Context context) {

        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.context = context;
    }

    /**
     * 修改绑定
     * @param deviceId
     * @param appName
     * @param remoteBind
     * @param aNonDirectConnectRemote 非直连状态下
     */
    public void modifyRemoteBind(final String deviceId, final String appName, RemoteBind remoteBind,
                                 final Boolean aNonDirectConnectRemote) {
        // A new control object replaces the field on each call. Its callback stops control and
        // passes only errorCode and uid to eventDataListener, so the local table is not updated on
        // this path.
        controlDevice = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                MyLogger.hzqLog().d("modifyObjectModelBinds-> result: " + result);
                stopControl();
                if (RemoteBindEditModel.this.eventDataListener != null) {
                    RemoteBindEditModel.this.eventDataListener.onResultReturn(new NRemoteBindEvent(new BaseEvent(result.errorCode, result.uid), ""));
                }

            }
        };


        JSONObject data = null;
        try {
            // aNonDirectConnectRemote is unboxed here, so a null value throws
            // NullPointerException. True selects the remote-bind JSON builder and false the plain
            // bind JSON builder.
            data = aNonDirectConnectRemote ? ServerRequestBuilder.buildRemoteBindJson(remoteBind) :
                    ServerRequestBuilder.buildBindJson(remoteBind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The device is looked up in DeviceDao2 by the bind's device id, so the device must
        // already be stored locally.
        Device device = DeviceDao2.getInstance().findByDeviceId(remoteBind.getDeviceId());
        RequestConfig onlyRemoteConfig = RequestConfig.getOnlyRemoteConfig();
        onlyRemoteConfig.state = 2;
        controlDevice.sendCmdEvent(device, "", data, onlyRemoteConfig);
        // The bind is stored only after the send has been started.
        this.remoteBind = remoteBind;
    }

    /**
     * 修改物模型设备的绑定：与modifyRemoteBind相同，通过设备控制下发
     *
     * @param uid
     * @param userName
     * @param remoteBind
     * @param aNonDirectConnectRemote 非直连状态下
     */
    public void addObjectModelRemoteBind(String uid, String userName, RemoteBind remoteBind,
                                         Boolean aNonDirectConnectRemote) {
        // uid and userName are passed into the deviceId and appName parameters of
        // modifyRemoteBind.
        modifyRemoteBind(uid, userName, remoteBind, aNonDirectConnectRemote);
    }

    /**
     * 取消绑定或者添加过程.当用户终止操作时调用.
     */
    public void cancel() {
        // Pending requests are stopped first, then event delivery is removed, so a late reply no
        // longer reaches onEventMainThread.
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {

        // Turns an async failure into a cmd 220 event with the same serial and null payload
        // arguments. Subscribers therefore see it just as they would see a failed reply.
        EventBus.getDefault().post(new NRemoteBindEvent(new
                BaseEvent(220, serial, uid,
                errorCode), null, null));
    }

    /**
     * Only handles events whose serial this model still waits for and whose cmd is 220. It
     * unregisters at once, and any other event is just logged.
     */
    public final void onEventMainThread(NRemoteBindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 220) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // update local data
                if (event.isSuccess() && remoteBind != null && event.getRemoteBind() != null){
                    new RemoteBindDao().deleteByRemoteBindId(remoteBind.getRemoteBindId());
                    new RemoteBindDao().saveData(event.getRemoteBind());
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
     * 添加设备绑定关系，红外宝和红外设备
     *
     * @param uid
     * @param userName
     * @param remoteBind
     */
    public void addRemoteBind(String uid, String userName, RemoteBind remoteBind) {
        // Unlike the other request methods in these models, this one passes the command on without
        // a null check.
        Command cmd = ServerRequestBuilder.addRemoteBind(context, uid, userName, remoteBind);
        doRequestAsync(context, this, cmd);
        this.remoteBind = remoteBind;
    }

    /**
     * 编辑远程绑定: the same cmd 220 edit as addRemoteBind (the bind and, as deleteRemoteBindId, the
     * id of the bind it replaces). The bind takes remoteBindId as its own id, so that id is sent
     * as deleteRemoteBindId and the reply handler replaces that row. The cmd 220 request carries
     * no familyId, so familyId is not sent.
     */
    public void editRemoteBind(String uid, String userName, String familyId, String remoteBindId,
                               RemoteBind remoteBind) {
        // Writes the given id into the caller's own RemoteBind object before sending it.
        remoteBind.setRemoteBindId(remoteBindId);
        addRemoteBind(uid, userName, remoteBind);
    }

    /**
     * 添加带有直连设备的绑定关系规则
     *
     * @param uid
     * @param userName
     * @param propertyId 直连设备的深度属性号
     * @param targetId   直连设备的domain
     * @param remoteBind
     */
    public void addRemoteBindWithDevice(String uid, String userName, String propertyId,
                                        String targetId, RemoteBind remoteBind) {
        // propertyId and targetId are passed to the builder along with the bind; the reply is
        // handled like addRemoteBind's, through the field set below.
        Command cmd = ServerRequestBuilder.addRemoteBindWithDevice(context, uid, userName, propertyId, targetId, remoteBind);
        doRequestAsync(context, this, cmd);
        this.remoteBind = remoteBind;
    }

}
