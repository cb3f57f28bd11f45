// Stand-in for the Qiyu (NetEase) customer service SDK (com.qiyukf.unicorn, not served): keeps the configuration and the user; the
// service chat itself (the NetEase servers and the SDK's chat screen) is not part of this build.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

public class Unicorn {
    /** Code the SDK gives when the service can't be reached. */
    public static final int CODE_UNAVAILABLE = 415;

    private static Context appContext;
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    public static boolean config(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        appContext = context == null ? null : context.getApplicationContext();
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
        return appContext != null && key != null && !key.isEmpty();
    }

    public static boolean isInit() {
        return appContext != null;
    }

    public static YSFOptions getOptions() {
        return options;
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        if (!isInit()) {
            if (callback != null) {
                callback.onFailed(CODE_UNAVAILABLE);
            }
            return;
        }
        userInfo = info;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static void logout() {
        userInfo = null;
    }

    public static void logout(RequestCallback<Void> callback) {
        logout();
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /** The chat screen belongs to the SDK and is not in this build: nothing opens. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
