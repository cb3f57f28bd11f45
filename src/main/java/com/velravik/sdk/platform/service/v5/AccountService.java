package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.platform.constant.user.LoginDetect;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLogoutResult;
import rx.Observable;

public class AccountService {
    private static final AccountService INSTANCE_GETSERVICE = new AccountService();
    public static AccountService getService() {
        return INSTANCE_GETSERVICE;
    }
    public Observable<UserLoginResult> login(int iValue, String str, String str2, Object obj, String str4, String str5, Object obj6, LoginDetect loginDetect, String str8) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    public Observable<UserLogoutResult> logout(int iValue) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
