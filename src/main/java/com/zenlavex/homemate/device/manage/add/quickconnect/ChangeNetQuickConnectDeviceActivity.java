/*
 * Re-sends router credentials to the Bluetooth devices already held by QuicklyConnectBleManager
 * and shows their progress in a three-column grid. onCreate reads the SSID, password and auth
 * extras, registers this activity as the manager's listener and result callback, passes the
 * credentials on and starts a 60 second timeout; onDestroy undoes the registration and stops the
 * timer. Manager callbacks change result codes and refresh the adapter, while completedDevices
 * counts settled devices by UUID. When the timeout ends or all devices finish, any device still at
 * code 13 is set to 16 and counted. A password error offers a jump to the access-point setup
 * screen instead.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddQuicklyConnectAdapter;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeNetQuickConnectDeviceActivity extends BaseActivity implements DeviceAddQuicklyConnectAdapter.DeviceAddActionListener, QuicklyConnectBleManager.QuickConnectListener, QuicklyConnectBleManager.ConnectResultCallback {

    private final String logTag = "ChangeNetQuickConnectDeviceActivity, ";
    @BindView(R.id.rv_ble_devices)
    RecyclerView rv_ble_devices;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    // 原路由器的SSID
    private String oldSSID;
    // 原路由器的密码
    private String password;
    // 原路由器的加密方式
    private String auth;
    // 设备适配器
    private DeviceAddQuicklyConnectAdapter adapter;
    // 设置超时的时间，单位s
    private final int timeoutSeconds = 60;
    /**
     * The password error dialog, created on first use and reused so that only one can show at a
     * time.
     */
    private CustomizeDialog dialog;

    // 超时时间监听
    private Subscription timeoutSubscription;

    // 记录完成网络设置的设备
    private HashMap<String, DeviceQuicklyInfo> completedDevices = new HashMap<>();

    // 判断是否已经至少完成了一个设备的WIFI设置
    private boolean finishedSetup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.common_background));
        setContentView(R.layout.activity_change_net_ble_device);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        oldSSID = intent.getStringExtra("oldSSID");
        password = intent.getStringExtra("password");
        auth = intent.getStringExtra("auth");
        // onDestroy sets both of these back to null, so registering here and clearing there must
        // stay paired.
        QuicklyConnectBleManager.getInstance().setQuickConnectListener(this);
        QuicklyConnectBleManager.getInstance().setConnectResultCallback(this);
        QuicklyConnectBleManager.getInstance().setWifiInfo(oldSSID, password, auth);
        // Started before initView, so the 60 seconds count from screen creation; the first tick is
        // delivered on the main thread, so it arrives only after onCreate returns.
        startSetupDeviceTimeoutJob();
        MyLogger.hzqLog().d(logTag+"onCreate-> oldSSID: " + oldSSID + ", selectedAuth: " + auth);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first so that no tick can run markPendingAsFailed on a destroyed
        // screen.
        stopSetupDeviceTimeoutJob();
        QuicklyConnectBleManager.getInstance().setQuickConnectListener(null);
        QuicklyConnectBleManager.getInstance().setConnectResultCallback(null);
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setupRecyclerView();
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView() {
        rv_ble_devices.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The item decoration below assumes this span count of three in its column 2 check and its
        // first-row check.
        rv_ble_devices.setLayoutManager(new WrapContentGridLayoutManager(this, 3));
        rv_ble_devices.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                WrapContentGridLayoutManager layoutManager = (WrapContentGridLayoutManager) parent.getLayoutManager();
                int totalSpanCount = layoutManager.getSpanCount(); // 获取span数量

                int itemPosition = parent.getChildAdapterPosition(view); // 当前item索引
                // For example, position 4 with three spans gives column 1, the middle column, and
                // row 1.
                int column = itemPosition % totalSpanCount; // 当前item列位置
                int row = itemPosition / totalSpanCount; // 当前item行位置

                // 设置上间距，第一行更大
                outRect.top = DensityUtil2.dp2px(itemPosition < 3 ? 20 : 10);

                // 特殊处理最左侧和最右侧
                if (column == 0) {
                    outRect.left = DensityUtil2.dp2px(16);
                } else if (column == 2) {
                    outRect.right = DensityUtil2.dp2px(16);
                } else {
                    // 中间列左右各设置间距
                    outRect.left = DensityUtil2.dp2px(6);
                    outRect.right = DensityUtil2.dp2px(6);
                }
            }
        });
        adapter = new DeviceAddQuicklyConnectAdapter(this, true);
        adapter.setListener(this);
        // Codes are rewritten before the adapter first reads the map, so the first grid already
        // shows them; this call can also set the cancel label, which needs ButterKnife.bind to
        // have run.
        initAllBleStatus();
        adapter.setStatusHidden(false);
        adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
        rv_ble_devices.setAdapter(adapter);
    }

    /**
     * 设置所有蓝牙设备的状态为正在更换网络
     */
    private void initAllBleStatus() {

        Collection<DeviceQuicklyInfo> deviceList = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().values();
        for (DeviceQuicklyInfo deviceQuicklyInfo : deviceList) {
            MyLogger.hzqLog().d(logTag+"initAllBleStatus-> deviceQuicklyInfo: "+deviceQuicklyInfo);
            // A device at code 9 or 4 moves to 13 and waits for the new network. Any other code
            // counts as settled: a device at 5, for example, is recorded at once, and the button
            // reads finish.
            if (deviceQuicklyInfo.getCurrentResultCode() == 9 || deviceQuicklyInfo.getCurrentResultCode() == 4) {
                deviceQuicklyInfo.setCurrentResultCode(13);
                MyLogger.hzqLog().d(logTag+"initAllBleStatus-> 更新设备状态，正在更换网络...  " + deviceQuicklyInfo);
            } else {
                recordCompletedDevice(deviceQuicklyInfo);
            }
        }
    }

    /**
     * 显示密码错误弹窗
     */
    private void showWifiPwdErrorDialog() {
        // A repeated abnormal callback leaves a visible dialog alone instead of stacking a second
        // one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (dialog == null) {
            dialog = new CustomizeDialog(this);
        }

        // Confirming opens the access-point setup screen.
        dialog.showSingleBtnDialog(getString(R.string.quick_connect_setup_wifi_pwd_error), ButtonTextStyle.CONFIRM_BTN, () ->
        {
            jumpToApConfig();
        });

    }

    /**
     * 跳转到配网页面
     */
    private void jumpToApConfig() {
        Intent intent = new Intent();
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
        // The SSID comes from the manager, not from the oldSSID extra this screen received.
        intent.putExtra("oldSSID", QuicklyConnectBleManager.getInstance().getCurrentSsid());
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS, (Serializable) QuicklyConnectBleManager.getInstance().getWifiList());
        ActivityNavigator.startIntentAndFinish(this, ApConfigV2Activity.class, intent);
        // dialog is non-null here because this method is called only from that dialog's button.
        dialog.dismiss();
    }

    /**
     * 记录完成网络设置的设备
     *
     * @return 已经完成网络设置的设备数量
     */
    private int recordCompletedDevice(DeviceQuicklyInfo deviceQuicklyInfo) {
        // A repeated UUID is only logged, and the count stays the same.
        if (!completedDevices.containsKey(deviceQuicklyInfo.getDevUUID())) {
            completedDevices.put(deviceQuicklyInfo.getDevUUID(), deviceQuicklyInfo);
        } else {
            MyLogger.hzqLog().d(logTag+"updateDevBindFailUI-> 该设备已存在网络设置完成列表中, 无需重复添加。");
        }
        // After either branch the map holds this device, so every call switches the button to the
        // finish label.
        if (completedDevices.size() > 0) {
            finishedSetup = true;
            tv_cancel.setText(getString(R.string.add_device_finish));
        }

        MyLogger.hzqLog().d(logTag+"已完成网络设置的设备数量: " + completedDevices.size());
        return completedDevices.size();
    }

    /**
     * 将未完成状态的设备标记为失败，并展示在界面上
     */
    private void markPendingAsFailed() {
        Collection<DeviceQuicklyInfo> deviceList = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().values();
        for (DeviceQuicklyInfo deviceQuicklyInfo : deviceList) {
            // Only devices still at 13 are touched; they become 16 and are counted, so a second
            // run finds nothing to change.
            if (deviceQuicklyInfo.getCurrentResultCode() == 13) {
                deviceQuicklyInfo.setCurrentResultCode(16);
                recordCompletedDevice(deviceQuicklyInfo);
            }
        }

        if (adapter != null) {
            adapter.setStatusHidden(false);
            // The grid is rebuilt from the manager's map rather than a callback list, so it shows
            // every connected device.
            adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
        }
    }

    @Override
    public void onWifiSetupAbnormal(List<DeviceQuicklyInfo> deviceQuicklyInfoList) {
        for (DeviceQuicklyInfo deviceQuicklyInfo : deviceQuicklyInfoList) {
            // Devices at 9 become 4; the adapter then shows this list with statuses hidden before
            // the password dialog opens.
            if (deviceQuicklyInfo.getCurrentResultCode() == 9) {
                deviceQuicklyInfo.setCurrentResultCode(4);
            }
        }
        if (adapter != null) {
            adapter.setStatusHidden(true);
            adapter.setDevices(deviceQuicklyInfoList);
        }
        // 显示密码错误弹窗
        showWifiPwdErrorDialog();
    }

    @Override
    public void onDeviceStateChanged(int alreadySetupWiFiDeviceCount, int setupWiFiDeviceSuccessCount, List<DeviceQuicklyInfo> deviceQuicklyInfoList) {
        MyLogger.hzqLog().d(logTag+" onUpdateDeviceWifiSetStatus-> setup wifi update, alreadySetupWiFiDeviceCount: " + alreadySetupWiFiDeviceCount + ", setupWiFiDeviceSuccessCount:" + setupWiFiDeviceSuccessCount);
        MyLogger.hzqLog().d(logTag+" onUpdateDeviceWifiSetStatus-> bleDevices: " + deviceQuicklyInfoList);
        // One finished device is enough to relabel the cancel button as finish.
        if (alreadySetupWiFiDeviceCount > 0) {
            tv_cancel.setText(getString(R.string.add_device_finish));
        }

        if (setupWiFiDeviceSuccessCount > 0) {
            // The intent's SSID and password are saved whenever this callback reports at least one
            // success.
            WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSSID, password);
        }

        if (adapter != null) {
            adapter.setStatusHidden(false);
            adapter.setDevices(deviceQuicklyInfoList);
        }
    }

    @Override
    public void onAllDevicesSetupDone(List<DeviceQuicklyInfo> deviceQuicklyInfoList) {
        MyLogger.hzqLog().d(logTag+" onSetupWiFiTimeout-> setup wifi finish.");
        // Stopped before marking so that the timeout cannot repeat the marking later.
        stopSetupDeviceTimeoutJob();

        markPendingAsFailed();
    }

    @Override
    public void onConnectFinished() {

    }

    @Override
    public void onItemSelected(DeviceQuicklyInfo data) {

    }

    @Override
    public void onConnectStatusUpdated(DeviceQuicklyInfo deviceQuicklyInfo, boolean isSuccess) {
        // A failed connection counts as settled; a successful one is not recorded here, only
        // redrawn.
        if (!isSuccess) {
            recordCompletedDevice(deviceQuicklyInfo);
        }
        if (adapter != null) {
            adapter.setStatusHidden(false);
            adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
        }
    }

    @Override
    public void onStatusClick(DeviceQuicklyInfo data) {
        MyLogger.hzqLog().d(logTag+"你点击了设备： " + data);
        // Codes 5 and 8 open single-button dialogs, codes 16 and 11 pass isSingleButton as false,
        // and any other code does nothing.
        if (data.getCurrentResultCode() == 5) {
            showMessageDialog(getString(R.string.quick_connect_add_fail_ble_conn_tips), true);
        } else if (data.getCurrentResultCode() == 16 || data.getCurrentResultCode() == 11) {
            showMessageDialog(getString(R.string.new_add_device_add_fail_tips), false);
        } else if (data.getCurrentResultCode() == 8) {
            showMessageDialog(getString(R.string.quick_connect_add_fail_device_irregular_tips), true);
        }
    }

    @Override
    public void onDeleteClick(DeviceQuicklyInfo data) {

    }

    /**
     * 启动设置WIFI超时机制
     */
    public void startSetupDeviceTimeoutJob() {
        // Calling again while the timer runs only logs, so at most one timer is active.
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            MyLogger.hzqLog().d(logTag+"startSetupDeviceTimeoutJob-> 设置WIFI超时机制已经启动，无需重复启动...");
            return;
        }
        MyLogger.hzqLog().d(logTag+"startSetupDeviceTimeoutJob-> 启动设置WIFI超时机制");
        // The interval emits 0, 1, 2 and so on, the first after 10 ms and then every 1000 ms, so
        // tick 60 arrives about 60.01 s after start. Ticks are observed on the main thread because
        // markPendingAsFailed updates the adapter.
        timeoutSubscription = Observable.
                interval(10, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        MyLogger.hzqLog().d(logTag+"startSetupDeviceTimeoutJob-> WIFI超时机制结束.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLogger.hzqLog().d(logTag+"startSetupDeviceTimeoutJob-> WIFI超时机制运行出错.");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long l) {
                        // The Long tick is unboxed and compared with the int, so only tick 60
                        // matches.
                        if (timeoutSeconds == l) {
                            // Unsubscribing first makes the timeout act only once.
                            stopSetupDeviceTimeoutJob();
                            markPendingAsFailed();
                        }
                    }
                });

    }

    /**
     * 停止设置WIFI超时机制
     */
    public void stopSetupDeviceTimeoutJob() {
        // The field keeps the finished subscription, but start checks isUnsubscribed, so a later
        // start creates a new timer.
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
            MyLogger.hzqLog().d(logTag+"startSetupDeviceTimeoutJob-> 停止设置WIFI超时机制");
        }
    }

    /**
     * 显示弹窗
     */
    private void showMessageDialog(String msg, boolean isSingleButton) {
        // A new dialog is made on each call, unlike the password dialog, so these messages can
        // stack; each lambda dismisses its own instance.
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showSingleBtnDialog(msg, isSingleButton, ButtonTextStyle.CONFIRM_BTN, () -> {
            dialog.dismiss();
        });
    }

    @OnClick({R.id.tv_cancel})
    public void cancelAddDevice() {
        // Closing the screen leads to onDestroy, which stops the timer and clears the manager
        // registrations.
        finish();
    }
}
