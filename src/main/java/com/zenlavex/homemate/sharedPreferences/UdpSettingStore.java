/*
 * Stores one value per family id in "ViHome_SPF", passing it through PBECoder.encrypt on save and
 * PBECoder.decrypt on read. The key is the family id followed by udpSuffix, e.g. family "f1" gives
 * "f1ViHomePro_UDP". The context is taken once from ViHomeApplication.getAppContext() when the
 * class initializes, so the application context must exist before first use.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.PBECoder;
import com.zenlavex.homemate.util.StringUtil2;

public class UdpSettingStore {

    private static final String udpSuffix = "ViHomePro_UDP";

    private static Context appContext = ViHomeApplication.getAppContext();

    public static String getUdpValue(String familyId) {
        if (StringUtil2.isEmpty(familyId)) {
            MyLogger.commLog().e("familyId is null");
            return "";
        }
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        String string = sharedPreferences.getString(buildUdpKey(familyId), "");
        // An empty or missing stored value is returned as "" without decrypting. An empty family
        // id also yields "", after an error log.
        if(!StringUtil2.isEmpty(string)){
            return PBECoder.decrypt(appContext, string);
        }
        return string;
    }

    private static String buildUdpKey(String familyId) {
        StringBuilder builder = new StringBuilder();
        builder.append(familyId).append(udpSuffix);
        return builder.toString();
    }

    public static void saveUdpValue(String familyId, String udpValue) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(buildUdpKey(familyId), PBECoder.encrypt(appContext, udpValue));
        editor.commit();
    }

}
