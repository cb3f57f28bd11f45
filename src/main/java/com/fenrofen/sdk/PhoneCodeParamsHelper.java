/*
 * Puts a key/value pair, and the user's phone code under phoneCodeKey, into a caller-supplied map.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;

import java.util.HashMap;

public abstract class PhoneCodeParamsHelper {
    public static void putUserParams(UserInfo userInfo, String key, String value, String phoneCodeKey, HashMap params) {
        params.put(key, value);
        params.put(phoneCodeKey, userInfo.getPhoneCode());
    }
}
