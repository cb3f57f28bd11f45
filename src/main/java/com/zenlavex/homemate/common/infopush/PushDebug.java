/*
 * Builds a simulated push message in code and feeds it through ProcessPayload, as if it had come
 * from the server. debugPushPayload lazily creates one shared ProcessPayload and builds an
 * infoType 38 message with getInfoType38. That method adds the family fields on top of the common
 * fields from getJsonObject. The message is handed over with the cached server session id and
 * host. JSON errors are printed and logged, and that run does nothing more.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ProcessPayload;
import com.zenlavex.homemate.sharedPreferences.HostCache;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;
import com.zenlavex.homemate.util.AppTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送模拟类。<br>
 *
 */
public class PushDebug {

    /**
     * Created on the first debugPushPayload call and reused by later calls for as long as the
     * class stays loaded.
     */
    private static ProcessPayload mProcessPayload;

    /**
     * 进行消息推送测试
     */
    public static void debugPushPayload() {
        Context context = ViHomeApplication.context;
        // 推送消息测试
        if (mProcessPayload == null)
            mProcessPayload = new ProcessPayload(context);

        try {
            //38：通知APP家庭邀请
            JSONObject jsonObject = getInfoType38();

            // Processing is skipped when no payload object was built.
            if (jsonObject != null)
                mProcessPayload.process(jsonObject,
                        SessionIdCache.getServerSessionId(context),
                        HostCache.getServerHost(), 10001);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 接收到定时task数据
     *
     * @param jsonObject
     * @throws JSONException
     */
    private static void getInfoType0(JSONObject jsonObject) throws JSONException {
        // timingId is the current epoch time in seconds, so each call gives a different id. Every
        // other field is zero.
        jsonObject.put("timingId", System.currentTimeMillis() / 1000);
        jsonObject.put("status", 0);
        jsonObject.put("deviceId", 0);
        jsonObject.put("time", 0);
        jsonObject.put("order", 0);
        jsonObject.put("value1", 0);
        jsonObject.put("value2", 0);
        jsonObject.put("value3", 0);
        jsonObject.put("value4", 0);
    }

    /**
     * 构建家庭邀请（infoType 38）的模拟推送数据
     */
    public static JSONObject getInfoType38() throws JSONException {
        String familyId = "familyId";
        String familyName = "familyName";
        int userType = 0;

        // Starts from the common fields with infoType 38, then adds fixed literal family values
        // and userType 0.
        JSONObject jsonObject = getJsonObject(38);
        jsonObject.put("familyId", familyId);
        jsonObject.put("familyName", familyName);
        jsonObject.put("userType", userType);

        return jsonObject;
    }

    /**
     * 构建基本JSONObject内容
     *
     * @param infoPushType
     * @return
     */
    private static JSONObject getJsonObject(int infoPushType) {
        String message = "Test push";
        String url = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("cmd", 82);
            // serial and messageId are filled by two separate AppTool.getSerial() calls.
            jsonObject.put("serial", AppTool.getSerial());
            jsonObject.put("messageId", AppTool.getSerial());
            jsonObject.put("infoType", infoPushType);
            jsonObject.put("action", 0);
            jsonObject.put("text", message);
            jsonObject.put("pageId", 0);
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            // On failure the partly filled object is discarded and null is returned, so callers
            // must check for null.
            jsonObject = null;
        }
        return jsonObject;
    }
}
