/*
 * Activity that exists only to host a dialog announcing an updated privacy policy. onCreate reads
 * an UpdateNotifyVo extra and finishes at once if it is missing. Otherwise it builds the message
 * text, turns the policy title inside it into a coloured, non-underlined link to the policy URL,
 * and shows the dialog. Agreeing saves the agreement, clears shared AppConstants flags, hands on a
 * pending push message, and then either posts an update event or finishes. Cancelling clears the
 * same flags, posts a UserHolder event to sign out, and finishes.
 */
package com.zenlavex.homemate.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.update.UpdateDialogHelper;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.PrivacyPolicyUpdateDialog;

import de.greenrobot.event.EventBus;

/**
 * 隐私政策更新对话框
 */
public class PrivacyPolicyUpdateDialogActivity extends BaseActivity {
    /**
     * Extra key; its value must be a Serializable UpdateNotifyVo, since onCreate casts it
     * directly.
     */
    public static final String UPDATE_NOTIFY_KEY = "UpdateNotifyVo";

    private UpdateNotifyVo updateNotifyVo;

    /**
     * Formats the tips string around the policy title, then finds the title's first occurrence to
     * place the spans. For example, a 5-character title found at index 10 gets the span range 10
     * to 15. Any exception here makes the method return null, and that null becomes the dialog
     * content.
     */
    private CharSequence buildPrivacyPolicyText() {
        try {
            String privacyTitle = getString(R.string.Localizable_Privacy);
            String privacyPolicyText = String.format(getString(R.string.agree_privacy_policy_tips), privacyTitle);

            int startIndex = privacyPolicyText.indexOf(privacyTitle);
            int endIndex = startIndex + privacyTitle.length();

            SpannableString spannableString = new SpannableString(privacyPolicyText);
            ClickableSpan privacyLinkSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(PrivacyPolicyUpdateDialogActivity.this, AppWebViewActivity.class);
                    intent.putExtra("webTitle", getString(R.string.Localizable_Privacy_title));
                    // The URL is read from updateNotifyVo when the link is tapped, not when the
                    // text is built.
                    intent.putExtra("webURL", updateNotifyVo.getPrivacyUrl());
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(final TextPaint ds) {
                    ds.setUnderlineText(false); // remove the underlined
                }
            };

            // With exclusive flags, text inserted at either edge of the title stays outside the
            // link.
            spannableString.setSpan(privacyLinkSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // When fontColor is non-empty it is parsed with Color.parseColor; otherwise the link
            // uses R.color.green.
            if (!TextUtils.isEmpty(fontColor)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), startIndex,
                        endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), startIndex,
                        endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showPrivacyPolicyDialog(CharSequence content) {
        PrivacyPolicyUpdateDialog privacyPolicyUpdateDialog = new PrivacyPolicyUpdateDialog(getString(R.string.privacy_policy_updated), content, "");
        privacyPolicyUpdateDialog.setCanCanceled(false);
        privacyPolicyUpdateDialog.setConfirmBtnText(getString(R.string.family_invite_agree));
        privacyPolicyUpdateDialog.setCancelBtnText(getString(R.string.disagree));
        privacyPolicyUpdateDialog.setMsgPaddding(0);
        privacyPolicyUpdateDialog.setConfirmBtnMarginTop(0);
        privacyPolicyUpdateDialog.setMaxHeighViewMarginBottom(0);
        // Agree path: the agreement is saved before any other work, then the same AppConstants
        // flags are reset that are set once the dialog is shown.
        privacyPolicyUpdateDialog.setOnButtonClickListener(new PrivacyPolicyUpdateDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                MyLogger.wlog().i("同意新的隐私政策，关闭弹窗，更新缓存的已同意的隐私政策链接");
                AppConstants.resumedFlag = false;
                UserProtocolHelper.saveAgreedPrivacy(updateNotifyVo);

                AppConstants.networkReadyFlag = false;
                AppConstants.resumedFlag = false;
                AppConstants.sharedLockObject = null;

                //获取当前是否有消息
                InfoPushMsg infoPushMsg = InfoPushMsgCache.getInstance().pollPending();
                if (infoPushMsg != null) {
                    PushNotificationManager.getInstance(ViHomeProApp.getAppContext()).onPushReceived(infoPushMsg, false);
                }

                // When the guide-shown flag is set and an update is pending, this posts the event
                // and leaves the activity open; in every other case the activity finishes.
                if (AppConstants.guideShownFlag && UpdateDialogHelper.pendingUpdate != null) {
                    EventBus.getDefault().post(new UpdateDialogHelper.UnusedHolder());
                } else {
                    finish();
                }
            }
        });
        // Runs when the dialog is cancelled. It saves no agreement, resets the shared flags, and
        // posts UserHolder to sign out before closing.
        privacyPolicyUpdateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MyLogger.wlog().i("不同意新的隐私政策，需要退出账号");

                AppConstants.networkReadyFlag = false;
                AppConstants.resumedFlag = false;
                AppConstants.sharedLockObject = null;

                //退出登录
                EventBus.getDefault().post(new UserHolder());
                finish();
            }
        });
        privacyPolicyUpdateDialog.show(getSupportFragmentManager(), "Privacy");
        // Both handlers above set resumedFlag back to false, so it stays true only while the
        // dialog is waiting for an answer.
        AppConstants.networkReadyFlag = false;
        AppConstants.resumedFlag = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarTransparent(this);
        Intent intent = getIntent();
        updateNotifyVo = (UpdateNotifyVo) intent.getSerializableExtra(UPDATE_NOTIFY_KEY);

        // Without the extra there is no URL for the link, so the activity logs the problem and
        // closes without showing anything.
        if (updateNotifyVo != null) {
            //这里加入弹框
            CharSequence charSequence = buildPrivacyPolicyText();
            showPrivacyPolicyDialog(charSequence);
        } else {
            MyLogger.commLog().e("updateNotifyVo 为空");
            finish();
        }
    }
}
