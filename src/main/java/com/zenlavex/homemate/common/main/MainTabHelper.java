/*
 * Drives the main screen's tabs from native code. Switch requests go to the Flutter host as
 * messages, and tab checks read Flutter's current route name. It can also tell whether
 * MainActivity is on the stack and launch it.
 */
package com.zenlavex.homemate.common.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.util.ActivityStackManager;

import java.util.HashMap;

public class MainTabHelper {
    public static void showHomeTab() {
        sendTabChange("home");
    }

    public static void showMyTab() {
        sendTabChange("my");
    }

    private static void sendTabChange(String routerKey) {
        // For "home" the host gets namespace app_setting_report and message
        // {"action":"changeTab","data":"home"} as a JSON string.
        HashMap<String, Object> message = new HashMap<>();
        message.put("namespace", "app_setting_report");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "changeTab");
        jsonObject.addProperty("data", routerKey);
        message.put("message", jsonObject.toString());
        FlutterMessage.getInstance().sendToHost(message);
    }

    /**
     * The tabs exist once MainActivity is on the activity stack.
     */
    public static boolean isInitialized() {
        return ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName());
    }

    /**
     * Opens MainActivity (and with it the tabs) from outside any screen.
     */
    public static void init() {
        Context context = ViHomeProApp.getAppContext();
        Intent intent = new Intent(context, MainActivity.class);
        // An application context is not an Activity, so Android requires NEW_TASK to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isHomeTab() {
        String route = FlutterMessage.getInstance().getCurrentRouteName();
        // A null or empty route gives false; startsWith also accepts names that extend
        // id|home_default.
        return !TextUtils.isEmpty(route) && route.startsWith("id|home_default");
    }

    public static boolean isSceneTab() {
        String route = FlutterMessage.getInstance().getCurrentRouteName();
        return !TextUtils.isEmpty(route) && route.startsWith("id|scene_default");
    }
}
