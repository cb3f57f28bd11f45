/*
 * Runs the screen that attaches a BLE-connected smart lock to a hub, in one of two modes chosen by
 * the intent's set_wifi_ssid flag. In that mode the screen waits for an SSID report over BLE and
 * then binds the reported hub with timed retries. Otherwise the user picks local hubs, joining is
 * opened on them, and the lock is told over BLE to join. Both paths succeed only once the local
 * device table holds the lock as a hub with a BLE address; until then a server reload is requested
 * and onRefresh checks again. One Handler drives the one-second countdown, whose expiry stops
 * joining and shows a failure dialog, held back until onResume if the screen is paused.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.BleReportDispatcher;
import com.zenlavex.homemate.ble.BleStatusRequest;
import com.zenlavex.homemate.ble.JoinStatusQueryRequest;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeHubPopupManager;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.adddevice.vicenter.DeviceJoiner;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.GatewayBindController;
import com.zenlavex.homemate.model.gateway.HubUpgradeListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.theme.ThemeDrawables;
import com.zenlavex.homemate.ble.listener.OnSetSsidReportListener;

import java.util.List;

/**
 * @desc 绑定网关
 */
public class BleDeviceConfig2Activity extends BaseActivity {
    private ImageView pointView;
    private ImageView deviceImageView;
    private TextView countDownView;
    private TextView tipsView;
    private Animation rotateAnimation;
    private Button cancelButton;
    private Button finishButton;
    private CustomizeDialog dialog;

    private Device device;
    /**
     * Set when the countdown expires while the activity is paused, so onResume can show the
     * failure dialog then instead of while hidden.
     */
    private boolean timeoutPending = false;
    /**
     * Posted every second while the countdown runs; removing it is how every failure and close
     * path stops the timer.
     */
    private static final int MSG_COUNTDOWN = 0X01;
    private static final int MSG_SSID_TIMEOUT = 0X12;
    /**
     * Countdown length used in SSID mode instead of the default 60 seconds.
     */
    private static final int SSID_COUNTDOWN_SECONDS = 150;
    private static final int MSG_QUERY_ZIGBEE = 0X02;
    /**
     * The ZigBee status query is retried every 2000 ms, and the device join starts once retryCount
     * passes MAX_ZIGBEE_QUERIES, so after at most five replies.
     */
    private static final int QUERY_DELAY_MS = 2000;
    private static final int MAX_ZIGBEE_QUERIES = 4;
    private boolean setWifiSsid;//true,表示先设置网关wifi,并绑定;
    private String oldSsid;
    private String wifiPassword;
    /**
     * Counts down from 60, or from SSID_COUNTDOWN_SECONDS in SSID mode, and ends at -1 after
     * expiry, which also stops the hub bind retries that require countdown > 0.
     */
    private int countdown = 60;
    /**
     * Static, so it is shared by all instances, but startBindHub resets it to 3 before each bind
     * run.
     */
    static int hubBindRetries = 3;
    /**
     * Guards the bind success and failure callbacks so that they act only until the first success.
     */
    private boolean hubBound = false;
    private int retryCount;
    /**
     * Makes sure a server data load is requested at most once per activity while the local device
     * lookup keeps missing.
     */
    private boolean loadRequested = false;


    BleStatusRequest bleJoiner;
    JoinStatusQueryRequest zigbeeQuery;
    private GatewayBindController hubBinder;

    private DeviceJoiner vicenterJoiner;
    private DeviceJoinCallback joinCallback;
    private DeviceSearchRequest joinTask;

    /**
     * Leaves without a result and reopens the lock screen for the device passed in the intent.
     */
    private void returnToSmartLock() {
        ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
        finish();
    }

    /**
     * 清除蓝牙设备上的 ZigBee 信息，完成后开始查询 ZigBee 组网状态。
     */
    private void clearZigbeeInfo() {
        MyLogger.hlog().e("------clearZigbeeInfo-------");
        if (bleJoiner == null) {
            bleJoiner = new BleStatusRequest();
        }
        // Resets the counter read by the MSG_QUERY_ZIGBEE loop so that a new round gets its full
        // number of queries.
        retryCount = 0;
        bleJoiner.stopRequest();
        bleJoiner.setStatusListener(new BleStatusRequest.BleStatusListener() {
            @Override
            public void onResult(int result) {
                // Any result, success or not, starts the status query at once; the pending message
                // is removed first so only one query chain runs.
                handler.removeMessages(MSG_QUERY_ZIGBEE);
                handler.sendEmptyMessage(MSG_QUERY_ZIGBEE);
            }
        });
        bleJoiner.requestStatus(0x02);
    }

    private void startVicenterJoin(String hubUid, boolean isDeleteHub) {
        // The joiner and its callback are made on the first call and reused, so later calls only
        // start another join.
        if (vicenterJoiner == null) {
            vicenterJoiner = new DeviceJoiner(mAppContext);
            joinCallback = new DeviceJoinCallback();
            vicenterJoiner.setListener(joinCallback);
        }

        vicenterJoiner.joinWithHubOnce(hubUid, isDeleteHub);
    }
    /**
     * 按 extAddr 查询本地设备，存在蓝牙地址且为主机时返回。
     * @param device 要查询的设备。
     * @return 本地设备信息，不存在时为 null。
     */
    private Device findLocalDevice(Device device) {
        Device isContainDeviceLocal = DeviceDao2.getInstance().findLatestByColumn("extAddr", device.getExtAddr());
        MyLogger.hlog().i("isContainDeviceLocal:" + isContainDeviceLocal);
        // A row that matches by extAddr counts only if it also has a BLE address and its uid is a
        // hub according to ProductManager.
        if (isContainDeviceLocal != null && !StringUtil2.isEmpty(isContainDeviceLocal.getBlueExtAddr())
                && ProductManager.isHubById(getApplicationContext(), isContainDeviceLocal.getUid())) {
            return isContainDeviceLocal;
        }
        return null;
    }

    private void initJoinTask() {
        // Creates a new request on each hub selection; opening success flags the global adding
        // state and asks the lock over BLE to join (command 0x00).
        joinTask = new DeviceSearchRequest(mAppContext, familyId) {

            @Override
            public void onOpenSuccess() {
                AddZigBeeActivity.isAddingDevice = true;
                startDeviceJoin(0x00);
            }

            @Override
            public void onCloseSuccess() {
                AddZigBeeActivity.isAddingDevice = false;
            }

            @Override
            public void onFailure(int errorCode) {
                // Error code 44 gets its own dialog and stops the countdown, but unlike
                // onJoinError it does not call stopDeviceJoin.
                if (errorCode == 44) {
                    stopPointAnimation();
                    joinTask = null;
                    handler.removeMessages(MSG_COUNTDOWN);
                    showFailDialog(getString(R.string.tip), getString(R.string.SPECIAL_VICENTER_NETWORKING));
                } else {
                    String error = ErrorMessages.getServerErrorMessage(BleDeviceConfig2Activity.this.mContext, errorCode);
                    onJoinError(error, false);
                }
            }

        };
    }

    private class DeviceJoinCallback implements DeviceJoiner.JoinListener {

        @Override
        public void onError(int errorCode) {
            MyLogger.commLog().e("onError()-errorCode:" + errorCode + ",thread:" + Thread.currentThread());
            // Callbacks can arrive after the activity is finishing, so each one checks this before
            // it touches the UI.
            if (!isFinishingOrDestroyed()) {
                String error = ErrorMessages.getServerErrorMessage(mContext, errorCode);
                onJoinError(error, false);
            }
        }

        @Override
        public void onStatusChanged(int time) {
            MyLogger.commLog().d("onTimeRemaining()-time:" + time);
            if (!isFinishingOrDestroyed()) {
            }

        }

        @Override
        public void onDeviceFound(Device device) {
            MyLogger.commLog().d("onNewDevice()-device:" + device);
            if (!isFinishingOrDestroyed()) {
                MyLogger.hlog().i("device extaddr>>>>>>" + device.getExtAddr() + "," + BleDeviceConfig2Activity.this.device.getExtAddr());
                // Only a found device whose extAddr equals the lock's (ignoring case) counts; the
                // found object itself is not used, and the latest row is read from the table.
                if (device.getExtAddr().equalsIgnoreCase(BleDeviceConfig2Activity.this.device.getExtAddr())) {
                    MyLogger.hlog().i("开启组网后绑定主机成功，主动去读表拿到最新的device对象");
                    checkLocalDeviceAndFinish();
                }
            }
        }

        @Override
        public void onFinish() {
            MyLogger.commLog().d("onRequestTimeout()");
            if (!isFinishingOrDestroyed()) {
            }
        }

        @Override
        public void onOpened() {
            AddZigBeeActivity.isAddingDevice = true;
            MyLogger.kLog().d();
        }

        @Override
        public void onClosed() {
            AddZigBeeActivity.isAddingDevice = false;
            MyLogger.kLog().d();
            // Once joining closes, the countdown is stopped so that it cannot fire a timeout
            // afterwards.
            handler.removeMessages(MSG_COUNTDOWN);
        }

        @Override
        public void onCameraFound(CameraInfo camera) {
        }
    }

    private void checkLocalDeviceAndFinish(){
        // On a miss this only starts one server load; onRefresh calls back here once the device
        // table has loaded, so success waits for the data sync.
        Device isContainDeviceLocal = findLocalDevice(device);
        if (isContainDeviceLocal != null) {
            ActivityNavigator.startDeviceActivityWithMain(this,
                    SmartLockActivity.class, isContainDeviceLocal);
            // Also closes the earlier screens of the add flow so that back from the lock screen
            // does not return into setup.
            ActivityStackManager.getInstance().finishActivityByName(BleSsidConfigActivity.class.getName());
            ActivityStackManager.getInstance().finishActivityByName(AddAlarmGateWayActivity.class.getName());
            finish();
        } else {
            // The isLoading check avoids a second load while one is already running, for example
            // one started by another screen.
            if (!loadRequested && !LoadServerManager.getInstance(getApplicationContext()).isLoading()) {
                LoadServerManager.getInstance(getApplicationContext()).loadServerData();
                loadRequested = true;
            }
        }
    }

    /**
     * Shows a failure once: finishButton being visible marks that an error is already shown, so
     * later errors are only logged.
     */
    private void onJoinError(String info, boolean resetZigbeeButton) {
        MyLogger.hlog().i("onSearchError:" + resetZigbeeButton);
        handler.removeMessages(MSG_COUNTDOWN);
        stopPointAnimation();
        if (finishButton.getVisibility() != View.VISIBLE) {
            AddZigBeeActivity.isAddingDevice = false;
            tipsView.setText(info);
            // When resetZigbeeButton is true the countdown view stays visible so that it can
            // become the reset link.
            if (!resetZigbeeButton) {
                countDownView.setVisibility(View.GONE);
            }
            cancelButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
            // Also tells the lock over BLE to stop joining and closes any open join request.
            stopDeviceJoin();
        } else {
            MyLogger.hlog().i("finishButton is visible, do nothing");
        }
    }

    private OnSetSsidReportListener setSsidListener = new OnSetSsidReportListener() {
        @Override
        public void onPropertyReport(SetSsidReport report) {
            MyLogger.hlog().i("OnSetSsidReportListener::onPropertyReport::" + report);
            // Only status values 19 and 20 move on; other reports are ignored and the countdown
            // keeps running toward the timeout.
            if (report != null && (report.getStatus() == 19 || report.getStatus() == 20)) {
                handler.removeMessages(MSG_SSID_TIMEOUT);
                // The password from the intent is saved under the old SSID only after the hub
                // reports it.
                WifiPasswordPrefs.saveWifiPassword(getApplicationContext(), oldSsid, wifiPassword);
                String hubUid = report.getUid();
                tipsView.setText(R.string.ble_lock_config_hub);
                onConfigResult(hubUid);
            }
        }
    };

    private void initViews() {
        findView();
    }

    private boolean isPaused;

    /**
     * Each call drops the previous request and its listener so that only the latest command's
     * result is handled.
     */
    private void startDeviceJoin(int cmd) {
        if (bleJoiner != null) {
            bleJoiner.stopRequest();
            bleJoiner = null;
        }
        bleJoiner = new BleStatusRequest();
        bleJoiner.setStatusListener(new BleStatusRequest.BleStatusListener() {
            @Override
            public void onResult(int result) {
                MyLogger.hlog().d("requestDeviceJoin joinCommand:" + cmd);
                // Only the join command (0x00) has follow-up: result 0 starts the joiner for the
                // current family, and any other result ends the attempt as a timeout; results of
                // other commands are only logged.
                if (cmd == 0x00) {
                    if (result == 0x00) {
                        startVicenterJoin(FamilyHelper.getCurrentFamilyId(), true);
                    } else {
                        stopPointAnimation();
                        stopDeviceJoin();
                        handler.removeMessages(MSG_COUNTDOWN);
                        onTimeout();
                    }
                } else {
                    MyLogger.hlog().e("requestDeviceJoin " + cmd + " result:" + result);
                }
            }
        });
        bleJoiner.requestStatus(cmd);
    }


    private void onConfigResult(String uid) {
        if (TextUtils.isEmpty(uid)) {
            showFailDialog(getString(R.string.dialog_title_ble_config_fail),
                    getString(R.string.dialog_content_ble_config_fail));
        } else {
            // SSID reports can repeat, and bindStarted makes sure binding starts only for the
            // first uid.
            if (!bindStarted) {
                bindStarted = true;
                startBindHub(uid);
            }
        }
    }

    private void queryZigbeeStatus(JoinStatusQueryRequest.JoinStatusListener listener) {
        // Stops and replaces any query still in progress so that a late reply from it cannot reach
        // the new listener.
        if (zigbeeQuery != null) {
            zigbeeQuery.stopRequest();
            zigbeeQuery = null;
        }
        zigbeeQuery = new JoinStatusQueryRequest();
        if (listener != null) {
            zigbeeQuery.setListener(listener);
        }
        zigbeeQuery.queryJoinStatus();
    }

    private void startDeviceSearch() {
        // Dismissing the popup without choosing leaves the screen; choosing hubs starts the
        // countdown and opens joining on the chosen hubs for the lock's device type.
        ZigBeeHubPopupManager zigBeeHubPopupManager = new ZigBeeHubPopupManager(this) {
            @Override
            public void onPopupDismissed() {
                returnToSmartLock();
            }

            @Override
            public void onHubsSelected(List<Device> hubs) {
                handler.sendEmptyMessage(MSG_COUNTDOWN);
                initJoinTask();
                joinTask.openDevices(familyId, device.getDeviceType(), getHubUids(hubs));
                startPointAnimation();
                tipsView.setText(R.string.ble_lock_connect_hub);
            }
        };
        zigBeeHubPopupManager.setProductFilter(true);
        zigBeeHubPopupManager.showLocalHubPopup(familyId);
    }

    /**
     * Turns the countdown text into an underlined red link; onClick sends taps on it to
     * showResetDialog.
     */
    private void showResetButton() {
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setClickable(true);
        countDownView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
        countDownView.setOnClickListener(this);
        countDownView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        countDownView.setText(getString(R.string.ble_lock_how_to_reset));
    }

    private void showFailDialog(String title, String message) {
        // Only one failure dialog is kept, and a new call replaces the one shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomizeDialog(this);
        // An empty title or blank message falls back to the generic add-failure strings; its
        // button always leads back to the lock screen.
        dialog.setDialogTitleText(StringUtil2.isEmpty(title) ? getString(R.string.add_device_fail_title)
                : title);
        dialog.showSingleBtnDialog(StringUtil2.isBlank(message) ? getString(R.string.dialog_content_ble_lock_add_fail)
                        : message,
                true, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        ActivityNavigator.startDeviceActivityWithMain(BleDeviceConfig2Activity.this, SmartLockActivity.class, device);
                        finish();
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    MyLogger.hlog().d("countdownTime:" + countdown);
                    // Post-decrement: from 60 the ticks show 59 down to 0, and the next tick finds
                    // 0, sets countdown to -1 and times out, about 60 seconds after the first
                    // message.
                    if (countdown-- > 0) {
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        countDownView.setVisibility(View.VISIBLE);
                        countDownView.setText(countdown + getString(R.string.time_second));
                    } else {
                        //超时
                        stopPointAnimation();
                        onTimeout();
                        stopDeviceJoin();
                        // The SSID listener is removed on timeout so a late report cannot start
                        // binding after the failure dialog.
                        BleReportDispatcher.getInstance().unregisterListener(setSsidListener);
                    }
                    break;
                case MSG_QUERY_ZIGBEE:
                    queryZigbeeStatus(new JoinStatusQueryRequest.JoinStatusListener() {
                        @Override
                        public void onJoinStatus(int status, int nwkStatus, int isContainDevice) {
                            // The counter is incremented after this log, so the first reply logs
                            // 0.
                            MyLogger.hlog().i("第" + retryCount + "次查询zigbee组网状态：" + status + ",nwkStatus:" + nwkStatus + ",paired:" + isContainDevice);
                            handler.removeMessages(MSG_QUERY_ZIGBEE);
                            // Each reply stops its query before deciding, so that a query is not
                            // left running while the next delayed one is pending.
                            if (zigbeeQuery != null) {
                                zigbeeQuery.stopRequest();
                            }
                            retryCount++;
                            // Status 0 together with nwkStatus 0x17 moves on at once; otherwise
                            // the fifth reply (retryCount 5 > 4) moves on anyway, and earlier ones
                            // retry after 2000 ms.
                            if (status == 0x00 && nwkStatus == 0x17) {
                                ModifyDeviceTask.modifyDeviceName(device.getUid(), userName, device.getDeviceId(), 0);
                                startDeviceJoin(0x00);
                            } else {
                                if (retryCount > MAX_ZIGBEE_QUERIES) {
                                    ModifyDeviceTask.modifyDeviceName(device.getUid(), userName, device.getDeviceId(), 0);
                                    startDeviceJoin(0x00);
                                } else {
                                    handler.sendEmptyMessageDelayed(MSG_QUERY_ZIGBEE, QUERY_DELAY_MS);
                                }
                            }
                        }

                        @Override
                        public void onSetSsidResult(int code, String uid, int status, int rssi) {
                        }
                    });
                    break;
            }
        }
    };

    private void startPointAnimation() {
        if (pointView != null && rotateAnimation != null) {
            pointView.startAnimation(rotateAnimation);
        }
    }

    private boolean bindStarted = false;

    private void startBindHub(String uid) {
        // Allows three retries: for results 109, 117 or 27 the count goes 3, 2, 1, 0, and the
        // failure that finds 0 ends binding, so the fourth such failure stops the loop.
        hubBindRetries = 3;
        MyLogger.commLog().e("startBindAlarm()");
        if (hubBinder == null) {
            hubBinder = new GatewayBindController(mAppContext);
        }
        hubBinder.setListener(new HubUpgradeListener() {
            @Override
            public void onUpgradeFinished(final String uid) {
                MyLogger.commLog().e("onAddHubSuccess()-uid = " + uid);
                if (!hubBound) {
                    if (!isFinishingOrDestroyed()) {
                        hubBound = true;
                        // Saves the last logged-in user name with status 0 before looking the hub
                        // up in the local table.
                        UserAccountPreferences.saveLoginStatus(mAppContext,
                                UserAccountPreferences.getLastLoginUserName(mAppContext),
                                0);
                        MyLogger.hlog().i("绑定主机成功，主动去读表拿到最新的device对象");
                        checkLocalDeviceAndFinish();
                    }
                }
            }

            @Override
            public void onUpgradeRequired(final String uid, final int result) {
                MyLogger.commLog().e("onAddHubFail()-uid = " + uid +
                        " result = " + result);
                if (!hubBound) {
                    if (!isFinishingOrDestroyed()) {
                        // Only these three result codes use up retries; other failure codes retry
                        // every 3 seconds without limit while the countdown is above zero.
                        if (result == 109 ||
                                result == 117 ||
                                result == 27) {
                            if (hubBindRetries == 0) {
                                final String info = ErrorMessages.getServerErrorMessage(mContext, result);
                                // For 109 and 27 the countdown view stays visible, but
                                // showResetButton on the next line shows it in either case.
                                final boolean resetZigbeeButton = result == 109
                                        || result == 27;
                                onJoinError(info, resetZigbeeButton);
                                showResetButton();
                                return;
                            }
                        }
                        if (result == 109 ||
                                result == 117 ||
                                result == 27) {
                            if (hubBindRetries >= 0) {
                                hubBindRetries--;
                            }
                        }
                        //绑定失败后，间隔3秒，继续请求绑定
                        if (countdown > 0) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    MyLogger.commLog().e("onAddHubFail()-继续绑定uid = " + uid);
                                    AddHubBean addHubBean = new AddHubBean();
                                    addHubBean.setUid(uid);
                                    // Retries pass true as the second argument, while the first
                                    // bind below passes false.
                                    hubBinder.bindHub(addHubBean,
                                            true, NewDeviceAddActivity.roomId, addHubBean.isMinHub());
                                }
                            }, 3000);
                        }
                    }
                }
            }
        });
        // With an empty uid no bind is sent and only a server load is started.
        if (!TextUtils.isEmpty(uid)) {
            AddHubBean addHubBean = new AddHubBean();
            addHubBean.setUid(uid);
            hubBinder.bindHub(addHubBean, false, NewDeviceAddActivity.roomId, addHubBean.isMinHub());
        } else {
            LoadServerManager.getInstance(getApplicationContext()).loadServerData();
            MyLogger.commLog().e("startBindAlarm()-entityDevice is null.");
        }
    }

    private void stopPointAnimation() {
        if (pointView != null) {
            pointView.clearAnimation();
        }
    }

    /**
     * Safe to call more than once: each call closes what exists and again sends the stop-join
     * command (0x01) to the lock over BLE.
     */
    private void stopDeviceJoin() {
        MyLogger.hlog().d("stopDeviceJoin");
        if (joinTask != null) {
            joinTask.close();
        }
        if (vicenterJoiner != null) {
            vicenterJoiner.finishJoin(true);
        }
        startDeviceJoin(0x01);
        AddZigBeeActivity.isAddingDevice = false;
        stopPointAnimation();
    }

    /**
     * Chooses the dialog text by mode; while paused only the pending flag is set, and onResume
     * calls this again.
     */
    private void onTimeout() {
        MyLogger.hlog().d("timeout isPaused:" + isPaused);
        if (!isPaused) {
            timeoutPending = false;
            if (setWifiSsid) {
                showFailDialog(getString(R.string.dialog_title_ble_config_fail),
                        getString(R.string.dialog_content_ble_config_fail));
            } else {
                showFailDialog(getString(R.string.dialog_title_ble_connect_hub_fail),
                        getString(R.string.dialog_content_ble_connect_hub_fail));
            }
        } else {
            timeoutPending = true;
        }
    }

    private void findView() {

        pointView = findViewById(R.id.pointImageView);
        deviceImageView = findViewById(R.id.deviceImageView);
        // The rotation uses a linear interpolator so that the spinning indicator turns at an even
        // speed.
        rotateAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_0_to_360_slow);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        countDownView = findViewById(R.id.countDownTextView);
        tipsView = findViewById(R.id.tipsTextView);
        cancelButton = findViewById(R.id.cancelButton);
        finishButton = findViewById(R.id.finishButton);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        deviceImageView.setImageResource(R.drawable.pic_bg_equipment_lock);
        // SSID mode starts the countdown at once and waits for the report; the other mode posts
        // the hub popup so that it opens after the view is laid out.
        if (setWifiSsid) {
            handler.sendEmptyMessage(MSG_COUNTDOWN);
            tipsView.setText(R.string.ble_lock_hub_connect_wifi);
            startPointAnimation();
        } else {
            tipsView.setText("");
            deviceImageView.post(new Runnable() {
                @Override
                public void run() {
                    startDeviceSearch();
                }
            });
        }
    }

    public void showResetDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(true);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Shifts the dialog 100 pixels up from its default position.
        params.x = 0;
        params.y = -100;
        alertDialog.show();// 注意，要在window.setContentView之前
        // The layout is set on the window after show(), which the comment above requires, and its
        // tip image is expected to be an AnimationDrawable.
        window.setContentView(R.layout.add_alarm_host_dialog);
        ImageView imageView = window.findViewById(R.id.tipImageView);
        AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
        ad.start();
        final String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = window.findViewById(R.id.nextButton);
        // The themed button look is applied only when a topic colour is set.
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawables.getInstance()
                    .getTopicCircleBackground(mContext));
            nextButton.setTextColor(ThemeDrawables.getInstance()
                    .getWhiteFontColorList(mContext));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back only finishes; it does not reopen the lock screen as the cancel and finish buttons
        // do.
        this.finish();
    }

    @Override
    public void onBarLeftClick(View v) {
        if (handler != null) {
            // Stops a pending ZigBee status retry before leaving; other cleanup happens in
            // onDestroy.
            handler.removeMessages(MSG_QUERY_ZIGBEE);
        }
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelButton:
                returnToSmartLock();
                break;
            case R.id.finishButton:
                ActivityNavigator.startDeviceActivityWithMain(BleDeviceConfig2Activity.this, SmartLockActivity.class, device);
                finish();
                break;

            case R.id.countDownTextView:
                showResetDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_bind_activity);
        Intent intent = getIntent();
        // The device comes from the intent; without it, or if its BLE address is not connected,
        // the screen closes before any view is set up.
        device = (Device) intent.getSerializableExtra("device");
        setWifiSsid = intent.getBooleanExtra("set_wifi_ssid", false);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), true);
        if (setWifiSsid) {
            oldSsid = intent.getStringExtra("oldSSID");
            wifiPassword = intent.getStringExtra("password");
            countdown = SSID_COUNTDOWN_SECONDS;
            // Registered before the connection check, so the early finish path relies on onDestroy
            // to unregister it.
            BleReportDispatcher.getInstance().registerListener(setSsidListener);
        }
        if (device == null || !UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
            MyLogger.hlog().e("the ble is not connected");
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(MSG_COUNTDOWN);
            // Removing all callbacks also drops pending bind retries posted with postDelayed.
            handler.removeCallbacksAndMessages(null);
        }
        stopPointAnimation();
        // Sends the stop-join command over BLE through a new request, and the next line then drops
        // that reference.
        stopDeviceJoin();
        bleJoiner = null;
        BleReportDispatcher.getInstance().unregisterListener(setSsidListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        MyLogger.hlog().d("======onRefresh======");
        if (!isFinishingOrDestroyed()) {
            // Only a reload of the device table triggers the lookup again, which completes the
            // success path started by checkLocalDeviceAndFinish.
            if (isLoadedTables(viewEvent, "device")) {
                checkLocalDeviceAndFinish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        MyLogger.hlog().d("onResume isTimeout:" + timeoutPending);
        // Shows a timeout that happened while the screen was in the background.
        if (timeoutPending) {
            onTimeout();
        }
    }
}
