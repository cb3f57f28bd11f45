/*
 * Keeps a per-family history of picked position tips as one JSON array string in BaseCache, under
 * a key built from a fixed name and the family id. saveRecord reads the stored list, removes an
 * earlier entry with the same name, puts the new tip first, and writes the whole list back through
 * saveRecords. getHistoryRecords turns that string back into tips with Gson. The list is therefore
 * ordered with the most recently picked tip first.
 */
package com.zenlavex.homemate.user.family.position;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorySearchRecord {

    private static final String CACHE_KEY_HISTORY_SEARCH_RECORD = "historySearchRecord";
    /**
     * Family id that scopes the cache key, so each family reads and writes its own history.
     */
    private String mFamilyId;

    public HistorySearchRecord(String familyId) {
        mFamilyId = familyId;
    }

    public void saveRecord(HmPositionTip tip) {
        // A null tip, or one with an empty name, is only logged and is never stored.
        if (tip != null && !TextUtils.isEmpty(tip.getName())) {
            List<HmPositionTip> records = getHistoryRecords();
            // Guard in case parsing yields null instead of a list.
            if (records == null) {
                records = new ArrayList<>();
            }
            String name = tip.getName();
            HmPositionTip repeatRecord = null;
            // Tips match by name alone, and only the first match is removed. Example: stored [B,
            // A], saving A gives [B], then [A, B].
            for (HmPositionTip hmPositionTip : records) {
                if (hmPositionTip != null && StringUtils.isEqual(name, hmPositionTip.getName())) {
                    // 有重复的
                    repeatRecord = hmPositionTip;
                    break;
                }
            }

            if (repeatRecord != null) {
                MyLogger.kLog().w("有重复的记录，删除旧纪录" + repeatRecord);
                records.remove(repeatRecord);
            }

            // Both branches put the tip at the head. On an empty list, add(0, tip) and add(tip)
            // give the same result.
            if (CollectionUtils.isNotEmpty(records)) {
                records.add(0, tip);
            } else {
                records.add(tip);
            }
            saveRecords(records);
        } else {
            MyLogger.kLog().e("tip error." + tip);
        }
    }

    /**
     * Replaces the whole stored value. A record that fails to convert to a JSONObject is skipped
     * after its stack trace is printed, so the saved array can be shorter than the list.
     */
    public void saveRecords(List<HmPositionTip> records) {
        JSONArray jsonArray = new JSONArray();
        for (HmPositionTip record : records) {
            try {
                String recordStr = Json.get().toJson(record);
                JSONObject jsonObject = new JSONObject(recordStr);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String jsonStr = jsonArray.toString();
        MyLogger.kLog().d("Save record." + records + ",str:" + jsonStr);
        String key = BaseCache.getKey(CACHE_KEY_HISTORY_SEARCH_RECORD, mFamilyId);
        BaseCache.putString(key, jsonStr);
    }

    /**
     * Returns a fresh empty list when nothing is stored or parsing fails, so callers can add to
     * the result directly.
     */
    public List<HmPositionTip> getHistoryRecords() {
        List<HmPositionTip> records = new ArrayList<>();
        String key = BaseCache.getKey(CACHE_KEY_HISTORY_SEARCH_RECORD, mFamilyId);
        String recordStr = BaseCache.getString(key);
        if (!TextUtils.isEmpty(recordStr)) {
            try {
                // Parsing into a JSONArray first rejects stored text that is not an array before
                // Gson maps the elements to HmPositionTip.
                JSONArray jsonArray = new JSONArray(recordStr);
                Gson gson = new Gson();
                Type type = new TypeToken<List<HmPositionTip>>() {
                }.getType();
                records = gson.fromJson(jsonArray.toString(), type);
            } catch (JSONException e) {
                MyLogger.kLog().e(e);
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            }
        }
        return records;
    }
}
