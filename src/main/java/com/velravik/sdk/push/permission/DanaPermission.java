/*
 * Singleton that supplies the account, user id, API type and app type used for push registration.
 * The user comes from UserCache and the API type from app metadata. Account and user id are
 * returned only while isPushable holds; otherwise both are empty strings.
 */
package com.velravik.sdk.push.permission;

import android.text.TextUtils;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.User;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.base.AppType;
import com.velravik.sdk.utils.MetaDataUtil;

public final class DanaPermission implements IPermission {

    private static DanaPermission instance = null;

    private DanaPermission() {

    }

    public static DanaPermission getInstance() {
        if (instance == null) {
            synchronized (DanaPermission.class) {
                if (instance == null) {
                    instance = new DanaPermission();
                    return instance;
                }
            }
        }
        return instance;
    }


    public String getAccount() {
        if (isPushable()) {
            return UserCache.getCache().getUser().getAccountName();
        } else {
            return "";
        }
    }

    public int getApiType() {
        return MetaDataUtil.getApiType(Velravik.get().getBuilder().getContext());
    }

    public int getAppType() {
        return AppType.ANDROID.getNum();
    }

    public String getUserId() {
        if (isPushable()) {
            return UserCache.getCache().getUser().getUserId();
        } else {
            return "";
        }
    }

    @Override
    public boolean isPushable() {
        User user = UserCache.getCache().getUser();
        // Pushable requires all three conditions: the cached user has a non-empty account name, a
        // non-empty password, and is marked as logged in.
        return !TextUtils.isEmpty(user.getAccountName()) && !TextUtils.isEmpty(user.getPassword()) && user.isLogin();
    }

}
