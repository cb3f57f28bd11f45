package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.http.retrofit.PlatformApiRetrofit;
import com.velravik.sdk.platform.base.BaseResponse;
import com.velravik.sdk.platform.cache.User;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.user.LoginDetect;
import com.velravik.sdk.platform.observable.PlatformObservableWrapper;
import com.velravik.sdk.platform.request.v5.userlogin.UserLoginRequest;
import com.velravik.sdk.platform.request.v5.userlogin.UserLogoutRequest;
import com.velravik.sdk.platform.response.v5.userlogin.UserLoginResponse;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLogoutResult;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AccountService {
    private static final AccountService INSTANCE = new AccountService();
    public static AccountService getService() {
        return INSTANCE;
    }

    /**
     * Logs the account in on the platform (client, account name, password, user type; the other
     * arguments are not sent). On success the SDK's UserCache keeps the user as logged in. The
     * request runs on the io scheduler.
     */
    public Observable<UserLoginResult> login(int client, final String accountName, final String password, Object userType, String str4, String str5, Object obj6, LoginDetect loginDetect, String str8) {
        AccountServiceInterface service = new PlatformApiRetrofit<>(AccountServiceInterface.class).getRxCallService();
        UserLoginRequest request = new UserLoginRequest(client, accountName, password, userType == null ? null : String.valueOf(userType),
                loginDetect == null ? null : loginDetect.name());
        return new PlatformObservableWrapper<UserLoginResponse, UserLoginResult>(service.login(request), request, true) {
        }.get().doOnNext(new Action1<UserLoginResult>() {
            @Override
            public void call(UserLoginResult result) {
                UserCache.getCache().saveUser(result.getToken(), accountName, password, result.getUserId(), true, false);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Ends the session of the logged-in user on the platform, as login does (its token and the
     * clear type); with no logged-in user nothing is sent and the Observable ends in a
     * ParameterError. The request runs on the io scheduler.
     */
    public Observable<UserLogoutResult> logout(int clearType) {
        AccountServiceInterface service = new PlatformApiRetrofit<>(AccountServiceInterface.class).getRxCallService();
        User user = UserCache.getCache().getLastestLoginUser();
        UserLogoutRequest request = new UserLogoutRequest(user != null && user.isLogin() ? user.getToken() : null, clearType);
        return new PlatformObservableWrapper<BaseResponse, UserLogoutResult>(service.logout(request), request, true) {
        }.get().subscribeOn(Schedulers.io());
    }
}
