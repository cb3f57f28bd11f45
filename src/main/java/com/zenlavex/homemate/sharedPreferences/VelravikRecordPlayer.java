/*
 * Keeps the protocol version string and an IDC number as two global entries through the inherited
 * helpers; isOldProtocolVersion treats a missing version as old.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 保存协议版本号和数据中心
 */
public class VelravikRecordPlayer extends SharedPreferencesUtil {
    private static String protocolVersionKey =  "HOMEMATE_PROTOCOL_VERSION";
    private  static String idcKey =  "HOMEMATE_IDC";


    public static int getIdc(){
        // -1 when no IDC has been saved.
        return getInt2(idcKey,-1);
    }
    public static String getProtocolVersion(){
        return getString3(protocolVersionKey);
    }
    public static boolean isOldProtocolVersion(){
        String version = getProtocolVersion();
        // Old when nothing is stored, or when isVersionGreater reports "2.4.0" above the stored
        // version.
        return TextUtils.isEmpty(version)  || StringUtil2.isVersionGreater("2.4.0",version);
    }

    public static void saveProtocolVersion(String version){
        putString(protocolVersionKey,version);
    }

    public static void saveIdc(int idc){
        putInt(idcKey,idc);
    }

}
