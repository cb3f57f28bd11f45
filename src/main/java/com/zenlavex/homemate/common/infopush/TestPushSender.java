/*
 * Builds a JSON push of info type 38 with cmd 82 and fresh serial and message ids. It feeds the
 * push to a HomeResponseHandler as if a server had sent it. The handler also gets the server
 * session id, the current family's host and the code 10002.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.HomeResponseHandler;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.HostPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TestPushSender {
    /**
     * Created on first use and reused by later calls.
     */
    private static HomeResponseHandler sender;

    public static  void sendTestPush() {
        Context context = ViHomeApplication.context;
        if (sender == null)
            sender = new HomeResponseHandler(context);
        JSONObject message = null;
        try {
            // buildFamilySwitchPush returns null when building the base object fails, so a null
            // message is not sent.
            message = buildFamilySwitchPush();
            if (message != null) {
                sender.handleResponse(message, SessionPrefs.getServerSessionId(context), HostPreferences.getHost(context, FamilyHelper.getCurrentFamilyId()), 10002);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

    }

    private static void fillTimingFields(JSONObject message) throws JSONException {
        message.put("timingId", System.currentTimeMillis() / 1000);
        message.put("status", 0);
        message.put("deviceId", 0);
        message.put("time", 0);
        message.put("order", 0);
        message.put("value1", 0);
        message.put("value2", 0);
        message.put("value3", 0);
        message.put("value4", 0);
    }

    /**
     * Adds the family fields to a type 38 base object.
     */
    public static JSONObject buildFamilySwitchPush() throws JSONException {
        JSONObject message = buildPushObject(38);
        message.put("familyId", "familyId");
        message.put("familyName", "familyName");
        message.put("userType", 0);
        return message;
    }


    /**
     * Shared fields for every test push; on a JSONException it logs and returns null instead of
     * throwing.
     */
    private static JSONObject buildPushObject(int infoType) {
        try {
            JSONObject message = new JSONObject();
            message.put("cmd", 82);
            message.put("serial", AppUtils.generateSerial());
            message.put("messageId", AppUtils.generateSerial());
            message.put("infoType", infoType);
            message.put("action", 0);
            message.put("text", "Test push");
            message.put("pageId", 0);
            message.put("url", "");
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }
}
