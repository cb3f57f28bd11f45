/*
 * Listens for the outcome of a connection attempt and, either way, starts another connection
 * through the shared controller of the FenrofenUser singleton with the stored config. The
 * follow-up listener depends on the outcome and receives this object, so it can read the fields
 * kept here.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import java.util.HashMap;

public final class ConnectResultListener implements FenrofenDeviceListener {
    public final UserRequestManager connector;
    /**
     * The same map object is reused for the follow-up connection, so any change made to it before
     * a callback arrives carries into that attempt.
     */
    public final HashMap config;
    public final int type;
    public final String deviceId;
    public final FenrofenUser user;
    public final DirectCallback callbackHolder;

    public ConnectResultListener(UserRequestManager connector, HashMap config, int type, String fileName, String deviceId, FenrofenUser user, DirectCallback callbackHolder) {
        super();
        this.connector = connector;
        this.config = config;
        this.type = type;
        this.deviceId = deviceId;
        this.user = user;
        this.callbackHolder = callbackHolder;
    }

    // Both outcomes start a new connection with the same config.
    @Override
    public final void onFailed(String errorMsg) {
        FenrofenUser.getInstance().getController().startConnect(this.config, new RetryOnErrorListener(this));
    }

    @Override
    public final void onSuccess(String data) {
        FenrofenUser.getInstance().getController().startConnect(this.config, new RetryOnCodeListener(this));
    }
}
