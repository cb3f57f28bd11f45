// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan / com.ali.auth, vendor repo, not served): Taobao login. Logging in needs the
// Taobao app or servers, which are not part of this build: showLogin fails, logout succeeds.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    /** Code the SDK gives when the login can't be done. */
    public static final int ERROR_LOGIN_UNAVAILABLE = 10003;

    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_LOGIN_UNAVAILABLE, "Taobao login not available");
        }
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
