/*
 * Holds the inputs of one login request and builds them from stored account data. Every factory
 * goes through createParam, which swaps in a stored access token for the user name and loads the
 * stored login flag. The route LoginHandler takes therefore depends on what an earlier successful
 * login saved, while the one-key and SMS factories then force their own flag. A non-empty hubUid
 * makes it a hub login; anything else is a server login.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import executor2.DeviceIdUtil2;

import java.io.Serializable;

public class LoginParam implements Serializable {
    public boolean needSaveLastLoginUserName = true;
    public String familyId;
    public String userName;
    public String md5Password;
    public String hubUid;
    /**
     * createParam sets this to 3 for a hub login and 4 for a server login.
     */
    public int loginType = 3;
    public boolean disconnSocketIfLoginFail = true;
    /**
     * The factories here set this only through createParam, and the one-key and SMS factories pass
     * false.
     */
    public boolean isLoginHubIfServerFail = true;
    public String smsCode;
    public String areaCode;
    public int loginFlag;
    public boolean reloadAllUserData;

    public boolean isLoginHub() {
        return !TextUtils.isEmpty(hubUid);
    }

    @Override
    public String toString() {
        // The password is shown only as *** or null. smsCode, areaCode, loginFlag and the fields
        // after disconnSocketIfLoginFail are left out.
        return "LoginParam{" +
                "needSaveLastLoginUserName=" + needSaveLastLoginUserName +
                ", familyId='" + familyId + '\'' +
                ", userName='" + userName + '\'' +
                ", md5Password='" + (md5Password == null ? null : "***") + '\'' +
                ", hubUid='" + hubUid + '\'' +
                ", loginType=" + loginType +
                ", disconnSocketIfLoginFail=" + disconnSocketIfLoginFail +
                '}';
    }

    private static LoginParam createParam(String hubUid, String userName, String md5Password,
                                          String familyId, boolean isLoginHubIfServerFail) {
        LoginParam param = new LoginParam();
        param.hubUid = hubUid;
        param.userName = userName;
        param.md5Password = md5Password;
        param.familyId = familyId;
        if (TextUtils.isEmpty(hubUid)) {
            param.loginType = 4;
        } else {
            param.loginType = 3;
        }
        param.isLoginHubIfServerFail = isLoginHubIfServerFail;
        // The lookup uses the name as given. When a token is stored, userName becomes that token,
        // and LoginHandler maps it back to the user id on success.
        String accessToken = UserAccountPreferences.getLoginAccessToken(userName);
        if (!TextUtils.isEmpty(accessToken)){
            param.userName = accessToken;
        }
        // Example: after a successful SMS login the stored flag is 1, so a later
        // getCurrentLoginServerParam yields loginFlag 1 and an access-token login.
        param.loginFlag = UserAccountPreferences.getLoginFlag(userName);
        return param;
    }

    public static LoginParam getLoginHubParam(String hubUid, String userName, String md5Password, String familyId) {
        return createParam(hubUid, userName, md5Password, familyId, true);
    }

    public static LoginParam getLoginServerParam(String userName, String md5Password, String familyId) {
        return createParam(null, userName, md5Password, familyId, true);
    }

    public static LoginParam getLoginServerParam(String userName, String md5Password, String familyId, boolean isLoginHubIfServerFail) {
        return createParam(null, userName, md5Password, familyId, isLoginHubIfServerFail);
    }


    /**
     * Differs from getCurrentLoginServerParam only in taking the family id from the caller.
     */
    public static LoginParam switchOtherFamilyLoginServerParam(Context context, String familyId) {
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        return getLoginServerParam(userName, UserAccountPreferences.getMd5Password(context, userName), familyId);
    }

    public static LoginParam getCurrentLoginServerParam(Context context) {
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        return getLoginServerParam(userName, UserAccountPreferences.getMd5Password(context, userName), FamilyHelper.getCurrentFamilyId());
    }

    /**
     * 获取重连hub的登录参数
     */
    public static LoginParam getCurrentLoginHubParam(Context context, String hubUid) {
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        return getLoginHubParam(hubUid, userName, UserAccountPreferences.getMd5Password(context, userName), FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Flag 4 with a caller-given password. There is no hub fallback, and the last login user name
     * is not saved.
     */
    public static LoginParam getOneKeyLoginServerParam(String userName, String md5Password, String familyId) {
        LoginParam param = getLoginServerParam(userName, md5Password, familyId, false);
        param.needSaveLastLoginUserName = false;
        param.loginFlag = 4;
        return param;
    }

    public static LoginParam getOneKeyLoginServerParam(Context context, String userName) {
        // The device id is passed in the md5Password slot, here and in the SMS factory below.
        String deviceId = DeviceIdUtil2.getUniqueId(context);
        LoginParam param = getLoginServerParam(userName, deviceId, null, false);
        param.needSaveLastLoginUserName = false;
        param.loginFlag = 3;
        return param;
    }

    public static LoginParam getSmsCodeLoginServerParam(Context context, String userName, String areaCode, String smsCode, String familyId) {
        String deviceId = DeviceIdUtil2.getUniqueId(context);
        LoginParam param = getLoginServerParam(userName, deviceId, familyId, false);
        param.areaCode = areaCode;
        param.smsCode = smsCode;
        param.needSaveLastLoginUserName = false;
        param.loginFlag = 2;
        return param;
    }
}
