/*
 * Converts between maps and JSON-style text: one method builds a brace-wrapped string by
 * concatenation, the other parses a JSON object with org.json into a map keyed by integers.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String hashMapToJson(HashMap hashMap) {
        // A null or empty map returns null. Each entry is written as 'key':'value' with single
        // quotes and no escaping, in HashMap iteration order; {a=1} gives {'a':'1'}.
        String json = null;
        if (hashMap != null && hashMap.size() > 0) {
            json = "{";
            Iterator iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                json += "'" + entry.getKey() + "':";
                json += "'" + entry.getValue() + "',";
            }
            // Cuts off the comma left after the last entry.
            json = json.substring(0, json.lastIndexOf(","));
            json += "}";
        }
        return json;
    }

    /**
     * 功能描述：把JSON数据转换成HashMap集合
     *
     * @param jsonStr JSON类型的数据
     * @return HashMap<Integer, String>
     */
    public static HashMap<Integer, String> parseJSON2Map(String jsonStr) {
        HashMap<Integer, String> map = null;
        if (jsonStr == null) return null;

        map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                // Each key is parsed as an integer, and its value is read back under the
                // re-stringified key and cast to String. A JSONException is logged and makes the
                // method return null.
                Integer key = Integer.parseInt(keys.next());
                String value = (String) json.get(String.valueOf(key));
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            map = null;
        }
        return map;
    }

}
