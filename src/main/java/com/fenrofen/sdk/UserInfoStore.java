package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;

/**
 * Read access to the logged-in user for the request builders; the user itself is kept by
 * FenrofenUser.
 */
public final class UserInfoStore {
    private static final UserInfoStore INSTANCE = new UserInfoStore();

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    /** The logged-in user, or null. */
    /** The user as last loaded by load(). */
    public UserInfo userInfo;

    /** Reloads userInfo from the saved login. */
    public void load() {
        userInfo = FenrofenUser.getInstance().getUserInfo();
    }

    public UserInfo getCurrentUserInfo() {
        return FenrofenUser.getInstance().getUserInfo();
    }
}
