/*
 * Saves and reads a register type per account in shared preferences, under a key made by joining
 * "registerType" with the account string, so each account has its own entry.
 */
package com.zenlavex.homemate.model.account;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

public class RegisterTypeCache {
    private static final String KEY_REGISTER_TYPE = "registerType";

    public static int getRegisterType(String account) {
        return SharedPreferencesUtil.getInt3(SharedPreferencesUtil.concatKey(KEY_REGISTER_TYPE, account));
    }

    public static void saveRegisterType(String account, int registerType) {
        SharedPreferencesUtil.putInt(SharedPreferencesUtil.concatKey(KEY_REGISTER_TYPE, account), registerType);
    }
}
