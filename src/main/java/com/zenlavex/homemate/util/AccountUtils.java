/*
 * Resolves the current user's region code (idc) and identity strings from the current family, the
 * stored current user id and the cached account record. getUserIdc prefers the family's idc and
 * falls back to the account, while getAccountIdc reads only the account. isChinaLanServer builds
 * on getAccountIdc, and RomUtils.isFcmSupported uses it to decide whether FCM may be used. Without
 * a stored user id or a matching account, the idc keeps its starting value and a warning is
 * logged.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.RegionCodes;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

public class AccountUtils {

    public static final String emailDomain = "@mail.example";

    /**
     * Get the user's idc
     *
     * @param context
     * @return
     */
    public static int getUserIdc(Context context) {
        int idc = FamilyHelper.getCurrentFamilyIdc();
        // A family idc of 0 or below counts as unknown, and only then is the account consulted; if
        // that lookup also fails, the non-positive family value is returned unchanged.
        if (idc <= 0) {
            String userId = UserAccountPreferences.getCurrentUserId(context);
            if (!TextUtils.isEmpty(userId)) {
                Account account = AccountDao.getInstance().findByUserId(userId);
                if (account != null) {
                    idc = account.getIdc();
                } else {
                    MyLogger.kLog().w("Could not get account info from userId." + "userId:" + userId);
                }
            } else {
                MyLogger.kLog().w("Could not get userId from cache;userId:" + userId);
            }
        }
        return idc;
    }


    public static String[] getUserEmailAccounts() {
        String familyId = FamilyHelper.getCurrentFamilyId();
        String[] result = null;
        Family family = FamilyDao.getInstance().getByFamilyId(FamilyHelper.getCurrentFamilyId());
        result = new String[2];
        result[0] = familyId;
        if (!StringUtil2.isEmptyString(family.getPhone())) {
            result[1] = family.getPhone();
        } else {
            result[1] = familyId + emailDomain;
        }
        MyLogger.wulog().i("result[0]=" + result[0]);
        MyLogger.wulog().i("result[1]=" + result[1]);
        return result;
    }

    /**
     * Get the account's idc

     * @return
     */
    public static int getAccountIdc(Context context) {
        // Starts at 0 and never looks at the family, so a missing user id or account yields 0 even
        // when the family has an idc.
        int idc = 0;
        String userId = UserAccountPreferences.getCurrentUserId(context);
        if (!TextUtils.isEmpty(userId)) {
            Account account = AccountDao.getInstance().findByUserId(userId);
            if (account != null) {
                idc = account.getIdc();
            } else {
                MyLogger.kLog().w("Could not get account info from userId." + "userId:" + userId);
            }
        } else {
            MyLogger.kLog().w("Could not get userId from cache;userId:" + userId);
        }
        return idc;
    }

    public static boolean isChinaLanServer(Context context){
        // Goes through getAccountIdc, so the family's idc plays no part here, and a 0 from a
        // failed lookup is passed to RegionCodes.isMainlandRegion like any other value.
        int idc = getAccountIdc(context);
        if(RegionCodes.isMainlandRegion(idc)){
            MyLogger.kLog().d("User connect china lan server,don't use fcm."+"idc:"+idc);
            return true;
        }
        MyLogger.kLog().d("User is not connect china lan server,use fcm."+"idc:"+idc);
        return false;
    }

    /**
     * Whether the account connects to the mainland China servers (see isChinaLanServer).
     */
    public static boolean isUseCNLanServer(Context context) {
        return isChinaLanServer(context);
    }

    /**
     * The logged-in account: index 0 is the current user id, index 1 the login user name.
     */
    public static String[] getLoginAccount() {
        Context context = com.zenlavex.homemate.application.ViHomeApplication.getContext();
        String[] result = new String[2];
        // Both entries are read from UserAccountPreferences with the application context, so
        // callers need no context of their own.
        result[0] = UserAccountPreferences.getCurrentUserId(context);
        result[1] = UserAccountPreferences.getCurrentLoginUserName(context);
        return result;
    }

    /**
     * Whether the current user created (owns) the current family.
     */
    public static boolean isFamilyOwner(Context context) {
        return FamilyHelper.isCurrentUserCreator();
    }
}
