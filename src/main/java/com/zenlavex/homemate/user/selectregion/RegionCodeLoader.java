/*
 * Reads a bundled JSON asset of countries into RegionCodeBean objects, then gives each an
 * upper-case index letter and sorts the list in place. Callers load first and pass the result to
 * sortRegionCodes. CommonUtil2.isChineseOrTaiwan decides both where the letter comes from and
 * which field sets the order.
 */
package com.zenlavex.homemate.user.selectregion;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.PinyinUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionCodeLoader {

    /**
     * Returns an empty list when the asset cannot be opened or read. Because the JSONException is
     * caught inside, a malformed array still returns whatever beans were parsed before the
     * failure.
     */
    public static List<RegionCodeBean> loadRegionCodes(Context context) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStream = context.getResources().getAssets().open("country_region.json");
            inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are joined without separators, which suits JSON because line breaks between
            // tokens carry no meaning.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String allCountry = stringBuilder.toString();
            MyLogger.kLog().v("all country = " + allCountry);
            List<RegionCodeBean> regionCodeList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(allCountry);
                MyLogger.kLog().d(jsonArray);
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject currentJsonObject = jsonArray.getJSONObject(i);
                    // Only the first five entries are logged, so a long country list does not
                    // flood the log.
                    if (i < 5) {
                        MyLogger.kLog().d(currentJsonObject);
                    }
                    RegionCodeBean regionCodeBean = new RegionCodeBean();
                    // optString yields an empty string for a missing key instead of throwing, so
                    // incomplete entries still become beans.
                    regionCodeBean.setChineseName(currentJsonObject.optString("chineseName"));
                    regionCodeBean.setEnglishName(currentJsonObject.optString("englishName"));
                    regionCodeBean.setCountry(currentJsonObject.optString("country"));
                    regionCodeBean.setCountryCode(currentJsonObject.optString("countryCode"));
                    regionCodeList.add(regionCodeBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyLogger.kLog().d("转换为 RegionCodeBean3列表=" + regionCodeList);
            return regionCodeList;
        } catch (IOException e) {
            MyLogger.kLog().e(e);
        } finally {
            MyLogger.kLog().i("get region finish");
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MyLogger.kLog().e(e);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    MyLogger.kLog().e(e);
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Rewrites each bean's sort letter before sorting. In the Chinese branch, the bean's current
     * sort letter is converted to pinyin, the pinyin is stored, and its first character is kept.
     * Otherwise the first character of the country field is used, so an empty country string
     * throws StringIndexOutOfBoundsException.
     */
    public static void sortRegionCodes(Context context, List<RegionCodeBean> regionList) {
        for (RegionCodeBean regionCode : regionList) {
            String letter;
            if (CommonUtil2.isChineseOrTaiwan()) {
                String pinyinAll = PinyinUtil.toPinyin(regionCode.getSortLetter());
                letter = String.valueOf(pinyinAll.charAt(0));
                regionCode.setChinesePinYin(pinyinAll);
            } else {
                letter = String.valueOf(regionCode.getCountry().charAt(0));
            }
            regionCode.setSortLetter(letter.toUpperCase());
        }
        // The order comes from the English name under the Chinese locale and from the country
        // field otherwise. Both are upper-cased with all whitespace removed, so "New Zealand" and
        // "Newzealand" compare equal as NEWZEALAND. The sort letter set above plays no part in the
        // comparison.
        Collections.sort(regionList, new Comparator<RegionCodeBean>() {
            @Override
            public int compare(RegionCodeBean lhs, RegionCodeBean rhs) {
                if (CommonUtil2.isChineseOrTaiwan()) {
                    String country1 = lhs.getEnglishName().toUpperCase().replaceAll("\\s+", "");
                    String country2 = rhs.getEnglishName().toUpperCase().replaceAll("\\s+", "");
                    return country1.compareTo(country2);
                } else {
                    String country1 = lhs.getCountry().toUpperCase().replaceAll("\\s+", "");
                    String country2 = rhs.getCountry().toUpperCase().replaceAll("\\s+", "");
                    return country1.compareTo(country2);
                }
            }
        });
    }

}
