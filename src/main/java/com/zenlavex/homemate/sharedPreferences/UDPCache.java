/*
 * Keeps one encryption key per family id in the "ViHome_SPF" preferences file. The key is
 * encrypted with PBECoder before storage and decrypted on reading. The application context is
 * captured once in a static field when the class is initialised and is reused by both methods.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.PBECoder;
import com.zenlavex.homemate.util.StringUtil;

public class UDPCache {

    private static final String KEY = "ViHomePro_UDP";
    private static Context context = ViHomeApplication.getAppContext();

    public static void setCryptKey(String familyId, String kryptKey) {
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(getKey(familyId), PBECoder.encrypt(context, kryptKey));
        edit.commit();
    }

    public static String getCryptKey(String familyId) {
        String sTemp = "";
        if (StringUtil.isEmpty(familyId)) {
            MyLogger.commLog().e("familyId is null");
            return sTemp;
        }
        SharedPreferences pref = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // The entry name is the family id followed by "ViHomePro_UDP". An empty stored value is
        // returned as is, without calling decrypt.
        sTemp = pref.getString(getKey(familyId), "");
        if (!StringUtil.isEmpty(sTemp)) {
            sTemp = PBECoder.decrypt(context, sTemp);
        }

        return sTemp;
    }

    private static String getKey(String id) {
        return id + KEY;
    }
}
