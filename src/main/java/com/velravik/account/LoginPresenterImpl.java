/*
 * Runs a login through its own LoginModelImpl and reports the outcome to the ILoginResult passed
 * to the constructor. The model's Observable is observed on the Android main thread, so both
 * listener calls happen there and may update the UI. A success event becomes loginVelravikSuccess
 * and any error becomes loginVelravikFail with a text; a null listener turns both into no-ops.
 */
package com.velravik.account;

import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.throwable.PlatformApiError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginPresenterImpl implements ILoginPresenter {

    private ILoginModel loginModel;
    private ILoginResult loginResult;

    public LoginPresenterImpl(ILoginResult loginResult) {
        loginModel = new LoginModelImpl();
        this.loginResult = loginResult;
    }

    @Override
    public void login(String account, String password) {
        // The subscription is not kept, so this presenter never cancels a pending login, and each
        // login call starts a separate request.
        loginModel.login(account, password).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<UserLoginResult>() {
                    @Override
                    public void call(UserLoginResult userLoginResult) {
                        if (loginResult != null) {
                            loginResult.loginVelravikSuccess();
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String errorMsg;
                        // A platform error is reported as its error code turned into text, so code
                        // 1001 arrives as "1001"; any other throwable passes its message, which
                        // can be null.
                        if (throwable instanceof PlatformApiError) {
                            PlatformApiError error = (PlatformApiError) throwable;
                            errorMsg = error.getPlatformErrorCode() + "";
                        } else {
                            errorMsg = throwable.getMessage();
                        }

                        if (loginResult != null) {
                            loginResult.loginVelravikFail(errorMsg);
                        }
                    }
                }
        );

    }
}
