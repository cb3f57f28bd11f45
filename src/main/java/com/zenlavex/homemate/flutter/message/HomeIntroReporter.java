/*
 * Tells Flutter to show or hide the home intro through the "flutter_route_life_cycle" namespace.
 * Each message pairs the action with the shared static serial.
 */
package com.zenlavex.homemate.flutter.message;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HomeIntroReporter {
    /**
     * Shared by both methods and sent unchanged. It stays -1 until other code assigns it, and
     * Flutter then receives -1.
     */
    public static long serial = -1;

    public static void hideHomeIntro() {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "hideHomeIntro");
        messageMap.put("serial", serial);

        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "flutter_route_life_cycle");
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToFlutter(hostToFlutterMap);
    }

    public static void showHomeIntro() {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", "showHomeIntro");
        messageMap.put("serial", serial);

        Map<String, Object> hostToFlutterMap = new HashMap<>();
        hostToFlutterMap.put("namespace", "flutter_route_life_cycle");
        hostToFlutterMap.put("message", new Gson().toJson(messageMap));
        FlutterMessage.getInstance().sendToFlutter(hostToFlutterMap);
    }
}
