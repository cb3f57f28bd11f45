/*
 * Binds a hub to a family through one asynchronous request. On a matching reply it stores what the
 * server returned locally, then reports it to subclass hooks. Each bindGateway variant records uid
 * and familyId, then sends the same updateRoomNetwork command with or without a token and option
 * flag. Replies and async exceptions both arrive as a GatewayBindingEvent with cmd 215. On success
 * it clears old home data, saves the returned records and calls onGatewayBound. On failure it may
 * report family info. onBindFinished comes last for every matched reply.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.DeviceEventDispatcher;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.load.loadtable.LoadTableHelper;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceDataUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * GatewayBinding.
 * <p>智能主机绑定。
 */
public abstract class GatewayBindingHandler extends BaseRequest2 {

    private Context context;
    /**
     * The uid from the last bind call; it fills in the event uid when a failed reply carries none.
     */
    private String uid;
    /**
     * The family from the last bind call. On success that family's home data is cleared for the
     * bound uid; a null or empty value skips the clear and logs a warning.
     */
    private String familyId;
    public String password;

    public GatewayBindingHandler(Context context) {
        this.context = context;
    }

    /**
     * 绑定网关完成
     *
     * @param gateway             绑定成功的网关
     * @param userGatewayBind     绑定成功的用户与网关关系
     * @param gatewayDevice       绑定成功的网关作为设备
     * @param devices             绑定网关成功后获得的设备
     * @param deviceStatusList    绑定网关成功后获得的设备当前状态
     */
    public void onGatewayBound(Gateway gateway, UserGatewayBind userGatewayBind,
                               Device gatewayDevice, List<Device> devices, List<DeviceStatus> deviceStatusList) {
    }

    /**
     * 绑定失败时服务器返回的家庭信息
     *
     * @param family   服务器返回的家庭信息
     * @param resultId 错误码
     */
    public void onFamilyResult(Family family, int resultId) {
    }

    /**
     * 绑定结束
     *
     * @param uid      结束绑定的智能主机Uid
     * @param serial   本次请求的序列号
     * @param resultId 错误码
     */
    public abstract void onBindFinished(String uid, long serial, int resultId);

    /**
     * 取消绑定。
     */
    public void cancel() {
        stopProcessResult();
    }

    @Override
    protected final void onAsyncException(String payload, long sessionId, int serial) {
        // Posted with cmd 215 and all data fields null, so the exception reaches onEventMainThread
        // through the same serial matching as a server reply.
        EventBus.getDefault().post(new GatewayBindingEvent(215, sessionId, serial, payload, null, null, null, null, null, null, null));
    }

    /**
     * 监听智能主机绑定返回。
     *
     * @param event 本次消息发布时返回的智能主机信息
     */
    public final void onEventMainThread(GatewayBindingEvent event) {
        long reSerial = event.getSerial();
        // EventBus delivers every GatewayBindingEvent to every registered handler, so the serial
        // check keeps replies meant for other requests out.
        if (needProcess(reSerial) && event.getCmd() == 215) {
            MyLogger.commLog().i("GatewayBinding GatewayBindingEvent 111");
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                if (!TextUtils.isEmpty(familyId)) {
                    // Runs before the inserts below, so whatever it clears cannot remove the data
                    // saved from this reply.
                    DeviceDataUtil.clearHomeData(context, familyId, event.getUid());
                } else {
                    MyLogger.kLog().w("Could not found familyId");
                }
                // 如果服务器已经返回IntelligentMachine,则保存到本地
                if (event.getGateway() != null) {
                    GatewayDao.getInstance().saveGateway(event.getGateway());
                    OnlineCache.setOnline2(context, event.getGateway().getUid());
                }
                if (event.getUserGatewayBind() != null) {
                    UserGatewayBindDao.getInstance().insertOne(event.getUserGatewayBind());
                }
                // 如果服务器已经返回网关设备，则保存到本地
                List<Device> devices = new ArrayList<>();
                if (event.getDevice() != null) {
                    devices.add(event.getDevice());
                }

                if (CollectionUtils.isNotEmptyCollection(event.getDeviceList())) {
                    devices.addAll(event.getDeviceList());
                }
                if (CollectionUtils.isNotEmptyCollection(devices)) {
                    DeviceDao2.getInstance().insertBoList(devices);
                }
                if (CollectionUtils.isNotEmptyCollection(event.getDeviceStatusList())) {
                    DeviceStatusDao.getInstance().insertBoList(event.getDeviceStatusList());
                }

                // Receives the unmerged parts of the event, so devices here excludes
                // gatewayDevice, and any argument may be null.
                onGatewayBound(event.getGateway(), event.getUserGatewayBind(), event.getDevice(), event.getDeviceList(), event.getDeviceStatusList());

                // 保存绑定智能主机时服务器返回的设备属性状态
                if (CollectionUtils.isNotEmptyCollection(event.getDevicePropertyStatusList())) {
                    // Saved after onGatewayBound, so the hook runs before property statuses and
                    // linkage outputs are stored.
                    LoadTableHelper.saveTable(context, null, "devicePropertyStatus", event.getDevicePropertyStatusList());
                }

                // 保存绑定智能主机时服务器返回的联动输出
                if (event.getLinkageOutputs() != null && event.getLinkageOutputs().size() > 0) {
                    new LinkageOutputDao().insertBoList(event.getLinkageOutputs());
                }

                // Dispatches only when at least one device arrived, with notifyTimeout following
                // notifyDataReceived for the same serial.
                if (CollectionUtils.isNotEmptyCollection(devices)) {
                    DeviceEventDispatcher.getInstance().notifyDataReceived(event.getSerial(), "device", devices);
                    DeviceEventDispatcher.getInstance().notifyTimeout(event.getSerial());
                }

            } else {
                // A failed reply may lack a uid; the one from the last bind call is used so
                // onBindFinished still gets a value.
                if (TextUtils.isEmpty(event.getUid()))
                    event.setUid(uid);
                // Only results 27 and 109 are checked for a family object; other failures go
                // straight to onBindFinished.
                if (event.getResult() == 27 || event.getResult
                        () == 109) {
                    JSONObject jsonObject = event.getPayloadJson();
                    if (jsonObject.has("family")) {
                        // The family JSON becomes a Family and is reported with the same result
                        // code. When the key is absent, onFamilyResult is not called.
                        onFamilyResult(JsonParser2.getInstance().fromJson2(jsonObject.optJSONObject("family").toString(), Family.class), event.getResult());
                    }
                }
            }
            onBindFinished(event.getUid(), reSerial, event.getResult());
        } else {
            MyLogger.commLog().i("GatewayBinding GatewayBindingEvent 222");
            MyLogger.commLog().e("Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 给智能主机绑定房间网络。
     *
     * @param uid      智能主机uid
     * @param familyId 绑定到的家的familyId
     */
    public void bindGateway(String uid, String familyId) {
        // Fields are set before sending so the reply handler sees this call's values.
        this.familyId = familyId;
        this.uid = uid;
        Command command = ServerRequestBuilder.updateRoomNetwork(context, uid, familyId, null, false);
        doRequestAsync(context, this, command);
    }

    /**
     * 给智能主机绑定房间网络。
     *
     * @param uid      智能主机uid
     * @param familyId 绑定到的家的familyId
     * @param token    随绑定请求发送的token
     */
    public void bindGatewayWithKey(String uid, String familyId, String token) {
        this.familyId = familyId;
        this.uid = uid;
        this.password = token;
        Command command = ServerRequestBuilder.updateRoomNetwork(context, uid, familyId, token, false);
        doRequestAsync(context, this, command);
    }

    /**
     * 给智能主机绑定房间网络。
     *
     * @param uid      智能主机uid
     * @param familyId 绑定到的家的familyId
     * @param token    随绑定请求发送的token
     * @param taskCode 随绑定请求发送的选项
     */
    public void bindGatewayWithOptions(String uid, String familyId, String token, boolean taskCode) {
        this.familyId = familyId;
        this.uid = uid;
        this.password = token;
        // taskCode is passed as the last argument of updateRoomNetwork; bindGateway and
        // bindGatewayWithKey always pass false there.
        Command command = ServerRequestBuilder.updateRoomNetwork(context, uid, familyId, token, taskCode);
        doRequestAsync(context, this, command);
    }
}
