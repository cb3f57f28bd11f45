package com.velravik.video.sdk.platform.entity;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;

import java.util.ArrayList;

/**
 * The Velravik platform session (one per initialized SDK). The platform server is not part of
 * this build: the session only records whether the app is logged in, and the account it holds has no
 * devices.
 */
public class Session {

    private boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Logs the SDK's session in with an access token and its secret (from the app's server). With no
     * platform server here, a token and secret are taken as valid; without them the login fails as a
     * client error. Fails the same way before Velravik.initialize.
     */
    public static void loginWithTokenAuth(int keepAlive, String token, String tokenSecret, AppType appType,
                                          String pushToken, String extra, PlatformResultHandler handler) {
        Session session = Velravik.getSession();
        if (session == null || token == null || token.isEmpty() || tokenSecret == null || tokenSecret.isEmpty()) {
            if (handler != null) {
                handler.onOtherFailure(null, new HttpClientException(HttpClientException.ClientException.ParamError));
            }
            return;
        }
        session.loggedIn = true;
        if (handler != null) {
            handler.onSuccess(new PlatformResult());
        }
    }

    /**
     * One page of the account's devices. Fails with LoginStatusError when not logged in.
     */
    public void getDeviceList(int pullType, GetType getType, int pageNum, int pageSize, PlatformResultHandler handler) {
        if (handler == null) {
            return;
        }
        if (!loggedIn) {
            handler.onOtherFailure(null, new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return;
        }
        GetDeviceListResult result = new GetDeviceListResult();
        result.setDeviceList(new ArrayList<Device>());
        handler.onSuccess(result);
    }

    /**
     * Ends the login of this session. keepAlive 0 closes the connection too; the handler, when
     * given, is not called since no server answers here.
     */
    public void logout(int keepAlive, PlatformResultHandler handler) {
        loggedIn = false;
    }
}
