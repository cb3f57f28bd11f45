/*
 * Translates between message category indexes (see CommonMessageType) and device info type codes,
 * reads upgrade parameters, and decides whether an upgrade message applies to this app.
 * getMessageTypes expands a category into its codes for DeviceUtil.getTypeSQL.
 * getCommonMessageIndex is the reverse lookup, so both tables must list the same codes. The JSON
 * helpers read MessageCommon's params and rule strings. A parse failure yields null or "do not
 * filter".
 */
package com.zenlavex.homemate.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.table.MessageParamUpgrade;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {
    /**
     * Matched by isEmptyValue, so a rule field holding the literal text "null" counts as absent,
     * the same as an empty string.
     */
    private static final String NULL_STR = "null";

    /**
     * @param messageTypeIndex 消息类型
     * @see CommonMessageType
     */
    public static String getMessageTypes(int messageTypeIndex) {
        // An index outside 1 to 5 produces an empty array.
        int[] messageTypes = getMessageTypeArray(messageTypeIndex);
        return DeviceUtil.getTypeSQL(messageTypes);
    }

    /**
     * @see CommonMessageType
     */
    private static int[] getMessageTypeArray(int messageClassCode) {
        List<Integer> typeList = new ArrayList<>();
        // The five code groups are disjoint, and each matches one branch of getCommonMessageIndex.
        // A code added here must also be added there.
        switch (messageClassCode) {
            case 1:
                typeList.add(19);
                break;
            case 2:
                typeList.add(8);
                typeList.add(14);
                typeList.add(15);
                typeList.add(22);
                typeList.add(47);
                typeList.add(52);
                break;
            case 3:
                typeList.add(25);
                break;
            case 4:
                typeList.add(5);
                typeList.add(12);
                typeList.add(13);
                typeList.add(20);
                typeList.add(30);
                typeList.add(40);
                typeList.add(41);
                typeList.add(42);
                typeList.add(43);
                typeList.add(44);
                typeList.add(45);
                typeList.add(51);
                break;
            case 5:
                typeList.add(0);
                typeList.add(1);
                typeList.add(3);
                typeList.add(4);
                typeList.add(10);
                typeList.add(11);
                typeList.add(24);
                break;
            default:
                break;
        }
        // Unboxes the list into an int array. For example, index 3 gives {25} and index 2 gives
        // {8, 14, 15, 22, 47, 52}.
        int size = typeList.size();
        int[] types = new int[size];
        for (int i = 0; i < size; i++) {
            types[i] = typeList.get(i);
        }
        return types;
    }

    /**
     * 设备消息转融消息类型
     *
     * @return {@link CommonMessageType}
     */
    public static int getCommonMessageIndex(int deviceInfoType) {
        // Stays -1 for any code in no group. For example, 47 maps to 2, while 2 maps to -1.
        int messageTypeIndex = -1;

        if (deviceInfoType == 19) {
            messageTypeIndex = 1;

        } else if (deviceInfoType == 8 ||
                deviceInfoType == 14 ||
                deviceInfoType == 15 ||
                deviceInfoType == 22 ||
                deviceInfoType == 47 ||
                deviceInfoType == 52) {
            messageTypeIndex = 2;
        } else if (deviceInfoType == 25) {
            messageTypeIndex = 3;
        } else if (deviceInfoType == 5 ||
                deviceInfoType == 12 ||
                deviceInfoType == 13 ||
                deviceInfoType == 20 ||
                deviceInfoType == 30 ||
                deviceInfoType == 40 ||
                deviceInfoType == 41 ||
                deviceInfoType == 42 ||
                deviceInfoType == 43 ||
                deviceInfoType == 44 ||
                deviceInfoType == 45 ||
                deviceInfoType == 51) {
            messageTypeIndex = 4;
        } else if (deviceInfoType == 0 ||
                deviceInfoType == 1 ||
                deviceInfoType == 3 ||
                deviceInfoType == 4 ||
                deviceInfoType == 10 ||
                deviceInfoType == 11 ||
                deviceInfoType == 24) {
            messageTypeIndex = 5;
        }
        return messageTypeIndex;
    }

    /**
     * Returns null when messageCommon is null, params is empty, or params is not valid JSON.
     */
    public static MessageParamUpgrade getMessageUpgrade(MessageCommon messageCommon) {
        if (messageCommon != null) {
            String messageParams = messageCommon.getParams();
            if (!TextUtils.isEmpty(messageParams)) {
                try {
                    JSONObject jsonObject = new JSONObject(messageParams);
                    MessageParamUpgrade messageParamUpgrade = new MessageParamUpgrade();
                    // optString yields an empty string for a missing key, so an upgrade object
                    // with blank fields is still returned.
                    messageParamUpgrade.setTitle(jsonObject.optString("title"));
                    messageParamUpgrade.setImageUrl(jsonObject.optString("imageUrl"));
                    messageParamUpgrade.setUrl(jsonObject.optString("url"));
                    return messageParamUpgrade;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 过滤消息 主要过滤系统升级的消息
     */
    public static boolean needFilterMessage(MessageCommon messageCommon, String currentAppVersion) {
        //只过滤系统升级的消息类型
        if (messageCommon != null) {
            // Only info type 47 is examined. Every other type, and a type-47 message with an empty
            // rule, returns false and is kept.
            if (messageCommon.getInfoType() == 47) {
                String messageRule = messageCommon.getRule();
                if (!TextUtils.isEmpty(messageRule)) {
                    try {
                        JSONObject jsonObject = new JSONObject(messageRule);
                        // Both fields hold JSON arrays. optString returns their text, which is
                        // parsed again as a JSONArray. A missing key gives "" and leaves that
                        // check unrestricted.
                        String system = jsonObject.optString("os");
                        String version = jsonObject.optString("ver");
                        boolean isSupportSystem = true;
                        if (!isEmptyValue(system)) {
                            JSONArray systemArray = new JSONArray(system);
                            Gson gson = new Gson();
                            List<String> systemTypes = gson.fromJson(systemArray.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            // An empty list leaves the system supported. A non-empty list counts
                            // only if one entry equals "Android" ignoring case.
                            if (CollectionUtils.isNotEmpty(systemTypes)) {
                                isSupportSystem = false;
                                for (String systemType : systemTypes) {
                                    MyLogger.wlog().i("system type = " + systemType);
                                    if ("Android".equalsIgnoreCase(systemType)) {
                                        isSupportSystem = true;
                                    }
                                }
                            }
                        }
                        boolean isSupportVersion = true;
                        if (!isEmptyValue(version)) {
                            JSONArray versionArray = new JSONArray(version);
                            Gson gson = new Gson();
                            List<String> supportVersions = gson.fromJson(versionArray.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            if (CollectionUtils.isNotEmpty(supportVersions)) {
                                isSupportVersion = false;
                                for (String supportVersion : supportVersions) {
                                    MyLogger.wlog().i("support version = " + supportVersion);
                                    // The version must match exactly, so currentAppVersion must be
                                    // non-null whenever the ver list is non-empty.
                                    if (currentAppVersion.equals(supportVersion)) {
                                        isSupportVersion = true;
                                    }
                                }
                            }
                        }
                        // Filters when either check fails. With os ["iOS"] the result is true.
                        // With os absent, ver ["3.0"] and app "3.1" it is also true. With os
                        // ["android"], ver ["3.1"] and app "3.1" it is false.
                        return !(isSupportSystem && isSupportVersion);


                    } catch (JSONException e) {
                        // A malformed rule falls through to false, so the message is shown rather
                        // than filtered.
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断字符是否为空或者等于"null"
     */
    public static boolean isEmptyValue(String value) {
        return TextUtils.isEmpty(value) || NULL_STR.equals(value);
    }
}
