/*
 * Sends a device-list refresh request under the "ali" prefix and parses the device list from the
 * reply. startRequest builds the command with getCmd and sends it asynchronously. The reply comes
 * back as a ThirdPlatBaseEvent on the main thread and is matched to this request by serial through
 * needProcess. Every event reaching the handler ends in exactly one onResultSuc call, and only a
 * parsed success carries devices.
 */
package com.zenlavex.homemate.user.thirdplatform.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.thirdplatform.response.ThirdPlatDeviceListRsp;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName QueryAliDeviceListRequest
 * @Description 获取ali技能设备列表接口
 */
public abstract class QueryAliDeviceListRequest extends PageableRequest {

    /**
     * 技能请求的接口名
     */
    public static final String REQUEST_SPACE = "Skill.DeviceListRefresh";

    private String clientId;

    /**
     * Sets only the context; nothing here fills clientId.
     */
    public QueryAliDeviceListRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Wraps the request JSON as a string under the "request" key. If building it throws
     * JSONException, the error is logged and null is returned instead of a command.
     */
    private Command getCmd(){
        try {
            JSONObject req = new JSONObject();
            req.put("namespace", REQUEST_SPACE);
            // A fresh random UUID is generated each time a command is built, so every send has its
            // own request ID.
            req.put("requestId", UUID.randomUUID());
            req.put("version", "1");
            req.put("userId", UserAccountPreferences.getCurrentUserId(mContext));
            req.put("familyId", FamilyPrefs.getCurrentFamilyId());
            req.put("prefixId", "ali");

            JSONObject data = new JSONObject();
            data.put("request", req.toString());
            MyLogger.zlog().i("获取ali技能设备列表接口 --- 请求---> " + data);
            return ServerRequestBuilder.buildCommand(mContext, data, 313, ServerRequestBuilder.defaultSerial, null);
        }catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public final void onEventMainThread(ThirdPlatBaseEvent event){
        long serial = event.getSerial();
        // Unlike the other requests here, an event whose serial does not belong to this request
        // still reports failure to the callback.
        if (!needProcess(serial)) {
            onResultSuc(false, null);
            return;
        }

        int cmd = event.getCmd();
        if (cmd == 313) {
            MyLogger.zlog().i("获取技能设备列表接口--返回--> " + event);
            // Stops tracking the serial before the reply is interpreted, so each later outcome is
            // final.
            stopRequest(serial);
            // Devices are delivered only when the result is 0, the response text is non-empty and
            // Gson yields an object. Every other case reports false with null.
            if (event.getResult() == 0) {
                if(!TextUtils.isEmpty(event.getResponse())){
                    MyLogger.zlog().i("获取技能设备列表接口--返回-->  event.getResponse() = "+event.getResponse());
                    ThirdPlatDeviceListRsp thirdPlatDeviceListRsp = new Gson().fromJson(event.getResponse(),ThirdPlatDeviceListRsp.class);
                    if(thirdPlatDeviceListRsp != null) {
                        onResultSuc(true, thirdPlatDeviceListRsp.getDevices());
                    }else {
                        onResultSuc(false, null);
                    }

                }else {
                    onResultSuc(false, null);
                }

            } else {
                onResultSuc(false, null);
            }
        } else {
            // An event with a command code other than 313 also counts as failure.
            onResultSuc(false, null);
        }
    }

    public void startRequest() {
        doRequestAsync(mContext, this, getCmd());
    }

    /**
     * 接口请求回调
     *
     * @param suc            true 成功；false 失败
     */
    public abstract void onResultSuc(boolean suc,List<ThirdPlatDeviceListRsp.DevicesBean> ali);
}
