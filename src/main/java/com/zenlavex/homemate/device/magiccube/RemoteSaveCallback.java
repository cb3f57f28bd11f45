/*
 * Handles the server result of updating an existing device's remote. On success it stores the
 * IrData under the activity's deviceId. If the complex AC fragment is showing and has a state
 * string, it saves that state through KookongSDK and leaves finishing to AcStatusCallback;
 * otherwise it finishes the match directly. A nonzero result shows an error toast and keeps the
 * screen open.
 */
package com.zenlavex.homemate.device.magiccube;

import android.text.TextUtils;

import app.callback.ExtendedResultListener;

import com.hzy.tvmao.KookongSDK;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.ToastUtil;

class RemoteSaveCallback implements ExtendedResultListener {
    final MixPadGGLRemoteControlMatchActivity activity;
    final IrData irData;

    RemoteSaveCallback(MixPadGGLRemoteControlMatchActivity activity, IrData irData) {
        this.activity = activity;
        this.irData = irData;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event.getResult() == 0) {
            AcStatePreferences.saveIrData(irData, activity.deviceId);
            if (activity.getRemoteFragment() != null &&
                    activity.getRemoteFragment() instanceof MpGglAcComplexMatchingFragment) {
                String acStatus = ((MpGglAcComplexMatchingFragment) activity.getRemoteFragment()).getACStateString();
                // An empty state string skips the SDK call and closes the screen right away.
                if (!TextUtils.isEmpty(acStatus)) {
                    KookongSDK.saveACStatus(activity.deviceId, acStatus, new AcStatusCallback(RemoteSaveCallback.this));
                } else {
                    activity.finishMatch(irData);
                }
            } else {
                activity.finishMatch(irData);
            }
        } else {
            ToastUtil.showErrorToast(event.getResult());
        }
    }
}
