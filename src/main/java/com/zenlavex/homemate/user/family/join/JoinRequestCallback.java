/*
 * Handles the result of the join-as-admin request sent by FamilyCaptureResultActivity, turning
 * success into a family login and failure into a sheet or toast.
 */
package com.zenlavex.homemate.user.family.join;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.JoinFamilyAsAdminRequest;
import com.zenlavex.homemate.util.ToastUtil;

import executor2.ThreadPoolManager;

class JoinRequestCallback extends JoinFamilyAsAdminRequest {

    final FamilyCaptureResultActivity activity;
    /**
     * Despite its name, holds the family id that sendAdminJoinRequest passed in; SwitchLoginTask
     * logs into that family.
     */
    final String adminId;

    JoinRequestCallback(FamilyCaptureResultActivity activity, String adminId) {
        super();
        this.activity = activity;
        this.adminId = adminId;
    }

    /**
     * On success the progress dialog stays open and SwitchLoginTask is queued on a pool thread,
     * returning early so the dialog is not dismissed. Result 74 opens the out-of-limit sheet and
     * other codes show a toast; failures and a null event then dismiss the dialog.
     */
    @Override
    public void onJoinFamilyAsAdminResult(
            BaseEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                activity.showDialogNow();
                ThreadPoolManager.getInstance().submitPool4(new SwitchLoginTask(this));
                return;
            } else {
                if (event.getResult() == 74) {
                    activity.showOutOfLimitDialog();
                } else {
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        }
        activity.dismissDialog();
    }
}
