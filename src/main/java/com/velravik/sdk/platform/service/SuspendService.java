/*
 * Hands out one shared SuspendService, created at class load. Its setSuspend builds no request and
 * sends nothing: the returned Observable ends at once with an UnsupportedOperationException when
 * subscribed, so subscribers get onError and never a SetSuspendResult.
 */
package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.result.device.SetSuspendResult;
import rx.Observable;

public class SuspendService {
    private static final SuspendService INSTANCE = new SuspendService();
    public static SuspendService getInstance() {
        return INSTANCE;
    }
    public Observable<SetSuspendResult> setSuspend(int requestId, String deviceId, SuspendLevel suspendLevel) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
