/*
 * Shows the app's dialogs. Static helpers build CustomizeDialog prompts for offline devices, lock
 * errors, missing BLE support and confirmations, and showDialogSafely shows a DialogFragment from
 * any thread without duplicates. A single shared instance also owns one delayed progress dialog:
 * showProgress dismisses any earlier one, builds a new ProgressDialogFragment and schedules its
 * display a second later through a Handler. dismissProgress cancels that pending display and
 * dismisses one already shown. The progress dialog appears on the FragmentManager last passed to
 * showLoadingProgress, so that call must come first for anything to appear.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.CocoDeviceOfflineTipsActivity;
import com.zenlavex.homemate.sharedPreferences.DistributionPrefs;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class DialogHelper {

    private static final int MSG_SHOW_DIALOG = 1;

    /**
     * Application-wide context used for string and color resources, so the static helpers need no
     * caller context.
     */
    private static Context context = ViHomeProApp.getStaticContext();
    private ProgressDialogFragment progressDialog;

    /**
     * Eagerly created singleton; the progress state below is shared by every caller of
     * getInstance().
     */
    private static DialogHelper INSTANCE = new DialogHelper();


    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    private DialogHelper() {

    }

    /**
     * Handler() binds to the looper of the thread that constructs the singleton, which happens at
     * class initialisation; the delayed show runs on that thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    // Showing after state is saved throws IllegalStateException, so in that case
                    // the pending show is dropped, not postponed.
                    if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                        progressDialog.show(fragmentManager, null);
                    }
                    break;
            }
        }
    };


    /**
     * Set only by showLoadingProgress; calling showProgress directly reuses whatever manager was
     * stored last, possibly null.
     */
    FragmentManager fragmentManager;


    public static void showBleNotSupportedDialog(Activity activity) {
        try {
            // Any failure building or showing the dialog is swallowed, so this never throws to the
            // caller.
            CustomizeDialog dialog = new CustomizeDialog(activity);
            dialog.setDialogTitleText(ResourceUtil.getString(R.string.dialog_title_ble_not_suport));
            dialog.showSingleKnowBtnDialog(ResourceUtil.getString(R.string.dialog_content_ble_not_suport));
        } catch (Exception e) {
            // ignored
        }
    }

    public static void showHowToFixDialog(Activity activity) {
        CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setDialogTitleText(activity.getString(R.string.how_to_fix_title));
        dialog.showSingleKnowBtnDialog(activity.getString(R.string.how_to_fix_content));
    }

    /**
     * Reconfigures a caller-owned dialog as a single-button offline notice; a null dialog does
     * nothing.
     */
    public static void showMagicCubeOfflineDialog(final CustomizeDialog dialog) {
        if (dialog != null) {
            try {
                dialog.title(context.getString(R.string.dialog_title_magiccube_offline));
                dialog.content(context.getString(R.string.dialog_content_magiccube_offline));
                dialog.btnText(context.getString(R.string.confirm));
                dialog.btnNum(1);
                String fontColorCode= AppSettingUtil.getFontColor();
                if (!TextUtils.isEmpty(fontColorCode)) {
                    // Color.parseColor throws on a malformed code, and the outer catch swallows
                    // it, so the dialog is then not shown at all.
                    int fontColor = Color.parseColor(fontColorCode);
                    dialog.btnTextColor(fontColor);
                }else{
                    dialog.btnTextColor(context.getResources().getColor(R.color.green));
                }
                dialog.setOnBtnClickL(
                        null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                        }
                });
                // Avoids calling show() again on a dialog that is already on screen when the same
                // instance is passed repeatedly.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public static void showLockControlErrorDialog(CustomizeDialog dialog, Context context) {
        dialog.setMultipleBtnText(context.getResources().getString(R.string.confirm));
        dialog.showMultipleBtnCustomDialog(ResourceUtil.getString(R.string.p20_lock_control_error_tips), 1, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 设备离线提示弹窗
     *
     * @param activity      activity
     * @param showHowToFix  是否显示How to fix
     */
    public static void showDeviceOfflineDialog(Activity activity, boolean showHowToFix) {
        CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setMultipleBtnText(activity.getResources().getString(R.string.how_to_fix), activity.getResources().getString(R.string.confirm));
        // The first listener argument dismisses and then either chains the how-to-fix dialog or
        // opens CocoDeviceOfflineTipsActivity; the second listener is null.
        dialog.showMultipleBtnCustomDialog(ResourceUtil.getString(R.string.device_offline_content), 2, () -> {
            dialog.dismiss();
            if (showHowToFix) {
                showHowToFixDialog(activity);
            } else {
                Intent intent = new Intent(activity, CocoDeviceOfflineTipsActivity.class);
                activity.startActivity(intent);
            }
        }, null);
    }

    /**
     * 以防止IllegalStateException的方式显示对话框，即使在onSaveInstanceState()之后，或在非UI线程上调用
     */
    public static void showDialogSafely(@NonNull FragmentManager fragmentManager, @NonNull DialogFragment dialogFragment, @NonNull String tag) {
        // Off the main thread the call re-posts itself to the main looper and returns; the re-run
        // then passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showDialogSafely(fragmentManager, dialogFragment, tag));
            return;
        }
        // A fragment already registered under the tag, or this instance already added, means the
        // dialog is up, so the call does nothing rather than stack a duplicate.
        if (fragmentManager.findFragmentByTag(tag) != null) {
            MyLogger.commLog().w("Dialog with tag [" + tag + "] is already shown.");
            return;
        }
        if (dialogFragment.isAdded()) {
            MyLogger.commLog().w("Dialog with tag [" + tag + "] is already added.");
            return;
        }
        try {
            // show commits a transaction that can still throw IllegalStateException, for example
            // after onSaveInstanceState; it is logged and the dialog is not shown.
            dialogFragment.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
            MyLogger.commLog().e("Failed to show dialog: " + e.getMessage(), e);
        }
    }

    /**
     * 显示确认对话框
     *
     * @param context   上下文
     * @param content   内容（必填）
     * @param cancelStr 取消按钮文案
     * @param okStr     确认按钮文案
     * @param findValue 确认后写入查找设备配置的值
     */
    public static void showConfirmDialog(Context context, String content, String cancelStr, String okStr, String findValue) {
        // Null or empty button labels fall back to the standard cancel and confirm strings.
        if (TextUtils.isEmpty(cancelStr)) {
            cancelStr = context.getString(R.string.cancel);
        }
        if (TextUtils.isEmpty(okStr)) {
            okStr = context.getString(R.string.confirm);
        }
        CustomizeDialog dialog = new CustomizeDialog(context);
        dialog.setMultipleBtnText(cancelStr, okStr);
        // Only the first listener acts: it dismisses and then stores findValue through
        // DistributionPrefs; the second listener is null.
        dialog.showMultipleBtnCustomDialog(content, 2, () -> {
            dialog.dismiss();
            DistributionPrefs.setFindDevice(findValue);
        }, null);
    }

    public void dismissProgress() {
        // Removing the queued show means a progress request dismissed within its one-second delay
        // never appears.
        if (handler.hasMessages(MSG_SHOW_DIALOG)) {
            handler.removeMessages(MSG_SHOW_DIALOG);
        }

        if (progressDialog != null) {
            try {
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss raises
                // after state is saved; other failures are logged.
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 显示加载弹窗
     *
     * @param fm FragmentManager
     */
    public void showLoadingProgress(FragmentManager fm) {
        this.fragmentManager = fm;
        showProgress(null, context.getString(R.string.loading));
    }

    /**
     * 显示加载框
     *
     * @param cancelClickListener
     * @param content
     */
    public void showProgress(ProgressDialogFragment.OnCancelClickListener cancelClickListener,
                             String content) {
        // Dismissing first keeps at most one progress dialog alive, since progressDialog is
        // overwritten on the next line.
        dismissProgress();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setOnCancelClickListener(cancelClickListener);
        progressDialog.setContent(content);
        if (handler.hasMessages(MSG_SHOW_DIALOG)) {
            handler.removeMessages(MSG_SHOW_DIALOG);
        }
        // Display is deferred 1000 ms: if dismissProgress runs at 400 ms the message is removed
        // and nothing flashes on screen; otherwise the handler shows progressDialog at 1000 ms.
        handler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, 1000);
    }
}
