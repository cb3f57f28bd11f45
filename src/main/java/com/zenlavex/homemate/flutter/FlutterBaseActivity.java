/*
 * Hosts a FlutterBoost page in a transparent window and adds native behaviour around it. When the
 * "url" extra names a page in SPLASH_PAGES, onCreate opens a method channel through which Dart
 * shows or hides a full-screen launch dialog, and it asks Dart right away whether that dialog
 * should be visible. When the page closes, finishContainer turns the returned map into EventBus
 * events for native screens. A progress dialog starts in a delayed state, and a handler message
 * reveals its content one second later unless it is dismissed first. A flag pairs the busy-count
 * raise in onResume with the drop in onStop, so each raise is undone exactly once.
 */
package com.zenlavex.homemate.flutter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ContextResources;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.FlutterDeleteActionEvent;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.flutter.music.FlutterMusicPayment;
import com.zenlavex.homemate.flutter.plugin.PlatformChannelPlugin;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StatusBarUtil2;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

import de.greenrobot.event.EventBus;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FlutterBaseActivity extends FlutterBoostActivity {

    /**
     * Page names matched exactly against the "url" extra in onCreate; only these pages get the
     * splash channel.
     */
    public final static List<String> SPLASH_PAGES = Arrays.asList(
            "SystemPermissionSettingsPage"
    );

    /**
     * Non-null only while a launch dialog exists, and both dismiss paths reset it to null, so the
     * next "show" builds a fresh dialog.
     */
    private Dialog launchDialog;
    // 记录 Dialog 显示时间
    private long launchDialogShowTime = 0;
    /**
     * Message code that the handler reacts to; showProgressDialog schedules it and
     * dismissProgressDialog removes it.
     */
    private static final int MSG_SHOW_DELAYED_DIALOG = 1;

    /**
     * Replaced on every showProgressDialog call, and the handler reads it, so a reveal message is
     * only queued after this field has been set.
     */
    private ProgressDialogFragment progressDialog;

    private Handler delayedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_DELAYED_DIALOG) {
                // Content is revealed only when the dialog still reports the delayed state, so a
                // dialog that has already left that state is not touched.
                if (progressDialog.getIsDelayedState()) {
                    progressDialog.showDialogContent();
                }
            }
        }
    };
    /**
     * Assigned only for splash pages; on every other page it stays null.
     */
    private MethodChannel splashChannel;

    /**
     * Without this flag, an onPause and onResume pair with no onStop in between would raise the
     * busy count twice while onStop lowers it only once.
     */
    private boolean busyCountRaised = false;

    /**
     * Keeps the launch dialog visible for at least 350 ms. If it was shown 120 ms ago, the
     * remaining 230 ms delay the dismiss; if it was shown 500 ms ago, max(0, -150) gives 0 and it
     * closes at once. Does nothing when no dialog is showing.
     */
    private void hideLaunchDialogDelayed() {
        if (launchDialog != null && launchDialog.isShowing()) {
            long minDuration = 350; // 设置最小显示时间，单位毫秒
            long elapsedTime = System.currentTimeMillis() - launchDialogShowTime;
            long remainingTime = Math.max(0, minDuration - elapsedTime);

            if (remainingTime > 0) {
                // The delayed task calls dismissLaunchDialog, which checks the field again when it
                // runs instead of holding on to this dialog instance.
                new Handler(Looper.getMainLooper()).postDelayed(this::dismissLaunchDialog, remainingTime);
            } else {
                launchDialog.dismiss();
                launchDialog = null;
            }
        }
    }

    private void setUpSplashChannel() {
        // The channel name and the "show" and "hide" methods must match the Dart side; any other
        // method is answered with notImplemented.
        splashChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "SplashScreenMethodChannel");
        splashChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

                switch (call.method) {

                    case "show":
                        showLaunchDialog();
                        result.success(null);
                        break;

                    case "hide":
                        hideLaunchDialogDelayed();
                        result.success(null);
                        break;

                    default:
                        result.notImplemented();
                }

            }
        });
        // Asks Dart whether the splash should be visible now. Only a Boolean true shows it; any
        // other result, an error or notImplemented leaves it hidden.
        splashChannel.invokeMethod("isShow", null, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (result instanceof Boolean) {
                    if ((boolean) result) {
                        showLaunchDialog();
                    }
                }
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }


    /**
     * Closes the dialog immediately with no minimum duration; it is used by the delayed hide and
     * by onDestroy.
     */
    private void dismissLaunchDialog() {
        if (launchDialog != null && launchDialog.isShowing()) {
            launchDialog.dismiss();
            launchDialog = null;
        }
    }

    /**
     * The early return stops repeated "show" calls from stacking dialogs. The dialog cannot be
     * cancelled, so the back key does not close it, and only "hide" or onDestroy remove it.
     */
    private void showLaunchDialog() {
        if (launchDialog != null && launchDialog.isShowing()) {
            return;
        }

        View launchView = new View(this);
        Drawable launchBackground = ContextResources.getDrawable(this, R.drawable.launch_layout_list);
        launchView.setBackground(launchBackground);
        launchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        launchDialog = new Dialog(this, R.style.FlutterLaunchTheme);
        launchDialog.setContentView(launchView);
        launchDialog.setCancelable(false);
        launchDialog.show();
        // Taken after show() returns, so the 350 ms minimum in hideLaunchDialogDelayed counts from
        // this point.
        launchDialogShowTime = System.currentTimeMillis(); // 记录显示时间

    }

    /**
     * Runs super first, then posts one of two events. For example, {"arguments": {"action":
     * "disableDevice", "deviceId": "d1"}} posts only a delete event for "d1" and returns. Any
     * other map that has an "arguments" key posts a select event carrying that map.
     */
    @Override
    public void finishContainer(Map<String, Object> result) {
        super.finishContainer(result);
        MyLogger.ylog().i("finishContainer: " + result);

        if (result != null && result.containsKey("arguments")) {

            // A ClassCastException thrown here, for instance when deviceId is not a String, is
            // swallowed, and the code falls through to the select-event path.
            try {
                // 处理 jsondata 数据
                Map<?, ?> jsondata = (Map<?, ?>) result.get("arguments");

                if (jsondata != null && jsondata.containsKey("action") && Objects.equals(jsondata.get("action"), "disableDevice")) {
                    String device = (String) jsondata.get("deviceId");
                    FlutterDeleteActionEvent event = new FlutterDeleteActionEvent(-1, device);
                    EventBus.getDefault().post(event);
                    return;
                }
            } catch (Exception ignored) {
            }


            MyLogger.ylog().i("finishContainer arguments: " + result.get("arguments"));
            FlutterSelectActionEvent event = new FlutterSelectActionEvent(-1, (Map) result.get("arguments"));

            // deviceId and order are read from the top-level result, not from the arguments map,
            // and are converted with toString.
            if (result.containsKey("deviceId")) {
                event.setDeviceId(result.get("deviceId").toString());
            }

            if (result.containsKey("order")) {
                event.setOrder(result.get("order").toString());
            }

            EventBus.getDefault().post(event);
        }

    }

    /**
     * The transition is set after super.finish so that it applies to this activity's exit.
     */
    @Override
    public void finish() {
        super.finish();
        // 设置自定义过渡动画
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @NonNull
    @Override
    public RenderMode getRenderMode() {
        // An opaque background uses a surface; any other background mode uses a texture view,
        // which can draw over the transparent window.
        if (getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.opaque) {
            return RenderMode.surface;
        } else {
            return RenderMode.texture;
        }

    }


    /**
     * Cancels any pending reveal before dismissing. dismissAllowingStateLoss lets the dismiss run
     * even after the activity state has been saved, and failures are only logged. The field keeps
     * its reference after the dismiss.
     */
    public void dismissProgressDialog() {
        if (delayedHandler.hasMessages(MSG_SHOW_DELAYED_DIALOG)) {
            //不显示Dialog，则取消延迟显示的Handler
            delayedHandler.removeMessages(MSG_SHOW_DELAYED_DIALOG);
        }

        if (progressDialog != null) {
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                MyLogger.commLog().w("dismissDialog()-" + e.getMessage());
            }
        }
    }

    /**
     * Below API 30 it sets the older visibility flag. From API 30 onward only the navigation bar
     * is hidden, and a swipe brings it back for a short time.
     */
    protected void hideSystemBars() {
        Window window = getWindow();
        if (window != null) {
            // 获取 WindowInsetsController
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {

                    // 隐藏导航栏
                    controller.hide(WindowInsets.Type.navigationBars());

                    // 设置系统栏的行为
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            }
        }

    }


    public void showLoadingDialog() {
        // Shows the loading text with no cancel listener.
        showProgressDialog(null, getString(R.string.loading));
    }

    /**
     * Closes any previous dialog first, so only one is tracked at a time. The new dialog starts in
     * the delayed state, and its content appears after 1000 ms; dismissing it within that time
     * means the content never shows. It is shown through the static BaseActivity.fragmentManager,
     * tagged with this class name.
     */
    public void showProgressDialog(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String msg) {
        dismissProgressDialog();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setOnCancelClickListener(onCancelClickListener);
        progressDialog.setContent(msg);
        progressDialog.setIsDelayedShow(true);
        progressDialog.show(BaseActivity.fragmentManager, this.getClass().getName());

        if (delayedHandler.hasMessages(MSG_SHOW_DELAYED_DIALOG)) {
            delayedHandler.removeMessages(MSG_SHOW_DELAYED_DIALOG);
        }
        // The one-second timer counts from this call, because any earlier pending message has been
        // removed.
        delayedHandler.sendEmptyMessageDelayed(MSG_SHOW_DELAYED_DIALOG, 1000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the music payment handler after super has processed it.
        FlutterMusicPayment.onWxPayResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MyLogger.commLog().d("onCreate:" + getClass().getSimpleName());

        // Paired with popActivity in onDestroy.
        ActivityStackManager.getInstance().pushActivity(this);

        // 设置背景为透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        StatusBarHelper.setStatusBarColorAndDark(this, 0, true);
        StatusBarUtil2.setTransparentBars(this, true, true);

        String url = getIntent().getStringExtra("url");

        // TextUtils.isEmpty covers a missing extra as well as an empty one.
        if (!TextUtils.isEmpty(url) && SPLASH_PAGES.contains(url)) {
            setUpSplashChannel();
        }


    }

    @Override
    protected void onDestroy() {

        // The launch dialog is closed before the activity is torn down so that its window does not
        // outlive the activity.
        dismissLaunchDialog();

        super.onDestroy();

        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onFlutterTextureViewCreated(@NonNull FlutterTextureView flutterTextureView) {
        super.onFlutterTextureViewCreated(flutterTextureView);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The raise happens at most once until onStop clears the flag.
        if (!busyCountRaised) {
            ActivityStackManager.getInstance().increaseBusyCount();
            busyCountRaised = true;
        }

        // The bar style is reapplied on every resume, not only on the first one.
        StatusBarUtil2.refreshBarStyle(getActivity());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lowers the count only if this activity raised it.
        if (busyCountRaised) {
            ActivityStackManager.getInstance().decreaseBusyCount();
            busyCountRaised = false;
        }
    }

    @NonNull
    @Override
    public PlatformPlugin providePlatformPlugin(Activity activity, @NonNull FlutterEngine flutterEngine) {
        //添加自定义 PlatformChannelPlugin
        flutterEngine.getPlugins().add(new PlatformChannelPlugin());
        return super.providePlatformPlugin(activity, flutterEngine);
    }


}
