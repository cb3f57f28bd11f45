/*
 * Verifies a device in two steps: login3 signs in with a name and password, and its success
 * handler calls queryDeviceInfo with the id and settings given to the constructor. queryDeviceInfo
 * fetches base info from a VelravikDeviceInfoRepository and reports success only for a non-null
 * result whose device id matches. Login errors, fetch errors and mismatches all end in
 * velravikScanFail, so the callback sees one outcome per emitted result or error.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import app.device.DeviceModel;
import com.velravik.account.LoginModelImpl;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.model.impl.VelravikDeviceInfoRepository;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Checks a Velravik device by fetching its base info and reports the outcome through
 * VelravikScanCallback on the Android main thread.
 */
public class VelravikScanPresenter {
    /**
     * Stored for login3, which forwards them to queryDeviceInfo.
     */
    private boolean useCloud;
    private String deviceId;
    private String deviceName;
    private String deviceSecret;
    private boolean forceLocal;
    private DeviceModel deviceModel;

    private VelravikScanCallback scanCallback;

    public VelravikScanPresenter(
            String deviceId,
            boolean useCloud,
            String deviceName,
            String deviceSecret,
            boolean forceLocal,
            VelravikScanCallback scanCallback
    ) {
        this.deviceId = deviceId;
        this.useCloud = useCloud;
        this.deviceName = deviceName;
        this.deviceSecret = deviceSecret;
        this.forceLocal = forceLocal;
        this.scanCallback = scanCallback;
        this.deviceModel = new VelravikDeviceInfoRepository();
    }

    /**
     * The deviceId parameter is both the id fetched and the id the returned info must equal.
     */
    public void queryDeviceInfo(
            final String deviceId,
            final boolean useCloud,
            final String deviceName,
            final String deviceSecret,
            final boolean forceLocal
    ) {
        deviceModel.getDeviceBaseInfo(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<DeviceBaseInfo>() {
                            @Override
                            public void onNext(DeviceBaseInfo deviceBaseInfo) {
                                // A null result or one for another device counts as failure; for
                                // example, requesting id A and receiving info for id B calls
                                // velravikScanFail.
                                if (deviceBaseInfo != null
                                        && deviceBaseInfo.getDeviceId().equals(deviceId)
                                ) {
                                    scanCallback.velravikScanSuccess();
                                } else {
                                    scanCallback.velravikScanFail();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                MyLogger.wlog().w("查询设备信息失败，e = " + throwable.getMessage());
                                scanCallback.velravikScanFail();
                            }

                            @Override
                            public void onCompleted() {
                            }
                        }
                );
    }

    public void login3(String name, String password) {
        LoginModelImpl loginModel = new LoginModelImpl();
        // The login result is not inspected; any emitted result, whatever its content, goes on to
        // the device query.
        loginModel.login(name, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<UserLoginResult>() {
                            @Override
                            public void call(UserLoginResult userLoginResult) {
                                MyLogger.jLog().d("loginByAccessToken:onSuccess");
                                // Uses the fields set in the constructor, not values passed to
                                // login3.
                                queryDeviceInfo(
                                        deviceId,
                                        useCloud,
                                        deviceName,
                                        deviceSecret,
                                        forceLocal
                                );
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed login ends the scan without querying the device.
                                scanCallback.velravikScanFail();
                            }
                        }
                );
    }
}
