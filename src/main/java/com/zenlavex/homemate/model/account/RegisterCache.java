/*
 * Stores and reads one int registration type per user name in shared preferences, under a key that
 * BaseCache.getKey builds from the fixed prefix and the user name.
 */
package com.zenlavex.homemate.model.account;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

/**
 * 注册和登录的Type缓存类
 */
public class RegisterCache {
    private static final String KEY = "registerType";

    /**
     * 保存注册类型
     *
     * @param userName
     * @param type
     */
    public static void saveRegisterType(String userName, int type) {
        BaseCache.putInt(BaseCache.getKey(KEY, userName), type);
    }

    /**
     * 获取注册类型
     *
     * @param userName
     */
    public static int getRegisterType(String userName) {
        return BaseCache.getInt(BaseCache.getKey(KEY, userName));
    }

}
