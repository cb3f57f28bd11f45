/*
 * Static helpers for third-party account options and labels. They map register types 1, 2, 3, 8
 * and 9 to an installed-app check and to an auth key in ViHomeApplication.sAppSetting. A
 * third-party option is shown when a stored record already exists for the user and type. Without a
 * stored record, it is shown only when the app is installed and the key is configured. getItemText
 * builds the greyed label that AccountAdapter uses for accounts bound to another type-9 identity.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.util.AppTool;

/**
 * 第三方账号
 */

public class ThirdAuthUtil {

    /**
     * 判断第三方用户认证是否需要显示
     *
     * @param userId
     * @param registerType
     * @return
     */
    public static boolean isShowThirdAuth(Context context, String userId, int registerType) {
        //如果用户认证数据库有相应的第三方用户认证数据，则不管怎样都不隐藏,否则，安装了第三方对应的app,并且在其他地方配置了appkey，则显示，否则，不显示
        ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
        // Looks up a stored ThirdAccount for this user and register type.
        ThirdAccount thirdAccount = thirdAccountDao.getThirdAccount(userId, registerType);
        // A stored record always means show. Without one, both the install check and the key check
        // must pass; either failing hides the option.
        return thirdAccount != null ? true : isInstallAppByRegisterType(context, registerType) && isThirdAuthConfig(registerType);
    }

    /**
     * 判断是否安装对应的第三方app
     *
     * @param context
     * @param registerType
     * @return
     */
    public static boolean isInstallAppByRegisterType(Context context, int registerType) {
        // Register types other than 1, 2, 3, 8 and 9 match no case and count as not installed.
        boolean isInstallApp = false;
        switch (registerType) {
            case 2:
                isInstallApp = AppTool.isQQInstalled(context);
                break;
            case 1:
                isInstallApp = AppTool.isWechatInstalled(context);
                break;
            case 3:
                isInstallApp = AppTool.isSinaInstalled(context);
                break;
            case 8:
                isInstallApp = AppTool.isTaobaoInstalled(context);
                break;
            case 9:
                isInstallApp = AppTool.isColourLifeInstalled(context);
                break;
        }
        return isInstallApp;
    }

    /**
     * 是否配置了第三方appkey
     *
     * @param registerType
     * @return
     */
    public static boolean isThirdAuthConfig(int registerType) {
        // A null sAppSetting, or an unlisted register type, means not configured. For a listed
        // type, the matching auth value only has to be non-empty.
        boolean isConfig = false;
        //对外的AppSetting
        if (ViHomeApplication.sAppSetting != null) {
            switch (registerType) {
                case 2:
                    isConfig = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getQqAuth());//QQ AppID
                    break;
                case 1:
                    isConfig = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getWechatAuth());//微信AppID
                    break;
                case 3:
                    isConfig = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getWeiboAuth()); //App Key
                    break;
                case 8:
                    isConfig = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getTaobaoAuth()); //APP Key
                    break;
                case 9:
                    isConfig = !TextUtils.isEmpty(ViHomeApplication.sAppSetting.getColourlifeAuth());//APP Key
                    break;
            }
        }
        return isConfig;
    }

    /**
     * 第三方账号统一显示为xxx(彩之云用户)
     *
     * @param context
     * @param thirdAccount
     * @return
     */
    public static String getItemText(Context context, ThirdAccount thirdAccount) {
        // The label is the user name, a space, then in parentheses the
        // auth_account_other_user_bound format filled with the auth_colourlife string. E.g. for
        // user "alice" it reads "alice (" + formatted text + ")".
        return thirdAccount.getUserName() + " (" + String.format(context.getString(R.string.auth_account_other_user_bound), context.getString(R.string.auth_colourlife)) + ")";
    }
}
