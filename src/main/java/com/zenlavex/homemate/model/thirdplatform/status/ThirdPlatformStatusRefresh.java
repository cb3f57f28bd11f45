/*
 * Refreshes one third-platform device's status from the server, writes the returned values into
 * the local status store and reports through the abstract onStatusResult. refreshStatus remembers
 * the device id, builds the request from the current user and family, and sends it asynchronously.
 * The base class later calls one of the main-thread handlers. On success, value1 to value4 are
 * copied into the stored row, the remembered device is marked offline when the error code is
 * 08011, and then onStatusResult is called. On failure, only the status and error code are
 * forwarded. Replies with another namespace produce no callback.
 */
package com.zenlavex.homemate.model.thirdplatform.status;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.thirdplatform.ThirdPlatformParam;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import executor2.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 查询第三方设备状态
 */
public abstract class ThirdPlatformStatusRefresh extends BaseRequest2 {
    public static final String NAMESPACE = "Skill.DeviceStatusRefresh";//设备状态刷新
    /**
     * Set by refreshStatus and read by the success handler when marking the device offline. A
     * second refresh made before the first reply arrives replaces it.
     */
    private String deviceId;

    public ThirdPlatformStatusRefresh() {
        // cmd is fixed once in the constructor, unlike the sibling requests, which set it on each
        // call.
        cmd = 313;
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        stopProcessResult();
        try {
            // A failed event may still carry a reply, which is parsed so the server's status and
            // error code reach the subclass along with a null DeviceStatus.
            String responseJson = baseEvent.getPayloadJson().optString("response");
            ThirdPlatformStatusRefreshResponseBean responseBean =
                    GsonHolder.getInstance().getGson().fromJson(responseJson,
                            ThirdPlatformStatusRefreshResponseBean.class);
            if (NAMESPACE.equals(responseBean.getNamespace())) {
                onStatusResult(responseBean.getStatus(), responseBean.getErrorCode(), null);
            }
        } catch (Exception e) {
            // A parsing exception is logged, and in that case no callback fires.
            MyLogger.commLog().e(e);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        stopProcessResult();
        try {
            String responseJson = baseEvent.getPayloadJson().optString("response");
            ThirdPlatformStatusRefreshResponseBean responseBean =
                    GsonHolder.getInstance().getGson().fromJson(responseJson,
                            ThirdPlatformStatusRefreshResponseBean.class);
            if (responseBean != null && NAMESPACE.equals(responseBean.getNamespace())) {
                DeviceStatus deviceStatus = null;
                if (responseBean.getDevice() != null) {
                    // The locally stored row is updated in place; if none exists for that id
                    // deviceStatus stays null and onStatusResult still fires.
                    deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(responseBean.getDevice().getDeviceId());
                    if (deviceStatus != null) {
                        deviceStatus.setValue1(responseBean.getDevice().getValue1());
                        deviceStatus.setValue2(responseBean.getDevice().getValue2());
                        deviceStatus.setValue3(responseBean.getDevice().getValue3());
                        deviceStatus.setValue4(responseBean.getDevice().getValue4());
                        // The four values are stored under the stored row's own device id; the
                        // in-memory object passed to onStatusResult holds the same values.
                        DeviceStatusDao.getInstance().updateValues(deviceStatus.getDeviceId(), deviceStatus.getValue1(), deviceStatus.getValue2(),
                                deviceStatus.getValue3(), deviceStatus.getValue4());
                    }
                }
                //错误码08011时将设备置为离线
                if (StringUtil2.isEqual(responseBean.getErrorCode(), "08011")) {
                    // This uses the deviceId remembered by refreshStatus, not the id in the reply,
                    // and then posts an OOReportEvent for that device on the default EventBus.
                    DeviceStatusDao.getInstance().setOnlineById(deviceId, 0);
                    OOReportEvent reportEvent = new OOReportEvent(deviceId, deviceId, 0,
                            0L, false);
                    EventBus.getDefault().post(reportEvent);
                }
                // Called whatever the status is, after any local update and offline marking, so a
                // non-zero status can still arrive with a non-null DeviceStatus.
                onStatusResult(responseBean.getStatus(), responseBean.getErrorCode(), deviceStatus);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    public void refreshStatus(String deviceId) {
        this.deviceId = deviceId;
        // The user id comes from account preferences, whereas the other requests use the family
        // creator.
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext());
        String familyId = FamilyHelper.getCurrentFamilyId();
        ThirdPlatformStatusRefreshParam statusRefreshParam = new ThirdPlatformStatusRefreshParam(NAMESPACE,
                userId, familyId, deviceId);
        Command command = buildRequest(statusRefreshParam);
        // Sent with doRequestAsync using this object as the handler; buildRequest can return null
        // if JSON building fails.
        doRequestAsync(mContext, this, command);
    }

    private Command buildRequest(ThirdPlatformStatusRefreshParam param) {
        try {
            JSONObject object = new JSONObject();
            object.put(ThirdPlatformParam.NAMESPACE, NAMESPACE);
            object.put(ThirdPlatformParam.REQUESTID, UUID.randomUUID());
            object.put(ThirdPlatformParam.VERSION, "1");
            object.put(ThirdPlatformParam.USERID, param.getUserId());
            object.put(ThirdPlatformParam.FAMILYID, param.getFamilyId());
            object.put(ThirdPlatformParam.DEVICEID, param.getDeviceId());
            // The language code comes from the app context instead of a fixed value.
            object.put(ThirdPlatformParam.LANGUAGE, CommonUtil2.getLanguageCode(ViHomeApplication.getAppContext()));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ThirdPlatformParam.REQUEST, object.toString());
            // 313 matches the cmd set in the constructor.
            return ServerRequestBuilder.buildCommand(mContext, jsonObject, 313,
                    ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 有状态时，返回状态；错误时，返回null
     *
     * @param status
     * @param errorCode
     * @param deviceStatus 设备状态，如果错误时，返回null
     */
    public abstract void onStatusResult(int status, String errorCode, DeviceStatus deviceStatus);
}
