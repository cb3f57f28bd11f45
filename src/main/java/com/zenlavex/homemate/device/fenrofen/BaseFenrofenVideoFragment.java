/*
 * Drives a camera live-video screen through the Fenrofen device controller: it builds the GL video
 * surface, switches between portrait and landscape layouts, toggles mute, takes snapshots and
 * starts or stops MP4 recording. Controller callbacks never touch views themselves. They pack a
 * code, a flag and a string into a Message for the main-looper handler, which routes it by type
 * and drops it once isFragmentWork() is false. A finished snapshot or recording appears as a
 * thumbnail that shrinks toward a corner and can be tapped to open its detail screen. Several
 * overridden view callbacks run other actions: hideLoading takes a snapshot, hideTalkButton
 * toggles recording, showPlayer toggles mute, showOffline opens the help dialog and hideOffline
 * flips orientation.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.listener.FenrofenDeviceRecordMp4Listener;
import com.fenrofen.sdk.listener.FenrofenDeviceVideoStopListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.device.fenrofen.video.CameraCheckHelper;
import com.zenlavex.homemate.device.fenrofen.video.FenrofenSecondLevelActivity;
import com.zenlavex.homemate.device.fenrofen.video.TouchListener;
import com.zenlavex.homemate.device.fenrofen.video.VideoOperationLandscapeView;
import com.zenlavex.homemate.device.fenrofen.video.VideoOperationView;
import com.zenlavex.homemate.device.fenrofen.video.VideoView;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.dormelin.ppsplayer.PPSGLSurfaceView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc：视频界面基类：
 * 实现了通用的录像和拍照实现，视频播放界面基类
 */
public abstract class BaseFenrofenVideoFragment extends BaseFenrofenFragment implements VideoView, TouchListener {

    /**
     * These equal Configuration.ORIENTATION_PORTRAIT (1) and ORIENTATION_LANDSCAPE (2), so
     * hideOffline can store them in orientation and later compare that field against the
     * Configuration constants.
     */
    private static final int PORTRAIT_VALUE = 1;
    private static final int LANDSCAPE_VALUE = 2;
    /**
     * Message types read by handler: MSG_TEXT goes to handleStatusMessage, MSG_TOAST carries
     * snapshot results, MSG_RECORD carries recording results and MSG_HIDE_HOT hides the thumbnail.
     * Every other type, including 5 and 6, falls through to handleOtherMessage for subclasses.
     */
    protected static final int MSG_TEXT = 1;
    protected static final int MSG_TOAST = 2;
    protected static final int MSG_RECORD = 3;
    protected static final int MSG_HIDE_HOT = 4;
    protected static final int MSG_CODE_5 = 5;
    protected static final int MSG_CODE_6 = 6;
    // 屏幕方向
    protected int orientation = 1;
    //标题导航栏
    @BindView(R.id.navigationBar)
    protected NavigationBar navigationBar;
    //竖屏图片
    @BindView(R.id.iv_screen_hot)
    protected ImageView iv_screen_hot;
    //竖屏图片点击
    @BindView(R.id.iv_screen_hot_click)
    protected View iv_screen_hot_click;
    //竖屏回看
    @BindView(R.id.rl_screen_hot)
    protected RelativeLayout rl_screen_hot;
    /**
     * Help dialog, created on first use by showHelpDialog and reused afterwards; dismissDialog
     * closes only this one.
     */
    private CustomizeDialog dialog;
    //音频
    protected boolean muted = false;
    //视频播放控制界面
    @BindView(R.id.view_video_state)
    protected VideoOperationView videoLoadingStateView;
    //横屏播放页面操作
    @BindView(R.id.landscape_operate_view)
    protected VideoOperationLandscapeView videoOperationLandscapeView;
    //摄像机详细信息
    protected CameraInfo currentCamera;
    /**
     * Read from the "isFromNvr" fragment argument in onViewCreated, defaulting to false.
     */
    protected boolean fromNvr = false;
    //视频播放视图
    protected PPSGLSurfaceView surfaceView;
    @BindView(R.id.ll_video)
    protected LinearLayout ll_video_view;
    //录像路径
    protected String recordPath;
    //录像标识
    protected boolean recording = false;
    /**
     * Starting shrink animation for the portrait thumbnail, scaling to 20% around a point 2%
     * across and 82% down the view. onConfigurationChanged replaces it, and onViewCreated sets its
     * duration and listener.
     */
    private ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.02f, Animation.RELATIVE_TO_SELF, 0.82f);

    /**
     * Bound to the main looper, so every view change requested from controller callbacks runs on
     * the UI thread, in the order the messages were sent.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment stops working are dropped, so nothing here
            // touches views that may already be gone.
            if (!isFragmentWork()) {
                return;
            }
            switch (msg.what) {
                case MSG_TEXT:
                    String statusStr = (String) msg.obj;
                    handleStatusMessage(msg.arg1, statusStr);
                    break;
                case MSG_TOAST:
                    int toastCode = msg.arg1;
                    ToastUtil.showErrorToast(toastCode);
                    // The error toast is shown for every code, success included; only code 0 also
                    // shows the thumbnail, using the string the snapshot's onSuccess passed in.
                    if (toastCode == 0) {
                        Object image = msg.obj;
                        showHotImage(image);
                    }
                    break;
                case MSG_RECORD:
                    int code = msg.arg1;
                    int flag = msg.arg2;
                    // Flag 1 marks a start-recording result. stopRecording sends MSG_TOAST (2) as
                    // the flag, so stop results land in the else branch: code 0 with the file path
                    // shows the thumbnail, and a failed stop (code 1) shows nothing here.
                    if (flag == 1) {
                        handleRecordState(code);
                    } else {
                        if (code == 0) {
                            Object image = msg.obj;
                            showHotImage(image);
                        }
                    }
                    break;
                case MSG_HIDE_HOT:
                    // Reached 5000 ms after the shrink animation ends, unless a new image or an
                    // orientation change removed the pending message first.
                    iv_screen_hot.clearAnimation();
                    iv_screen_hot.setVisibility(View.GONE);
                    iv_screen_hot_click.setVisibility(View.GONE);
                    break;
                default:
                    handleOtherMessage(msg);
                    break;
            }
        }
    };

    /**
     * 视频分类跳转详情
     *
     * @param videoId
     */
    private void openDetail(String videoId) {
        // A null or empty id does nothing, so tapping a thumbnail with no usable tag opens no
        // screen.
        if (!TextUtils.isEmpty(videoId)) {
            Intent intent = new Intent(getActivity(), FenrofenSecondLevelActivity.class);
            intent.putExtra("device", device);
            // 7 selects the detail view in FenrofenSecondLevelActivity, and the id goes with it
            // below.
            intent.putExtra("start_video_record_type_key", 7);
            //视频详情ID
            intent.putExtra("select_watch_detail", videoId);
            startActivity(intent);
        }
    }

    /**
     * 跳转反馈页面
     */
    private void openFeedback() {
        // With no host activity, for example after detaching, the feedback page is skipped without
        // any message.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Map<String, Object> dataMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            try {
                Account account = AccountDao.getInstance().getAccount(userName);
                String contact = "";
                if (account != null) {
                    contact = account.getPhone();
                    // The phone number is the contact; outside the China region an empty phone
                    // falls back to the email. Inside that region an empty phone leaves the
                    // contact empty.
                    if (!com.zenlavex.homemate.util.DeviceSupportUtil.isChinaRegion() && TextUtils.isEmpty(contact)) {
                        contact = account.getEmail();
                    }
                }
                // An empty contact is left out of the JSON entirely rather than sent as an empty
                // string.
                if (!TextUtils.isEmpty(contact)) {
                    jsonObject.put("contact", contact);
                }
                jsonObject.put("content", getString(R.string.camera_video_load_failed));
                if (device != null) {
                    jsonObject.put("feedbackDetail", device.getDeviceName());
                } else {
                    jsonObject.put("feedbackDetail", getString(R.string.device_type_CAMERA_14));
                }
                jsonObject.put("feedbackType", "device");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonData = jsonObject.toString();
            dataMap.put("data", jsonData);
            // The feedback page receives the JSON as a string under the "data" key.
            ActivityTool.startPage(activity, "feedbackPage", dataMap, -1);
        }
    }

    /**
     * Maps camera info to a bitrate level string. vst equal to 1 wins outright with "0". Otherwise
     * a non-empty bps2 JSON is checked for keys "0" to "3" in order, and the first key found gives
     * "100" to "103". For example, bps2 {"2":…,"3":…} gives "102". Without bps2, a bps other than
     * 0 or -1 gives "1", and anything else gives "0".
     */
    protected static String getBitrateLevel(CameraInfo cameraInfo) {
        if (cameraInfo.getVst() == 1) {
            return "0";
        }
        if (!TextUtils.isEmpty(cameraInfo.getBps2())) {
            try {
                BaseJSONObject bps2 = new BaseJSONObject(cameraInfo.getBps2());
                String key = "0";
                // Key order sets precedence: a JSON holding both "0" and "3" returns "100".
                if (bps2.has(key)) {
                    return "100";
                }
                key = "1";
                if (bps2.has(key)) {
                    return "101";
                }
                key = "2";
                if (bps2.has(key)) {
                    return "102";
                }
                key = "3";
                if (bps2.has(key)) {
                    return "103";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also returned when bps2 is non-empty but unparsable or holds none of the four keys.
            return "1";
        } else if (cameraInfo.getBps() != 0 && cameraInfo.getBps() != -1) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Both the portrait and landscape control views are updated, so the mute icon is right
     * whichever one is showing.
     */
    private void applyMuteState(boolean mute) {
        videoLoadingStateView.setMuteState(mute);
        videoOperationLandscapeView.setMuteState(mute);
    }

    private void onRecordingStopped() {
        setRecordingStopped();
    }

    private void postRecordingStopped() {
        // The listener that calls this may run off the main thread, so the button reset is queued
        // on the main-looper handler.
        handler.post(this::onRecordingStopped);
    }

    /**
     * 显示无存储权限对话框
     */
    private void showStoragePermissionDialog() {
        // A fresh dialog is built on each call, separate from the reusable help dialog; its texts
        // come from the application context.
        CustomizeDialog storageDialog = new CustomizeDialog(getActivity());
        Context context = ViHomeProApp.getAppContext();
        storageDialog.setDialogTitleText(context.getString(R.string.storage_permission_title));
        storageDialog.contentTextColor(context.getResources().getColor(R.color.color_000000));
        // The first button only dismisses; the second dismisses and opens the app's permission
        // settings.
        storageDialog.showTwoBtnCustomDialog2(context.getString(R.string.permission_storage), true, context.getString(R.string.family_invite_refus), context.getString(R.string.to_turn_on), new OnBtnClickL[]{
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        storageDialog.dismiss();
                    }
                }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                storageDialog.dismiss();
                PermissionSettingsUtil.openAppPermissionSettings(getActivity());
            }
        }});

    }

    /**
     * 显示相机帮助的对话框.
     */
    private void showHelpDialog() {
        // One help dialog is reused and dismissed before it is set up again, so repeated calls do
        // not stack copies.
        if (dialog == null) {
            dialog = new CustomizeDialog(getActivity());
        }
        dialog.dismiss();
        dialog.setDialogTitleText(getString(R.string.tips));
        String tipsStr;
        tipsStr = getString(R.string.camera_help_tips);
        dialog.showTwoBtnCustomDialog2(tipsStr,
                true,
                getString(R.string.user_feedback),
                getString(R.string.dialog_btn_ok),
                getResources().getColor(R.color.black_alpha_40),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT),
                new OnBtnClickL[]{new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Feedback opens only after the dialog closes, so it is no longer on
                        // screen above the feedback page.
                        openFeedback();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }});
    }

    /**
     * 开始录像
     *
     * @param deviceId
     */
    private void startRecording(String deviceId) {
        if (deviceController != null) {
            // A new file path is made for each recording and kept in recordPath, so toggleRecord
            // can hand the same path to stopRecording.
            recordPath = FenrofenUtils.getVideoFilePath(userId, familyId, deviceId);
            deviceController.startRecordMP4(recordPath, new FenrofenDeviceListener() {
                @Override
                public void onFailed(String s) {
                    // A failed start clears the flag and sends code 1 with flag 1, which
                    // handleRecordState turns into an error toast.
                    recording = false;
                    sendMessageWithArgs(MSG_RECORD, 1, 1, s);
                }

                @Override
                public void onSuccess(String s) {
                    // The flag is set before the message is queued, so a toggle made right after
                    // already sees the recording state.
                    recording = true;
                    sendMessageWithArgs(MSG_RECORD, 0, 1, s);
                }
            }, new FenrofenDeviceRecordMp4Listener() {
                @Override
                public void recordMp4Interrupt(int code, int reason) {
                    // Interrupt codes above zero are ignored. Zero or below sends the same code 1,
                    // flag 1 message as a failed start, which shows an error toast.
                    if (code > 0) {
                        return;
                    }
                    //录像流中断,停止录像
                    sendMessageWithArgs(MSG_RECORD, 1, 1, "");
                }
            });
        }
    }

    /**
     * 停止录像
     */
    private void stopRecording(final String path, final boolean showResult) {
        // With no controller, nothing happens and recording keeps its current value.
        if (deviceController != null) {
            deviceController.stopRecordMP4(new FenrofenDeviceListener() {
                @Override
                public void onFailed(String s) {
                    // A failed stop deletes whatever partial file exists at the path before the
                    // buttons are reset.
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    recording = false;
                    postRecordingStopped();
                    if (showResult) {
                        //停止录像失败
                        sendMessageWithArgs(MSG_RECORD, 1, MSG_TOAST, s);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    recording = false;
                    // On success the file is handed to FenrofenUtils.scanMediaFile, and its path
                    // is sent so the handler can show it as a thumbnail.
                    FenrofenUtils.scanMediaFile(path);
                    postRecordingStopped();
                    // With showResult false, the buttons still reset but no thumbnail is shown.
                    if (showResult) {
                        //录像成功
                        sendMessageWithArgs(MSG_RECORD, 0, MSG_TOAST, path);
                    }
                }
            });
        }
    }

    /**
     * 申请存储权限后拍照
     */
    @Override
    public void hideLoading() {
        // Takes a snapshot, asking for storage permission first where it is needed.
        int targetSdkVersion = ViHomeProApp.getAppContext().getApplicationInfo().targetSdkVersion;
        // When both the device and the app target API 33 or newer, the legacy read and write
        // storage request is skipped and the snapshot is taken at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (device != null){
                takeSnapshot(device.getDeviceId());
            }
        } else {
            Dexter.withActivity(getActivity())
                    .withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // The pending request is cancelled and the settings dialog is shown
                            // instead of the system rationale.
                            permissionToken.cancelPermissionRequest();
                            showStoragePermissionDialog();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            // A denial is only logged, and no snapshot is taken.
                            if (multiplePermissionsReport.getDeniedPermissionResponses() != null && multiplePermissionsReport.getDeniedPermissionResponses().size() > 0) {
                                MyLogger.kLog().w("没有SDCard权限");
                            } else {
                                //拍照
                                if (device != null){
                                    takeSnapshot(device.getDeviceId());
                                }


                            }
                        }
                    })
                    .withErrorListener(new PermissionErrorLogger())
                    .check();
        }
    }

    /**
     * 切换静音状态
     */
    @Override
    public void showPlayer() {
        // Flips mute and saves the new state as this device's setting.
        applyMute(!muted, true);
    }

    @Override
    public void hidePlayer() {
    }

    @Override
    public void showProgress(int progress) {

    }

    /**
     * 退出全屏显示
     *
     * @param activity
     */
    protected void exitFullscreen(Activity activity) {
        // Undoes enterFullscreen by clearing the same window flag.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void showPtzPanel() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored so hideOffline knows which orientation to switch to next.
        orientation = newConfig.orientation;
        // The pending hide is cancelled and the thumbnail hidden, so a shrink animation started in
        // the old layout does not carry over.
        handler.removeMessages(MSG_HIDE_HOT);
        iv_screen_hot.clearAnimation();
        iv_screen_hot.setVisibility(View.GONE);
        iv_screen_hot_click.setVisibility(View.GONE);
        // 获取屏幕尺寸
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏布局
            navigationBar.setVisibility(View.GONE);
            videoOperationLandscapeView.setVisibility(View.VISIBLE);
            videoOperationLandscapeView.showOperateViews(device);
            //横屏隐藏
            videoLoadingStateView.setVisibility(View.GONE);
            // Landscape uses a new instance that shrinks to 12% wide and 15% high toward the
            // lower-left corner. Duration, fill-after and listener must be set again on each new
            // instance, or the thumbnail would snap back and never become clickable.
            scaleAnimation = new ScaleAnimation(1f, 0.12f, 1f, 0.15f, Animation.RELATIVE_TO_SELF, 0.02f, Animation.RELATIVE_TO_SELF, 0.96f);
            scaleAnimation.setDuration(800);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(animationListener);
            // In landscape the thumbnail container fills the screen; in portrait it fills the
            // width and 220 dp of height, matching the video strip height set in
            // setOrientationLayout.
            ViewGroup.LayoutParams params = rl_screen_hot.getLayoutParams();
            // 设置新的宽度和高度
            params.width = screenWidth;
            params.height = screenHeight;
            rl_screen_hot.setLayoutParams(params);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            videoLoadingStateView.setVisibility(View.VISIBLE);
            videoLoadingStateView.showOperateView();
            videoOperationLandscapeView.setVisibility(View.GONE);
            scaleAnimation = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.02f, Animation.RELATIVE_TO_SELF, 0.82f);
            scaleAnimation.setDuration(800);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(animationListener);
            ViewGroup.LayoutParams params = rl_screen_hot.getLayoutParams();
            // 设置新的宽度和高度
            params.width = screenWidth;
            params.height = DisplayUtil.dpToPx(getContext(), 220f);
            rl_screen_hot.setLayoutParams(params);
        }
    }

    /**
     * 竖屏回看
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The tap target appears only once the thumbnail has finished shrinking, and the
            // thumbnail is hidden 5 seconds later.
            iv_screen_hot_click.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_HOT, 5000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 摄像机离线
     */
    protected boolean cameraOffline = false;

    @Override
    public void showTalkButton() {

    }

    /**
     * 进入全屏显示
     *
     * @param activity
     */
    protected void enterFullscreen(Activity activity) {
        // Sets FLAG_FULLSCREEN on the window; exitFullscreen clears it.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sets mute on the controller and both control views, and saves the state for this device when
     * needSaveSetting is true.
     */
    protected void applyMute(final boolean mute, boolean needSaveSetting) {
        MyLogger.wlog().i("设置静音状态，mute=" + mute + ";needSaveSetting=" + needSaveSetting);
        // Posted to the main-looper handler, so the icon update is queued on the UI thread
        // whichever thread calls this.
        handler.post(() -> applyMuteState(mute));
        if (deviceController != null) {
            deviceController.setMute(mute);
        } else {
            MyLogger.wlog().w("deviceController 为空，无法设置静音状态");
        }
        // The field is updated even when the controller is null, so the next toggle still flips
        // relative to the requested state.
        muted = mute;
        if (needSaveSetting) {
            // Saving reads device, so device must be non-null whenever needSaveSetting is true.
            CameraSettings.setMute(device.getDeviceId(), muted);
        }
    }

    /**
     * 申请存储权限后开始或停止录像
     */
    @Override
    public void hideTalkButton() {
        // Starts or stops recording, with the same storage permission handling as the snapshot
        // path in hideLoading.
        int targetSdkVersion = ViHomeProApp.getAppContext().getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            // The result is always shown here; toggleRecord returns early if the device id is
            // empty.
            toggleRecord(device.getDeviceId(), true);
        } else {
            Dexter.withActivity(getActivity())
                    .withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            MyLogger.wlog().i("拒绝了SDCard权限");
                            permissionToken.cancelPermissionRequest();
                            showStoragePermissionDialog();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.getDeniedPermissionResponses() != null && multiplePermissionsReport.getDeniedPermissionResponses().size() > 0) {
                                MyLogger.kLog().w("没有SDCard权限");
                            } else {
                                //录像
                                toggleRecord(device.getDeviceId(), true);


                            }

                        }


                    })
                    .withErrorListener(new PermissionErrorLogger())
                    .check();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every queued message and posted runnable, so no controller result reaches the
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The controller is muted on stop, but muted and the saved setting are left as they were,
        // so the user's choice is unchanged.
        stopped = true;
        if (deviceController != null) {
            deviceController.setMute(true);
        }
    }

    protected boolean stopped = false;

    protected boolean videoStateFlag = false;

    /**
     * Creates the video surface and puts it in the video container, with the overlays set from the
     * camera state. It must run before setOrientationLayout, which reads surfaceView.
     */
    protected void setupSurface(CameraCheckHelper cameraCheckHelper, Drawable drawableBackground) {
        // 获取屏幕尺寸
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // The surface always gets the shorter and longer screen sides whatever the current
        // orientation; a 2340x1080 landscape screen still gives (1080, 2340).
        int shorterSide = screenWidth < screenHeight ? screenWidth : screenHeight;
        int longerSide = screenHeight > screenWidth ? screenHeight : screenWidth;
        surfaceView = new PPSGLSurfaceView(getActivity(), shorterSide, longerSide);
        // The checks run in order: isCameraReady first, then isCameraCapable, which marks the
        // camera offline; the loading background is shown only when both return false.
        if (cameraCheckHelper.isCameraReady(cameraInfo)) {
            videoLoadingStateView.setCameraSleep("");
            videoOperationLandscapeView.setCameraSleep("");
        } else if (cameraCheckHelper.isCameraCapable(cameraInfo)) {
            cameraOffline = true;
            videoLoadingStateView.setCameraOffLine();
            videoOperationLandscapeView.setCameraOffLine();
        } else {
            videoLoadingStateView.setVideoLoading(drawableBackground);
            videoOperationLandscapeView.setVideoLoading(drawableBackground);
        }
        surfaceView.setKeepScreenOn(true);
        // Any earlier surface is removed first, so calling this again replaces the video view
        // instead of adding a second one.
        ll_video_view.removeAllViews();
        ll_video_view.addView(surfaceView);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment has to be created with an
        // arguments bundle.
        fromNvr = getArguments().getBoolean("isFromNvr", false);
        // Only the field is restored from the saved setting here; the controller is told when
        // applyMute is called.
        muted = CameraSettings.isMute(device.getDeviceId());
        videoLoadingStateView.setVideoOperateListener(this);
        int definition = CameraSettings.getVideoDefinition(device.getUid(), cameraInfo);
        videoLoadingStateView.setDefinitionState(definition);
        videoLoadingStateView.setDabai(ProductManager.isDabaiModel(device.getModel()));
        videoOperationLandscapeView.setVideoOperateListener(this);
        videoLoadingStateView.setVideoScaleListener(this);
        videoOperationLandscapeView.setVideoScaleListener(this);
        // Completes the starting portrait animation; onConfigurationChanged repeats these three
        // calls on each replacement.
        scaleAnimation.setDuration(800);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(animationListener);
        iv_screen_hot_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag stays null until a thumbnail has finished loading, so early taps are
                // ignored.
                if (iv_screen_hot.getTag() == null) {
                    return;
                }
                openDetail(iv_screen_hot.getTag().toString());
            }
        });
    }

    /**
     * 展示录像或者拍照图片
     *
     * @param object
     */
    protected void showHotImage(final Object object) {
        if (object == null) {
            return;
        }
        ImageManager.getInstance().displayWithListener("file://" + object.toString(), iv_screen_hot, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Throwable failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Cancels the hide timer of an earlier thumbnail so it cannot hide this one before
                // its own 5 seconds run out.
                handler.removeMessages(MSG_HIDE_HOT);
                // The loaded path is kept as the tag, which the tap handler passes to openDetail
                // as the video id.
                iv_screen_hot.setTag(object);
                iv_screen_hot.setVisibility(View.VISIBLE);
                iv_screen_hot.startAnimation(scaleAnimation);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Stops recording when the recording flag is set and starts it otherwise. An empty device id
     * is refused with a log entry.
     */
    protected void toggleRecord(final String deviceId, boolean showResult) {
        if (TextUtils.isEmpty(deviceId)) {
            MyLogger.wlog().e("deviceId 为空，不能操作录像");
            return;
        }
        if (recording) {
            stopRecording(recordPath, showResult);
        } else {
            startRecording(deviceId);
        }
    }

    /**
     * 设置分辨率
     *
     * @param videoQuality
     */
    protected void changeResolution(final int videoQuality) {
        // Only the outcome is logged; no control view changes here whether the switch succeeds or
        // fails.
        if (deviceController != null) {
            deviceController.changeVideoResolution(surfaceView, videoQuality,
                    new FenrofenDeviceListener() {
                        @Override
                        public void onFailed(String s) {
                            MyLogger.wlog().w("切换视频清晰度失败，" + videoQuality);
                        }

                        @Override
                        public void onSuccess(String s) {
                            MyLogger.wlog().i("切换视频清晰度成功，" + videoQuality);
                        }
                    }, new FenrofenDeviceVideoStopListener() {
                        @Override
                        public void onVideoClosed(int videoCloseCode) {
                            MyLogger.wlog().w("FenrofenDeviceVideoStopListener code = " + videoCloseCode);
                        }
                    });
        }
    }

    //拍照
    protected void takeSnapshot(final String deviceId) {
        if (deviceController != null) {
            // On success the SDK's string, not photoPath, is sent to the handler as the thumbnail
            // source, while photoPath goes to FenrofenUtils.scanMediaFile.
            final String photoPath = FenrofenUtils.getPhotoFilePath(userId, familyId, deviceId);
            deviceController.snapshot(photoPath, new FenrofenDeviceListener() {
                @Override
                public void onFailed(String s) {
                    sendMessageWithArg(MSG_TOAST, 1, s);
                }

                @Override
                public void onSuccess(String s) {
                    FenrofenUtils.scanMediaFile(photoPath);
                    sendMessageWithArg(MSG_TOAST, 0, s);
                }
            });
        }
    }

    public void dismissDialog() {
        // Closes only the help dialog; storage permission dialogs are separate instances.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hook for message types the base handler does not route itself; it does nothing by default.
     */
    protected void handleOtherMessage(Message msg) {

    }

    //处理开始录像的结果
    protected void handleRecordState(int code) {
        // Code 0 switches both control views into recording mode; any other code shows the
        // matching error toast and leaves the buttons unchanged.
        if (code == 0) {
            //开始录像
            videoLoadingStateView.setRecordingState(true);
            videoOperationLandscapeView.setRecordingState(true);
        } else {
            //错误状态
            ToastUtil.showErrorToast(code);
        }
    }

    //录像状态结束，展示按钮
    protected void setRecordingStopped() {
        // Resets the record button in both orientations, whether the stop succeeded or failed.
        videoLoadingStateView.setRecordingState(false);
        videoOperationLandscapeView.setRecordingState(false);
    }

    /**
     * Hook for MSG_TEXT messages; it does nothing by default.
     */
    protected void handleStatusMessage(int arg1, String statusStr) {

    }

    protected void sendMessageWithArgs(int messageType, int arg1, int arg2, String msg) {
        // obtainMessage takes a message from the handler's pool with its target already set.
        final Message m = handler.obtainMessage(messageType);
        m.arg1 = arg1;
        m.arg2 = arg2;
        m.obj = msg;
        handler.sendMessage(m);
    }

    protected void sendMessageWithArg(int messageType, int arg1, String msg) {
        // arg2 stays 0, so a MSG_RECORD sent through this method takes the thumbnail branch and
        // not the start-result branch.
        final Message m = handler.obtainMessage(messageType);
        m.arg1 = arg1;
        m.obj = msg;
        handler.sendMessage(m);
    }

    /**
     * Resizes the video container for the given orientation and toggles window full screen. Any
     * pinch zoom is reset first.
     */
    protected void setOrientationLayout(int orientationValue) {
        // 获取屏幕宽度和高度
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // A zoomed surface is reset to 1x, and both control views reset their zoom too, so a new
        // layout never inherits an old scale.
        if (surfaceView.getScaleX() != 1.0f || surfaceView.getScaleY() != 1.0f) {
            surfaceView.setScaleX(1.0f);
            surfaceView.setScaleY(1.0f);
            videoLoadingStateView.resetScale();
            videoOperationLandscapeView.resetScale();
        }
        if (orientationValue == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreen(getActivity());
            // In landscape the container and surface both fill the parent.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            ll_video_view.setLayoutParams(layoutParams);
            surfaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            exitFullscreen(getActivity());
            int shorterSide = screenWidth < screenHeight ? screenWidth : screenHeight;
            int longerSide = screenHeight > screenWidth ? screenHeight : screenWidth;
            // In portrait the surface gets the same shorter-by-longer size as in setupSurface, and
            // the container is 220 dp tall.
            surfaceView.videoWidth = shorterSide;
            surfaceView.videoHeight = longerSide;
            ConstraintLayout.LayoutParams portraitParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(getActivity(), 220f));
            ll_video_view.setLayoutParams(portraitParams);
        }
    }

    //显示相机帮助对话框
    @Override
    public void showOffline() {
        // Opens the help dialog, whose first button leads to feedback.
        showHelpDialog();
    }

    //切换横竖屏
    @Override
    public void hideOffline() {
        // Any orientation other than portrait, including landscape, requests portrait, so repeated
        // calls alternate. onConfigurationChanged then sets orientation from the actual
        // configuration.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = LANDSCAPE_VALUE;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            orientation = PORTRAIT_VALUE;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
