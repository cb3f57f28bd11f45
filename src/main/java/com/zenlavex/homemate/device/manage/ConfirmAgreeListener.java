/*
 * Handles the agree button on the second, confirming transfer dialog: it closes that dialog and
 * sends the agree response through the activity.
 */
package com.zenlavex.homemate.device.manage;

import android.view.View;

import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;

/**
 * @Description: 家庭授权第二次弹窗回调
 */
class ConfirmAgreeListener implements VerticalStyleDialog.OnButtonClickListener {
    private final  ConfirmTransferListener listener;
    private final VerticalStyleDialog verticalStyleDialog;

    public ConfirmAgreeListener(ConfirmTransferListener listener, VerticalStyleDialog verticalStyleDialog) {
        this.listener = listener;
        this.verticalStyleDialog = verticalStyleDialog;
    }

    @Override
    public void onButtonClick(View view) {
        //同意转移家庭
        verticalStyleDialog.dismiss();
        // The activity, transfer id and family id come from the ConfirmTransferListener that built
        // this dialog, so both dialog listeners use the same transfer.
        listener.activity.respondToTransfer(listener.transferId, FamilyAuthDialogActivity.AGREE_ACTION,listener.familyId);
    }
}
