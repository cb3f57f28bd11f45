package com.zenlavex.homemate.device.HopeMusic.factory;

import com.google.gson.JsonObject;

/**
 * Builds the JSON bodies of the Hope open platform HTTP requests.
 */
public class HttpRequestFactory {

    /**
     * 设备绑定: body of the binding request built from the panel's QR code fields and the token of
     * the logged-in Hope member.
     */
    public static String deviceBinding(String token, String comName, String deviceSN, String deviceCata,
                                       String deviceName, String playerType, long parentId) {
        JsonObject object = new JsonObject();
        object.addProperty("token", token);
        object.addProperty("comName", comName);
        object.addProperty("deviceSN", deviceSN);
        object.addProperty("deviceCata", deviceCata);
        object.addProperty("deviceName", deviceName);
        object.addProperty("playerType", playerType);
        object.addProperty("parentId", parentId);
        return object.toString();
    }

    /**
     * Body of a request about one panel: the member token and the panel's device id.
     */
    public static String deviceRequest(String token, String deviceId) {
        JsonObject object = new JsonObject();
        object.addProperty("token", token);
        object.addProperty("deviceId", deviceId);
        return object.toString();
    }

    /**
     * Body of a song list page request.
     */
    public static String songList(String token, long deviceId, int startIndex, int count) {
        JsonObject object = new JsonObject();
        object.addProperty("token", token);
        object.addProperty("deviceId", deviceId);
        object.addProperty("startIndex", startIndex);
        object.addProperty("count", count);
        return object.toString();
    }
}
