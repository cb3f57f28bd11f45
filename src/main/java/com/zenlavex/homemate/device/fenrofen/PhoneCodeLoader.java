/*
 * Builds a key-to-value map from the phone code JSON array in the app assets and caches it in a
 * static map, so later calls return it without parsing again. Each array element contributes the
 * first key it yields and that key's string value. If parsing yields nothing, the cache stays
 * empty and the next call parses again.
 */
package com.zenlavex.homemate.device.fenrofen;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.AddressJsonUtil;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeLoader {
    public static final String PHONE_CODE_KEY = "phoneCode";

    public static Map<String, String> phoneCodes = new HashMap<>();
    private static Map<String, String> cachedPhoneCodes = new HashMap<>();


    public static Map<String, String> getPhoneCodes() {
        if (CollectionUtils.isNotEmptyMap(cachedPhoneCodes)) {
            return cachedPhoneCodes;
        }
        JSONArray addrArray = AddressJsonUtil.parseJsonAsset(ViHomeProApp.getAppContext(), PHONE_CODE_KEY);
        if (addrArray != null) {
            for (int i = 0; i < addrArray.length(); i++) {
                try {
                    if (i == 246) {
                        MyLogger.wlog().i("246 addrArray = " + addrArray.getJSONObject(i));
                    }
                    JSONObject jsonObject = addrArray.getJSONObject(i);
                    Iterator<String> iterator = jsonObject.keys();
                    // Elements with no keys are skipped and keys after the first are ignored; a
                    // key already present from an earlier element is overwritten.
                    if (iterator != null && iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.optString(key);
                        cachedPhoneCodes.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return cachedPhoneCodes;
    }
}
