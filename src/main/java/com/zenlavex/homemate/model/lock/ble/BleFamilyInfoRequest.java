/*
 * Sends cmd 248 for a user id and reports the result code together with the familyId and
 * familyName read from the reply payload. Success and failure both go through notifyResult. When
 * the payload or either key is missing, the value passed on is an empty string rather than null.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONObject;

/**
 * 蓝牙锁查询用户所属家庭id及家庭名称.
 */
public class BleFamilyInfoRequest extends BaseRequest2 {

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        notifyResult(event);
    }

    private void notifyResult(BaseEvent event) {
        unregisterEvent(this);
        // With no listener the payload is not read at all; unregisterEvent still runs first.
        if (event != null && listener != null) {
            JSONObject jsonObject = event.getPayloadJson();
            String familyId = "";
            String familyName = "";
            if (jsonObject != null) {
                familyId = jsonObject.optString("familyId", "");
                familyName = jsonObject.optString("familyName", "");
            }
            listener.onResult(event.getResult(), familyId, familyName);
        }
    }

    /**
     * 蓝牙锁查询用户所属家庭id及家庭名称.
     *
     * @param uid 用户帐号
     */
    public void queryFamily(String uid) {
        this.cmd = 248;
        Command command = ServerRequestBuilder.queryUser(mContext, uid);
        doRequestAsync(mContext, this, command);
    }

    private FamilyInfoCallback listener;

    public void setListener(FamilyInfoCallback listener) {
        this.listener = listener;
    }

    public interface FamilyInfoCallback {
        public void onResult(int result, String familyId, String familyName);
    }
}
