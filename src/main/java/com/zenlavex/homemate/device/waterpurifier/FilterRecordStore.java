package com.zenlavex.homemate.device.waterpurifier;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.model.thirdplatform.filter.FilterRecordBean;

import executor2.GsonHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists filter records per device as one JSON string under FILTER_RECORD_PREFIX followed by the
 * device ID, so each device keeps its own list.
 */
public class FilterRecordStore {


    public static final String FILTER_RECORD_PREFIX = "filter_record_";

    /**
     * Errors while writing are only printed; the caller is not told whether the list was saved.
     */
    public static void saveRecords(String deviceId, List<FilterRecordBean> string) {
        try {
            String gsonString = GsonHolder.getInstance().getGson().toJson(string);
            SharedPreferencesUtil.putString(FILTER_RECORD_PREFIX + deviceId, gsonString);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Never returns null. A missing or empty entry, JSON that parses to null or to an empty list,
     * and any parse failure all give an empty list.
     */
    public static List<FilterRecordBean> loadRecords(String deviceId) {
        List<FilterRecordBean> records = new ArrayList<>();
        try {
            String gsonString = SharedPreferencesUtil.getString2(FILTER_RECORD_PREFIX + deviceId, "");
            if (!TextUtils.isEmpty(gsonString)) {
                Type type = new TypeToken<List<FilterRecordBean>>() {
                }.getType();
                List<FilterRecordBean> beans = new Gson().fromJson(gsonString, type);
                if (beans != null && beans.size() > 0) {
                    records.addAll(beans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }



}
