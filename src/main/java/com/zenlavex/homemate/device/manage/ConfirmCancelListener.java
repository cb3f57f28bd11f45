/*
 * Handles cancelling the confirming transfer dialog by closing it and showing the activity's first
 * family-auth dialog again, which it reaches through the shared ConfirmTransferListener.
 */
package com.zenlavex.homemate.device.manage;

import android.content.DialogInterface;

import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;

/**
 * @Description: 家庭授权第二次弹窗取消回调
 */
class ConfirmCancelListener implements DialogInterface.OnCancelListener {
    private final ConfirmTransferListener listener;
    private final VerticalStyleDialog verticalStyleDialog;

    public ConfirmCancelListener(ConfirmTransferListener listener, VerticalStyleDialog verticalStyleDialog) {
        this.listener = listener;
        this.verticalStyleDialog = verticalStyleDialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // This is cleared before dismissing so the activity, registered as dismiss listener, is
        // not notified while the first dialog is reopened.
        verticalStyleDialog.setDismissListener(null);
        verticalStyleDialog.dismiss();
        listener.activity.multiButtonDialog.show();
    }
}
