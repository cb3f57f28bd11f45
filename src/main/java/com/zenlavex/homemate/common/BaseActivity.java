package com.zenlavex.homemate.common;

import com.zenlavex.homemate.device.magiccube.ActivityFinishEvent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.permission.LocationPermissionRequester;
import com.zenlavex.homemate.event.ViewEvent;

import app.events.IndexEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;

import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. It keeps the current user, family and language in fields, registers
 * the screen on the EventBus and keeps it on the {@link ActivityStackManager} stack while it lives,
 * forwards table changes ({@link ViewEvent}) to {@link #onRefresh(ViewEvent)}, and shows one
 * progress dialog per screen.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * FragmentManager of the screen that was resumed last; code with no activity at hand shows
     * its dialogs there.
     */
    public static FragmentManager fragmentManager;

    protected Context mAppContext;
    protected Context mContext;
    protected String userId;
    protected String userName;
    protected String familyId;
    protected String currentMainUid;
    /** Colour of the title texts set by the theme (#RRGGBB), the app's font colour setting. */
    protected String fontColor;
    protected String language;
    protected boolean isOverseasVersion;
    protected boolean isResumed;
    /** Asks for the location permission; the answer comes to onPermissionsChecked. */
    protected LocationPermissionRequester mHMPermissionRequester;

    private static final String MAIN_ACTIVITY_CLASS = "com.zenlavex.homemate.common.main.MainActivity";
    private ProgressDialogFragment progressDialogFragment;
    private CustomizecProgress customizecProgress;
    /** Reveals a delayed progress dialog that is still up after {@link #DIALOG_DELAY_MS}. */
    private final Handler dialogHandler = new Handler(Looper.getMainLooper());
    private final Runnable showDelayedDialog = () -> {
        if (progressDialogFragment != null && progressDialogFragment.getIsDelayedState()) {
            progressDialogFragment.showDialogContent();
        }
    };
    private static final long DIALOG_DELAY_MS = 1000;
    private boolean destroyed;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getApplicationContext();
        mContext = this;
        initUserInfo();
        fontColor = AppSettingUtil.getFontColor();
        language = Locale.getDefault().getLanguage();
        // This build is the overseas version (FlutterMessage answers isOverseas with true too).
        isOverseasVersion = true;
        mHMPermissionRequester = new LocationPermissionRequester(this);
        registerEvent(this);
        ActivityStackManager.getInstance().pushActivity(this);
    }

    /**
     * Reads the logged-in user and the current family again; screens call it after a login or a
     * family switch.
     */
    protected void initUserInfo() {
        userId = UserAccountPreferences.getCurrentUserId(mAppContext);
        userName = UserAccountPreferences.getCurrentUserName(mAppContext);
        familyId = FamilyPrefs.getCurrentFamilyId();
        currentMainUid = UserAccountPreferences.getCurrentMainUid(mAppContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        visible = true;
        fragmentManager = getSupportFragmentManager();
        familyId = FamilyPrefs.getCurrentFamilyId();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        visible = false;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        cancelProgressDialog();
        if (fragmentManager == getSupportFragmentManager()) {
            fragmentManager = null;
        }
        unregisterEvent(this);
        ActivityStackManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * Activity屏幕当前状态
     *
     * @return true：销毁or正在销毁 false：可显示
     */
    public boolean isFinishingOrDestroyed() {
        boolean result = isFinishing() || destroyed || isDestroyed();
        if (result) {
            MyLogger.kLog().w(getClass().getSimpleName() + " isFinishingOrDestroyed");
        }
        return result;
    }

    /**
     * @return true between onResume and onPause
     */
    public boolean isVisible() {
        return visible;
    }

    // ---------------------------------------------------------------- events

    public void registerEvent(Object subscriber) {
        try {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    public void unregisterEvent(Object subscriber) {
        try {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 在主线程接收{@link ViewEvent}，并转发给{@link #onRefresh(ViewEvent)}
     */
    public final void onEventMainThread(ViewEvent event) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        onRefresh(event);
    }

    /**
     * 数据表有变化时调用，子类按需刷新
     */
    protected void onRefresh(ViewEvent event) {
    }

    /**
     * Screens of one flow (adding an IR remote, device info, lock records) set this in onCreate; they
     * close together when an {@link ActivityFinishEvent} is posted.
     */
    protected boolean isShouldFinish;

    /**
     * 在主线程接收{@link ActivityFinishEvent}：标记了isShouldFinish的界面随之关闭
     */
    public final void onEventMainThread(ActivityFinishEvent event) {
        if (isShouldFinish && !isFinishingOrDestroyed()) {
            finish();
        }
    }

    /**
     * 在主线程接收{@link IndexEvent}（例如推荐模板的操作序号），并转发给{@link #onUIEvent(IndexEvent)}
     */
    public final void onEventMainThread(IndexEvent event) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        onUIEvent(event);
    }

    /**
     * Index events posted with IndexEvent.postIndex; screens that act on them override this.
     */
    protected void onUIEvent(IndexEvent indexEvent) {
    }

    /**
     * Whether the screen may be closed by swiping from its edge; screens that must not be left
     * that way override it.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Opens the main screen (its class is named, so this base class doesn't pull it in).
     */
    public void startMainActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, MAIN_ACTIVITY_CLASS);
        startActivity(intent);
    }

    /**
     * Gives the status bar placeholder view of an immersive layout the status bar's height.
     */
    public void initStatusBar(View statusBarView) {
        if (statusBarView == null) {
            return;
        }
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        if (params != null) {
            params.height = getStatusBarHeight();
            statusBarView.setLayoutParams(params);
        }
    }

    /**
     * @return true when the event reports a load of one of the given tables
     */
    protected boolean isLoadedTables(ViewEvent event, String... tableNames) {
        if (event == null || event.tableNames == null || tableNames == null) {
            return false;
        }
        for (String tableName : tableNames) {
            if (event.tableNames.contains(tableName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the given requests and their result handling; null entries are skipped.
     */
    protected void stopRequest(BaseRequest2... requests) {
        BaseRequest2.stopRequests(requests);
    }

    // ---------------------------------------------------------------- title bar

    /**
     * Left button of the title bar: goes back.
     */
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    /**
     * Right button of the title bar; screens with a right button override it.
     */
    public void onBarRightClick(View v) {
    }

    /**
     * Older screens' name for the title bar's left button.
     */
    public void leftTitleClick(View v) {
        onBarLeftClick(v);
    }

    /**
     * Older screens' name for the title bar's right button.
     */
    public void rightTitleClick(View v) {
        onBarRightClick(v);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, userDefaultStatusBar());
    }

    /**
     * @param defaultStatusBar true: the content stays below the status bar; false: the screen
     *                         draws under it (its own bar, or a dialog-like screen)
     */
    public void setContentView(int layoutResID, boolean defaultStatusBar) {
        super.setContentView(layoutResID);
        ViewGroup content = findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(defaultStatusBar);
        }
    }

    /**
     * @return false when the screen draws its own status bar (dialog-like screens)
     */
    protected boolean userDefaultStatusBar() {
        return true;
    }

    public boolean isTranslucentStatusBar() {
        return false;
    }

    /**
     * Gives the view at the top of a screen drawn under the status bar the status bar's height as
     * top padding.
     */
    protected void setStatusBarView(View view) {
        if (view == null) {
            return;
        }
        int height = getStatusBarHeight();
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Makes a title layout taller by the status bar's height so its content stays below it.
     */
    protected void adjustTitleLayout(LinearLayout titleLayout) {
        if (titleLayout == null) {
            return;
        }
        int height = getStatusBarHeight();
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += height;
            titleLayout.setLayoutParams(params);
        }
        titleLayout.setPadding(titleLayout.getPaddingLeft(), titleLayout.getPaddingTop() + height,
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
    }

    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    // ---------------------------------------------------------------- progress dialog

    public void showDialog() {
        showDialog(null, null);
    }

    /**
     * Shows the progress dialog after a short delay, so quick answers don't flash it.
     *
     * @param onCancelClickListener told when the user cancels the dialog; null to let this screen
     *                              handle it ({@link #onCancelDialog()})
     * @param content               text under the progress; null for none
     */
    public void showDialog(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String content) {
        showProgressDialog(onCancelClickListener, content, true);
    }

    public void showDialogNow() {
        showDialogNow(null);
    }

    /**
     * Shows the progress dialog at once.
     */
    public void showDialogNow(ProgressDialogFragment.OnCancelClickListener onCancelClickListener) {
        showProgressDialog(onCancelClickListener, null, false);
    }

    /**
     * Shows the progress dialog with a text at once.
     */
    public void showDialogNow(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String content) {
        showProgressDialog(onCancelClickListener, content, false);
    }

    /**
     * Shows the progress dialog with a text at once; Back does not close it.
     */
    public void showDialogNoBack(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String content) {
        showProgressDialog(onCancelClickListener, content, false);
        if (progressDialogFragment != null) {
            progressDialogFragment.setCancelable(false);
        }
    }

    private void showProgressDialog(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String content, boolean delayed) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
        }
        progressDialogFragment.setOnCancelClickListener(onCancelClickListener != null ? onCancelClickListener : defaultCancelListener);
        progressDialogFragment.setContent(content);
        progressDialogFragment.setIsDelayedShow(delayed);
        // Back closes it unless showDialogNoBack turns that off after showing.
        progressDialogFragment.setCancelable(true);
        if (progressDialogFragment.isAdded()) {
            progressDialogFragment.showDialogContent();
            return;
        }
        try {
            progressDialogFragment.showNow(getSupportFragmentManager(), getClass().getName());
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        dialogHandler.removeCallbacks(showDelayedDialog);
        if (delayed) {
            dialogHandler.postDelayed(showDelayedDialog, DIALOG_DELAY_MS);
        }
    }

    public boolean isDialogShowing() {
        return progressDialogFragment != null && progressDialogFragment.isAdded();
    }

    public void dismissDialog() {
        dialogHandler.removeCallbacks(showDelayedDialog);
        if (progressDialogFragment != null) {
            try {
                progressDialogFragment.dismissAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Shows the older progress dialog, whose cancel button calls closeCallBack; taken down by
     * {@link #cancelProgressDialog()}.
     *
     * @param needBottomTip the layout with the text under the progress
     * @param cancelable    whether Back closes it
     */
    public void showProgressDialog(String text, boolean needBottomTip, CustomizecProgress.ProgressCloseCallBack closeCallBack, boolean cancelable) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (customizecProgress != null && customizecProgress.isShowing()) {
            customizecProgress.dismiss();
        }
        customizecProgress = new CustomizecProgress(this, needBottomTip);
        customizecProgress.setProgressCloseCallBack(closeCallBack);
        customizecProgress.setCancelable(cancelable);
        try {
            customizecProgress.setProgressText(text);
            customizecProgress.show();
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Takes down the progress dialog, of either kind.
     */
    public void cancelProgressDialog() {
        if (customizecProgress != null) {
            try {
                customizecProgress.dismiss();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
            customizecProgress = null;
        }
        dismissDialog();
    }

    /**
     * Used when a dialog is shown without a listener of its own.
     */
    private final ProgressDialogFragment.OnCancelClickListener defaultCancelListener = view -> {
        dismissDialog();
        onCancelDialog();
    };

    /**
     * Called when the user cancels the progress dialog of this screen.
     */
    protected void onCancelDialog() {
    }

    // ---------------------------------------------------------------- permissions

    public void showPermissionGranted(String permission) {
        MyLogger.kLog().i("permission:" + permission);
    }

    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        MyLogger.kLog().w("permission:" + permission + ",isPermanentlyDenied:" + isPermanentlyDenied);
    }

    /**
     * Answer to {@link #mHMPermissionRequester}; refused permissions go to
     * {@link #showPermissionDenied(String, boolean)}, and a refusal for good asks the user to allow
     * location in the settings.
     */
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean isPermanentlyDenied) {
        if (report == null) {
            return;
        }
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }
        if (isPermanentlyDenied) {
            Toast.makeText(this, R.string.location_permission_no_get_tips, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Android asks to explain a permission the user refused before; the default asks again.
     */
    public void showPermissionRationale(PermissionRequest permission, PermissionToken token) {
        MyLogger.kLog().i("permission:" + permission);
        if (token != null) {
            token.continuePermissionRequest();
        }
    }

    /**
     * @return true when the GPS or the network location provider is on
     */
    public static boolean getGpsStatus(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Posted when the app-update prompt was closed.
     */
    public static class PromptDismissedEvent {
    }

    /**
     * Posted when a dialog that waited for the home page may be shown.
     */
    public static class ShowDialogEvent {
    }
}
