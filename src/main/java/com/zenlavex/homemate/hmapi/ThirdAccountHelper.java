/*
 * Static helpers for third-party accounts. buildDisplayName appends a formatted
 * bound-by-other-user note to the user name. isAccountBound first looks for a local
 * ThirdAccountDao record and, failing that, requires both the platform check and the auth-setting
 * check for the register type. Both checks know only types 1, 2, 3, 8 and 9, and each returns
 * false for any other type.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.util.AppUtils;

public class ThirdAccountHelper {
    public static String buildDisplayName(Context context, ThirdAccount thirdAccount) {
        // Gives userName + " (" + note + ")", where the note is the auth_account_other_user_bound
        // format filled with the auth_colourlife string; for user name "amy" the result is "amy
        // (<note>)".
        return thirdAccount.getUserName() + " (" + String.format(context.getString(R.string.auth_account_other_user_bound),context.getString(R.string.auth_colourlife)) + ")";
    }

    public static boolean isAccountBound(Context context, String accountId, int registerType) {
        ThirdAccount thirdAccount = new ThirdAccountDao().findThirdAccount(accountId, registerType);
        if (thirdAccount != null) {
            return true;
        } else {
            // With no stored record, && stops early, so the app settings are not read when the
            // platform check for that type fails.
            return isPlatformInstalled(context, registerType) && isPlatformAuthConfigured(registerType);
        }
    }

    public static boolean isPlatformInstalled(Context context, int registerType) {
        switch (registerType) {
            case 1:
                return AppUtils.isWechatInstalled(context);
            case 2:
                return AppUtils.isQqInstalled(context);
            case 3:
                return AppUtils.isWeiboInstalled(context);
            case 9:
                return AppUtils.isCyberwayInstalled(context);
            case 8:
                return AppUtils.isAilabsInstalled(context);
            default:
                return false;
        }
    }

    public static boolean isPlatformAuthConfigured(int registerType) {
        // Reads the shared application-wide settings object; while it is still null every type
        // counts as not configured.
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting == null) {
            return false;
        }

        // A type counts as configured only when its own auth string in the settings is non-empty.
        if (registerType == 1) {
            return !TextUtils.isEmpty(appSetting.getWechatAuth());
        } else if (registerType == 2) {
            return !TextUtils.isEmpty(appSetting.getQqAuth());
        } else if (registerType == 3) {
            return !TextUtils.isEmpty(appSetting.getWeiboAuth());
        } else if (registerType == 8) {
            return !TextUtils.isEmpty(appSetting.getTaobaoAuth());
        } else if (registerType == 9) {
            return !TextUtils.isEmpty(appSetting.getColourlifeAuth());
        }
        return false;
    }
}
