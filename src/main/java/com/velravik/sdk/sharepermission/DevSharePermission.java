/*
 * Data holder for one sharing permission entry, with static helpers that convert lists of entries
 * to and from JSON through Gson. Gson reads and writes the snake_case public fields by name, and
 * the accessors wrap those fields. Product permission lists get a status default applied during
 * parsing, and getNewObj gives callers an independent copy they can change.
 */
package com.velravik.sdk.sharepermission;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class DevSharePermission {

    public int permission_value;

    public int type;


    public int status;


    public long update_time;


    /**
     * Returns an empty string, not a JSON array, for a null or empty list.
     */
    public static String convertToJsonStr(List<DevSharePermission> devSharePermissionList) {
        if(devSharePermissionList != null && devSharePermissionList.size() > 0){
            Gson gson  = new Gson();
            return gson.toJson(devSharePermissionList);
        }
        return "";
    }

    /**
     * Parses a JSON array into entries and skips any element that Gson maps to null. An empty
     * array gives an empty list. Any parse failure, including input that is not an array, returns
     * null instead of throwing.
     */
    public static List<DevSharePermission> parseOneDevPermissionFromJsonStr(String permissionJsonStr) {
        Gson gson = new Gson();

        try {

            List<DevSharePermission> listDevShardPermission = new ArrayList<>();
            JsonArray jsonArray = new JsonParser().parse(permissionJsonStr).getAsJsonArray();

            if (jsonArray != null) {
                for (JsonElement element : jsonArray) {
                    DevSharePermission devSharePermissionobj = gson.fromJson(element, DevSharePermission.class);
                    if (devSharePermissionobj != null) {
                        listDevShardPermission.add(devSharePermissionobj);
                    }
                }
            }

            return listDevShardPermission;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Parses the same way as the single-device variant, but also forces status to 1 on every entry
     * whose type is not 0. Entries of type 0 keep the status read from the JSON.
     */
    public static List<DevSharePermission> parseProductPermissionFromJsonStr(String permissionJsonStr) {
        Gson gson = new Gson();

        try {

            List<DevSharePermission> listDevShardPermission = new ArrayList<>();
            JsonArray jsonArray = new JsonParser().parse(permissionJsonStr).getAsJsonArray();

            if (jsonArray != null) {

                for (JsonElement element : jsonArray) {
                    DevSharePermission devSharePermissionobj = gson.fromJson(element, DevSharePermission.class);
                    if (devSharePermissionobj != null) {
                        //非系统固定权限
                        if (devSharePermissionobj.getType() != 0) {
                            devSharePermissionobj.setStatus(1);
                        }
                        listDevShardPermission.add(devSharePermissionobj);
                    }
                }
            }

            return listDevShardPermission;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies all four fields into a new instance, so later changes to the copy leave this entry
     * unchanged.
     */
    public DevSharePermission getNewObj(){
        DevSharePermission newobj  = new DevSharePermission();
        newobj.setPermissionValue(getPermissionValue());
        newobj.setStatus(getStatus());
        newobj.setType(getType());
        newobj.setUpdateTime(getUpdateTime());
        return newobj ;
    }

    public int getPermissionValue() {
        return permission_value;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return update_time;
    }

    public void setPermissionValue(int permissionValue) {
        this.permission_value = permissionValue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.update_time = updateTime;
    }
}
