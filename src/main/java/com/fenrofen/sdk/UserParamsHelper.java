package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class UserParamsHelper {
    /**
     * Puts the token, user ID and country code under the three given keys, then returns the phone
     * code.
     */
    public static String fillUserParams(UserInfo userInfo, String str, String str2, String str3, Map hashMap) {
        hashMap.put(str, userInfo.getUserToken());
        hashMap.put(str2, String.valueOf(userInfo.getUserID()));
        hashMap.put(str3, userInfo.getCountryCode());
        return userInfo.getPhoneCode();
    }
}
