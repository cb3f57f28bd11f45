/*
 * Sends a command binding a hub to a family and handles the reply, command 215, delivered through
 * EventBus to onEventMainThread. On result 0 it clears the family's old rows for that hub and its
 * sub-devices, then stores the returned gateway, user binding and device before calling
 * onBindSuccess, and finally stores any linkage outputs. On 27 or 109 it parses the family that
 * holds the hub from the payload and passes it to onDeviceBound. Async failures are posted as a
 * command-215 event carrying the error code, so they pass through the same handler, and
 * onBindResult fires for every reply that matches.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.util.GatewayTool;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 主机绑定。
 */
public abstract class GatewayBinding extends BaseRequest {

    private Context mContext;
    /**
     * 家庭id。
     */
    private String mFamilyId;
    private String mUid;

    public GatewayBinding(Context context) {
        this.mContext = context;
    }


    /**
     * 绑定主机。
     *
     * @param uid      主机uid。
     * @param familyId 家庭id。
     */
    public void bind(String uid, String familyId) {
        // The family and uid are kept because the reply handler needs them to clear old data and
        // to fill in a missing uid.
        mFamilyId = familyId;
        mUid = uid;

        Command command = CmdManager.gatewayBindingCmd(mContext, uid, familyId);
        doRequestAsync(mContext, this, command);
    }


    public final void onEventMainThread(GatewayBindingEvent event) {
        long reSerial = event.getSerial();
        // needProcess must accept the serial and the command must be 215; other events, including
        // bind replies for other requests, fall to the log branch.
        if (needProcess(reSerial) && event.getCmd() == 215) {
            // The request for this serial is stopped before the result is handled.
            stopRequest(reSerial);
            int result = event.getResult();
            if (result == 0) {
                //删除主机和子设备。
                if (!TextUtils.isEmpty(mFamilyId)) {
                    // Clearing comes first so that the freshly returned gateway and device rows
                    // replace stale ones instead of mixing with them.
                    GatewayTool.clearGateway(mContext, mFamilyId, event.getUid());
                } else {
                    MyLogger.kLog().w("Could not found familyId");
                }
                Gateway gateway = event.getGateway();
                if (gateway != null) {
                    GatewayDao.getInstance().insertData(event.getGateway());
                    // A newly bound hub is marked online in the cache right away.
                    GatewayOnlineCache.setOnline(mContext, event.getGateway().getUid());
                }
                UserGatewayBind userGatewayBind = event.getUserGatewayBind();
                if (userGatewayBind != null) {
                    UserGatewayBindDao.getInstance().insertData(event.getUserGatewayBind());
                }
                Device device = event.getDevice();
                if (device != null) {
                    DeviceDao.getInstance().insertData(device);
                }
                // onBindSuccess runs after gateway, binding and device are stored, but before the
                // linkage outputs are written.
                onBindSuccess(gateway, userGatewayBind, device);

                //插入联动数据
                if (event.getLinkageOutputs() != null && event.getLinkageOutputs().size() > 0) {
                    LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                    linkageOutputDao.updateListData(event.getLinkageOutputs());
                }
            } else {
                // A failure event may lack a uid, so the uid passed to bind() is used to keep
                // onBindResult meaningful.
                if (TextUtils.isEmpty(event.getUid())) {
                    /**
                     * 没有找到对应的主机，设置uid
                     */
                    event.setUid(mUid);
                }
                // Only these two results are parsed for a family object, and only when the payload
                // has a family key.
                if (result == 27
                        || result == 109) {
                    JSONObject jsonObject = event.getPayloadJson();
                    if (jsonObject.has("family")) {
                        String familyJson = jsonObject.optJSONObject("family").toString();
                        Family family = Json.get().toObject(familyJson,
                                Family.class);
                        onDeviceBound(family, result);
                    }
                }
            }
            // Called for every matched reply, success or failure, after any onBindSuccess or
            // onDeviceBound call.
            onBindResult(event.getUid(), reSerial, event.getResult());
        } else {
            MyLogger.commLog().e("Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 主机绑定成功回调，内置数据库更新。
     *
     * @param gateway         绑定的主机。
     * @param userGatewayBind 主机关联用户
     * @param device          主机设备
     */
    public void onBindSuccess(Gateway gateway, UserGatewayBind userGatewayBind, Device device) {

    }

    /**
     * 主机绑定结果。
     *
     * @param uid    主机码
     * @param serial 请求序列号
     * @param result 主机绑定结果，0为绑定成功。
     */
    public abstract void onBindResult(String uid, long serial, int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The error code becomes the event's result, and all data fields are null, so
        // onEventMainThread treats the failure like a failed bind reply.
        EventBus.getDefault().post(new GatewayBindingEvent(215, serial,
                errorCode, uid, null, null, null, null, null, null, null));
    }


    /**
     * 主机已被绑定时，回调返回的家庭。
     *
     * @param family      设备原家庭。
     * @param deleteState 绑定结果，27或109。
     */
    public void onDeviceBound(Family family, int deleteState) {

    }

    /**
     * 停止处理主机绑定结果。
     */
    public void cancel() {
        // Only result processing stops; a command already sent is not withdrawn.
        stopProcessResult();
    }
}
