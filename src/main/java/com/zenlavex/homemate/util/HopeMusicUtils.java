/*
 * Helpers for the music device integration: turning song ids into playlist JSON, sending a binding
 * request built from a JSON parameter string, and checking whether the device's manufacturer and
 * model match fixed strings. The methods share no state.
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

public class HopeMusicUtils {
    /**
     * Collects getHopeMusicId of each non-null song in list order; a null list gives an empty id
     * list before SceneUtils.buildPlayListJson serializes it.
     */
    public static String getHopeMusicIds(List<Song> musicList){
        ArrayList<Integer> list = new ArrayList<>();
        if (musicList!=null) {
            for (Song song:musicList){
                if (song!=null) {
                    list.add(song.getHopeMusicId());
                }
            }
        }
        return SceneUtils.buildPlayListJson(list);
    }

    /**
     * Returns two entries: "<deviceSN>_<deviceCata>", e.g. "A1_3", and the binding result. When
     * the input is not valid JSON, not a JSON object, or lacks a field, the exception is swallowed
     * and both entries stay null.
     */
    public static String[] bindDevice(String pramas) {
        String[] deviceIdAndBinding = new String[2];
        try {
            JsonElement jsonElement = new JsonParser().parse(pramas);
            JsonObject bingdDeviceObject = jsonElement.getAsJsonObject();
            // All six fields are read before the request, so a missing field throws
            // NullPointerException here and no binding call is made.
            String comName = bingdDeviceObject.get("comName").getAsString();
            String deviceSN = bingdDeviceObject.get("deviceSN").getAsString();
            String deviceCata = bingdDeviceObject.get("deviceCata").getAsString();
            String deviceName = bingdDeviceObject.get("deviceName").getAsString();
            String playerType = bingdDeviceObject.get("playerType").getAsString();
            // parentId must be numeric; Gson's getAsLong throws NumberFormatException for other
            // strings, and the catch below does not list it.
            long parentId = bingdDeviceObject.get("parentId").getAsLong();
            String deviceBind = HttpRequestFactory.deviceBinding(HopeLoginBusiness.getInstance().getToken(), comName, deviceSN, deviceCata, deviceName, playerType, parentId);
            deviceIdAndBinding[0] = deviceSN + "_" + deviceCata;
            deviceIdAndBinding[1] = deviceBind;
        } catch (IllegalStateException | JsonParseException | NullPointerException e) {

        }
        return deviceIdAndBinding;
    }

    /**
     * 判断当前设备是否为Hope设备
     */
    public static boolean isHopeDevice(){
        String systemManufacturer = Build.MANUFACTURER;
        String systemModel= Build.MODEL;
        // The manufacturer must equal one of the two strings exactly and case-sensitively, and the
        // model must also contain one of them; both tests must hold.
        if ((systemManufacturer.equals("HOPE")||systemManufacturer.equals("AUDIO"))
                && (systemModel.contains("HOPE")||systemModel.contains("AUDIO"))) {
            return true;
        }
        return false;
    }
}
