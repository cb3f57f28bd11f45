/*
 * Eager singleton for configuration lookups that each take a Context: the API, blob, policy,
 * face-recognition and DNS addresses, the client id, the core code, and init. Every method here
 * returns null, so callers get no value from it.
 */
package com.velravik.sdk.config;

import android.content.Context;

public class ConfigParseHelper {
    public Object getAppApiAddr(Context context) {
        return null;
    }
    public Object getAppBlobAddr(Context context) {
        return null;
    }
    public Object getAppPolicyAddr(Context context) {
        return null;
    }
    public String getClientId(Context context) {
        return null;
    }
    public String getCoreCode(Context context) {
        return null;
    }
    public Object getFaceRecAddr(Context context) {
        return null;
    }
    /**
     * Created when the class loads, so getInstance returns this one object without locking.
     */
    private static final ConfigParseHelper INSTANCE = new ConfigParseHelper();
    public static ConfigParseHelper getInstance() {
        return INSTANCE;
    }
    public Object getMainDnsAddr(Context context) {
        return null;
    }
    public Object getMainDnsAddrIp(Context context, String str) {
        return null;
    }
    public Object init(Context context) {
        return null;
    }
}
