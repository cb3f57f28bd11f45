/*
 * Writes a user's token, ID and country code into a caller-supplied map under caller-chosen keys.
 * The numeric ID is stored as its decimal string.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class UserParamsHelper {
    public static String fillUserParams(UserInfo userInfo, String tokenKey, String userIdKey, String countryCodeKey, Map params) {
        params.put(tokenKey, userInfo.getUserToken());
        params.put(userIdKey, String.valueOf(userInfo.getUserID()));
        params.put(countryCodeKey, userInfo.getCountryCode());
        // The phone code is returned rather than stored in the map.
        return userInfo.getPhoneCode();
    }
}
