/*
 * Retries a device connection whatever the outcome of an earlier step, through the controller of
 * the FenrofenUser singleton rather than the stored user field. Both callbacks reuse the same
 * params map. A failure continues with a RetryListener and a success with an
 * ErrorCodeRetryListener, and each is given this so it can read the stored owner, index, sn, user
 * and listener.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import java.util.HashMap;

public final class ConnectRetryListener implements FenrofenDeviceListener {
    public final UserRequestManager owner;
    public final HashMap params;
    public final int index;
    public final String sn;
    public final FenrofenUser user;
    public final SetDeviceParamsAdapter2 listener;

    // extra is accepted but not stored
    public ConnectRetryListener(final UserRequestManager owner, final HashMap params, final int index, final String extra, final String sn, final FenrofenUser user, final SetDeviceParamsAdapter2 listener) {
        this.owner = owner;
        this.params = params;
        this.index = index;
        this.sn = sn;
        this.user = user;
        this.listener = listener;
    }

    @Override
    public final void onFailed(String message) {
FenrofenUser.getInstance().getController().startConnect(params, new RetryListener(this));
    }

    @Override
    public final void onSuccess(String result) {
FenrofenUser.getInstance().getController().startConnect(params, new ErrorCodeRetryListener(this));
    }
}
