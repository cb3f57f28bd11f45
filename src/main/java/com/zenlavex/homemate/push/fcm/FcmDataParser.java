/*
 * Turns an FCM payload string into an InfoPushMsg stamped with the current family ID, and can pass
 * it on to InfoPush. A single shared instance is created eagerly and holds no state.
 */
package com.zenlavex.homemate.push.fcm;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.push.InfoPush;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmDataParser {

    private static FcmDataParser instance = new FcmDataParser();

    public static FcmDataParser getInstance() {
        return instance;
    }

    /**
     * Returns null if the payload is not valid JSON. The current family ID is read at parse time,
     * so a message parsed after a family switch gets the new ID.
     */
    public InfoPushMsg processPayLoad(Context context, String payload) {
        InfoPushMsg infoPushMsg = null;
        try {
            JSONObject jsonObject = new JSONObject(payload);
            infoPushMsg = ParseTableData.parseInfoPush(context, jsonObject);
            String curFamilyId = FamilyManager.getCurrentFamilyId();
            MyLogger.kLog().d("curFamilyId:" + curFamilyId);
            infoPushMsg.setCurFamilyId(curFamilyId);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            infoPushMsg = null;
        }
        return infoPushMsg;
    }

    //解析fcm消息后交给InfoPush处理
    public InfoPushMsg processInfoPushMsg(Context context, String payload) {
        InfoPushMsg infoPushMsg = processPayLoad(context, payload);
        // A null from processPayLoad skips InfoPush and is returned as is; otherwise the caller
        // gets whatever InfoPush returns.
        if (infoPushMsg != null) {
            infoPushMsg = InfoPush.getInstance(context).processInfoPushMsg(infoPushMsg);
        }
        return infoPushMsg;
    }

}
