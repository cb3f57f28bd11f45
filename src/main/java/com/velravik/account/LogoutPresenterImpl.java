/*
 * Creates its own LogoutModeImpl in the constructor and, on each logout call, subscribes once to
 * the model's Observable with a success action and an error action, both observed on the Android
 * main thread.
 */
package com.velravik.account;

import android.util.Log;

import com.velravik.sdk.platform.result.v5.userlogin.UserLogoutResult;
import com.velravik.sdk.throwable.PlatformApiError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Fire-and-forget logout. Success and failure are only logged under the tag "velravik".
 */
public class LogoutPresenterImpl implements ILogoutPresenter {

    private ILogoutModel logoutModel;

    public LogoutPresenterImpl() {
        logoutModel = new LogoutModeImpl();
    }

    @Override
    public void logout(int clearType) {

        // The clear type goes to the account service unchanged; the subscription is dropped, so a
        // pending logout is never cancelled from here and repeated calls send repeated requests.
        logoutModel.logout(clearType).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<UserLogoutResult>() {
                    @Override
                    public void call(UserLogoutResult userLogoutResult) {
                        // Logs success at info level; the result object itself is ignored.
                        Log.i("velravik", "登出大拿服务器成功");
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String errorMsg;
                        // Error text follows the same rule as the login presenter: a platform
                        // error gives its code as a string, any other throwable gives its message,
                        // which may be null.
                        if (throwable instanceof PlatformApiError) {
                            PlatformApiError error = (PlatformApiError) throwable;
                            errorMsg = error.getPlatformErrorCode() + "";
                        } else {
                            errorMsg = throwable.getMessage();
                        }
                        Log.i("velravik", "登出大拿服务器失败;errorMsg = " + errorMsg);
                    }
                }
        );
    }
}
