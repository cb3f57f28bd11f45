package com.velravik.video.sdk.platform.entity;

import com.velravik.sdk.platform.service.PlatformDeviceService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The Velravik platform session (one per initialized SDK): it records whether the app is logged in,
 * and asks the platform for the account's devices.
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
     * One page of the account's devices, as the platform lists them (PlatformDeviceService, which also
     * fills the SDK's DeviceCache); the handler is called on the main thread. Fails with
     * LoginStatusError when not logged in, with the platform's code when it answers one, else as a
     * client error.
     */
    public void getDeviceList(int pullType, GetType getType, int pageNum, int pageSize, final PlatformResultHandler handler) {
        if (handler == null) {
            return;
        }
        if (!loggedIn) {
            handler.onOtherFailure(null, new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return;
        }
        PlatformDeviceService.getInstance().getUserDeviceList(pageNum, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<com.velravik.sdk.platform.entity.device.Device>>() {
                    @Override
                    public void call(List<com.velravik.sdk.platform.entity.device.Device> platformDevices) {
                        List<Device> devices = new ArrayList<>();
                        for (com.velravik.sdk.platform.entity.device.Device platformDevice : platformDevices) {
                            Device device = new Device();
                            device.setDeviceId(platformDevice.getDeviceId());
                            devices.add(device);
                        }
                        GetDeviceListResult result = new GetDeviceListResult();
                        result.setDeviceList(devices);
                        handler.onSuccess(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof PlatformApiError) {
                            handler.onCommandExecFailure(null, ((PlatformApiError) throwable).getPlatformErrorCode());
                        } else {
                            handler.onOtherFailure(null, new HttpClientException(String.valueOf(throwable.getMessage()), throwable));
                        }
                    }
                });
    }

    /**
     * Ends the login of this session. keepAlive 0 closes the connection too; the handler, when
     * given, is not called since no server answers here.
     */
    public void logout(int keepAlive, PlatformResultHandler handler) {
        loggedIn = false;
    }
}
