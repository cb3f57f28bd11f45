/*
 * Reads the address tree from the addr.json asset once and answers province, city and district
 * lookups from it. The parsed JSONArray is kept in a static field that every getter fills lazily
 * on first use, and the province name list is cached separately after its first build. The
 * expected shape is an array of one-key objects mapping a province name to an array of one-key
 * objects, each mapping a city name to an array of district strings. Callers pass both the index
 * and the name of a province or city, and any JSON mismatch is logged and yields an empty or
 * partial list.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址解析工具类，读取 assets 中的本地地址 JSON。
 */
public class AddressJsonUtil {
    /**
     * Built once by getProvinceNames; every later call returns this same list instance.
     */
    private static List<String> cachedProvinceNames;

    /**
     * Parsed asset shared by all getters; it stays null when parsing fails, so the next getter
     * call tries to parse again.
     */
    private static JSONArray cachedAddressJson;

    /**
     * 获取城市列表入口
     */
    public static List<String> getCityNames(Context context, int provinceIndex, String provinceName) {
        List<String> cityNames = new ArrayList<>();
        if (cachedAddressJson == null) {
            cachedAddressJson = parseJsonAsset(context, "addr.json");
        }
        try {
            // The index selects the province object and the name selects its key, so both must
            // refer to the same province; otherwise getJSONArray throws and the empty list is
            // returned.
            JSONObject jsonObject = cachedAddressJson.getJSONObject(provinceIndex);
            JSONArray jsonArray = jsonObject.getJSONArray(provinceName);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Iterator<String> iterator = jsonObject1.keys();
                // Only the first key of each city object is taken as the city name.
                if (iterator != null && iterator.hasNext()) {
                    String cityName = iterator.next();
                    cityNames.add(cityName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return cityNames;
    }

    /**
     * 获取区县列表入口
     */
    public static List<String> getDistrictNames(Context context, int provinceIndex, int cityIndex, String provinceName, String cityName) {
        List<String> districts = new ArrayList<>();
        if (cachedAddressJson == null) {
            cachedAddressJson = parseJsonAsset(context, "addr.json");
        }
        try {
            JSONObject jsonObject = cachedAddressJson.getJSONObject(provinceIndex);
            JSONArray jsonArray = jsonObject.getJSONArray(provinceName);
            // Walks the province index and name, then the city index and name, down to the array
            // of district strings; a mismatch at any step ends in the catch with the districts
            // added so far.
            JSONObject jsonObject1 = jsonArray.getJSONObject(cityIndex);
            JSONArray array = jsonObject1.getJSONArray(cityName);
            for (int i = 0; i < array.length(); i++) {
                String districtName = array.getString(i);
                districts.add(districtName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return districts;
    }

    /**
     * 将本地词典资源转成 JSON 数组
     */
    public static JSONArray parseJsonAsset(Context context, String fileName) {
        JSONArray json = null;
        try {
            // On a read failure readAssetText returns empty text, which the JSONArray constructor
            // rejects, so this method returns null.
            json = new JSONArray(readAssetText(context.getApplicationContext(), fileName));
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return json;
    }

    /**
     * 获取省份字典入口
     */
    public static List<String> getProvinceNames(Context context) {
        if (cachedAddressJson == null) {
            cachedAddressJson = parseJsonAsset(context, "addr.json");
        }
        // A failed parse returns an empty list here without filling cachedProvinceNames, so a
        // later call retries.
        if (cachedAddressJson == null) {
            return new ArrayList<>();
        }
        if (cachedProvinceNames == null) {
            cachedProvinceNames = new ArrayList<>();
            for (int i = 0; i < cachedAddressJson.length(); i++) {
                // The try sits inside the loop, so a malformed element is logged and skipped while
                // the rest are still read.
                try {
                    JSONObject jsonObject = cachedAddressJson.getJSONObject(i);
                    Iterator<String> iterator = jsonObject.keys();
                    if (iterator != null && iterator.hasNext()) {
                        String provinceName = iterator.next();
                        cachedProvinceNames.add(provinceName);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }

        }
        return cachedProvinceNames;
    }

    /**
     * 将字节数组按字符集安全解码
     *
     * @param data    字节内容
     * @param offset  起始偏移
     * @param length  待解码长度
     * @param charset 字符集名称
     * @return 解码后的字符串
     */
    public static String decodeBytes(byte[] data, int offset, int length, String charset) {
        if (data == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        } else if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        } else {
            try {
                return new String(data, offset, length, charset);
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name falls back to the platform default charset instead of
                // failing.
                return new String(data, offset, length);
            }
        }
    }

    /**
     * 将字节数组按字符集安全解码
     *
     * @param data    字节内容
     * @param charset 字符集名称
     * @return 解码后的字符串
     */
    public static String decodeBytes(byte[] data, String charset) {
        return decodeBytes(data, 0, data.length, charset);
    }

    /**
     * 从 assets 读取本地地址 JSON 文本
     *
     * @param context  上下文
     * @param fileName 资源文件名
     * @return 资源文本
     */
    private static String readAssetText(Context context, String fileName) {
        String text = "";
        try {
            InputStream is = context.getApplicationContext().getResources().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            // The whole asset is decoded as UTF-8 before it is parsed as JSON.
            text = decodeBytes(buffer, "UTF-8");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return text;
    }

    public static final String ADDRESS_JSON_FILE = "addr.json";

}
