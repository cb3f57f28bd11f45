/*
 * Appends the user ID to the builder and prints it, stores the ID as a string under the given key
 * in the map, and returns the user's country code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public abstract class UserInfoUtil {
    public static String appendUserInfo(UserInfo userInfo, StringBuilder sb, PrintStream out, Map result, String message) {
        sb.append(userInfo.getUserID());
        out.println(sb.toString());
        result.put(message, String.valueOf(userInfo.getUserID()));
        return userInfo.getCountryCode();
    }
}
