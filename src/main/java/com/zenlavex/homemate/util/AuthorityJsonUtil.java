/*
 * Turns lists of devices, rooms, scenes and authority records into org.json arrays, one object per
 * list element. Every method walks its list by index, builds a new JSONObject, and sets an
 * "isAuthorized" entry next to an id key. That value is either fixed (0 for devices, groups and
 * plain rooms, 1 for scenes) or taken from the element's own field or flag. The methods share no
 * state and can be called in any order. A null list throws on size(), and only the two room
 * methods skip null elements.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityItem;
import com.zenlavex.homemate.bo.authority.AuthorityPermission;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.BaseAuthority;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorityJsonUtil {

    /**
     * Every device is marked unauthorized (0) under its deviceId, whatever its current permission;
     * an empty list yields an empty array.
     */
    public static JSONArray deviceAuthorityArray(List<Device> devices) throws JSONException {
        JSONArray authorityArray = new JSONArray();
        for (int i = 0, n = devices.size(); i < n; i++) {
            Device device = devices.get(i);
            JSONObject authorityJson = new JSONObject();
            authorityJson.put("deviceId", device.getDeviceId());
            authorityJson.put("isAuthorized", 0);
            authorityArray.put(authorityJson);
        }
        return authorityArray;
    }

    /**
     * Same shape as deviceAuthorityArray, but the device id is written under "groupId", so group
     * entries arrive here as Device objects.
     */
    public static JSONArray groupAuthorityArray(List<Device> devices) throws JSONException {
        JSONArray authorityArray = new JSONArray();
        for (int i = 0, n = devices.size(); i < n; i++) {
            Device device = devices.get(i);
            JSONObject authorityJson = new JSONObject();
            authorityJson.put("groupId", device.getDeviceId());
            authorityJson.put("isAuthorized", 0);
            authorityArray.put(authorityJson);
        }
        return authorityArray;
    }

    /**
     * Copies each room's own roomId and isAuthorized fields as they are, so the value written is
     * whatever the AuthorityRoom holds rather than a fixed 0 or 1.
     */
    public static JSONArray roomAuthorityArray(List<AuthorityRoom> rooms) throws JSONException {
        JSONArray authorityArray = new JSONArray();
        for (int i = 0, n = rooms.size(); i < n; i++) {
            AuthorityRoom room = rooms.get(i);
            // Null entries are dropped, so the result can be shorter than the input list.
            if (room == null) {
                continue;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomId", room.roomId);
            jsonObject.put("isAuthorized", room.isAuthorized);
            authorityArray.put(jsonObject);
        }
        return authorityArray;
    }

    /**
     * Unlike roomAuthorityArray, the authorization is fixed at 0 and the id comes from
     * getRoomId().
     */
    public static JSONArray roomArray(List<Room> rooms) throws JSONException {
        JSONArray authorityArray = new JSONArray();
        for (int i = 0, n = rooms.size(); i < n; i++) {
            Room room = rooms.get(i);
            if (room == null) {
                continue;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomId", room.getRoomId());
            jsonObject.put("isAuthorized", 0);
            authorityArray.put(jsonObject);
        }
        return authorityArray;
    }

    /**
     * Every scene is written as authorized (1), keyed by its scene number.
     */
    public static JSONArray sceneArray(List<Scene> scenes) throws JSONException {
        JSONArray authorityArray = new JSONArray();
        for (int i = 0, n = scenes.size(); i < n; i++) {
            Scene scene = scenes.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneNo", scene.getSceneNo());
            jsonObject.put("isAuthorized", 1);
            authorityArray.put(jsonObject);
        }
        return authorityArray;
    }

    /**
     * Items of type -2 are written as groups, with authorityType 6 and the name under "groupId".
     * Any other type becomes authorityType 1 with the name under "deviceId". For example, an
     * enabled item of type 0 named "d1" gives
     * {"authorityType":1,"deviceId":"d1","isAuthorized":1}.
     */
    public static JSONArray authorityArray(List<AuthorityItem> authorities) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0, n = authorities.size(); i < n; i++) {
            AuthorityItem item = authorities.get(i);
            JSONObject object = new JSONObject();
            if (item.getType() == -2) {
                object.put("authorityType", 6);
                object.put("groupId", item.getName());
            } else {
                object.put("authorityType", 1);
                object.put("deviceId", item.getName());
            }
            // isEnabled() true maps to 1 and false maps to 0.
            if (item.isEnabled()) {
                object.put("isAuthorized", 1);
            } else {
                object.put("isAuthorized", 0);
            }
            array.put(object);
        }
        return array;
    }

    public static JSONArray baseAuthorityArray(List<BaseAuthority> authorities) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0, n = authorities.size(); i < n; i++) {
            BaseAuthority item = authorities.get(i);
            JSONObject object = new JSONObject();

            object.put("objId", item.objId);
            object.put("isAuthorized", item.isAuthorized);
            // A value of -1 leaves the authorityType key out entirely, so such an object carries
            // only objId and isAuthorized.
            final int authorityType = item.AuthorityType;
            if (authorityType != -1) {
                object.put("authorityType", authorityType);
            }
            array.put(object);
        }
        return array;
    }

    public static JSONArray authorizedObjectArray(List<AuthorityPermission> authorizedObjectList) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0, n = authorizedObjectList.size(); i < n; i++) {
            AuthorityPermission authorizedObject = authorizedObjectList.get(i);
            JSONObject object = new JSONObject();
            // The permission's value becomes the objId; its flag becomes 1 or 0 below.
            object.put("objId", authorizedObject.getValue());
            if (authorizedObject.isFlag()) {
                object.put("isAuthorized", 1);
            } else {
                object.put("isAuthorized", 0);
            }
            array.put(object);
        }
        return array;
    }

    /**
     * Unlike authorityArray, each entry is keyed by the item's user id and its level is written as
     * the authorityType. The public enabled field is read directly instead of isEnabled().
     */
    public static JSONArray authorityIdArray(List<AuthorityItem> authorities) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0, n = authorities.size(); i < n; i++) {
            AuthorityItem item = authorities.get(i);
            JSONObject object = new JSONObject();
            object.put("objId", item.getUserId());
            object.put("authorityType", item.getLevel());
            if (item.enabled) {
                object.put("isAuthorized", 1);
            } else {
                object.put("isAuthorized", 0);
            }
            array.put(object);
        }
        return array;
    }
}
