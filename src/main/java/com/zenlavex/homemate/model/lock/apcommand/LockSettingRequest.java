/*
 * Sends one lock setting as command 519 with a body holding the uid plus a single key/value pair
 * chosen by the caller. Replies go through the base onResult and then to the empty
 * onResultReceived hook, which subclasses override to read the outcome.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LockSettingRequest extends ApRequestManager {
    public LockSettingRequest(Context context) {
        super(context);
    }

    @Override
    public void onResult(BaseApResult result) {
        super.onResult(result);
        onResultReceived(result);
    }

    // Hook for subclasses to handle the result.
    public void onResultReceived(BaseApResult result) {

    }

    /**
     * 发送设置信息
     *
     * @param key   信息参数
     * @param value 信息值
     */
    public void sendSetting(String uid, String key, int value) {

        try {
            JSONObject jo = new JSONObject();
            jo.put("uid", uid);
            // For example, sendSetting(u, "k", 3) sends {"uid":u,"k":3}. If the key is "uid",
            // JSONObject.put replaces the uid field with the int value.
            jo.put(key, value);
            ApCommand apCommand = ApPacketFactory.buildCommand(jo, 519);
            apCommand.setUid(uid);
            submitRequest(apCommand);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
    }
}
