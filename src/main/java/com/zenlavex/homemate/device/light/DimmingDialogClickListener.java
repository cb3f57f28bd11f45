/*
 * Handles the confirm button of the first-use dimming dialog: it closes the dialog, then sends the
 * chosen mode through the fragment's mode model and marks the fragment as awaiting a delayed
 * update.
 */
package com.zenlavex.homemate.device.light;

import android.app.Dialog;
import android.view.View;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;

class DimmingDialogClickListener implements View.OnClickListener {

    final MixPadDLightFragment fragment;
    final Dialog dialog;
    final FrequentlyMode mode;

    DimmingDialogClickListener(final MixPadDLightFragment fragment, final Dialog dialog, final FrequentlyMode mode) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.mode = mode;
    }

    private void applyDimmingValue(int newValue) {
        fragment.onControlResult(fragment.deviceId, newValue);
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        DeviceStatus status = MixPadDLightFragment.getDeviceStatus(fragment);
        // The flag is true when the device's current value4 already equals this mode's id, and the
        // returned value goes back to the fragment's control-result handler.
        fragment.modeModel.controlMode(mode, status != null && status.getValue4() == mode.getModeId(), this::applyDimmingValue);
        fragment.pendingDelay = true;
    }
}
