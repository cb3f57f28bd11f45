package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

public class ZenlavexPrefs {


    public static int getZenlavexInt(String prefName, String key) {
        // Keys are namespaced as "zenlavex_<prefName>_<key>" in the shared "ViHome_SPF" file. For
        // example, prefName "a" and key "b" give "zenlavex_a_b". A missing key reads as 0.
        key = "zenlavex_" + prefName + "_" + key;
        SharedPreferences prefs = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static void putZenlavexInt(String prefName, String key, int value) {
        key = "zenlavex_" + prefName + "_" + key;
        SharedPreferences prefs = ViHomeApplication.getAppContext().getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

}
