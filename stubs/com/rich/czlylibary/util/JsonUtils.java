// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.util;

import com.google.gson.Gson;
import com.rich.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** The parameters as one JSON object; null values are left out. */
    public static JSONObject toJsonObject(Map<String, String> params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    LogUtils.logError(e);
                }
            }
        }
        return json;
    }

    /**
     * @return null for null or empty text
     * @throws JsonSyntaxException when the text is not JSON of that shape
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
