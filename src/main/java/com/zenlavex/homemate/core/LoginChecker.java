/*
 * Lazily creates one shared checker holding the application context, and asks UserManager afresh
 * on every isLoggedIn call.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

/**
 * 页面进入前检查当前账号是否已登录，判断规则见UserManager.isLogined()
 */
public class LoginChecker {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile LoginChecker sInstance;
    private final Context mContext;

    private LoginChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; contexts passed by later callers are ignored.
     */
    public static LoginChecker getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LoginChecker.class) {
                if (sInstance == null) {
                    sInstance = new LoginChecker(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * @return 登录成功或正在登录，且有密码（或为localId账号）
     */
    public boolean isLoggedIn() {
        return UserManager.getInstance(mContext).isLogined();
    }
}
