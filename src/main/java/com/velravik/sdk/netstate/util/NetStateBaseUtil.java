package com.velravik.sdk.netstate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velravik.sdk.netstate.constant.NetType;
import com.velravik.sdk.utils.ContextUtil;

/**
 * Kind of the active network (Wi-Fi, mobile or none), read from ConnectivityManager with the SDK's
 * context. Without a context (SDK not installed) there is no network.
 */
public class NetStateBaseUtil {

    static NetworkInfo activeNetwork() {
        Context context = ContextUtil.get().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetType getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetType.MOBILE;
        }
        return NetType.OTHER;
    }

    public static boolean isWifiConnected() {
        return getNetType() == NetType.WIFI;
    }

    public static boolean isMobileConnected() {
        return getNetType() == NetType.MOBILE;
    }
}
