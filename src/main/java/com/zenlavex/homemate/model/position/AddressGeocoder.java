/*
 * Turns a longitude/latitude pair into a country, province, city and district by calling the AMap
 * reverse-geocoding REST endpoint and reading its JSON reply. reverseGeocode builds the URL,
 * fetches it and hands the raw body to parseRegeoResponse. It then fills an empty city from the
 * province and stamps the input coordinates onto the result. Parsing returns null rather than
 * throwing when the reply is empty, malformed or not a success.
 */
package com.zenlavex.homemate.model.position;

import android.text.TextUtils;

import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逆地理编码
 *
 */

public class AddressGeocoder {
    /**
     * Sent as the key query parameter on every regeo URL.
     */
    public static final String AMAP_KEY = "YOUR_AMAP_KEY";

    /**
     * Province texts that also serve as city names; they are matched by substring, so a province
     * such as 北京市 still matches.
     */
    private static class MunicipalityNames {
        public static final String BEIJING = "北京";
        public static final String TIANJIN = "天津";
        public static final String SHANGHAI = "上海";
        public static final String CHONGQING = "重庆";
    }

    /**
     * 处理城市为空的问题
     *
     * @param address 地址
     */
    public static void fillCityFromProvince(HMAddress address) {
        String province = address.getProvince();
        // Runs only when a province is known and the city is empty or the literal text [], which
        // is what optString yields for an empty JSON array.
        if (!TextUtils.isEmpty(province) && (TextUtils.isEmpty(address.getCity())||address.getCity().equals("[]"))) {
            MyLogger.kLog().d(String.format(Locale.ENGLISH, "Fail to get city but province[%s],try to get city from province.", province));
            // Checks run in a fixed order and stop at the first match; a province containing none
            // of the four names leaves the city as it was.
            if (province.contains(MunicipalityNames.BEIJING)) {
                address.setCity(MunicipalityNames.BEIJING);
            } else if (province.contains(MunicipalityNames.TIANJIN)) {
                address.setCity(MunicipalityNames.TIANJIN);
            } else if (province.contains(MunicipalityNames.SHANGHAI)) {
                address.setCity(MunicipalityNames.SHANGHAI);
            } else if (province.contains(MunicipalityNames.CHONGQING)) {
                address.setCity(MunicipalityNames.CHONGQING);
            }
        }
    }

    public static HMAddress reverseGeocode(String longitude, String latitude) {
        String url = buildRegeoUrl(AMAP_KEY,longitude, latitude);
        HttpResult result = new HMHttpRequest<>().get(url);
        MyLogger.kLog().d("经纬度转位置：" + result);
        HMAddress address = parseRegeoResponse(result.getRawData());
        if (address != null) {
            fillCityFromProvince(address);
            // The coordinates come from the arguments, not from the reply, so the result echoes
            // exactly what the caller passed.
            address.setLongitude(longitude);
            address.setLatitude(latitude);
        }
        return address;
    }

    private static String buildRegeoUrl(String key, String longitude, String latitude) {
        // The location is written longitude first, then latitude, matching the parameter order of
        // reverseGeocode.
        return String.format("https://restapi.amap.com/v3/geocode/regeo?output=json&location=%s,%s&key=%s&location&extensions=base", longitude, latitude, key);
    }

    public static HMAddress parseRegeoResponse(String rawData) {
        if (TextUtils.isEmpty(rawData)){
            return  null;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawData);
            String errorCode = jsonObject.optString("infocode");
            // infocode is compared as text; optString gives "" when the key is absent, so a reply
            // without it returns null.
            if ("10000".equals(errorCode)) {
                JSONObject data = jsonObject.optJSONObject("regeocode");
                if (data == null) return null;
                JSONObject addressComponent = data.optJSONObject("addressComponent");
                if (addressComponent != null) {
                    String country = addressComponent.optString("country");
                    String province = addressComponent.optString("province");
                    String city = addressComponent.optString("city");
                    String district = addressComponent.optString("district");
                    HMAddress hmAddress = new HMAddress();
                    hmAddress.setCountry(country);
                    hmAddress.setProvince(province);
                    hmAddress.setCity(city);
                    hmAddress.setDistrict(district);
                    return hmAddress;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
