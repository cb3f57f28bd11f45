/*
 * Shows a received info push as a non-cancelable dialog with either one button or a pair of
 * buttons, and reports the user's choice to an InfoPushPresenter2. The push arrives as a
 * serialized intent extra. The activity implements the InfoPushView callbacks that open, hide or
 * close the dialogs and the screen. A CloseMsgViewEvent with the same message key closes it from
 * outside. On destroy, the next pending push from InfoPushMsgCache is handed back to
 * PushNotificationManager, so queued pushes appear one at a time.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.family.FamilyUsageLimitRemovedPushMsg;
import com.zenlavex.homemate.model.push.CloseMsgViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class PushDialogActivity extends BaseActivity implements InfoPushContract.InfoPushView, DialogInterface.OnCancelListener {

    private CustomizeDialog multiBtnDialog;
    private InfoPushMsg pushMsg;
    private InfoPushPresenter2 presenter;
    private CustomizeDialog singleBtnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The extra key "infoPushMsg" must match the key used by whatever starts this activity.
        pushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        if (pushMsg == null) {
            finish();
        }
        StatusBarHelper.setStatusBarTransparent(this);
        presenter = new InfoPushPresenter2(this, this);
        presenter.showInfoPush(pushMsg);
        // Paired with unregisterEvent in onDestroy; while registered, onEventMainThread can
        // receive CloseMsgViewEvent.
        registerEvent(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent(this);
        // Drops the presenter's login listener along with the event registration.
        presenter.unregisterLoginListener();
        //展示后，取出下一队列中的推送并展示
        InfoPushMsg msg = InfoPushMsgCache.getInstance().pollPending();
        // A null poll means the queue is empty, and nothing further is shown.
        if (msg != null) {
            PushNotificationManager.getInstance(ViHomeProApp.getAppContext()).onPushReceived(msg, false);
        }
    }

    @Override
    public void showSingleBtnDialog(InfoPushMsg pushMsg, ButtonTextStyle buttonStyle, String dialogTitle) {
        singleBtnDialog = new CustomizeDialog(this);
        singleBtnDialog.setContentInCenter(true);
        singleBtnDialog.setDialogTitleText(dialogTitle);
        singleBtnDialog.setOnCancelListener(this);
        // Not cancelable, so back presses do not dismiss it; the cancel listener still routes any
        // cancel to onInfoPushIgnored.
        singleBtnDialog.setCancelable(false);
        String msgTxt = pushMsg.getText();
        // Type 136 is treated as a FamilyUsageLimitRemovedPushMsg: its family name is formatted
        // into a localized message that replaces the push text.
        if (pushMsg.getInfoType() == 136) {
            String familyName = ((FamilyUsageLimitRemovedPushMsg) pushMsg).getFamilyName();
            msgTxt = String.format(getString(R.string.family_verification_pass_message), familyName);
        }
        singleBtnDialog.showSingleBtnDialog(msgTxt, buttonStyle, new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                singleBtnDialog.dismiss();
                // Reports the activity's own pushMsg field as handled, not the method's parameter.
                presenter.onInfoPushHandled(PushDialogActivity.this.pushMsg);
            }
        });
    }

    @Override
    public void showMultipleBtnDialog(InfoPushMsg msg, String rightButtonTxt, String leftButtonTxt) {
        multiBtnDialog = new CustomizeDialog(this);
        // The two colors are set red then green, in the same order as the right and left button
        // texts.
        multiBtnDialog.setMultipleBtnTextColor(ContextCompat.getColor(this, R.color.red),
                ContextCompat.getColor(this, R.color.green));
        multiBtnDialog.setMultipleBtnText(rightButtonTxt, leftButtonTxt);
        multiBtnDialog.setOnCancelListener(this);
        multiBtnDialog.setCancelable(false);
        // The first listener reports the push as read and the second as dismissed; neither one
        // closes the dialog itself here.
        multiBtnDialog.showMultipleBtnCustomDialog(msg.getText(), 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                presenter.onInfoPushRead(msg);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                presenter.onInfoPushDismissed(msg);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.onInfoPushIgnored(pushMsg);
    }

    @Override
    public void toggleDialog(boolean show) {
        if (show) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void dismissAndFinish() {
        if (singleBtnDialog != null) {
            singleBtnDialog.dismiss();
        }
        if (multiBtnDialog != null) {
            multiBtnDialog.dismiss();
        }
        // A notify id of 0 or below means no notification is tied to this push, so none is
        // cancelled.
        if (pushMsg != null && pushMsg.getNotifyId() > 0) {
            //若有关联的通知，则取消
            PushNotificationManager.getInstance(mAppContext).cancelNotification(pushMsg.getNotifyId());
        }
        finish();
    }

    /**
     * 打开主界面并切换家庭
     */
    @Override
    public void openMainAndSwitchFamily() {
        toggleDialog(false);
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("is_switch_family", true);
        // For type 136, the push's family id is recorded in FamilyManager before MainActivity
        // starts with is_switch_family set.
        if (pushMsg.getInfoType() == 136) {
            FamilyManager.getInstance().addFamilyId(pushMsg.getFamilyId());
        }
        startActivity(mainIntent);
        dismissAndFinish();
    }

    @Override
    public void onDialogCancelled() {
        toggleDialog(false);
        dismissAndFinish();
    }

    public final void onEventMainThread(CloseMsgViewEvent event) {
        // Closes only when both keys match; a null push or an empty key ignores every event.
        if (pushMsg != null && !TextUtils.isEmpty(pushMsg.getMsgKey())) {
            if (pushMsg.getMsgKey().equals(event.getInfoPushMsg().getMsgKey())) {
                MyLogger.kLog().d("Receive off activity event.");
                dismissAndFinish();
            }
        }
    }
}
