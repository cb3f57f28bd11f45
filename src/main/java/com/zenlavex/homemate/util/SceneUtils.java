/*
 * Small scene helpers: a process-wide counter for item ids, the JSON body for a play list, a check
 * for on/off flags, and an ordering that puts the on scene first, then the off scene, then the
 * rest.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Scene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneUtils {

    /**
     * Starts at 1 and is incremented before it is read, so the first id handed out is 2.
     */
    private static volatile int itemIdNo=1;

    private final static String itemIdLock = "ObtainItemIdLock";

    /**
     * 获取新流水号
     */
    public static int nextItemId() {
        synchronized (itemIdLock) {
            itemIdNo++;
        }
        return itemIdNo;
    }

    public static String buildPlayListJson(ArrayList<Integer> mPlayList) {
        // Index 0 is sent as userId and index 1 as userAccount.
        String[] userAccount=AccountUtils.getUserEmailAccounts();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userAccount[0]);
            jsonObject.put("userAccount", userAccount[1]);
            String mPlayListStr;
            if (mPlayList != null) {
                // The list is stored as JSON array text inside a string field, not as a nested
                // array; a null list gives "".
                mPlayListStr = new JSONArray(mPlayList).toString();
            } else {
                mPlayListStr = "";
            }
            jsonObject.put("playList", mPlayListStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static boolean isOnOffFlag(int onOffFlag) {
        return (onOffFlag == 0 || onOffFlag == 1);
    }

    /**
     * 排序 开 关 隐藏
     */
    public static List<Scene> sortScenesByOnOff(List<Scene> dataList) {
        List<Scene> sortedList = new ArrayList<>();
        if(dataList == null || dataList.isEmpty()){
            return sortedList;
        }
        Scene openScene = null;
        Scene closeScene = null;
        List<Scene> hiddenScenes = new ArrayList<>();
        // Only the last scene with flag 0 and the last with flag 1 are kept, and earlier scenes
        // with those flags are dropped. Scenes with any other flag keep their input order after
        // them.
        for(Scene scene : dataList) {
            if (scene.getOnOffFlag() == 0) {
                closeScene = scene;
            } else if (scene.getOnOffFlag() == 1) {
                openScene = scene;
            } else {
                hiddenScenes.add(scene);
            }
        }

        List<Scene> scenesToSort = new ArrayList<>();
        if (openScene != null) {
            scenesToSort.add(openScene);
        }
        if (closeScene != null) {
            scenesToSort.add(closeScene);
        }
        scenesToSort.addAll(hiddenScenes);
        sortedList = scenesToSort;
        return sortedList;
    }
}
