package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class UserParamsHelper2 {
    /**
     * Puts the country code and the phone code under the two given keys. userIdResult is the value
     * the preceding user-id step returned; it is only there to keep the call order.
     */
    public static void putUserParams(UserInfo userInfo, String countryKey, Object userIdResult, String phoneKey, Map params) {
        params.put(countryKey, userInfo.getCountryCode());
        params.put(phoneKey, userInfo.getPhoneCode());
    }
}
