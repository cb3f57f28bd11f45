/*
 * Hands out one shared AirlinkService with two Wi-Fi calls: serial Wi-Fi info, and the devices on
 * a target Wi-Fi. Both return an Observable that fails with UnsupportedOperationException once
 * subscribed, so subscribers get onError and no onNext.
 */
package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.platform.result.v5.airlink.GetSerialWifiInfoResult;
import com.velravik.sdk.platform.result.v5.airlink.GetWifiDevicesResult;

import rx.Observable;

public class AirlinkService {
    private static final AirlinkService INSTANCE = new AirlinkService();
    public static AirlinkService getService() {
        return INSTANCE;
    }
    public Observable<GetSerialWifiInfoResult> getSerialWifiInfo(int requestId, String account, String language, String ssid, String password, int[] bssid) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
    /**
     * Subscribers get onError with the same message as getSerialWifiInfo, never a
     * GetWifiDevicesResult.
     */
    public Observable<GetWifiDevicesResult> getDevicesInTargetWifi(int requestId, String account, String checkCode) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
