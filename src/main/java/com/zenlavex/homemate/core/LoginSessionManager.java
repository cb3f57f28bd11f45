/*
 * Tracks and tears down the login session using values kept in UserAccountPreferences, where a
 * login status of 0 for a user name or hub uid means logged in. A lazily created singleton holds
 * the application context, which the instance checks and logoutUser use. Static helpers read the
 * status for any name or delete a given account's families. logoutUser writes status 2 for the
 * user and for each gateway of the current family, clears app data and stored credentials, then
 * drops socket connections on a background thread.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.account.RegisterTypeCache;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.heartbeat.HeartbeatPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

import cleanup.AppCleanup;

public class LoginSessionManager {


    private Context appContext;
    /**
     * Volatile so that a thread taking the unsynchronized fast path in getInstance sees a fully
     * built object once another thread has published it.
     */
    private static volatile LoginSessionManager instance;


    /**
     * Private, so initInstance is the only place that creates the object, and it always passes the
     * application context.
     */
    private LoginSessionManager(Context context) {
        this.appContext = context;
    }

    /**
     * Deletes each family stored under the account's user id and clears its common score. A null
     * account or an empty family list does nothing. It is static, so it needs no instance and uses
     * the context it is given.
     */
    public static void deleteAccountFamilies(Context appContext, Account account) {
        if (account == null) {
            return;
        }
        String userId = account.getUserId();
        List<Family> families = FamilyDao.getInstance().getByUserId(userId);
        if (CollectionUtils.isNotEmptyCollection(families)) {
            for (Family family : families) {
                MyLogger.kLog().w("Start to delete family " + family);
                FamilyHelper.deleteFamily(appContext, family.getFamilyId());
                FamilyHelper.clearCommonScoreInFamily(family.getFamilyId(), family.getUserid());
            }
        }
    }

    /**
     * Double-checked lazy creation: this unlocked null check skips locking once the singleton
     * exists, and initInstance checks again under the class lock, so two racing callers still
     * build only one instance.
     */
    public static LoginSessionManager getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private synchronized static void initInstance(Context context) {
        // A null context fails only while no instance exists yet; after that getInstance returns
        // early and never looks at its argument.
        if (context == null) {
            throw new NullPointerException("context is null.");
        }
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // keep an activity alive.
            instance = new LoginSessionManager(context.getApplicationContext());
        }
    }

    public static boolean isUserLoggedIn(Context context, String userName) {
        int status = UserAccountPreferences.getLoginStatus(context, userName);
        // Only status 0 counts as logged in here, while hasValidLogin also accepts -1.
        return status == 0;
    }

    /**
     * True when the user is logged in to the hub uid over the LAN (login status of the hub is 0).
     */
    public static boolean isLocalLoggedIn(Context context, String uid) {
        return !TextUtils.isEmpty(uid) && isUserLoggedIn(context, uid);
    }

    /**
     * 退出登录
     */
    public void logoutUser(String userId) {
        // These values are read first because the removal steps further down delete them from
        // preferences.
        String userName = UserAccountPreferences.getLastLoginUserName(appContext);
        String accessToken = UserAccountPreferences.getLoginAccessToken(userId);
        String familyId = FamilyHelper.getCurrentFamilyId();
        MyLogger.commLog().e("userId:" + userId + ",userName:" + userName + ",familyId:" + familyId);

        // Status 2 is written for the user and for each gateway uid of the current family, so
        // afterwards isUserLoggedIn and isLocalLoggedIn return false for all of them.
        UserAccountPreferences.saveLoginStatus(appContext, userName, 2);
        List<String> gatewayUIDs = FamilyHelper.getGatewayUids(familyId);
        if (CollectionUtils.isNotEmptyCollection(gatewayUIDs)) {
            for (String gatewayUid : gatewayUIDs) {
                UserAccountPreferences.saveLoginStatus(appContext, gatewayUid, 2);
            }
        }
        AppCleanup.clear(appContext);

        UserAccountPreferences.removeLastLoginUserName(appContext);
        UserAccountPreferences.removeCurrentUserId(appContext);
        UserAccountPreferences.clearLoginAccessToken(userId);
        // The login flag is keyed by the token, so it can only be cleared when a token had been
        // stored.
        if (!TextUtils.isEmpty(accessToken)) {
            UserAccountPreferences.clearLoginFlag(accessToken);
        }
        HeartbeatPrefs.resetSuccessTime();
        // Disconnection runs on a new thread, so logoutUser returns without waiting for it, and
        // sockets may still be open when the call returns.
        new Thread() {
            @Override
            public void run() {
                Context context = appContext;
                SocketConnectionManager.getInstance().disconnectAll();
            }
        }.start();
    }


    /**
     * Applies the same status-0 check as isUserLoggedIn to the last login user name, but unlike
     * hasValidLogin it does not reject an empty name first.
     */
    public boolean isCurrentUserLoggedIn() {
        String userName = UserAccountPreferences.getLastLoginUserName(appContext);
        int status = UserAccountPreferences.getLoginStatus(appContext, userName);
        return status == 0;
    }


    public boolean hasValidLogin() {
        String userName = UserAccountPreferences.getLastLoginUserName(appContext);
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        int status = UserAccountPreferences.getLoginStatus(appContext, userName);
        // Example: status -1 with a stored password gives true; status 0 with no password and a
        // register type other than 8 gives false; any other status gives false before the password
        // is read.
        boolean loggedIn = status == 0 || status == -1;
        if (loggedIn) {//密码为空且不是注册类型8时视为未登录
            String md5Password = UserAccountPreferences.getMd5Password(appContext, userName);
            if (TextUtils.isEmpty(md5Password) && RegisterTypeCache.getRegisterType(userName) != 8) {
                loggedIn = false;
            }
        }
        MyLogger.kLog().d(userName + " is logined?" + loggedIn);
        return loggedIn;
    }

}
