/*
 * Changes a single family setting on the server. Each setter puts familyId, paramId, paramType and
 * paramValue in a JSON object, builds a command with code 355, and sends it asynchronously with
 * this object as the handler. Results come back through three hooks: exception, background success
 * and main-thread success. Each of them ends in handleSettingResult, which does nothing here and
 * is meant to be overridden. A JSON error while building is only printed and logged, so no request
 * is sent and no result hook fires.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.FamilySettingEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭热点等设置
 */
public class FamilySettingRequest extends BaseRequest2 {

    public FamilySettingRequest() {
        cmd = 355;
    }

    @Override
    protected void onAsyncException(String result, long serial, int errorCode) {
        super.onAsyncException(result, serial, errorCode);
        // A failure is wrapped as a FamilySettingEvent with command code 185 and the error code,
        // handed to handleSettingResult first, and then posted on the EventBus.
        FamilySettingEvent event = new FamilySettingEvent(185, serial, errorCode);
        handleSettingResult(event);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        // Background success for any other command is ignored entirely, including the superclass
        // hook.
        if (baseEvent != null && baseEvent.getCmd() == cmd) {
            super.onBackgroundThreadSuccessResult(baseEvent);
            handleSettingResult(baseEvent);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        handleSettingResult(baseEvent);
    }

    /**
     * 设置结果回调，子类可重写处理
     */
    public void handleSettingResult(BaseEvent baseEvent) {

    }

    /**
     * 修改品牌Code,通过当前familyId
     */
    public void setBrandCode(String brandCode) {
        try {
            JSONObject params = new JSONObject();
            // The brand code always targets the current family from FamilyHelper, not a
            // caller-supplied ID.
            params.put("familyId", FamilyHelper.getCurrentFamilyId());
            params.put("paramId", "brandCode");
            params.put("paramType", 4);
            params.put("paramValue", brandCode);
            params.put("isOnlyToServer", true);
            // The time is sent in whole seconds, truncated to int; for example, 12345678 ms
            // becomes 12345.
            params.put("createTime", (int) (System.currentTimeMillis() / 1000));
            params.put("isOnlyToDevice", true);
            Command command = ServerRequestBuilder.buildCommand(mContext, params, 355, ServerRequestBuilder.defaultSerial, null);
            doRequestAsync(mContext, this, command);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 修改家庭通知,通过familyId
     */
    public void setFamilyNotify(String familyId, String enable) {
        try {
            JSONObject params = new JSONObject();
            params.put("familyId", familyId);
            params.put("paramId", "family_notify");
            params.put("paramType", 4);
            params.put("paramValue", enable);
            params.put("isOnlyToServer", true);
            params.put("createTime", (int) (System.currentTimeMillis() / 1000));
            params.put("isOnlyToDevice", true);
            Command command = ServerRequestBuilder.buildCommand(mContext, params, 355, ServerRequestBuilder.defaultSerial, null);
            doRequestAsync(mContext, this, command);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 修改wakeupNearby,通过familyId
     */
    public void setWakeupNearby(String familyId, int wakeupNearby) {
        try {
            JSONObject params = new JSONObject();
            params.put("familyId", familyId);
            params.put("paramId", "wakeup_nearby");
            // Unlike the other two setters, this one uses paramType 2 and sends the int as a
            // string (1 becomes "1"). It also leaves out createTime and the server-only and
            // device-only flags.
            params.put("paramType", 2);
            params.put("paramValue", "" + wakeupNearby);
            Command command = ServerRequestBuilder.buildCommand(mContext, params, 355, ServerRequestBuilder.defaultSerial, null);
            doRequestAsync(mContext, this, command);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

}
