/*
 * Static helpers for the message center. They map info type codes to categories and back, pick a
 * light-level label, read link share data from a message's JSON params, and decide whether a
 * message is shown from its JSON display rule and the login state. JSON is read with org.json, and
 * the rule's arrays are turned into string lists with Gson. The methods share no state apart from
 * the app context used for string resources.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import model.ShareContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {
    /**
     * Compared by isEmptyValue so that the literal text null counts as no value.
     */
    private static final String NULL_STRING = "null";

    // 按信息类型取所属分类
    public static int getMessageCategory(int infoType) {
        // Each branch below tests the type against a fixed list. For example, 25 gives 3 and 61
        // gives 8, while a type in no list, such as 2, keeps -1.
        int category = -1;// 未分类
        if (infoType == 19) {
            category = 1;
        } else if (infoType == 8
                || infoType == 14
                || infoType == 15
                || infoType == 22
                || infoType == 47
                || infoType == 52
                || infoType == 118
                || infoType == 125
                || infoType == 123
                || infoType == 124
                || infoType == 131
                || infoType == 111
                || infoType == 112
                || infoType == 113) {
            category = 2;
        } else if (infoType == 25) {
            category = 3;
        } else if (infoType == 5
                || infoType == 12
                || infoType == 13
                || infoType == 20
                || infoType == 30
                || infoType == 40
                || infoType == 41
                || infoType == 42
                || infoType == 43
                || infoType == 44
                || infoType == 45
                || infoType == 65
                || infoType == 51) {
            category = 4;
        } else if (infoType == 0
                || infoType == 1
                || infoType == 3
                || infoType == 4
                || infoType == 10
                || infoType == 11
                || infoType == 24) {
            category = 5;
        } else if (infoType == 121
                || infoType == 126
                || infoType == 132
                || infoType == 79
                || infoType == 74
                ) {
            category = 7;
        } else if (infoType == 61) {
            category = 8;
        }
        return category;
    }

    /**
     * Picks one of four labels from bands that depend on the sensor value. When lightLevelSensor
     * is 585 the bands are [0,10), [10,25), [25,100) and 100 up; otherwise they are [0,5), [5,10),
     * [10,100) and 100 up. Example: level 7 gives the first label for sensor 585 and the second
     * label for any other sensor.
     */
    public static String getLightLevelText(int lightLevel, int lightLevelSensor) {
        Context context = ViHomeProApp.getAppContext();
        if (lightLevelSensor == 585) {
            if (lightLevel >= 0 && lightLevel < 10) {
                return context.getString(R.string.livingexist_light_one);
            } else if (lightLevel >= 10 && lightLevel < 25) {
                return context.getString(R.string.livingexist_light_two);
            } else if (lightLevel >= 25 && lightLevel < 100) {
                return context.getString(R.string.livingexist_light_rh);
            } else if (lightLevel >= 100) {
                return context.getString(R.string.livingexist_light_three);
            }
        } else {
            if (lightLevel >= 0 && lightLevel < 5) {
                return context.getString(R.string.livingexist_light_one);
            } else if (lightLevel >= 5 && lightLevel < 10) {
                return context.getString(R.string.livingexist_light_two);
            } else if (lightLevel >= 10 && lightLevel < 100) {
                return context.getString(R.string.livingexist_light_rh);
            } else if (lightLevel >= 100) {
                return context.getString(R.string.livingexist_light_three);
            }
        }
        // Reached only for a negative level, which matches no band.
        return "";
    }

    // 按分类取对应的信息类型
    private static int[] getTypeCodes(int infoCategory) {
        // Codes are collected in a list first and copied into an int array at the end; a category
        // with no case, such as 7 or -1, yields an empty array.
        List<Integer> tempCodes = new ArrayList<>();
        switch (infoCategory) {
            case 1:
                tempCodes.add(19);
                break;
            case 2:
                tempCodes.add(8);
                tempCodes.add(14);
                tempCodes.add(15);
                tempCodes.add(22);
                tempCodes.add(47);
                tempCodes.add(52);
                tempCodes.add(111);
                tempCodes.add(112);
                tempCodes.add(113);
                break;
            case 3:
                tempCodes.add(25);
                break;
            case 4:
                tempCodes.add(5);
                tempCodes.add(12);
                tempCodes.add(13);
                tempCodes.add(20);
                tempCodes.add(30);
                tempCodes.add(40);
                tempCodes.add(41);
                tempCodes.add(42);
                tempCodes.add(43);
                tempCodes.add(44);
                tempCodes.add(45);
                tempCodes.add(51);
                tempCodes.add(65);
                break;
            case 5:
                tempCodes.add(0);
                tempCodes.add(1);
                tempCodes.add(3);
                tempCodes.add(4);
                tempCodes.add(10);
                tempCodes.add(11);
                tempCodes.add(24);
                break;
            case 8:
                tempCodes.add(61);
                break;
        }
        int[] codes = new int[tempCodes.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = tempCodes.get(i);
        }
        return codes;
    }

    /**
     * The text comes from DeviceTypeUtil.joinIntArray applied to the category's codes.
     */
    public static String getTypeNames(int infoCategory) {
        return DeviceTypeUtil.joinIntArray(getTypeCodes(infoCategory));
    }


    /**
     * Reads title, imageUrl and url from the params JSON into a ShareContent; optString gives an
     * empty string for a missing key. Returns null for a null message, empty params, or params
     * that are not valid JSON.
     */
    public static ShareContent parseLinkInfo(MessageCommon messageCommon) {
        if (messageCommon != null) {
            String params = messageCommon.getParams();
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    ShareContent shareContent = new ShareContent();
                    String title = jsonObject.optString("title");
                    shareContent.setTitle(title);
                    String imageUrl = jsonObject.optString("imageUrl");
                    shareContent.setImageUrl(imageUrl);
                    String url = jsonObject.optString("url");
                    shareContent.setUrl(url);
                    return shareContent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 判断字符串是否为空或为"null"
     */
    public static boolean isEmptyValue(String url) {
        return TextUtils.isEmpty(url) || NULL_STRING.equals(url);
    }

    /**
     * @param messageCommon 消息
     * @param appVersion    当前App的版本号
     * @param isLogin       是否登录
     */
    public static boolean shouldShow(MessageCommon messageCommon, String appVersion, boolean isLogin) {
        String rule;
        // Only type 47 with a non-empty rule goes through the rule checks; any other message goes
        // straight to the login checks at the end.
        if (messageCommon != null && messageCommon.getInfoType() == 47) {
            rule = messageCommon.getRule();
            if (!TextUtils.isEmpty(rule)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(rule);
                    String os = jsonObject.optString("os");
                    String ver = jsonObject.optString("ver");
                    // Stays true when no os list is configured; a non-empty list turns it false
                    // unless one entry equals Android, ignoring case.
                    boolean isOtherSystem = true;
                    if (!isEmptyValue(os)) {
                        // optString returns the array as JSON text, which is parsed here and
                        // converted to a string list by Gson. A value that is not array text
                        // throws JSONException, and the method then returns false.
                        JSONArray osArray = new JSONArray(os);
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> osList = new Gson().<List<String>>fromJson(osArray.toString(), type);
                        if (CollectionUtils.isNotEmptyCollection(osList)) {
                            isOtherSystem = false;// 有配置时，仅当系统类型中包含 Android 才为 true
                            for (String system : osList) {
                                MyLogger.wlog().i("system type = " + system);
                                if ("Android".equalsIgnoreCase(system)) {
                                    isOtherSystem = true;
                                }
                            }
                        }
                    }
                    // Same rule for versions: a non-empty ver list sets this false unless one
                    // entry equals appVersion exactly, so appVersion must be non-null when that
                    // list is present.
                    boolean isInVersion = true;
                    if (!isEmptyValue(ver)) {
                        JSONArray verArray = new JSONArray(ver);
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> verNames = new Gson().<List<String>>fromJson(verArray.toString(), type);
                        if (CollectionUtils.isNotEmptyCollection(verNames)) {
                            isInVersion = false;
                            for (String verName : verNames) {
                                MyLogger.wlog().i("support version = " + verName);
                                if (appVersion.equals(verName)) {
                                    isInVersion = true;
                                }
                            }
                        }
                    }
                    // A non-matching os list or a non-matching version list shows the message at
                    // once. Example: rule {"os":["iOS"]} gives true. With os ["android"], ver
                    // ["2.0"] and appVersion "2.0", both flags stay true and control falls through
                    // to the checks below, which return false for type 47.
                    if (isInVersion == false || isOtherSystem == false) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Outside the rule path, type 107 is shown only when logged in and type 102 only when
        // logged out; every other type gives false.
        if (isLogin && messageCommon.getInfoType() == 107) {
            return true;
        } else if (!isLogin && messageCommon.getInfoType() == 102) {
            return true;
        }
        return false;
    }
}
