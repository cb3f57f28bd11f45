/*
 * Decides whether to go on to the unbind-wireless-chime request after a preceding device request
 * finishes. Success always proceeds, using the index, user, listener and sn value stored in the
 * ConnectRetryListener. A failure message is parsed as JSON and proceeds only when its "code"
 * field is -25. Any other failure is reported through holder.listener.callback with code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import org.json.JSONException;

/**
 * Continues with the chime request on success or when the failure carries code
 * -25; any other failure is reported with code -1.
 */
public final class ErrorCodeRetryListener implements FenrofenDeviceListener {
    public final ConnectRetryListener holder;

    public ErrorCodeRetryListener(ConnectRetryListener task) {
        this.holder = task;
    }

    @Override
    public final void onFailed(String message) {
        int code;
        try {
            BaseJSONObject obj = new BaseJSONObject(message);
            // A missing "code" field also yields -1 through the optInt default, so it takes the
            // failure branch.
            code = obj.optInt("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not JSON becomes -1 as well, so it is reported as a failure rather than
            // continued.
            code = -1;
        }
        if (code == -25) {
            ConnectRetryListener h = holder;
            UserRequestManager owner = h.owner;
            int i = h.index;
            String e = h.sn;
            owner.unbindWirelessChimeRequest(i, h.user, h.listener, e);
        } else {
            holder.listener.callback.onFailed(-1, message);
        }
    }

    @Override
    public final void onSuccess(String result) {
        ConnectRetryListener h = holder;
        UserRequestManager owner = h.owner;
        int i = h.index;
        String e = h.sn;
        owner.unbindWirelessChimeRequest(i, h.user, h.listener, e);
    }
}
