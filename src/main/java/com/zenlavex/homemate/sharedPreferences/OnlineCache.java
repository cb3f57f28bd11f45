/*
 * Records whether a gateway or scene uid is online, writing each change both to a boolean under
 * the uid plus "_online" in the ViHome_SPF preferences and to a HubOnline row through
 * HubOnlineDao. Reads come only from the preferences: hasOnlineState tells a stored value apart
 * from none, while isOnline answers false for both offline and unknown. The plain setters load any
 * existing HubOnline row before updating it, and the family setters build a fresh record carrying
 * the family id.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.bo.HubOnline;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.HubOnlineDao;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 存在线或者离线状态.
 */
public class OnlineCache {
    private static String getOnlineKey(String uid) {
        return uid + "_online";
    }


    /**
     * 是否有保存 网关或者情景是否在线.
     *
     * @param context
     * @param uid
     * @return return true 有保存, false 没有保存.
     */
    public static boolean hasOnlineState(Context context, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return false;
        }
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(getOnlineKey(uid));
    }

    /**
     * 判断是否在线. 没有保存时返回 false.
     *
     * @param context
     * @param uid
     * @return return true 在线，false 离线.
     */
    public static boolean isOnline(Context context, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return false;
        }
        // A missing key, a null context and an empty uid all read as offline, so callers that need
        // to tell these apart check hasOnlineState first.
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(getOnlineKey(uid), false);
    }

    /**
     * 设备不在线.
     *
     * @param context
     * @param uid
     */
    public static void setOffline(Context context, String uid) {
        saveOnlineState(context, uid, false);
    }

    public static void setOfflineWithFamily(Context context, String uid, String familyId) {
        saveOnlineStateWithFamily(context, uid, false, familyId);
    }

    /**
     * 设备在线.
     *
     * @param context
     * @param uid
     */
    public static void setOnline2(Context context, String uid) {
        saveOnlineState(context, uid, true);
    }

    public static void setOnlineWithFamily(Context context, String uid, String familyId) {
        saveOnlineStateWithFamily(context, uid, true, familyId);
    }

    private static void saveOnlineState(Context context, String uid, boolean online) {
        // Logged before the guard, so calls that return early still appear in the log.
        MyLogger.commLog().d("setOnline()-" + uid + " isOnline:" + online);
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(getOnlineKey(uid), online);
        editor.commit();
        // Loads the stored row so its fields other than uid and online carry over into
        // insertOrUpdate; a new HubOnline is used when none exists.
        HubOnline hubOnline = HubOnlineDao.getInstance().findByUid(uid);
        if (hubOnline == null) {
            hubOnline = new HubOnline();
        }
        hubOnline.setUid(uid);
        // The record keeps the state as an int: 1 for online, 0 for offline.
        hubOnline.setOnline(online ? 1 : 0);
        HubOnlineDao.getInstance().insertOrUpdate(hubOnline);
    }


    private static void saveOnlineStateWithFamily(Context context, String uid, boolean online, String familyId) {
        MyLogger.commLog().d("setOnline()-" + uid + " isOnline:" + online);
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(getOnlineKey(uid), online);
        editor.commit();
        // Unlike saveOnlineState, no stored row is looked up here; the record holds only the
        // family id, the online flag and the uid.
        HubOnline hubOnline = new HubOnline();
        hubOnline.setFamilyId(familyId);
        hubOnline.setOnline(online ? 1 : 0);
        hubOnline.setUid(uid);
        saveHubOnline(hubOnline);
    }

    /**
     * 保存hubonline.
     * @param hubOnline
     */
    private static void saveHubOnline(HubOnline hubOnline) {
        if(hubOnline != null){
            HubOnlineDao.getInstance().insertOrUpdate(hubOnline);
        }
    }
}
