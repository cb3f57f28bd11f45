/*
 * Shared scene helpers: a counter handing out item ids, the system-scene test, an ordering that
 * puts the all-on and all-off scenes first, and the JSON payload that carries the logged-in
 * account with a play list.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Scene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景的公共工具类
 */
public class LibSceneTool {

    /**
     * 线程锁，防止线程不安全
     */
    private static final String LOCK = "ObtainItemIdLock";
    /**
     * Starts at 1 and each call adds one before returning, so the first id handed out in a single
     * thread is 2.
     */
    private static volatile int sItemId = 1;

    public static int getItemId() {
        // The increment runs under the shared LOCK string constant, so concurrent calls never lose
        // an increment.
        synchronized (LOCK) {
            sItemId++;
        }
        return sItemId;
    }

    public static boolean isSystemScene(int onOffFlag) {
        return onOffFlag == 0 || onOffFlag == 1;
    }

    /**
     * 将全开、全闭场景排在自定义场景之前
     *
     * @param scenes
     * @return List<Scene>
     */
    public static List<Scene> sortScenes(List<Scene> scenes) {
        List<Scene> sortedScenes = new ArrayList<>();
        if (scenes != null && !scenes.isEmpty()) {
            Scene allOnScene = null;
            Scene allOffScene = null;
            List<Scene> otherScenes = new ArrayList<>();
            for (Scene scene : scenes) {
                // If several scenes share flag 0 or 1, only the last of each is kept. The output
                // is the all-on scene (1), then all-off (0), then the rest in input order.
                int onOffFlag = scene.getOnOffFlag();
                if (onOffFlag == 0) {
                    allOffScene = scene;
                } else if (onOffFlag == 1) {
                    allOnScene = scene;
                } else {
                    otherScenes.add(scene);
                }
            }
            sortedScenes = new ArrayList<>();
            if (allOnScene != null) {
                sortedScenes.add(allOnScene);
            }
            if (allOffScene != null) {
                sortedScenes.add(allOffScene);
            }
            sortedScenes.addAll(otherScenes);
        }
        return sortedScenes;
    }

    /**
     * 乐享界面------点击 发布 场景, 参数
     *
     * @param arrayList 乐享列表
     * @return
     */
    public static String getPluseData(ArrayList<Integer> arrayList) {
        // account[0] is sent as userId and account[1] as userAccount. playList is the list
        // serialised to a JSON array and nested as a string, or "" when the list is null. On a
        // JSONException, the fields already put are still returned.
        String[] account = AccountUtils.getLoginAccount();
        JSONObject data = new JSONObject();
        try {
            data.put("userId", account[0]);
            data.put("userAccount", account[1]);
            // playList  播放列表
            data.put("playList", arrayList != null ? new JSONArray(arrayList).toString() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

}
