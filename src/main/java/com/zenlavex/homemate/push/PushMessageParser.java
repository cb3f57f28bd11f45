/*
 * Turns a raw push payload string into an InfoPushMsg and, through parseAndHandle, passes it to
 * InfoPushManager and then FlutterDeviceUtil before marking it as coming from a push. parse stamps
 * each message with the current family id and uses that id as the family id when the message has
 * none. Malformed JSON is logged and yields null, which parseAndHandle returns without further
 * handling.
 */
package com.zenlavex.homemate.push;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.push.InfoPushManager;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageParser {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static PushMessageParser INSTANCE = new PushMessageParser();

    public static PushMessageParser getInstance() {
        return INSTANCE;
    }

    public InfoPushMsg parseAndHandle(Context context, String response) {
        InfoPushMsg infoPushMsg = parse(context, response);
        InfoPushManager infoPushManager;
        if (infoPushMsg != null) {
            infoPushManager = InfoPushManager.getInstance(context);
            // The processed message replaces the parsed one, so the null check below is repeated
            // on the new reference.
            infoPushMsg = infoPushManager.processInfoPushMsg(infoPushMsg);
            FlutterDeviceUtil.getInstance().onPrivacyDeviceApplyResponse(infoPushMsg);
        }
        if (infoPushMsg != null) {
            infoPushMsg.setFromPush(true);
        }
        return infoPushMsg;
    }

    public InfoPushMsg parse(Context context, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            InfoPushMsg infoPushMsg = JsonDataParser.parseInfoPushMsg(context, jsonObject);
            String curFamilyId = FamilyHelper.getCurrentFamilyId();
            MyLogger.kLog().d("curFamilyId:" + curFamilyId);
            // The current family id is recorded on every parsed message, even one that already
            // names its own family.
            infoPushMsg.setCurFamilyId(curFamilyId);
            // 没有家庭ID时使用当前家庭ID
            if (TextUtils.isEmpty(infoPushMsg.getFamilyId())) {
                infoPushMsg.setFamilyId(curFamilyId);
                return infoPushMsg;
            } else {
                return infoPushMsg;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

}
