/*
 * Handles the confirm button of the dialog that SecurityStateCallback shows: it closes the dialog,
 * then asks the callback's presenter to switch security mode again for the same context and
 * family, keeping armStatus and passing confirmState 0.
 */
package com.zenlavex.homemate.security.presenter;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

class ConfirmButtonListener implements OnBtnClickL {

    final SecurityStateCallback callback;
    final CustomizeDialog dialog;
    final int armStatus;

    ConfirmButtonListener(SecurityStateCallback callback, CustomizeDialog dialog, int armStatus) {
        this.callback = callback;
        this.dialog = dialog;
        this.armStatus = armStatus;
    }

    @Override
    public void onBtnClick() {
        dialog.dismiss();
        callback.presenter.switchSecurityMode(callback.context, callback.familyId, armStatus,
                0);
    }
}
