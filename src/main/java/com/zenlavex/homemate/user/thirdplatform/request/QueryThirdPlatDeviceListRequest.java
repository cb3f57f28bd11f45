/*
 * Asks the server to refresh a platform's device list for the given clientId and reports only
 * whether it succeeded. The request carries the user, the current family and the clientId. The
 * reply arrives as a ThirdPlatBaseEvent on the main thread and is matched to this request by
 * serial. The presenter uses the outcome as the first step of a resync.
 */
package com.zenlavex.homemate.user.thirdplatform.request;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName QueryThirdPlatDeviceListRequest
 * @Description 获取技能设备列表接口
 */
public abstract class QueryThirdPlatDeviceListRequest extends PageableRequest {

    /**
     * 技能请求的接口名
     */
    public static final String REQUEST_SPACE = "Skill.DeviceListRefresh";

    private String clientId;

    public QueryThirdPlatDeviceListRequest(Context context,String clientId) {
        this.mContext = context;
        this.clientId = clientId;
    }

    /**
     * Builds the request JSON and nests it as a string under "request". A JSONException is logged
     * and yields null.
     */
    private Command getCmd(){
        try {
            JSONObject req = new JSONObject();
            req.put("namespace", REQUEST_SPACE);
            req.put("requestId", UUID.randomUUID());
            req.put("version", "1");
            req.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            req.put("familyId", FamilyPrefs.getCurrentFamilyId());
            // clientId selects which platform's device list is refreshed.
            req.put("clientId",clientId);

            JSONObject data = new JSONObject();
            data.put("request", req.toString());
            MyLogger.zlog().i("获取技能设备列表接口 --- 请求---> " + data);
            return ServerRequestBuilder.buildCommand(mContext, data, 313, ServerRequestBuilder.defaultSerial, null);
        }catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public final void onEventMainThread(ThirdPlatBaseEvent event){
        long serial = event.getSerial();
        // Events from other requests are ignored silently, with no callback.
        if (!needProcess(serial)) return;

        int cmd = event.getCmd();
        // Events with other command codes get no callback either. Only a 313 reply with result 0
        // counts as success.
        if (cmd == 313) {
            MyLogger.zlog().i("获取技能设备列表接口--返回--> " + event);
            // Tracking of the serial ends before the outcome is reported.
            stopRequest(serial);
            if (event.getResult() == 0) {
                onResultSuc(true);

            } else {
                onResultSuc(false);
            }
        }
    }

    public void startRequest() {
        doRequestAsync(mContext, this, getCmd());
    }

    /**
     * 接口请求回调
     * true 成功；false 失败
     */
    public abstract void onResultSuc(boolean suc);
}
