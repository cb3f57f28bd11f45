/*
 * Builds the JSON string {"code":code,"msg":msg} that the player passes up; a null msg becomes an
 * empty string.
 */
package com.dormelin.ppsplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 播放器返回给上层的消息, json: {"code":code,"msg":msg}
 */
public class CameraMsg {

    public static String createMsg(String msg, int code) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            // If building the JSON fails, a hand-built object holding only the code is returned.
            return "{\"code\":" + code + "}";
        }
        return json.toString();
    }
}
