/*
 * Shows the new-version dialog, or defers it while other prompts are active by parking the
 * UpdateInfo in pendingUpdate and setting AppConstants.guideShownFlag. When the dialog is shown,
 * it records the shown time through UpgradeInfoStore and the background time, and sets
 * pushEnabledFlag for as long as the dialog is up. Dismissal clears that flag and triggers at most
 * one follow-up prompt, chosen from AppConstants flags. The right button hands the update to
 * ZenlavexUpdateAgent.
 */
package com.zenlavex.homemate.update;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.flutter.message.HomeIntroReporter;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;
import com.zenlavex.homemate.user.GoMarkDialogFragment;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;

import de.greenrobot.event.EventBus;

public class UpdateDialogHelper {

    private static GoMarkDialogFragment goMarkDialog;

    public static class UnusedHolder {
    }

    /**
     * 检测到新版本时显示升级弹窗。
     * <p>
     * 若传感器告警等弹窗正在显示，则把版本信息缓存到 {@link #pendingUpdate}，稍后再显示。
     */
    public static void showUpdateDialog(FragmentActivity activity, UpdateInfo updateInfo) {
        // Any of the three flags defers the dialog. Each deferral overwrites pendingUpdate, so
        // only the latest UpdateInfo is kept.
        if (AppConstants.syncRunningFlag || AppConstants.alarmShownFlag || AppConstants.resumedFlag) {
            MyLogger.hzqLog().d("sensor alarm is showing, upgrade dialog will delay show");
            pendingUpdate = updateInfo;
            AppConstants.guideShownFlag = true;
            return;
        }
        DialogFragmentTwoButton dialogFragment = new DialogFragmentTwoButton();
        // When isRemindRequired holds, the dialog gets no title or left-button text and cannot be
        // cancelled; otherwise it has a title and a "not now" button.
        if (UpdateHelper.isRemindRequired(updateInfo)) {
            dialogFragment.setContent(updateInfo.getContent());
            dialogFragment.setCancelable(false);
        } else {
            dialogFragment.setTitle(activity.getString(R.string.about_update_tip));
            dialogFragment.setContent(updateInfo.getContent());
            dialogFragment.setLeftButtonText(activity.getString(R.string.about_update_not_now));
        }
        dialogFragment.setRightButtonText(activity.getString(R.string.about_update_now));
        dialogFragment.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View button) {
            }

            @Override
            public void onRightButtonClick(View button) {
                ZenlavexUpdateAgent.getInstance(activity.getApplicationContext()).downloadOrInstall(updateInfo);
            }
        });
        // The flags are checked in order (migrationDoneFlag, then mixpadConnectedFlag, then
        // debugModeFlag), and only the first true one acts.
        dialogFragment.setOnDismissListener(dialog -> {
            MyLogger.hzqLog().d("upgrade app dialog onDismiss...");
            AppConstants.pushEnabledFlag = false;
            if (AppConstants.migrationDoneFlag) {
                EventBus.getDefault().post(new BaseActivity.PromptDismissedEvent());
            } else if (AppConstants.mixpadConnectedFlag) {
                EventBus.getDefault().post(new GoMarkDialogFragment.Placeholder());
            } else if (AppConstants.debugModeFlag) {
                HomeIntroReporter.showHomeIntro();
            }
        });
        // The shown time is saved before show, so it is recorded even if show throws.
        // pushEnabledFlag and guideShownFlag change only after a successful show; any exception is
        // just logged.
        try {
            UpgradeInfoStore.saveShownTime(updateInfo);
            BackgroundTimePrefs.recordBackgroundTime(activity.getApplicationContext());
            dialogFragment.show(activity.getSupportFragmentManager(), "");
            AppConstants.pushEnabledFlag = true;
            AppConstants.guideShownFlag = false;
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 被推迟显示的升级信息。
     * <p>
     * 若传感器告警弹窗正在显示，{@link #showUpdateDialog} 把待显示的升级信息缓存于此。
     */
    public static UpdateInfo pendingUpdate;
}
