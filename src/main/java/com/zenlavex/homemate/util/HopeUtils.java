/*
 * Helpers for a music device: checking the host hardware against the Build manufacturer and model,
 * turning a bind QR code's JSON into a device key and a binding request, and packing the chosen
 * songs' ids into scene data through LibSceneTool.
 */
package com.zenlavex.homemate.util;

import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lib.smartlib.HopeLoginBusiness;
import com.zenlavex.homemate.device.HopeMusic.factory.HttpRequestFactory;
import com.zenlavex.homemate.model.device.music.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具
 */
public class HopeUtils {

    /**
     * 根据厂商和型号判断当前设备
     *
     * @return true 匹配；false 不匹配
     */
    public static boolean judgeIsHope() {
        String manufacture = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Both the manufacturer and the model must match one of the two names, and the comparisons
        // are case-sensitive.
        return (manufacture.equals("HOPE") || manufacture.equals("AUDIO")) && (model.contains("HOPE") || model.contains("AUDIO"));
    }

    /**
     * @param qrcode
     * @return 返回数组的第一个代表的是绑定的设备的SN码，第二个是绑定的url
     */
    public static String[] handleQrcode(String qrcode) {
        // Both entries stay null when the text is not valid JSON or a value has the wrong shape;
        // on success the first is deviceSN and deviceCata joined by an underscore, e.g. "A1" and
        // "7" give "A1_7", and the second is the binding request.
        String[] result = new String[2];
        JsonParser jsonParser;
        JsonElement root;
        jsonParser = new JsonParser();
        try {
            root = jsonParser.parse(qrcode);
            JsonObject rootJson = root.getAsJsonObject();
            String comName = rootJson.get("comName").getAsString();
            String deviceSN = rootJson.get("deviceSN").getAsString();
            String deviceCata = rootJson.get("deviceCata").getAsString();
            String deviceName = rootJson.get("deviceName").getAsString();
            String playerType = rootJson.get("playerType").getAsString();
            long parentId = rootJson.get("parentId").getAsLong();
            // The binding request carries the token of the current login session.
            String param = HttpRequestFactory.deviceBinding(HopeLoginBusiness.getInstance().getToken(),
                    comName, deviceSN, deviceCata, deviceName, playerType, parentId);
            result[0] = deviceSN + "_" + deviceCata;
            result[1] = param;
        } catch (IllegalStateException | JsonParseException e) {
        }
        return result;
    }

    /**
     * 根据选择的音乐列表生成传到设备上的音乐id数据
     *
     * @param selectedList 用户选择后的音乐列表
     */
    public static String getPluseData(List<Song> selectedList) {
        ArrayList<Integer> musicIdList = new ArrayList<Integer>();
        // A null list gives no ids; null songs are skipped, and the order of the rest is kept.
        if (selectedList != null) {
            for (Song music : selectedList) {
                if (music != null) {
                    int musicId = music.getHopeMusicId();
                    musicIdList.add(musicId);
                }
            }
        }
        return LibSceneTool.getPluseData(musicIdList);
    }
}
