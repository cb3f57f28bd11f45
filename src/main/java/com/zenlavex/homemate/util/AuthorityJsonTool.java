/*
 * Converts lists of rooms, devices, scenes, users and generic authority entries into JSONArrays
 * whose items pair an id field (roomId, deviceId, sceneNo or objId) with an isAuthorized value.
 * Each method walks its list by index and appends one JSONObject per item in list order, so an
 * empty list gives an empty array. Only the two room methods skip null entries. Plain Room, Device
 * and Scene lists get a fixed flag, while the change and authority types supply their own, either
 * mapped from a boolean or copied as stored.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityChangeDevice;
import com.zenlavex.homemate.bo.authority.AuthorityChangeUser;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.BaseAuthority;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorityJsonTool {

    /**
     * 获取添加授权用户的授权房间json数组
     *
     * @param roomList
     * @return
     * @throws JSONException
     */
    public static JSONArray getAuthorityRoomJsonArray(List<Room> roomList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // The list must not be null; null rooms are skipped, so the array can be shorter than the
        // list. Every room is sent with isAuthorized 0.
        int count = roomList.size();
        for (int i = 0; i < count; i++) {
            Room roomItem = roomList.get(i);
            if (roomItem != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("roomId", roomItem.getRoomId());
                jsonObject.put("isAuthorized", 0);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    public static JSONArray getAuthorityRoomArray(List<AuthorityRoom> roomList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int count = roomList.size();
        for (int i = 0; i < count; i++) {
            AuthorityRoom roomItem = roomList.get(i);
            if (roomItem != null) {
                JSONObject jsonObject = new JSONObject();
                // roomId and isAuthorized are read directly from the fields and written unchanged.
                jsonObject.put("roomId", roomItem.roomId);
                jsonObject.put("isAuthorized", roomItem.isAuthorized);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * 获取授权设备的json数组
     *
     * @param notSelectList
     * @return
     * @throws JSONException
     */
    public static JSONArray getAuthorityDeviceJsonArray(List<Device> notSelectList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int count = notSelectList.size();
        for (int i = 0; i < count; i++) {
            Device device = notSelectList.get(i);
            JSONObject jsonObject = new JSONObject();
            // Each device in the list is written with isAuthorized 0.
            jsonObject.put("deviceId", device.getDeviceId());
            jsonObject.put("isAuthorized", 0);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 获取变更后所有需要授权设备的json数组(需要授权的和不需要授权的都包含)
     *
     * @param deviceList
     * @return
     * @throws JSONException
     */
    public static JSONArray getModifyAuthorityDeviceJsonArray(List<AuthorityChangeDevice> deviceList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int count = deviceList.size();
        for (int i = 0; i < count; i++) {
            AuthorityChangeDevice device = deviceList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", device.getDeviceId());
            // The boolean is mapped to 1 or 0; e.g. an authorized device gives
            // {"deviceId":...,"isAuthorized":1}.
            if (device.getIsAuthorized()) {
                jsonObject.put("isAuthorized", 1);
            } else {
                jsonObject.put("isAuthorized", 0);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static JSONArray getAuthoritySceneJsonArray(List<Scene> selectedList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int count = selectedList.size();
        for (int i = 0; i < count; i++) {
            Scene scene = selectedList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneNo", scene.getSceneNo());
            // Scenes, unlike the rooms and devices above, are written with isAuthorized 1.
            jsonObject.put("isAuthorized", 1);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static JSONArray getModifyAuthorityUserJsonArray(List<AuthorityChangeUser> dataList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int count = dataList.size();
        for (int i = 0; i < count; i++) {
            AuthorityChangeUser authorityChangeUser = dataList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("objId", authorityChangeUser.getObjId());
            // Users are keyed by objId, with true mapped to 1 and false to 0.
            if (authorityChangeUser.isAuthorized()) {
                jsonObject.put("isAuthorized", 1);
            } else {
                jsonObject.put("isAuthorized", 0);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static JSONArray getModifyAuthorityJsonArray(List<BaseAuthority> authorities) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int count = authorities.size();
        for (int i = 0; i < count; i++) {
            BaseAuthority authority = authorities.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("objId", authority.objId);
            // isAuthorized is written exactly as stored on the entry, with no mapping.
            jsonObject.put("isAuthorized", authority.isAuthorized);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

}
