/*
 * Runs the live view for one camera or NVR channel. It chains SDK callbacks so that each answer
 * starts the next step, and it fills the shared fields cameraInfo, deviceController and
 * deviceParams along the way. The controller and camera are also published to the FenrofenUser
 * singleton; the storage buttons check that singleton before opening playback. Start is held back
 * while FenrofenNameHolder.enabled is set: handler message 6 polls that flag, or an EventBus
 * FenrofenNameHolder event starts the chain once. onStop halts recording, talk and preview but
 * keeps the connection, onResume restarts preview, and onDestroy disconnects and flushes the
 * control record buffer.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CloudServiceInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.NvrNeutralDisk;
import com.fenrofen.sdk.bean.NvrNeutralParams;
import com.fenrofen.sdk.bean.OrderInfo;
import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICloudServiceCallback;
import com.fenrofen.sdk.callback.IOrderInfoCallback;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.listener.FenrofenDeviceVideoStopListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.device.fenrofen.BaseFenrofenVideoFragment;
import com.zenlavex.homemate.device.fenrofen.CameraSettings;
import com.zenlavex.homemate.device.fenrofen.FenrofenNameHolder;
import com.zenlavex.homemate.device.fenrofen.FenrofenNvrChannelSettingActivity;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.device.fenrofen.cloud.CloudExpireHelper;
import com.zenlavex.homemate.device.fenrofen.cloud.CloudServerListener;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerActivity;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerReportManager;
import com.zenlavex.homemate.device.fenrofen.setting.DeviceParamsCallback;
import com.zenlavex.homemate.device.fenrofen.setting.DeviceParamsLoader;
import com.zenlavex.homemate.device.fenrofen.setting.SdCardInfoListener;
import com.zenlavex.homemate.device.fenrofen.setting.SdCardInfoLoader;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.permission.SinglePermissionListener;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.fenrofen.device.DeviceListQuery;
import com.tencent.wcdb.database.SQLiteDatabase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import executor2.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live view for one camera: a standalone camera, or one channel of an NVR when fromNvr is set. A
 * standalone camera goes through login, camera query, device parameters, connect and preview. An
 * NVR channel starts at device parameters, using the camera info passed in the arguments. Each
 * step writes a start marker and then a result to the control record buffer.
 */
public class FenrofenRealTimeMonitorFragment extends BaseFenrofenVideoFragment implements com.zenlavex.homemate.device.fenrofen.video.CameraCallback, StatusListener, CloudServerListener {
    private static final String TAG = "FenrofenRealTimeMonitorFragment";
    /**
     * Direction pad for pan and tilt. It is hidden in landscape and whenever
     * FenrofenUtils.isCloudCompatible is true for this device.
     */
    @BindView(R.id.layout_direct)
    ConstraintLayout layout_direct;
    @BindView(R.id.iv_move_direction_up)
    ImageView iv_move_direction_up;
    @BindView(R.id.iv_move_direction_down)
    ImageView iv_move_direction_down;
    @BindView(R.id.iv_move_direction_left)
    ImageView iv_move_direction_left;
    @BindView(R.id.iv_move_direction_right)
    ImageView iv_move_direction_right;
    /**
     * Intercom button for a standalone camera. Its activated state marks a running talk, and
     * onConfigurationChanged reads that state to decide whether to show the talk timer again.
     */
    @BindView(R.id.iv_intercom)
    ImageView ivIntercom;

    @BindView(R.id.tv_cloud_storage)
    TextView tvCloudStorage;

    @BindView(R.id.tv_sdcard_record)
    TextView tvSDCardRecord;

    @BindView(R.id.tv_take_photo)
    TextView tvTakePhoto;

    @BindView(R.id.tv_house_keeping)
    TextView tvHousekeeping;
    @BindView(R.id.chronometer_intercom_time)
    Chronometer chronometer_intercom_time;
    @BindView(R.id.layout_bottom_operate)
    LinearLayout layout_bottom_operate;
    /**
     * Cloud expiry banner. fetchCloudOrder shows it when there is a message and hides it when the
     * message is empty; closeCloudExpireTips hides it for good for this device.
     */
    @BindView(R.id.layout_cloud_expire_tips)
    ConstraintLayout layout_cloud_expire_tips;
    @BindView(R.id.tv_cloud_expire_tips)
    TextView tv_cloud_expire_tips;
    @BindView(R.id.iv_close_tips)
    ImageView iv_close_tips;

    /**
     * NVR-channel copy of the intercom button. setIntercomEnabled and both talk callbacks always
     * change this button and ivIntercom together, so either layout shows the same state.
     */
    @BindView(R.id.iv_nvr_channel_intercom)
    ImageView iv_nvr_channel_intercom;

    @BindView(R.id.chronometer_nvr_channel_intercom_time)
    Chronometer chronometer_nvr_channel_intercom_time;
    /**
     * Bottom bar used instead of layout_bottom_operate when fromNvr is set. startStreamFlow and
     * onConfigurationChanged decide which of the two bars is visible.
     */
    @BindView(R.id.layout_nvr_channel_operate)
    ConstraintLayout layout_nvr_channel_operate;
    @BindView(R.id.tv_nvr_channel_take_photo)
    TextView tvNvrChannelTakePhoto;
    @BindView(R.id.tv_nvr_channel_hard_disk_video)
    TextView tvNvrChannelHardDishVideo;
    @BindView(R.id.tv_nvr_channel_house_keeping)
    TextView tvNvrChannelHouseKeeping;
    /**
     * Built in onViewCreated. Many methods use it without a null check, including
     * isCameraUnavailable, onResume and onStop, so they depend on onViewCreated having run first.
     */
    private com.zenlavex.homemate.device.fenrofen.video.CameraPresenter cameraPresenter;
    /**
     * Stays null until loadDeviceParams succeeds. reconnectDevice uses that null to choose between
     * loading parameters and connecting, and the report methods read wifi strength from it as
     * rssi.
     */
    private DeviceParams deviceParams;
    /**
     * Created once in loadDeviceParams and kept. Its callback handles every later answer,
     * including the delayed retries.
     */
    private DeviceParamsLoader sleepSettingLoader;
    /**
     * Read from the fragment arguments. hardDishVideoClick checks its first disk, and
     * houseKeepingClick passes it on to the alarm screen.
     */
    private NvrNeutralParams nvrParams;
    @BindView(R.id.tv_renew_now)
    TextView tv_renew_now;
    /**
     * 发送消息时候的重试参数
     */
    private int retryCount = 2;
    /**
     * Delay in milliseconds between polls of message 6. Example: retryCount starts at 2, so the
     * flow starts about two delays after onViewCreated if the flag stays set.
     */
    private int retryDelay = 1000;
    /**
     * 记录是否开始流程（登陆，获取设备列表，获取设备参数，开始连接）
     */
    private boolean streamFlowStarted = false;
    /**
     * 记录是否进入到连接失败后重试的流程
     */
    private boolean connectRetrying = false;
    /**
     * 是否只能软解码
     */
    private boolean softDecode = false;

    /**
     * 记录页面是否在stop状态
     */
    private boolean stopped = false;
    /**
     * Registered in onCreate. onBarRightClick launches the settings screens through it, and the
     * result only updates the title when the device name has changed.
     */
    private ActivityResultLauncher settingLauncher;
    /**
     * Built in onViewCreated. intercomClick hands it to Dexter when RECORD_AUDIO is not yet
     * granted.
     */
    private PermissionListener permissionListener;
    private PermissionRequestErrorListener permissionErrorListener;

    /**
     * Pressing an arrow starts pan or tilt through onError4 with "left", "right", "up" or "down".
     * Releasing or cancelling calls onReady, which stops the movement after a delay. It always
     * returns false, so the event is not consumed here.
     */
    View.OnTouchListener moveTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (view.getId()) {
                case R.id.iv_move_direction_down:
                case R.id.iv_move_direction_left:
                case R.id.iv_move_direction_right:
                case R.id.iv_move_direction_up:
                    // An offline camera is refused before any PTZ command is sent. cameraOffline
                    // is set by the offline branches and cleared only in onPreviewStarted.
                    if (cameraOffline) {
                        ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                        return false;
                    }
                    if (cameraInfo == null || cameraPresenter == null) {
                        MyLogger.wlog().w("cameraInfo is null or fenrofenMonitorPresenter is null");
                        return false;
                    }
                    // Only down, up and cancel are handled. Move events change nothing, so sliding
                    // a finger across the button keeps the camera moving until it is released.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            String direct = null;
                            if (view.getId() == R.id.iv_move_direction_left) {
                                direct = "left";
                            } else if (view.getId() == R.id.iv_move_direction_right) {
                                direct = "right";
                            } else if (view.getId() == R.id.iv_move_direction_up) {
                                direct = "up";
                            } else if (view.getId() == R.id.iv_move_direction_down) {
                                direct = "down";
                            }
                            if (direct != null) {
                                onError4(direct);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            onReady();
                            break;
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Built in onViewCreated with settingCallback. In this class its only call is formatSdCard,
     * from the format confirmation.
     */
    private com.zenlavex.homemate.device.fenrofen.setting.SdCardPresenter settingManager;
    com.zenlavex.homemate.device.fenrofen.setting.SdCardView settingCallback = new com.zenlavex.homemate.device.fenrofen.setting.SdCardView() {
        @Override
        public void onDeviceParamsLoaded(int i, DeviceParams deviceParams) {

        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onSdCardInfo(int i, String s, SDCardInfo sdCardInfo) {

        }

        @Override
        public void onRecordSettingResult(int result, int recordType, int sdRecordDuration) {

        }

        // Closes the progress dialog that showFormatSdcardDialog opened, then shows a toast for
        // the result code through showErrorToast.
        @Override
        public void onFormatResult(int result) {
            dismissDialog();
            ToastUtil.showErrorToast(result);
        }
    };

    /**
     * Callers treat true as the camera being asleep: it shows the sleep state and suppresses
     * preview. cameraPresenter must already exist, so call this only after onViewCreated.
     */
    private boolean isCameraUnavailable() {
        return cameraPresenter.isCameraReady(cameraInfo) || cameraPresenter.isDeviceParamsValid(deviceParams);
    }

    /**
     * Both intercom buttons change together, and 0.7 alpha marks them as disabled. This touches
     * views directly, so callers on other threads go through postIntercomEnabled.
     */
    private void setIntercomEnabled(boolean intercom_enable) {
        ivIntercom.setEnabled(intercom_enable);
        ivIntercom.setAlpha(intercom_enable ? 1.0f : 0.7f);
        iv_nvr_channel_intercom.setEnabled(intercom_enable);
        iv_nvr_channel_intercom.setAlpha(intercom_enable ? 1.0f : 0.7f);
    }

    /**
     * 停止云台控制
     */
    private void stopPtzControl() {
        MyLogger.wlog().i("停止云台控制");
        // Sends a stop only under the same condition as onError4, so a stop always goes to a
        // camera that could have received a start.
        if (cameraInfo != null && cameraPresenter != null) {
            cameraPresenter.stopPtz(device);
        }
    }

    /**
     * Passing null gives updatePlayState no offline or sleep hint, so the state comes only from
     * the NVR channel status and the presenter checks.
     */
    private void refreshPlayState() {
        updatePlayState(null);
    }

    /**
     * The pair's first value means offline and its second means asleep; a null pair or null parts
     * count as false. Offline wins over asleep, and asleep wins over try-again. Example: a connect
     * failure whose message says "device is offline" passes (TRUE, null) and lands in the offline
     * branch.
     */
    private void updatePlayState(Pair<Boolean, Boolean> deviceOfflinePair) {
        if (stopped) {
            MyLogger.wlog().i("摄像头页面在Stop状态，不更新离线睡眠或者播放失败的状态");
            return;
        }
        // Each failure or end state writes out the records gathered so far before the view
        // changes.
        flushControlRecord();
        // Channel status 2 counts as offline. When fromNvr is set, cameraInfo must already be
        // non-null because it is read here without a check.
        boolean isFromNvrChannelOffline = fromNvr && cameraInfo.getNvrChannelStatus() == 2;
        boolean isDeviceOffline = deviceOfflinePair != null && (deviceOfflinePair.first != null) && (deviceOfflinePair.first);
        boolean isDeviceSleep = deviceOfflinePair != null && (deviceOfflinePair.second != null) && (deviceOfflinePair.second);
        if (isDeviceOffline || isFromNvrChannelOffline || cameraPresenter.isCameraCapable(cameraInfo)) {
            MyLogger.wlog().i(TAG + "设备离线");
            cameraOffline = true;
            videoLoadingStateView.setCameraOffLine();
            videoOperationLandscapeView.setCameraOffLine();
        } else if (isDeviceSleep || isCameraUnavailable()) {
            MyLogger.wlog().i(TAG + "设备睡眠");
            videoLoadingStateView.setCameraSleep("");
            videoOperationLandscapeView.setCameraSleep("");
        } else {
            MyLogger.wlog().i(TAG + "提示播放失败");
            videoLoadingStateView.setTryAgainState();
            videoOperationLandscapeView.setTryAgainState();
        }
        // An active local recording is stopped in all three outcomes.
        if (recording) {
            toggleRecord(device.getDeviceId(), false);
        }
    }

    /**
     * Sets streamFlowStarted first, so a later FenrofenNameHolder event cannot start a second run.
     * It also cancels any pending message 6 from the delayed-start poll.
     */
    private void startStreamFlow() {
        streamFlowStarted = true;
        // Cleared at the start. Only the login and camera-query branches set it back to true, and
        // onCameraInfoLoaded clears it again when the query answers.
        FenrofenNameHolder.enabled = false;
        handler.removeMessages(6);
        // The NVR branch needs currentCamera from the arguments. With fromNvr set but no camera
        // passed in, the code falls through to the standalone branches.
        if (fromNvr && currentCamera != null) {
            layout_bottom_operate.setVisibility(View.GONE);
            layout_nvr_channel_operate.setVisibility(View.VISIBLE);
            iv_nvr_channel_intercom.setVisibility(View.VISIBLE);
            // NVR channel: the passed channel info replaces cameraInfo, and a fresh controller is
            // built. It is published to FenrofenUser before connecting, and login and the camera
            // query are skipped.
            cameraInfo = currentCamera;
            deviceController = new FenrofenDeviceController();
            if (softDecode) {
                deviceController.enableHardDecode(false);
            }
            deviceController.setCameraInfo(cameraInfo);
            FenrofenUser.getInstance().setCameraInfo(cameraInfo);
            FenrofenUser.getInstance().setController(deviceController);
            // deviceParams is still null at this point, so this call starts loadDeviceParams and
            // not a connect.
            reconnectDevice();
        } else if (!FenrofenUtils.isCurrentUser(familyId)) {
            MyLogger.wlog().i(TAG + "未登陆觅睿账号，先登录");
            FenrofenNameHolder.enabled = true;
            presenter.requestLoginInfo();
        } else {
            FenrofenNameHolder.enabled = true;
            // The MQTT connection is only started here. The camera query below does not wait for
            // it.
            if (!FenrofenUser.getInstance().isMqttConnected(1)) {
                MyLogger.wlog().i("觅睿iot mqtt 开始连接");
                FenrofenUser.getInstance().connectMqttServer(ViHomeProApp.getInstance());
            } else {
                MyLogger.wlog().i("觅睿iot mqtt 已经连接");
            }
            cameraPresenter.queryCameraInfo(device.getUid());
        }
        // A missing network only shows a toast. The steps above are already under way.
        if (!NetworkUtil2.isNetworkConnected(getContext())) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
        }
    }

    /**
     * When video is live, it cancels any scheduled snapshot and takes one now for this device.
     * onBackPressed and onBarLeftClick call it before leaving.
     */
    private void stopPreviewIfRunning() {
        if (videoStateFlag && cameraPresenter != null) {
            cameraPresenter.cancelSnapshot();
            cameraPresenter.takeSnapshot(device.getDeviceId());
        }
    }

    /**
     * SDK listeners may call back on other threads, so the button change is posted through
     * handler.
     */
    private void postIntercomEnabled(boolean intercom_enable) {
        handler.post(() -> setIntercomEnabled(intercom_enable));
    }

    /**
     * Keeps the local copies in step with the camera: deviceParams gets 1 or 0, and cameraInfo
     * gets "on" or "off". isCameraUnavailable passes these copies to the presenter, so its answer
     * follows without a reload. cameraInfo must not be null.
     */
    private void setSleepMode(boolean sleepMode) {
        if (deviceParams != null) {
            deviceParams.setSleepMode(sleepMode ? 1 : 0);
        }
        cameraInfo.setSleep(sleepMode ? "on" : "off");
    }

    /**
     * Confirmation before sleep. Recording is stopped before enableSleepMode is called, because
     * sleep also stops the preview.
     */
    private void showCameraSleepDialog() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showTwoBtnCustomDialog(getString(R.string.camera_sleep_tips), ButtonTextStyle.CONFIRM_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                if (recording) {
                    toggleRecord(device.getDeviceId(), false);
                }
                enableSleepMode();
            }
        });
    }

    /**
     * Formatting needs network. The progress dialog shown here stays open until
     * settingCallback.onFormatResult closes it.
     */
    private void showFormatSdcardDialog() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showTwoBtnCustomDialog(getString(R.string.format_device_sdcard_tips), ButtonTextStyle.FORMAT, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                if (NetworkUtil.isNetworkAvailable(mAppContext)) {
                    showDialog();
                    settingManager.formatSdCard(device);// 格式化SD卡
                } else {
                    ToastUtil.showToast(R.string.NET_DISCONNECT);
                }
            }
        });
    }

    /**
     * Shown for SD status 4. Confirming opens showFormatSdcardDialog, so formatting takes two
     * confirmations.
     */
    private void showFormatNotSupportedDialog() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showTwoBtnCustomDialog(getString(R.string.sdcard_format_not_support), getString(R.string.format), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                showFormatSdcardDialog();
            }
        });
    }

    /**
     * Writes the "connecting" start marker, then connects. A failure whose JSON "msg" contains
     * "device is offline" goes straight to the offline state. Otherwise the first failure retries
     * once after 1 s, and the next one shows try-again. Example: the connect fails while
     * connectRetrying is false, so it becomes true and a retry runs; if that also fails,
     * showFailedState runs.
     */
    private void connectDevice() {
        MyLogger.wlog().i("开始连接摄像头");
        reportStartEvent("connecting");
        deviceController.startConnect(new FenrofenDeviceListener() {

            private void showFailedState() {
                refreshPlayState();
            }

            private void retryConnect() {
                MyLogger.wlog().i("连接摄像头失败，重试连接");
                reconnectDevice();
            }

            private void onConnected() {
                MyLogger.wlog().i("连接摄像头成功");
                // && binds before ||, so this reads (fromNvr and channel status 2) or
                // isCameraCapable.
                if (fromNvr && cameraInfo.getNvrChannelStatus() == 2 || cameraPresenter.isCameraCapable(cameraInfo)) {
                    cameraOffline = true;
                    videoLoadingStateView.setCameraOffLine();
                    videoOperationLandscapeView.setCameraOffLine();
                } else if (isCameraUnavailable()) {
                    videoLoadingStateView.setCameraSleep("");
                    videoOperationLandscapeView.setCameraSleep("");
                } else {
                    startPreview(false);
                }
                // The camera and controller are published after the state is chosen, in every
                // branch. The storage buttons depend on them being there.
                FenrofenUser.getInstance().setCameraInfo(cameraInfo);
                FenrofenUser.getInstance().setController(deviceController);
            }

            @Override
            public void onFailed(String errorMsg) {
                reportEvent("connecting", 1, errorMsg);
                MyLogger.wlog().i("连接摄像头失败，errorMsg=" + errorMsg);
                // errorMsg is parsed as JSON with a "msg" field. Text that is not JSON, or has no
                // "msg" key, throws JSONException and falls through to the retry logic.
                try {
                    if (new JSONObject(errorMsg).getString("msg").contains("device is offline")) {
                        handler.post(() -> updatePlayState(new Pair<>(Boolean.TRUE, null)));
                        return;
                    }
                } catch (JSONException e) {
                    MyLogger.wlog().e("errorMsg格式异常");
                }
                if (connectRetrying) {
                    handler.post(() -> showFailedState());
                } else {
                    // 首次失败时延迟重连一次
                    connectRetrying = true;
                    handler.postDelayed(() -> retryConnect(), 1000L);
                }
            }

            @Override
            public void onSuccess(String s) {
                // Success also sets the flag, so a later connect failure shows try-again without
                // retrying, until onResume or tryAgain clears it.
                connectRetrying = true;
                reportEvent("connecting", 0, s);
                handler.post(() -> onConnected());
            }
        });
    }

    /**
     * Intercom stays disabled until handleStatusMessage gets result 0. If the controller is not
     * connected, reconnectDevice runs instead of preview. showLoading is true only when onResume
     * restarts the preview; other callers keep the current image.
     */
    private void startPreview(boolean showLoading) {
        postIntercomEnabled(false);
        if (deviceController.isConnected()) {
            if (showLoading) {
                videoLoadingStateView.showLoading();
                videoOperationLandscapeView.showLoadingState();
            } else {
                videoLoadingStateView.setVideoLoading(null);
                videoOperationLandscapeView.setVideoLoading(null);
            }
            MyLogger.wlog().i("开始预览摄像头");
            // The stream type comes from CameraSettings, per device uid and camera.
            int streamType = CameraSettings.getVideoDefinition(device.getUid(), cameraInfo);
            reportStartEvent("preview");
            deviceController.startPreview(surfaceView, streamType, new FenrofenDeviceListener() {
                @Override
                public void onFailed(String errorMsg) {
                    reportEvent("preview", 1, errorMsg);
                    MyLogger.wlog().i("开始预览摄像头失败，errorMsg=" + errorMsg);
                    // Both outcomes are sent as MSG_TEXT with arg 1 for failure and 0 for success,
                    // together with the SDK text.
                    sendMessageWithArg(MSG_TEXT, 1, errorMsg);
                }

                @Override
                public void onSuccess(String s) {
                    videoStateFlag = true;
                    onPreviewStarted();
                    // Preview is the last step of the chain, so the record callback flushes the
                    // buffer once this entry is added.
                    reportEventWithCallback("preview", 0, s, integer -> {
                        flushControlRecord();
                        return null;
                    });
                    MyLogger.wlog().i("开始预览摄像头成功");
                    applyMute(muted, false);
                    sendMessageWithArg(MSG_TEXT, 0, s);
                    // The snapshot scheduled here is cancelled in onStop, enableSleepMode and
                    // stopPreviewIfRunning.
                    cameraPresenter.scheduleSnapshot(device.getDeviceId());
                }
            }, new FenrofenDeviceVideoStopListener() {
                // Runs when the stream closes on the camera side. It clears the live flag and
                // stops recording, but the loading view is left as it is.
                @Override
                public void onVideoClosed(int code) {
                    videoStateFlag = false;
                    MyLogger.wlog().w("实时监控状态变化 code = " + code);
                    if (recording) {
                        String deviceID = (device == null ? "" : device.getDeviceId());
                        toggleRecord(deviceID, false);
                    }
                }
            });
        } else {
            reconnectDevice();
        }
    }

    /**
     * The preview is up: the camera answers, so it is no longer shown offline, and the controls
     * become usable.
     */
    private void onPreviewStarted() {
        cameraOffline = false;
        videoLoadingStateView.setOperateViewEnable(true);
        videoOperationLandscapeView.setOperateViewEnable(true);
    }

    /**
     * Only a connected controller is asked to stop. videoStateFlag is cleared on both outcomes, so
     * stopPreviewIfRunning will not snapshot a stopped stream.
     */
    private void stopPreview() {
        if (deviceController != null && deviceController.isConnected()) {
            deviceController.stopPreview(new FenrofenDeviceListener() {
                @Override
                public void onFailed(String s) {
                    MyLogger.wlog().i("关闭预览失败");
                    videoStateFlag = false;
                }

                @Override
                public void onSuccess(String s) {
                    MyLogger.wlog().i("关闭预览成功");
                    videoStateFlag = false;
                }
            });
        }
    }

    /**
     * On success it stores the sleep state locally, mutes, cancels the snapshot, stops preview and
     * any talk, shows the sleep state and lets the screen turn off. A failure leaves the page as
     * it was.
     */
    private void enableSleepMode() {
        cameraPresenter.setSleepMode2(device, true, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                setSleepMode(true);
                deviceController.setMute(true);
                cameraPresenter.cancelSnapshot();
                stopPreview();
                if (cameraPresenter.isTalking()) {
                    cameraPresenter.stopTalk(deviceController);
                }
                videoLoadingStateView.setCameraSleep("");
                videoOperationLandscapeView.setCameraSleep("");
                surfaceView.setKeepScreenOn(false);
            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
    }

    /**
     * A progress dialog covers the request. After success the wake-up waits 3 s on the main
     * looper, then checks isFragmentWork, because the page may be gone by then.
     */
    private void disableSleepMode() {
        showDialogNow(null);
        cameraPresenter.setSleepMode2(device, false, new ISetDeviceParamsCallback() {

            private void wakeUp() {
                if (isFragmentWork()) {
                    dismissDialog();
                    setSleepMode(false);
                    startPreview(false);
                    surfaceView.setBackground(null);
                    Drawable drawable = getResources().getDrawable(R.drawable.pic_default_loading);
                    videoLoadingStateView.setVideoLoading(drawable);
                    videoOperationLandscapeView.setVideoLoading(drawable);
                    surfaceView.setKeepScreenOn(true);
                }
            }

            @Override
            public void onSuccess() {
                new Handler(Looper.getMainLooper()).postDelayed(() -> wakeUp(), 3000);
            }

            @Override
            public void onFailed(int s, String s1) {
                dismissDialog();
                // Any failure shows error toast 1, whatever code the SDK returned.
                ToastUtil.showErrorToast(1);
            }
        });

    }

    /**
     * Returns early when the banner was closed for this device. Only cloud status 3 or 4 leads to
     * a due-date query, then to fetchCloudOrder. onCameraInfoLoaded and refreshDeviceUi both call
     * this.
     */
    private void queryCloudServiceExpire() {
        if (cameraInfo == null || device == null || CloudExpireHelper.isTipsClosed(device.getDeviceId())) {
            return;
        }
        final int cloudStatus = cameraInfo.getCloudStatus();
        if (cloudStatus != 3 && cloudStatus != 4) {
            MyLogger.wlog().i("摄像头未开通云服务，不需要查询到期时间");
            return;
        }
        FenrofenUser.getInstance().getCloudServiceInfo(cameraInfo.getDeviceID(), new ICloudServiceCallback() {

            @Override
            public void onError(int i, String s) {
                MyLogger.wlog().i("查询云服务失败，i=" + i + "; s=" + s);
            }

            @Override
            public void onSuccess(CloudServiceInfo data) {
                if (isFragmentWork() && data != null) {
                    long date = data.getDueDate();
                    fetchCloudOrder(cloudStatus, date);
                }
            }
        });
    }

    /**
     * The banner text comes from the cloud status, the due date and whether any order exists. An
     * empty text hides the banner.
     */
    private void fetchCloudOrder(final int cloudStatus, final long date) {
        FenrofenUser.getInstance().getOrderInfo(cameraInfo.getDeviceID(), new IOrderInfoCallback() {
            @Override
            public void onError(int i, String s) {
                MyLogger.wlog().i("查询云录像套餐失败，i=" + i + "; s=" + s);
            }

            @Override
            public void onSuccess(ArrayList<OrderInfo> list) {
                if (isFragmentWork()) {
                    String message = FenrofenUtils.getCloudExpireMessage(cloudStatus, date, CollectionUtil.isNotEmptyCollection(list), true);
                    if (TextUtils.isEmpty(message)) {
                        layout_cloud_expire_tips.setVisibility(View.GONE);
                    } else {
                        layout_cloud_expire_tips.setVisibility(View.VISIBLE);
                        tv_cloud_expire_tips.setText(message);
                    }
                }
            }
        });
    }

    /**
     * Central branch point of the chain. Example: after the camera query, deviceParams is null, so
     * loadDeviceParams runs; its success calls this again, and now stopConnectAndReconnect runs
     * and ends in connectDevice.
     */
    private void reconnectDevice() {
        if (deviceController == null) {
            MyLogger.wlog().i("deviceController == null");
            return;
        }
        if (deviceParams == null) {
            MyLogger.wlog().i("mDeviceParams == null");
            loadDeviceParams();
        } else {
            stopConnectAndReconnect();
        }
    }

    /**
     * Closes any earlier session before connecting. connectDevice runs whether the stop succeeded
     * or failed.
     */
    private void stopConnectAndReconnect() {
        if (deviceController != null) {
            deviceController.stopConnect(new FenrofenDeviceListener() {
                @Override
                public void onFailed(String errorMsg) {
                    MyLogger.wlog().i("断开连接失败");
                    connectDevice();
                }

                @Override
                public void onSuccess(String s) {
                    MyLogger.wlog().i("断开连接成功");
                    connectDevice();
                }
            });
        }
    }

    /**
     * Disconnects with no follow-up step. onDestroy uses it.
     */
    private void stopConnectQuietly() {
        if (deviceController != null) {
            deviceController.stopConnect(new FenrofenDeviceListener() {
                @Override
                public void onFailed(String errorMsg) {
                    MyLogger.wlog().i("断开连接失败");
                }

                @Override
                public void onSuccess(String s) {
                    MyLogger.wlog().i("断开连接成功");
                }
            });
        }
    }

    /**
     * FenrofenCloudServerReportManager calls this as a refresh listener. A match on this device's
     * id re-checks the cloud expiry.
     */
    @Override
    public void refreshDeviceUi(String deviceId, String deviceStatus) {
        if (StringUtil2.isEqual(deviceId, device.getDeviceId())) {
            queryCloudServiceExpire();
        }
    }

    @Override
    public void onReady() {
        // The stop is delayed 300 ms, so even a quick tap on an arrow gives about that long of
        // movement.
        new Handler().postDelayed(() -> stopPtzControl(), 300L);
    }

    @OnClick({ R.id.tv_take_photo, R.id.tv_nvr_channel_take_photo })
    public void galleryShowClick() {
        // Opens the second-level screen with type 6 from either take-photo button.
        Intent intent = new Intent(getActivity(), FenrofenSecondLevelActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("start_video_record_type_key", 6);
        startActivity(intent);
    }

    @OnClick(R.id.tv_nvr_channel_hard_disk_video)
    public void hardDishVideoClick() {
        // Only the first disk's total is checked. Missing parameters, an empty disk list or an
        // empty total all give the no-hard-disk toast; otherwise playback opens with type 1.
        if (nvrParams != null) {
            List<NvrNeutralDisk> disks = nvrParams.getDisks();
            if (CollectionUtil.isNotEmptyCollection(disks)) {
                String total = disks.get(0).getTotal();
                if (TextUtils.isEmpty(total)) {
                    ToastUtil.showMessage(getString(R.string.no_hard_disk));
                } else {
                    Intent intent = new Intent(getActivity(), FenrofenPlayBackActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("start_video_record_type_key", 1);
                    startActivity(intent);
                }
            } else {
                ToastUtil.showMessage(getString(R.string.no_hard_disk));
            }
        } else {
            ToastUtil.showMessage(getString(R.string.no_hard_disk));
        }
    }

    @OnClick({ R.id.tv_house_keeping, R.id.tv_nvr_channel_house_keeping })
    public void houseKeepingClick() {
        // Creates the alarm message table if it is missing, before opening the alarm screen (type
        // 5) with the NVR flag and parameters.
        SQLiteDatabase db = HomemateDatabaseHelper.getInstance(mAppContext).getWritableDatabaseSafely();
        if (!HomemateDatabaseHelper.getInstance(ViHomeProApp.getAppContext()).tableExists(db, "fenrofenAlarmMessage")) {
            HomemateDatabaseHelper.getInstance(ViHomeProApp.getAppContext()).createFenrofenAlarmTable(db);
        }
        Intent intent = new Intent(getActivity(), FenrofenSecondLevelActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("isFromNvr", fromNvr);
        intent.putExtra("fenrofen_nvr_params", nvrParams);
        intent.putExtra("start_video_record_type_key", 5);
        startActivity(intent);
    }

    @OnClick(R.id.tv_cloud_storage)
    public void cloudStorageClick() {
        // Without a camera and controller published in FenrofenUser, the camera list is queried
        // first. This click then runs again once they are set. If the camera is not in the list,
        // nothing happens.
        if (FenrofenUser.getInstance().getCameraInfo() == null || FenrofenUser.getInstance().getController() == null) {
            routeStorageClick(R.id.tv_cloud_storage, device.getUid());
            return;
        }
        // The click can run again later from routeStorageClick's posted callback, when the
        // activity may already be gone.
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), FenrofenPlayBackActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("start_video_record_type_key", 3);
        startActivity(intent);
    }

    @Override
    public void showLoading() {

    }

    @Override
    @OnClick({ R.id.iv_intercom, R.id.iv_nvr_channel_intercom })
    public void intercomClick() {
        // With RECORD_AUDIO granted, talk toggles at once. Otherwise Dexter asks for it, and
        // onPermissionGranted toggles talk for that permission.
        if (PermissionUtil.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
            MyLogger.wlog().i("--触发点击对讲---");
            cameraPresenter.toggleTalk(deviceController, cameraInfo);
        } else {
            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.RECORD_AUDIO)
                    .withListener(permissionListener)
                    .withErrorListener(permissionErrorListener)
                    .check();
        }
    }

    @Override
    public void onPermissionDenied(String s, boolean b) {
        if (Manifest.permission.RECORD_AUDIO.equals(s)) {
            ToastUtil.showToast(R.string.get_record_perssiom_fail);
        }
    }

    @Override
    public void onPermissionGranted(String s) {
        if (Manifest.permission.RECORD_AUDIO.equals(s)) {
            MyLogger.wlog().i("--允许麦克风权限，开启对讲---");
            cameraPresenter.toggleTalk(deviceController, cameraInfo);
        }
    }

    /**
     * 查询摄像头列表后跳转到SD卡录像或云录像
     *
     * @param deviceUid
     */
    public void routeStorageClick(int viewId, String deviceUid) {
        // Without network, only the two storage buttons are refused. Other ids still run the
        // query.
        if (!NetworkUtil.isNetworkAvailable(mAppContext) && (viewId == R.id.tv_cloud_storage || viewId == R.id.tv_sdcard_record)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        // Finds the camera whose device ID equals deviceUid. It reuses the existing controller or
        // builds one with the soft-decode setting, publishes both, and runs the click again on
        // handler. Since both are published now, that second click passes its guard. If no camera
        // matches, nothing more happens.
        DeviceListQuery deviceListQuery = new DeviceListQuery(new com.zenlavex.fenrofen.device.DeviceListListener() {
            @Override
            public void onDeviceListResult(int result, String errorMsg, List<CameraInfo> deviceList) {
                MyLogger.wlog().i("查询觅睿摄像头列表结果 result = " + result + ";errorMsg = " + errorMsg + "deviceList.size = " + (deviceList == null ? 0 : deviceList.size()));
                FenrofenNameHolder.enabled = false;
                CameraInfo cameraInfoTemp = null;
                if (CollectionUtil.isNotEmptyCollection(deviceList)) {
                    for (CameraInfo deviceTemp : deviceList) {
                        if (StringUtil2.isEqual(deviceUid, deviceTemp.getDeviceID())) {
                            cameraInfoTemp = deviceTemp;
                            break;
                        }
                    }
                }
                if (cameraInfoTemp != null) {
                    cameraInfo = cameraInfoTemp;
                    if (deviceController == null) {
                        deviceController = new FenrofenDeviceController();
                        if (softDecode) {
                            deviceController.enableHardDecode(false);
                        }
                    }
                    deviceController.setCameraInfo(cameraInfo);
                    FenrofenUser.getInstance().setCameraInfo(cameraInfo);
                    FenrofenUser.getInstance().setController(deviceController);
                } else {
                    return;
                }
                handler.post(() -> routeClick(viewId));
            }

            private void routeClick(int viewId) {
                switch (viewId) {
                    case R.id.tv_cloud_storage:
                        cloudStorageClick();
                        break;
                    case R.id.tv_sdcard_record:
                        sdcardRecordClick();
                        break;
                }
            }

        });
        deviceListQuery.queryBindDevices();
    }

    @OnClick(R.id.tv_sdcard_record)
    public void sdcardRecordClick() {
        // Same guard as cloudStorageClick: without a published camera and controller, the camera
        // list is queried first and the click runs again.
        if (FenrofenUser.getInstance().getCameraInfo() == null || FenrofenUser.getInstance().getController() == null) {
            routeStorageClick(R.id.tv_sdcard_record, device.getUid());
            return;
        }
        // isCameraCapable returning true is treated as offline, as in updatePlayState.
        if (cameraPresenter.isCameraCapable(cameraInfo)) {
            ToastUtil.showToast(R.string.OFFLINE_DEVICE);
            return;
        }
        // Created once and reused. Its listener ignores answers that arrive after the fragment has
        // stopped working.
        if (sdcardLoader == null) {
            sdcardLoader = new SdCardInfoLoader(new SdCardInfoListener() {
                @Override
                public void onDeviceParamsLoaded(int i, DeviceParams deviceParams) {

                }

                @Override
                public void onTimeout() {

                }

                @Override
                public void onSdCardInfo(int code, String msg, SDCardInfo data) {
                    if (getActivity() == null || !isFragmentWork()) {
                        return;
                    }
                    dismissDialog();
                    if (data != null) {
                        int sdStatus = data.getSdStatus();
                        // Status 4 leads to the format flow, not to playback.
                        if (sdStatus == 4) {// sd卡文件格式不支持，需要格式化
                            MyLogger.wlog().w("sd卡文件格式不支持，需要格式化");
                            showFormatNotSupportedDialog();
                            return;
                        }
                        // The capacity text is compared exactly. "0.000G" opens the second-level
                        // screen with type 2; any other value opens playback with type 1.
                        if (StringUtil2.isEqual(data.getSdCapacity(), "0.000G")) {
                            Intent intent = new Intent(getActivity(), FenrofenSecondLevelActivity.class);
                            intent.putExtra("device", device);
                            intent.putExtra("start_video_record_type_key", 2);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), FenrofenPlayBackActivity.class);
                            intent.putExtra("device", device);
                            intent.putExtra("start_video_record_type_key", 1);
                            startActivity(intent);
                        }
                    } else {
                        MyLogger.wlog().w("获取摄像头SD卡信息失败");
                    }
                }
            });
        }
        // The dialog is shown before the request and closed in onSdCardInfo.
        showDialog();
        sdcardLoader.requestSdCardInfo(device);
        sdcardLoader.scheduleTimeout();
    }

    /**
     * Works as a sleep toggle. When the camera is treated as asleep it wakes it; otherwise it asks
     * before putting it to sleep.
     */
    @Override
    public void showTalkButton() {
        super.showTalkButton();
        if (isCameraUnavailable()) {
            disableSleepMode();
        } else {
            showCameraSleepDialog();
        }
    }

    @Override
    public void hidePlayer() {
        super.hidePlayer();

    }

    @Override
    public boolean onBackPressed() {
        stopPreviewIfRunning();
        // In landscape, back is consumed by hideOffline and the page stays open.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideOffline();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        stopPreviewIfRunning();
        super.onBarLeftClick(view);
    }

    /**
     * The value acts as the new definition. Recording is stopped before changeResolution, and the
     * same value goes to setDeviceSetting.
     */
    @Override
    public void showProgress(int recordProgress) {
        super.showProgress(recordProgress);
        if (recording) {
            toggleRecord(device.getDeviceId(), false);
        }
        changeResolution(recordProgress);
        cameraPresenter.setDeviceSetting(device, recordProgress);
    }

    @Override
    public void showDisconnected() {
        // Closes the activities for this device id.
        ActivityTool.finishByDeviceId(device.getDeviceId());
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        MyLogger.wlog().i("点击进入设置页");
        // Fast repeated taps are dropped. NVR channels open the channel settings; other cameras
        // open the general device settings, both through settingLauncher.
        if (ClickUtil.isFastClick()) {
            MyLogger.wlog().i("点太快啦");
            return;
        }
        if (fromNvr) {
            Intent intent = new Intent(getActivity(), FenrofenNvrChannelSettingActivity.class);
            intent.putExtra("device", device);
            settingLauncher.launch(intent);
        } else {
            Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
            intent.putExtra("device", device);
            settingLauncher.launch(intent);
        }
    }

    /**
     * rootView is reused when present, so binding and argument reading happen once. setData runs
     * before fromNvr is read, so the control record buffer exists when the flow starts. The
     * arguments bundle must not be null. Only an admin sees the right bar.
     */
    @Override
    protected View createContentView() {
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_fenrofen_real_time_monitor, null);
            ButterKnife.bind(this, view);
            Bundle bundle = getArguments();
            setData(bundle);
            fromNvr = bundle.getBoolean("isFromNvr");
            currentCamera = (CameraInfo) bundle.getSerializable("fenrofen_camerainfo");
            nvrParams = (NvrNeutralParams) bundle.getSerializable("fenrofen_nvr_params");
            initListener();
            navigationBar.setCenterTitleText(device.getDeviceName());
            if (!FamilyHelper.isCurrentUserAdmin()) {
                navigationBar.setRightBarLayoutVisibility(View.GONE);
            }
            if (fromNvr) {
                navigationBar.setRightImage(R.drawable.ic_vertical_more);
            }
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the direction pad, the bottom bar in use and both talk timers.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout_direct.setVisibility(View.GONE);
            if (fromNvr) {
                layout_nvr_channel_operate.setVisibility(View.GONE);
            } else {
                layout_bottom_operate.setVisibility(View.GONE);
            }
            chronometer_intercom_time.setVisibility(View.GONE);
            chronometer_nvr_channel_intercom_time.setVisibility(View.GONE);
        } else {
            // Portrait brings back the direction pad only when the device is not cloud compatible,
            // matching onViewCreated.
            if (!FenrofenUtils.isCloudCompatible(device, fromNvr)) {
                layout_direct.setVisibility(View.VISIBLE);
            }

            if (fromNvr) {
                layout_nvr_channel_operate.setVisibility(View.VISIBLE);
            } else {
                layout_bottom_operate.setVisibility(View.VISIBLE);
            }
            // A talk timer comes back only while an intercom button is activated, that is, during
            // a talk.
            if (ivIntercom.isActivated() || iv_nvr_channel_intercom.isActivated()) {
                if (fromNvr) {
                    chronometer_nvr_channel_intercom_time.setVisibility(View.VISIBLE);
                } else {
                    chronometer_intercom_time.setVisibility(View.VISIBLE);
                }
            }
        }
        setOrientationLayout(newConfig.orientation);
    }

    @Override
    public void showPtzPanel() {
        super.showPtzPanel();
        flushControlRecord();
    }

    /**
     * Message 6 polls until the start flag is free. Example: onViewCreated takes retryCount from 2
     * to 1 and posts. The first message takes it to 0 and posts again. The second finds 0 and
     * calls startStreamFlow.
     */
    @Override
    protected void handleOtherMessage(Message msg) {
        super.handleOtherMessage(msg);
        switch (msg.what) {
            case 6:
                if (retryCount > 0) {
                    retryCount--;
                    handler.sendEmptyMessageDelayed(6, retryDelay);
                } else {
                    startStreamFlow();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent data = result.getData();
                if (data != null) {
                    Device deviceNew = (Device) data.getSerializableExtra("device");
                    if (deviceNew != null && !device.getDeviceName().equals(deviceNew.getDeviceName())) {
                        navigationBar.setCenterTitleText(deviceNew.getDeviceName());
                    }
                }
            }
        });
        // A registration failure is logged and not thrown, so the page still opens; it then
        // depends on the polling path.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onDestroy() {
        // Disconnects, flushes and drops the record buffer (later report calls then do nothing),
        // unregisters from EventBus, clears the start flag and removes the refresh listener.
        super.onDestroy();
        stopConnectQuietly();
        releaseControlRecord(true);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        FenrofenNameHolder.enabled = false;
        FenrofenCloudServerReportManager.getInstance().removeRefreshListener(this);
    }

    /**
     * 流程尚未开始时，收到事件后开始流程
     *
     * @param holder
     */
    public void onEventMainThread(FenrofenNameHolder holder) {
        // Runs the flow only once per fragment, whichever of the event or the poll comes first.
        if (streamFlowStarted) {
            return;
        }
        startStreamFlow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing connectRetrying gives the next connect failure one automatic retry again.
        stopped = false;
        connectRetrying = false;
        // Unlike updatePlayState, this one checks cameraInfo for null, because resume can come
        // before the camera query answers.
        boolean isFromNvrChannelOffline = fromNvr && cameraInfo != null && cameraInfo.getNvrChannelStatus() == 2;
        boolean isFromNvrChannelSleep = fromNvr && isCameraUnavailable();
        // super.stopped is the base class field, separate from this class's stopped that was just
        // cleared. Preview restarts only after a real stop, and only when the camera is neither
        // offline nor asleep.
        if (!cameraPresenter.isCameraCapable(cameraInfo) && !isCameraUnavailable() && !isFromNvrChannelOffline && !isFromNvrChannelSleep && super.stopped) {
            if (deviceController != null) {
                if (deviceController.isConnected()) {
                    startPreview(true);
                } else {
                    reconnectDevice();
                }
            }
        }
    }

    /**
     * Recording, talk, the scheduled snapshot and preview are stopped, but the connection is kept.
     * onResume can then call startPreview without reconnecting.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        if (recording) {
            String deviceID = (device == null ? "" : device.getDeviceId());
            toggleRecord(deviceID, false);
        }
        if (cameraPresenter.isTalking()) {
            cameraPresenter.stopTalk(deviceController);
        }
        cameraPresenter.cancelSnapshot();
        stopPreview();
    }

    /**
     * cameraPresenter must exist before setupSurface and before any flow step. The last saved
     * preview image is used as the placeholder, with the default drawable when the file does not
     * load. softDecode is read before any controller is built.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        cameraPresenter = new com.zenlavex.homemate.device.fenrofen.video.CameraPresenter(this);
        settingManager = new com.zenlavex.homemate.device.fenrofen.setting.SdCardPresenter(settingCallback);
        String pictureFilePath = FenrofenUtils.getPreviewPath(device.getDeviceId());
        Drawable drawable = Drawable.createFromPath(pictureFilePath);
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.pic_default_loading);
        }
        softDecode = SharedPreferencesUtil.getBoolean3("fenrofen_camera_soft_decode");
        setupSurface(cameraPresenter, drawable);
        permissionListener = new SinglePermissionListener(getHostActivity(), "", "");
        permissionErrorListener = new PermissionErrorLogger();
        videoLoadingStateView.setUseType(0);
        videoOperationLandscapeView.setUseType(0);
        videoOperationLandscapeView.setFromNvrChannel(fromNvr);
        videoLoadingStateView.setDefinition(cameraPresenter.getFenrofenDeviceType(device));
        videoOperationLandscapeView.setPtzControlListener(this);
        iv_move_direction_left.setOnTouchListener(moveTouchListener);
        iv_move_direction_right.setOnTouchListener(moveTouchListener);
        iv_move_direction_up.setOnTouchListener(moveTouchListener);
        iv_move_direction_down.setOnTouchListener(moveTouchListener);
        if (FenrofenUtils.isCloudCompatible(device, fromNvr)) {
            layout_direct.setVisibility(View.GONE);
        }
        postIntercomEnabled(false);
        // 觅睿启动任务仍在处理中时，延迟后再开始流程
        if (FenrofenNameHolder.enabled) {
            MyLogger.wlog().i("正在处理觅睿的启动任务");
            // Uses up one poll here. With retryCount at 2, only one more delayed poll follows
            // before the flow starts.
            retryCount--;
            handler.sendEmptyMessageDelayed(6, retryDelay);
        } else {
            startStreamFlow();
            FenrofenCloudServerReportManager.getInstance().addRefreshListener(this);
        }
    }

    @Override
    public void onLoginOnOtherDevice() {
        super.onLoginOnOtherDevice();
        // The stream is treated as gone, recording is stopped and try-again is shown.
        videoStateFlag = false;
        if (recording) {
            String deviceID = (device == null ? "" : device.getDeviceId());
            toggleRecord(deviceID, false);
        }
        videoLoadingStateView.setTryAgainState();
        videoOperationLandscapeView.setTryAgainState();
    }

    @Override
    public void onScroll(float x, float y) {
        // The scroll position becomes the zoom pivot for onScale.
        surfaceView.setPivotX(x);
        surfaceView.setPivotY(y);
    }

    @Override
    public void onScale(float scale) {
        surfaceView.setScaleX(scale);
        surfaceView.setScaleY(scale);
    }

    @Override
    protected void handleStatusMessage(int result, String errorMsg) {
        super.handleStatusMessage(result, errorMsg);
        // Result 0 means preview is playing: the ready state shows and intercom is enabled. Any
        // other result disables intercom and picks offline, sleep or try-again.
        if (result == 0) {
            videoLoadingStateView.showVideoReady();
            videoOperationLandscapeView.showReadyState();
            postIntercomEnabled(true);
        } else {
            postIntercomEnabled(false);
            refreshPlayState();
        }
    }

    @Override
    public void onTalkStarted(int code, String s) {
        // Code 0 means the talk started. The timer is only visible in portrait, but both timers
        // start from now so either one is right after rotation.
        if (code == 0) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (fromNvr) {
                    chronometer_nvr_channel_intercom_time.setVisibility(View.INVISIBLE);
                } else {
                    chronometer_intercom_time.setVisibility(View.INVISIBLE);
                }
            } else {
                if (fromNvr) {
                    chronometer_nvr_channel_intercom_time.setVisibility(View.VISIBLE);
                } else {
                    chronometer_intercom_time.setVisibility(View.VISIBLE);
                }
            }
            chronometer_intercom_time.setBase(SystemClock.elapsedRealtime());
            chronometer_intercom_time.start();
            chronometer_nvr_channel_intercom_time.setBase(SystemClock.elapsedRealtime());
            chronometer_nvr_channel_intercom_time.start();
            ivIntercom.setActivated(true);
            iv_nvr_channel_intercom.setActivated(true);
            videoOperationLandscapeView.setIntercomState(true);
            videoLoadingStateView.setIntercomState(true);
            // A muted stream is unmuted during a talk. onTalkStopped restores mute from the stored
            // setting.
            if (muted) {
                applyMute(false, false);
            }
        } else {
            chronometer_intercom_time.setVisibility(View.INVISIBLE);
            chronometer_nvr_channel_intercom_time.setVisibility(View.INVISIBLE);
            ivIntercom.setActivated(false);
            iv_nvr_channel_intercom.setActivated(false);
            videoOperationLandscapeView.setIntercomState(false);
            videoLoadingStateView.setIntercomState(false);
        }
    }

    @Override
    public void onTalkStopped(int code, String s) {
        chronometer_intercom_time.stop();
        chronometer_intercom_time.setVisibility(View.INVISIBLE);
        chronometer_nvr_channel_intercom_time.stop();
        chronometer_nvr_channel_intercom_time.setVisibility(View.INVISIBLE);
        ivIntercom.setActivated(false);
        iv_nvr_channel_intercom.setActivated(false);
        videoOperationLandscapeView.setIntercomState(false);
        videoLoadingStateView.setIntercomState(false);
        // Mute comes back only if the stored per-device setting says muted; otherwise the sound
        // stays on after the talk.
        boolean muteStatus = CameraSettings.isMute(device.getDeviceId());
        MyLogger.wlog().i("停止对讲，目前本地的静音状态是localMute=" + muteStatus);
        if (muteStatus) {
            applyMute(true, false);
        }
    }

    @Override
    public void tryAgain() {
        MyLogger.wlog().i("点击重试");
        // Resets the retry flag, then goes back to the earliest missing step: login, camera query,
        // or reconnect, which loads parameters when they are missing.
        connectRetrying = false;
        if (FenrofenUtils.isCurrentUser(familyId)) {
            if (cameraInfo == null) {
                reportStartEvent("device_list");
                cameraPresenter.queryCameraInfo(device.getUid());
            } else {
                reconnectDevice();
            }
        } else if (presenter != null) {
            reportStartEvent("login");
            presenter.requestLoginInfo();
        }
    }

    @Override
    public void onCameraInfoLoaded(int result, String errorMsg, CameraInfo cameraInfo) {
        reportEvent("device_list", result, errorMsg);
        FenrofenNameHolder.enabled = false;
        if (isFragmentWork()) {
            if (result == 0) {
                if (cameraInfo != null) {
                    MyLogger.wlog().i(TAG + "查询摄像头信息回调");
                    this.cameraInfo = cameraInfo;
                    deviceController = new FenrofenDeviceController();
                    if (softDecode) {
                        deviceController.enableHardDecode(false);
                    }
                    deviceController.setCameraInfo(cameraInfo);
                    FenrofenUser.getInstance().setCameraInfo(cameraInfo);
                    FenrofenUser.getInstance().setController(deviceController);
                    reconnectDevice();
                    queryCloudServiceExpire();
                } else {
                    cameraOffline = true;
                    videoLoadingStateView.setCameraOffLine();
                    videoOperationLandscapeView.setCameraOffLine();
                }
            } else {
                if (result == 1023 && presenter != null) {
                    MyLogger.wlog().i("返回1023错误码，证明该觅睿的账号在其他终端登陆了，本终端需要重新登陆");
                    reportStartEvent("login");
                    presenter.requestLoginInfo();
                } else {
                    refreshPlayState();
                }
            }
        }
    }

    @Override
    public void onLoginResult(int result, String errorMsg, UserInfo userInfo) {
        super.onLoginResult(result, errorMsg, userInfo);
        reportEvent("login", result, errorMsg);
        MyLogger.wlog().i(TAG + "登陆回调，result=" + result + ";errorMsg=" + errorMsg + "; userInfo=" + userInfo);
        if (result == 0 && userInfo != null) {
            reportStartEvent("device_list");
            cameraPresenter.queryCameraInfo(device.getUid());
        } else {
            refreshPlayState();
        }
    }

    @Override
    public void onError4(String direct) {
        MyLogger.wlog().i("云台控制，direct=" + direct);
        if (cameraInfo != null && cameraPresenter != null) {
            cameraPresenter.controlPtz(direct, device);
        }
    }

    @Override
    public void hidePtzPanel() {

    }

    @Override
    public void setData(Bundle bundle) {
        // super.setData is expected to set device before initControlRecord reads it. The null
        // check inside keeps one buffer across repeated calls.
        super.setData(bundle);
        initControlRecord();
    }

    /**
     * The arrow clicks are bound but do nothing; movement comes from moveTouchListener.
     */
    @OnClick(R.id.iv_move_direction_up)
    public void moveDirectionUp() {

    }

    @OnClick(R.id.iv_move_direction_down)
    public void moveDirectionDown() {

    }

    @OnClick(R.id.iv_move_direction_left)
    public void moveDirectionLeft() {

    }

    @OnClick(R.id.iv_move_direction_right)
    public void moveDirectionRight() {

    }

    @OnClick(R.id.iv_close_tips)
    public void closeCloudExpireTips() {
        // Marks the banner closed for this device id, so queryCloudServiceExpire returns early
        // from then on. It also removes the manager's reminder text and refreshes listeners.
        layout_cloud_expire_tips.setVisibility(View.GONE);
        if (device != null) {
            CloudExpireHelper.setTipsClosed(device.getDeviceId(), true);
            FenrofenCloudServerReportManager.getInstance().removeReminderText(device.getUid());
            FenrofenCloudServerReportManager.getInstance().refreshDeviceUi(device.getUid(), "");
        }
    }

    @OnClick(R.id.tv_renew_now)
    public void renewCloudStorage() {
        startActivity(new Intent(getActivity(), FenrofenCloudServerActivity.class));
    }

    private void initListener() {
        // The "00:" prefix stands for the hours field until the first tick replaces it.
        chronometer_intercom_time.setFormat("00:%s");
        chronometer_nvr_channel_intercom_time.setFormat("00:%s");
        Chronometer.OnChronometerTickListener onChronometerTickListener = new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // 按已计时的小时数更新显示格式
                chronometer.setFormat("0" + String.valueOf((int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000L / 60L / 60L)) + ":%s");
            }
        };
        chronometer_intercom_time.setOnChronometerTickListener(onChronometerTickListener);
        chronometer_nvr_channel_intercom_time.setOnChronometerTickListener(onChronometerTickListener);
    }

    /**
     * Created in setData and set to null in onDestroy. Every report method does nothing while it
     * is null.
     */
    private com.zenlavex.homemate.controlrecord.ControlRecordBuffer controlRecorder;

    private void initControlRecord() {
        if (controlRecorder == null && device != null) {
            controlRecorder = new com.zenlavex.homemate.controlrecord.ControlRecordBuffer(device, 1);
        }
    }

    /**
     * Adds a finished step record with action and result. errorMessage is left out when the
     * message is empty, and rssi is only added once deviceParams is loaded.
     */
    private void reportEvent(String action, int code, String message) {
        if (controlRecorder != null) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("action", action);
            dataMap.put("result", code);
            if (!TextUtils.isEmpty(message)) {
                dataMap.put("errorMessage", message);
            }
            if (deviceParams != null) {
                dataMap.put("rssi", deviceParams.getWifiStrength());
            }
            controlRecorder.addRecord(dataMap, null);
        }
    }

    /**
     * Same record as reportEvent, but addRecord also gets the function. Callers use it to flush
     * the buffer after a step that ends the chain.
     */
    private void reportEventWithCallback(String action, int code, String message, Function<Boolean, Object> function) {
        if (controlRecorder != null) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("action", action);
            dataMap.put("result", code);
            if (!TextUtils.isEmpty(message)) {
                dataMap.put("errorMessage", message);
            }
            if (deviceParams != null) {
                dataMap.put("rssi", deviceParams.getWifiStrength());
            }
            controlRecorder.addRecord(dataMap, function);
        }
    }

    /**
     * 报告开始的状态
     *
     * @param action
     */
    private void reportStartEvent(String action) {
        if (controlRecorder != null) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("action", action);
            // -199999 is the start marker result. updateRecord, not addRecord, is used for it.
            dataMap.put("result", -199999);
            if (deviceParams != null) {
                dataMap.put("rssi", deviceParams.getWifiStrength());
            }
            controlRecorder.updateRecord(dataMap);
        }
    }

    /**
     * Always flushes. Only release set to true drops the buffer.
     */
    private void releaseControlRecord(boolean release) {
        if (controlRecorder != null) {
            controlRecorder.flush();
            if (release) {
                controlRecorder = null;
            }
        }
    }

    private void flushControlRecord() {
        releaseControlRecord(false);
    }

    private void loadDeviceParams() {
        // Four retries are held in a one-element array so the anonymous callback can count them
        // down. Example: with 4, up to five requests are made about 1.5 s apart, then the failure
        // is recorded and a play state is chosen.
        final int[] retry = { 4 };
        if (sleepSettingLoader == null) {
            sleepSettingLoader = new DeviceParamsLoader(new DeviceParamsCallback() {
                @Override
                public void onDeviceParamsLoaded(int i, DeviceParams params) {
                    if (params != null) {
                        MyLogger.wlog().w("获取摄像头参数成功");
                        deviceParams = params;
                        // Offline or sleep ends the chain here and flushes the records; otherwise
                        // reconnectDevice now sees deviceParams set and connects.
                        if (fromNvr && cameraInfo.getNvrChannelStatus() == 2 || cameraPresenter.isCameraCapable(cameraInfo)) {
                            MyLogger.wlog().i(TAG + "设备离线");
                            cameraOffline = true;
                            videoLoadingStateView.setCameraOffLine();
                            videoOperationLandscapeView.setCameraOffLine();
                            reportEventWithCallback("device_param", 0, "", result -> {
                                flushControlRecord();
                                return null;
                            });
                            return;
                        }
                        if (isCameraUnavailable()) {
                            MyLogger.wlog().i(TAG + "设备睡眠");
                            videoLoadingStateView.setCameraSleep("");
                            videoOperationLandscapeView.setCameraSleep("");
                            reportEventWithCallback("device_param", 0, "", result -> {
                                flushControlRecord();
                                return null;
                            });
                            return;
                        }
                        reportEvent("device_param", 0, "");
                        reconnectDevice();
                    } else {
                        // 1023 starts a new login instead of a retry.
                        if (i == 1023 && presenter != null) {
                            MyLogger.wlog().i("返回1023错误码，证明该觅睿的账号在其他终端登陆了，本终端需要重新登陆");
                            reportStartEvent("login");
                            presenter.requestLoginInfo();
                            return;
                        }
                        if (retry[0] == 0) {
                            reportEvent("device_param", i, "多次重试获取摄像头参数失败");
                            refreshPlayState();
                        } else {
                            retry[0]--;
                            MyLogger.wlog().w("获取摄像头参数失败，准备重试");
                            // The pause before a retry runs on a pool thread, so the handler's
                            // thread is not blocked. The loader is checked again after the sleep.
                            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1500);
                                    } catch (InterruptedException e) {
                                    }
                                    if (sleepSettingLoader != null) {
                                        sleepSettingLoader.requestDeviceParams();
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onTimeout() {

                }
            });
        }
        // The start marker is written before every request made from here; retries from the
        // callback do not write another one.
        reportStartEvent("device_param");
        sleepSettingLoader.requestDeviceParams();
    }

    /**
     * Created in sdcardRecordClick on first use and reused for later clicks.
     */
    private SdCardInfoLoader sdcardLoader;

}
