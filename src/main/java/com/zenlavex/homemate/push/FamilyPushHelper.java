package com.zenlavex.homemate.push;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyInvitePushMsg;
import com.zenlavex.homemate.model.family.FamilyInviteResponsePushMsg;
import com.zenlavex.homemate.model.family.FamilyUsageLimitRemovedPushMsg;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.AppUtils;

import de.greenrobot.event.EventBus;

/**
 * Family side of the pushes: a push that changes the user's families (invite answered, member
 * removed or family deleted, usage limit lifted) makes the app fetch the family list again, and
 * refreshes the home view when it concerns the family on screen.
 */
public class FamilyPushHelper {

    /**
     * Asks the center service for the family list of the current user; nothing is done for
     * another user (a push or reply for an account that is no longer logged in).
     */
    public static void queryFamily(String userId) {
        Context context = ViHomeProApp.getAppContext();
        String currentUserId = UserAccountPreferences.getCurrentUserId(context);
        if (!TextUtils.isEmpty(userId) && !userId.equals(currentUserId)) {
            MyLogger.kLog().w("User " + userId + " is not the current user " + currentUserId);
            return;
        }
        AppUtils.requestFamilyInfo(context);
    }

    /**
     * Before the push is shown: a family change for this user fetches the families again.
     */
    public static void preHandle(String userId, InfoPushMsg infoPushMsg) {
        if (isFamilyChange(infoPushMsg) && isForUser(userId, infoPushMsg)) {
            MyLogger.kLog().d("Family changed by push " + infoPushMsg.getInfoType());
            queryFamily(userId);
        }
    }

    /**
     * After the push is handled: a family change of the family on screen refreshes the home view.
     */
    public static void postHandle(String userId, InfoPushMsg infoPushMsg) {
        if (isFamilyChange(infoPushMsg) && isForUser(userId, infoPushMsg)
                && infoPushMsg.isSameFamily(FamilyHelper.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        }
    }

    private static boolean isFamilyChange(InfoPushMsg infoPushMsg) {
        return infoPushMsg instanceof FamilyInvitePushMsg
                || infoPushMsg instanceof FamilyInviteResponsePushMsg
                || infoPushMsg instanceof FamilyDeletedPushMsg
                || infoPushMsg instanceof FamilyUsageLimitRemovedPushMsg;
    }

    private static boolean isForUser(String userId, InfoPushMsg infoPushMsg) {
        return TextUtils.isEmpty(infoPushMsg.getUserId()) || infoPushMsg.getUserId().equals(userId);
    }
}
