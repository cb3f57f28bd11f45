/*
 * Forwards a login straight to the platform account service singleton and returns its Observable
 * unchanged, so subscription and threading are left to the caller.
 */
package com.velravik.account;

import com.velravik.sdk.platform.constant.user.LoginDetect;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class LoginModelImpl implements ILoginModel {

    @Override
    public Observable<UserLoginResult> login(String account, String password) {
        int loginClient = 1;
        return AccountService.getService().login(loginClient, account, password, account.contains("@") ? UserType.EMAIL : UserType.PHONE, "", "",
                null, LoginDetect.CLOSE, "");
    }
}
