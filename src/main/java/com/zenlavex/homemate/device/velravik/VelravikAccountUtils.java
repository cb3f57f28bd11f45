/*
 * Static account checks: whether a user counts as running for the first time, judged by their
 * stored login status, and whether their stored account has a phone or an email.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;

public class VelravikAccountUtils {
    public static final boolean isFirstRunFlag(Context context, String userId) {

        int loginStatus = VelravikSharedPrefs.getLoginStatus(context, userId);
        // Status 0 or -1 counts as a first run, and any other value does not.
        if (loginStatus == 0 || loginStatus == -1) {
            return true;
        }
        return false;
    }

    /**
     * 是否绑定了联系方式 ( 手机或邮箱)
     */
    public static final boolean hasBoundContact(String userId) {
        Account account = AccountDao.getInstance().findByUserId(userId);
        // A user with no stored account gets empty strings and so is reported as unbound.
        String phone = account == null ? "" : account.getPhone();
        String email = account == null ? "" : account.getEmail();
        boolean hasBoundContact = !TextUtils.isEmpty(phone);
        hasBoundContact = hasBoundContact || !TextUtils.isEmpty(email);
        return hasBoundContact;
    }
}
