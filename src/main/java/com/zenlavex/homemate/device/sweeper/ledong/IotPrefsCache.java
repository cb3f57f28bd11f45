/*
 * Caches values in shared preferences through one lazily created shared instance. Each id's value
 * goes under a key made of a fixed prefix plus the id, and one response string goes under a fixed
 * key. An in-memory list of ids that were already written makes addIotId skip repeats. clearIotIds
 * deletes the stored key for each listed id and then empties the list. Because the list lives only
 * in memory, ids written by an earlier process are neither deduplicated nor removed by it.
 */
package com.zenlavex.homemate.device.sweeper.ledong;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿里云去重变量存储
 */
public class IotPrefsCache {

    public static final String IOT_RESPONSE_KEY = "ali_thing_iotResponse";
    public static final String IOTID_PREFIX = "iotid_prefix_";//以iotId为后缀
    //查询绑定的用户列表
    public static final String BINDING_LIST_PATH = "/uc/listBindingByAccount";
    //获取产品信息
    public static final String PRODUCT_INFO_PATH = "/thing/productInfo/getByAppKey";
    //获取iotid的属性
    public static final String PROPERTIES_GET_PATH = "/thing/properties/get";

    private static IotPrefsCache instance ;

    private List<String> iotIds = new ArrayList<>();

    private IotPrefsCache(){

    }


    public static IotPrefsCache getInstance() {
        if (instance == null) {
            instance = new IotPrefsCache();
        }
        return instance;
    }

    /**
     * Only the first value given for an id is stored; a later call for the same id, even with a
     * different value, is ignored until clearIotIds runs.
     */
    public void addIotId(String id, String value) {
        if (iotIds != null && !iotIds.contains(id)) {
            SharedPreferencesUtil.putString(IOTID_PREFIX + id, value);
            iotIds.add(id);
        }

    }

    public void clearIotResponse() {
        SharedPreferencesUtil.removeKeyAsync(IOT_RESPONSE_KEY);
    }

    /**
     * Removes only the keys of ids recorded in this process's list, then empties the list so those
     * ids can be added again.
     */
    public void clearIotIds() {
        if (iotIds != null) {
            for (int i = 0; i < iotIds.size(); i++) {
                SharedPreferencesUtil.removeKeyAsync(IOTID_PREFIX + iotIds.get(i));
            }
            iotIds.clear();
        }
    }

    public String getIotId(String id){
        // A null or empty id returns "" without touching preferences; an id with no stored value
        // also yields "".
        if (TextUtils.isEmpty(id))return "";
        return  SharedPreferencesUtil.getString2(IOTID_PREFIX + id, "");
    }

    public String getIotResponse(){
        return SharedPreferencesUtil.getString2(IOT_RESPONSE_KEY, "");
    }

    /**
     * Returns the live list rather than a copy, so any change a caller makes also changes which
     * ids addIotId treats as already stored.
     */
    public List<String> getIotIds(){
        return iotIds;
    }

    public void saveIotResponse(String json){
        SharedPreferencesUtil.putString(IOT_RESPONSE_KEY, json);
    }
}
