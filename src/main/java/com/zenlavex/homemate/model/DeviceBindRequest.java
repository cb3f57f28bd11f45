/*
 * Binds devices, gateways and cameras to an account through several payload builders and stores
 * what the server returns. Each bind method records the context, and usually the uid, then builds
 * a Command from ServerRequestBuilder with a fixed modelId or method code and an optional JSON
 * payload, and sends it with doRequestAsync. Replies, and the synthetic reply posted by
 * onAsyncException, arrive as DeviceBindEvent with command 48. On result 0 the handler marks the
 * uid online, writes the returned records to their DAOs and starts a server data load.
 * onBindResult is the hook subclasses override to see the outcome.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:设备绑定
 */
public class DeviceBindRequest extends BaseRequest2 {
    private Context context;
    private String uid;
    private String macAddress;

    public DeviceBindRequest(String macAddress) {
        this.macAddress = macAddress;
    }

    public DeviceBindRequest() {
    }

    /**
     * The event handler calls stopRequest but not unregisterEvent, so stopBind is the shown path
     * that calls both.
     */
    public void stopBind() {
        stopRequest();
        unregisterEvent(this);
    }


    public void bind(Context context, String uid, String deviceId) {
        // Passes an empty-string modelId, not null, on to requestDevicePayload.
        bind(context, uid, "", deviceId);
    }

    public void bind(Context context, String uid, String modelId, String deviceId) {
        this.context = context;
        this.uid = uid;
        Command command = null;
        command = ServerRequestBuilder.requestDevicePayload(context, uid, modelId, deviceId, null);
        doRequestAsync(context, this, command);
    }

    /**
     * bindBleDevice
     */
    public void bindBleDevice(Context context, String uid, String extAddr, JSONObject properties) {
        this.context = context;
        this.uid = uid;
        String modelId = "107";
        Command command = null;
        command = ServerRequestBuilder.requestDevicePayload(context, uid, modelId, extAddr, properties);
        doRequestAsync(context, this, command);
    }


    /**
     * 通过ssid和password绑定设备
     */
    public void bindWithSsid(Context context, String uid, String ssid, String password, String deviceType) {
        this.context = context;
        this.uid = uid;
        // Passes a null payload. The ssid, password and deviceType go to requestDeviceSsidPayload
        // as plain arguments.
        Command command = ServerRequestBuilder.requestDeviceSsidPayload(context, uid, ssid, password, deviceType, null);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定camera
     */
    public void bindCamera(Context context, String uid, String user, String password, int type, String cameraId) {
        this.context = context;
        String modelId = "14";
        Command command = null;
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("user", user);
            jsons.put("password", password);
            jsons.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        command = ServerRequestBuilder.requestDevicePayload(context, uid, modelId, cameraId, jsons);
        doRequestAsync(context, this, command);

    }

    /**
     * 绑定camera，需要时传modelId和accessToken
     *
     * @param user        user name of camera
     * @param password    camera's password
     * @param modelId     modelId of camera's
     * @param accessToken accessToken of camera's
     * @param cameraId    camera's extAddr
     */
    public void bindCamera(Context context, String uid, String user, String password, int type, String modelId, String accessToken, String cameraId) {
        this.context = context;
        this.uid = uid;
        Command command = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", user);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
            // modelId and accessToken enter the JSON only when non-null, while the command itself
            // always uses modelId "14".
            if (modelId != null) {
                jsonObject.put("modelId", modelId);
            }
            if (accessToken != null) {
                jsonObject.put("accessToken", accessToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        command = ServerRequestBuilder.requestDevicePayload(context, uid, "14", cameraId, jsonObject);
        doRequestAsync(context, this, command);
    }

    /**
     * for fenrofen camera
     */
    public void bindFenrofenCamera(Context context, String uid, JSONObject jsPayload, String extAddr, String pid, int methodType) {
        this.context = context;
        this.uid = uid;
        Command command = null;
        // methodType 11 selects method command "162". Any other value, for example 3, selects
        // "14".
        String methodCmd = "" + (methodType == 11 ? 162 : 14);
        command = ServerRequestBuilder.sendDevicePayload(context, uid, methodCmd, jsPayload, extAddr, pid);
        doRequestAsync(context, this, command);
    }

    /**
     * 快连绑定
     */
    public void bindQuicklyConnectDevice(Context context, String uid, String extAddr, String roomId) {
        this.context = context;
        this.uid = uid;
        Command command = null;
        JSONObject jsons = new JSONObject();
        try {
            // The payload holds only the BLE address. The command targets a room, with an empty
            // string in the argument after roomId.
            jsons.put("blueExtAddr", extAddr);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        command = ServerRequestBuilder.requestRoomPayload(context, uid, roomId, "", jsons);
        doRequestAsync(context, this, command);
    }

    /**
     * hopeMusic绑定
     *
     * @param irExtAddr ir extAddr
     * @param extAddr   hope extAddr
     */
    public void bindHopeMusic(Context context, String uid, String irExtAddr, String extAddr) {
        this.context = context;
        this.uid = uid;
        Command command = null;
        JSONObject jsons = new JSONObject();
        try {
            // The IR device's extAddr goes into the payload under irDeviceId, while extAddr is the
            // command's target with modelId "57".
            jsons.put("irDeviceId", irExtAddr);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        command = ServerRequestBuilder.requestDevicePayload(context, uid, "57", extAddr, jsons);
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Posting through EventBus sends failures through the same handler as server replies, so
        // onBindResult runs for both.
        DeviceBindEvent event = new DeviceBindEvent(uid, 48, serial, result);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(DeviceBindEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 48) {
            stopRequest(reSerial);
            UserGatewayBind userGatewayBind;
            if (event.getResult() == 0) {
                // Uses the base class's mContext rather than the context field set by the bind
                // methods.
                OnlineCache.setOnline2(mContext, event.getUid());
                Gateway gateway = event.getGateway();
                if (gateway != null) {
                    // The single gateway, user-gateway bind and camera records are wrapped in
                    // one-item lists because each DAO insert takes a list.
                    List<Gateway> gatewayList = new ArrayList<>();
                    gatewayList.add(gateway);
                    GatewayDao.getInstance().insertBoList(gatewayList);
                }
                List<Device> deviceList = event.getDeviceList();
                // A null or empty device list skips the insert. The loop below does nothing for an
                // empty list and only guards against null.
                if (CollectionUtils.isNotEmptyCollection(deviceList)) {
                    DeviceDao2.getInstance().insertBoList(deviceList);
                }

                if (deviceList != null) {
                    // Runs after the device insert and deletes the property-status rows for each
                    // returned device id, so none left from before the bind remain.
                    for (Device device : deviceList) {
                        MyLogger.wlog().i("先清除deviceId：" + device.getDeviceId() + "的物模型属性");
                        DevicePropertyStatusDao.getInstance().deleteByDeviceId(device.getDeviceId());
                    }
                }
                List<DeviceStatus> deviceStatusList = event.getDeviceStatusList();
                if (deviceStatusList != null) {
                    DeviceStatusDao.getInstance().insertBoList(deviceStatusList);
                }
                userGatewayBind = event.getUserGatewayBind();
                if (userGatewayBind != null) {
                    List<UserGatewayBind> userGatewayBindList = new ArrayList<>();
                    userGatewayBindList.add(userGatewayBind);
                    UserGatewayBindDao.getInstance().insertBoList(userGatewayBindList);
                }

                CameraInfo cameraInfo = event.getCameraInfo();
                if (cameraInfo != null) {
                    List<CameraInfo> cameraInfoList = new ArrayList<>();
                    cameraInfoList.add(cameraInfo);
                    new CameraInfoDao().insertBoList(cameraInfoList);
                }

                List<Timing> timingList = event.getTimingList();
                if (timingList != null) {
                    new TimingDao().insertBoList(timingList);
                }

                List<TimingGroup> timingGroupList = event.getTimingGroupList();
                if (timingGroupList != null) {
                    new TimingGroupDao().insertBoList(timingGroupList);
                }

                List<FrequentlyMode> frequentlyModeList = event.getFrequentlyModeList();
                if (frequentlyModeList != null) {
                    new FrequentlyModeDao().insertBoList(frequentlyModeList);
                }

                // Reached only on success and after every returned record is stored, so a failed
                // bind starts no load.
                resetLoadServer("");

            } else {
                // On failure the event's user-gateway bind is still passed on, possibly null, but
                // nothing is stored.
                userGatewayBind = event.getUserGatewayBind();
            }

            onBindResult(event.getUid(), reSerial, event.getResult(), userGatewayBind);
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    private void resetLoadServer(String uid) {
        // Loads through the LoadServerManager instance obtained for mContext.
        LoadServerManager.getInstance(mContext).loadServerData();
    }

    /**
     * Empty by default. It runs from the main-thread handler for success and failure alike, with
     * the reply's uid and serial.
     */
    public void onBindResult(String uid, long serial, int result, UserGatewayBind userGatewayBind) {
    }
}
