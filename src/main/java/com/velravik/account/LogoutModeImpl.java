/*
 * Forwards a logout with the given clear type straight to the platform account service singleton
 * and returns that Observable untouched.
 */
package com.velravik.account;

import com.velravik.sdk.platform.result.v5.userlogin.UserLogoutResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class LogoutModeImpl implements ILogoutModel {

    @Override
    public Observable<UserLogoutResult> logout(int clearType) {
        return AccountService.getService().logout(clearType);
    }
}
