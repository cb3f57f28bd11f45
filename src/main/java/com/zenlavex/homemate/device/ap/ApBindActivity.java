/*
 * Runs a hotspot-based Wi-Fi setup and account bind for one device. The target SSID, password and
 * security type go to the shared ApConfigManager, and its listener callbacks drive this screen
 * until the phone joins a network other than defaultSsid with apConfigReady set. From then on, a
 * one-second countdown on the handler polls the device's online state and queries who owns it. It
 * then either unbinds and rebinds through DeviceBindRequest or, for alarm hosts, binds through
 * GatewayBindController. Fields such as countdownSeconds, retryBinding, hubBound and hubBindDone
 * are shared by the handler and the request callbacks, so retries stop and late results are
 * ignored.
 */
package com.zenlavex.homemate.device.ap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApCodecUtils;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntitySetWifiResult;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.mixpad.AddMixPadRelaySuccessActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceOnlineChecker;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.gateway.GatewayBindController;
import com.zenlavex.homemate.model.gateway.HubUpgradeListener;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.sharedPreferences.DeviceModelPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import app.theme.ThemeDrawables;
import executor2.ThreadPoolManager;
import util.NetworkUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens to three sources at once: network changes from NetChangeHelper (added in onResume),
 * bind-status answers from hubBindStatusManager, and hotspot configuration events from the shared
 * ApConfigManager.
 */
public class ApBindActivity extends BaseActivity
        implements NetChangeHelper.NetChangeListener,
        BindStatusQuery.BindStatusCallback,
        ApConfigManager.ApConfigListener {
    private static final String CLASS_NAME = ApBindActivity.class.getCanonicalName();

    /**
     * Message what-codes matched in handleMessage. They are distinct so removeMessages can cancel
     * one loop, such as the countdown, without touching the others.
     */
    private static final int MSG_COUNTDOWN = 1;

    private static final int MSG_RETRY_SEND = 2;

    private static final int MSG_RESERVED_3 = 3;

    private static final int MSG_SEND_FAIL = 4;

    /**
     * Re-sent after 2 s when a bind-status query answers 10258 or 10322. The query it triggers is
     * only repeated while countdownSeconds is above zero.
     */
    private static final int MSG_QUERY_BIND_RETRY = 5;

    private static final int MSG_SOCKET_FAIL = 6;
    /**
     * Carries arg1 from handleBindTimeout: 0 when the server socket is connected, otherwise 10258.
     */
    private static final int MSG_TIMEOUT = 7;

    /**
     * Set only in onConnectSuccess. onNetChanged starts binding only after this is true, so a
     * network switch that comes earlier is only logged.
     */
    private boolean apConfigReady;
    /**
     * bindSsid, bindPassword and securityType come from the launching intent and are passed to
     * setConfig. bindSsid is also the key whose remembered password is cleared when the device
     * fails to come online in time.
     */
    private String bindSsid;
    private String bindPassword;
    private String securityType;
    /**
     * The SSID passed to connect. onNetChanged does not treat a connection whose SSID equals this
     * value as the network to bind over.
     */
    private String defaultSsid;
    private TextView stepTipTextView;
    private TextView countDownTextView;
    private TextView tipsTextView;
    private ImageView pointImageView;
    private Animation rotateAnimation;
    private NetChangeHelper netChangeHelper;
    private CustomizeDialog reconnectDialog;
    private CustomizeDialog phoneNetErrorDialog;
    /**
     * Set once in onNetChanged when binding begins. After that, onNetChanged ignores further
     * network changes and showReconnectWifiDialog shows nothing.
     */
    private boolean bindInProgress = false;
    private CustomizeDialog alarmDialog;

    /**
     * True after a successful unbind has sent bindWithSsid. While true, UnbindCallback ignores
     * results and startUnbind does not unbind again. Bind result 27 clears it so a fresh unbind
     * can run.
     */
    private boolean retryBinding = false;
    /**
     * oldSsid and oldPassword are read from the same "oldSSID" and "password" extras as bindSsid
     * and bindPassword. They are stored through WifiPasswordPrefs whenever the device is confirmed
     * online or bound.
     */
    private String oldSsid;
    private String oldPassword;
    private Button finishButton;
    /**
     * Set on the first successful bind or hub add. Bind and hub callbacks check it first, so later
     * results do nothing and the success screen opens once.
     */
    private boolean hubBindDone = false;
    /**
     * Filled by either bind-status callback when the device belongs to the current user under
     * another family. Nothing in this class resets it, so once set, later queries keep showing the
     * other-family message.
     */
    private String hubFamilyName;
    private NavigationBar navigationBar;
    /**
     * Seconds left in the bind countdown: 60, or 150 for alarm hosts. Every retry path checks that
     * it is above zero, and onDestroy sets it to 0 so those retries stop. A full countdown leaves
     * it at -1.
     */
    private int countdownSeconds = 60;
    /**
     * Ticks left in the MSG_RETRY_SEND wait. It is reset to 20 whenever that loop is started.
     */
    private int retryCount = 20;
    /**
     * Chosen from the add-device scheme in onCreate and sent as a decimal string with each bind
     * request. It stays at 0 for schemes not listed there.
     */
    private int deviceCode;
    /**
     * Optional extra. When present, a successful hub add goes to the BLE configuration screens
     * instead of device settings.
     */
    private Device bleDevice;
    private DeviceOnlineChecker socketCallback;
    private GatewayBindController addHubManager;
    private DeviceBindRequest bindManager;
    private String addDeviceScheme;
    private EntityDevice entityDevice;
    private DeviceUnbindRequest unbindManager;
    private boolean bindResultOk;
    private ApConfigManager apConfigManager;
    private String deviceTypeName;

    /**
     * Answers to this query come back to onQueryHubBindStatus on this activity, unlike the one-off
     * query built in queryBindStatus.
     */
    private BindStatusQuery hubBindStatusManager;
    /**
     * Set when the device first reports online. It stops further polls from checkDeviceOnline.
     */
    private boolean hubBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置屏幕高亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ap_bind_wifi_activity);
        navigationBar = findViewById(R.id.navigationBar);
        hubBindStatusManager = new BindStatusQuery(mContext);
        hubBindStatusManager.setCallback(this);
        Intent intent = getIntent();
        bindSsid = intent.getStringExtra("oldSSID");
        bindPassword = intent.getStringExtra("password");
        securityType = intent.getStringExtra("securityType");
        defaultSsid = intent.getStringExtra("default_ssid");
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        bleDevice = (Device) intent.getSerializableExtra("ble_device");
        // Absent extras become empty strings so the equals chains below cannot hit null. An
        // unknown scheme simply leaves deviceCode at 0.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // init starts the hotspot connection before socketCallback exists. This is harmless
        // because socketCallback is only used from the countdown, which starts after the phone
        // changes network.
        init();
        initSocketCallback();
        // Exact string matches pick the device code: the listed socket schemes give 0x2b, the
        // hanger schemes 52, and "host/alarmHost" 113.
        if (addDeviceScheme.equals("socket/coco") || addDeviceScheme.equals("socket/yidong") || addDeviceScheme.equals("socket/yidong_wfg3") || addDeviceScheme.equals("socket/s20c") || addDeviceScheme.equals("socket/s30") || addDeviceScheme.equals("socket/lincoln")) {
            deviceCode = 0x2b;
        } else if (addDeviceScheme.equals("hanger/zicheng") || addDeviceScheme.equals("hanger/aoke") || addDeviceScheme.equals("hanger/liangba") || addDeviceScheme.equals("hanger/mairun") || addDeviceScheme.equals("hanger/banghe") || addDeviceScheme.equals("hanger/yushun") || addDeviceScheme.equals("hanger/zenlavex") || addDeviceScheme.equals("hanger/zenlavex_ly20w") || addDeviceScheme.equals("hanger/zenlavex_a20") || addDeviceScheme.equals("hanger/zenlavex_ly30w")) {
            deviceCode = 52;
        } else if (addDeviceScheme.equals("host/alarmHost")) {
            deviceCode = 113;
        }
    }

    /**
     * Shows the spinner, then starts the hotspot connection on the shared manager. The listener is
     * attached before setConfig and connect so that callbacks raised by this attempt reach this
     * activity.
     */
    private void init() {
        stepTipTextView = findViewById(R.id.tvStepTip);
        pointImageView = findViewById(R.id.pointImageView);
        rotateAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_0_to_360_slow);
        // Replaces whatever interpolator the animation resource defines, so the spinner turns at a
        // constant speed.
        rotateAnimation.setInterpolator(new LinearInterpolator());

        Intent intent = getIntent();
        oldSsid = intent.getStringExtra("oldSSID");
        oldPassword = intent.getStringExtra("password");

        countDownTextView = findViewById(R.id.countDownTextView);
        // The countdown text starts out inert. Bind-status results later turn it into an
        // underlined reset-help link by making it clickable.
        countDownTextView.setClickable(false);
        tipsTextView = findViewById(R.id.tipsTextView);

        // 完成
        finishButton = findViewById(R.id.finishButton);
        finishButton.setOnClickListener(this);
        netChangeHelper = NetChangeHelper.getInstance(mAppContext);

        showLoadingAnimation();
        apConfigManager = ApConfigManager.getInstance();
        apConfigManager.setListener(this);
        apConfigManager.setConfig(bindSsid, bindPassword, securityType);
        apConfigManager.connect(true, defaultSsid);
    }

    @Override
    public void onScanTimeout() {
        MyLogger.wulog().i("自动连接热点失败，跳转到手动页面");
        Intent intent = new Intent(this, ApConfig1TipsActivity.class);
        intent.putExtra("deviceNameTitle", getString(R.string.automatic_connect_fail));
        intent.putExtra("add_device_scheme", getIntent().getStringExtra("add_device_scheme"));
        startActivityForResult(intent, 3);
    }

    /**
     * 通知用户热点连接设备本地wifi因列表中无此wifi配置失败。
     */
    @Override
    public void onWifiListReady(ArrayList<Object> wifiList) {
        showWifiInvalidDialog(wifiList);
    }

    /**
     * wifi与wifi列表中wifi匹配失败
     */
    private void showWifiInvalidDialog(ArrayList<Object> wifiList) {
        // Stops the spinner and offers one button, which opens ApConfig4Activity with the device's
        // Wi-Fi list and finishes this screen. The entry at index 1 is passed as the preselected
        // EntityWifi only when the list has at least two entries and that entry is an EntityWifi;
        // otherwise null is passed.
        stopLoadingAnimation();
        MyLogger.wulog().i("检测到设备返回的wifi列表没有指定的wifi");
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.wifi_invalide));
        dialog.showSingleBtnDialog(getString(R.string.ap_reset_wifi), ButtonTextStyle.GO_SET_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                EntityWifi entityWifi = null;
                if (wifiList.size() >= 2) {
                    Object object = wifiList.get(1);
                    if (object instanceof EntityWifi) {
                        entityWifi = (EntityWifi) object;
                    }
                }
                Intent intent = new Intent(ApBindActivity.this, ApConfig4Activity.class);
                intent.putExtra("parameter", 1);
                intent.putExtra("EntityWifi", entityWifi);
                intent.putExtra("default_ssid", defaultSsid);
                intent.putExtra("wifiList", wifiList);
                intent.putExtra("add_device_scheme",
                        getIntent().getStringExtra("add_device_scheme"));
                intent.putExtra("deviceTypeName", getIntent().getStringExtra("deviceTypeName"));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onApConnectFail() {
        MyLogger.wulog().i("创建socket 失败了");
        if (handler != null) {
            handler.removeMessages(MSG_SOCKET_FAIL);
            handler.sendEmptyMessage(MSG_SOCKET_FAIL);
        }
    }

    /**
     * 通知用户wifi和密码发送给设备或重试结束发送确定成功。
     */
    @Override
    public void onConnectSuccess() {
        // Only the flag is set here. Binding itself waits until onNetChanged sees the phone on
        // another network.
        apConfigReady = true;
    }

    @Override
    public void onConnected2() {

    }

    /**
     * Sending wifi and password to the device failed.
     */
    @Override
    public void onSendFail2() {
        // The dialog is built on a later handler turn, where MSG_SEND_FAIL first checks that the
        // activity is still alive.
        stopLoadingAnimation();
        handler.sendEmptyMessage(MSG_SEND_FAIL);
    }

    @Override
    public void onNetChanged() {
        if (!isFinishingOrDestroyed()) {
            NetworkInfo networkInfo = NetworkUtils2.getNetworkInfo(mAppContext);
            MyLogger.wulog().d("networkInfo:" + networkInfo + ",isRequesting:" + bindInProgress);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED && !bindInProgress) {
                // Once the manager has been released and nulled, the SSID here is an empty string
                // and the check below fails.
                String ssid = apConfigManager != null ? apConfigManager.getCurrentSsid() : "";
                if (!StringUtil2.isEmpty(ssid) && (defaultSsid == null || !defaultSsid.equals(ssid))) {
                    MyLogger.wulog().i("手机连接成功外网");
                    if (apConfigReady) {
                        //发送成功后，删除发送失败定时事件
                        handler.removeMessages(MSG_RETRY_SEND);
                        apConfigManager.resetWifiList();
                        apConfigManager.release();
                        // The field is nulled after release, so onDestroy does not release the
                        // shared manager a second time.
                        apConfigManager = null;
                        bindInProgress = true;
                        dismissDialogs();
                        // Does nothing when onDeviceFound never supplied entityDevice, because
                        // every later step needs the device MAC and model id.
                        startBindCountdown();
                    } else {
                        MyLogger.wulog().i("还没有发送给设备WiFi和密码");
                    }
                } else {
                    MyLogger.wulog().i("监听到网络变化，但是当前连接的非外网wifi");
                }
            }
        }
    }

    @Override
    public void onWifiConfigFail() {
        MyLogger.wulog().i("socket 断开连接了");
        if (handler != null) {
            handler.removeMessages(MSG_SOCKET_FAIL);
            handler.sendEmptyMessage(MSG_SOCKET_FAIL);
        }
    }

    @Override
    public void onWifiSetResult(EntitySetWifiResult entitySetWifiResult) {
        // Starts the 20-tick MSG_RETRY_SEND wait unless one is already queued. If the phone has
        // not moved to another network by the end, the reconnect dialog appears. onNetChanged
        // cancels this wait once binding starts.
        if (!handler.hasMessages(MSG_RETRY_SEND)) {
            MyLogger.wulog().i("wifi 和密码发送给设备成功");
            retryCount = 20;
            handler.sendEmptyMessage(MSG_RETRY_SEND);
        } else {
            MyLogger.wulog().i("绑定页面已经有重连外网WiFi倒计时了");
        }
    }

    @Override
    public void onDeviceFound(EntityDevice entityDevice) {
        // The device reported over the hotspot. Its MAC and model id drive every later online
        // check, bind, hub add and status query. resolveDeviceName also stores the model id under
        // the MAC.
        this.entityDevice = entityDevice;
        String tips = String.format(getString(R.string.ap_bind_device_tips), resolveDeviceName());
        stepTipTextView.setText(tips);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    //以下是正常流程，到此表示找到了需要连接的WiFi设备
                    MyLogger.wulog().i("countdownTime:" + countdownSeconds);
                    // Post-decrement means the test uses the old value and the display shows the
                    // new one. Starting at 60, the first tick tests 60 and shows 59. The tick that
                    // tests 1 shows 0. The next tick tests 0, leaves the field at -1 and takes the
                    // timeout path, about 60 seconds after the first tick.
                    if ((countdownSeconds--) > 0) {
                        // checkDeviceOnline sees the already decremented value. Counting down from
                        // 60, it polls on the ticks showing 58, 56 and so on, that is, every other
                        // tick.
                        checkDeviceOnline();
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        countDownTextView.setVisibility(View.VISIBLE);
                        countDownTextView.setText(countdownSeconds + getString(R.string.time_second));
                    } else {
                        hideLoading();
                        handleBindTimeout();
                    }
                    break;
                case MSG_RETRY_SEND:
                    // Same post-decrement pattern. From 20, the loop reschedules while the old
                    // value runs from 20 down to 1. On the 21st tick, about 20 seconds in, the old
                    // value is 0 and the reconnect dialog is requested.
                    int temRetryCount = retryCount--;
                    if (temRetryCount > 0) {
                        handler.sendEmptyMessageDelayed(MSG_RETRY_SEND, 1000);
                    } else {
                        hideLoading();
                        showReconnectTip();
                    }
                    break;
                case MSG_SEND_FAIL:
                    if (!isFinishingOrDestroyed()) {
                        CustomizeDialog dialog = new CustomizeDialog(ApBindActivity.this);
                        dialog.setDialogTitleText(getString(R.string.send_msg_fail_title));
                        dialog.showSingleBtnDialog(getString(R.string.send_msg_fail), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                    break;
                case MSG_QUERY_BIND_RETRY:
                    // Re-issues the status query through hubBindStatusManager, so the answer
                    // returns to onQueryHubBindStatus and another timeout re-arms this message.
                    // The countdown check ends the loop.
                    if (getCountdownSeconds() > 0) {
                        List<String> macs = new ArrayList<>();
                        macs.add(getEntityDevice().getMac());
                        getHubBindStatusManager().queryBindStatus(macs);
                    }
                    break;
                case MSG_SOCKET_FAIL:
                    if (!isFinishingOrDestroyed()) {
                        hideLoading();
                        CustomizeDialog dialog = new CustomizeDialog(ApBindActivity.this);
                        dialog.showSingleBtnDialog(getString(R.string.send_msg_fail), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                    break;
                case MSG_TIMEOUT:
                    // arg1 of 0 means the app's server socket was connected, so the remembered
                    // password for bindSsid is cleared and the device network error dialog is
                    // shown. Any other value shows the phone network error dialog instead. Both
                    // dialogs finish the screen when tapped.
                    if (msg.arg1 == 0) {
                        WifiPasswordPrefs.saveWifiPassword(mAppContext, getBindSsid(), "");
                        alarmDialog = new CustomizeDialog(ApBindActivity.this);
                        alarmDialog.setDialogTitleText(getString(R.string.device_net_error));
                        alarmDialog.showSingleBtnDialog(getString(R.string.device_net_error_tip), false,
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        alarmDialog.dismiss();
                                        finish();
                                    }
                                });
                    } else {
                        showPhoneNetError();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void handleBindTimeout() {
        MyLogger.wulog().i("timeout");
        // Reads the server connection state on a pool thread and posts the answer back as arg1 of
        // MSG_TIMEOUT, so the dialogs are still built on the main thread.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                SocketConnectionManager socketManager = SocketConnectionManager.getInstance();
                boolean serverConnected = socketManager.isServerConnected();
                Message msg = handler.obtainMessage(MSG_TIMEOUT);
                msg.arg1 = serverConnected ? 0 : 10258;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Receives the results of the bind requests sent from UnbindCallback and from its own retries.
     * stopBind runs first on every result. Results are then ignored once hubBindDone is set or the
     * activity is finishing.
     */
    private class BindCallback extends DeviceBindRequest {

        @Override
        public void onBindResult(String uid, long serial, int result, UserGatewayBind addDeviceInfo) {
            MyLogger.hlog().d("onBindResult result:" + result);
            stopBind();
            bindResultOk = DeviceTypeUtil.isSpecialType8(result);
            if (!hubBindDone && !isFinishingOrDestroyed()) {
                // On success the family data is reloaded, the password is remembered, and the
                // devices stored under the device MAC are looked up. The first device in that list
                // decides which screen opens next.
                if (result == 0) {
                    FlutterFamilyReporter.reportFamilyDataReload();
                    WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, oldPassword);
                    hubBindDone = true;
                    Context appContext = mAppContext;
                    UserAccountPreferences.saveLoginStatus(appContext, UserAccountPreferences.getLastLoginUserName(appContext), 0);
                    List<Device> deviceList = DeviceDao2.getInstance().queryDevicesSorted(entityDevice.getMac());
                    // The next screen opens, and the activity finishes, only when the lookup
                    // returns at least one device; with an empty list this screen stays as it is.
                    if (CollectionUtil.isNotEmptyCollection(deviceList)) {
                        Device lockDevice = deviceList.get(0);
                        MyLogger.commLog().d("onBindResult- device: " + lockDevice);
                        // For a flagged device, the list is reversed before being passed with the
                        // device to the relay success screen. Both branches reuse getIntent(), so
                        // the extras this screen was started with travel along.
                        if (ProductManager.getInstance().isSpecialFlag(lockDevice)) {
                            Collections.reverse(deviceList);
                            Intent intent = getIntent();
                            intent.setClass(ApBindActivity.this, AddMixPadRelaySuccessActivity.class);
                            intent.putExtra("device_list_key", (Serializable) deviceList);
                            intent.putExtra("device", lockDevice);
                            startActivity(intent);
                        } else {
                            Intent intent = getIntent();
                            intent.setClass(ApBindActivity.this, DeviceSettingActivity.class);
                            intent.putExtra("device", lockDevice);
                            intent.putExtra("deviceTypeName", getDeviceTypeName());
                            startActivity(intent);
                        }
                        ApBindActivity.this.finish();
                    }
                } else if (result == 27) {
                    MyLogger.wulog().i("重新解绑再绑定");
                    retryBinding = false;
                    if (getEntityDevice() != null && getUnbindManager() != null) {
                        DeviceUnbindRequest unbindManager = getUnbindManager();
                        unbindManager.unBind(mAppContext, getEntityDevice().getMac());
                    }
                } else if (getCountdownSeconds() > 0) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BindCallback.this.bind(mAppContext, uid, deviceCode + "");
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Returns true only for a known device that is not an alarm host. With no device it returns
     * false, so no online polling happens.
     */
    private boolean isStandardProduct() {
        if (entityDevice != null) {
            return !ProductManager.getInstance().isAlarmHost(entityDevice.getModelId());
        }
        return false;
    }

    /**
     * Polls only standard products, only until the first online report, and only on even countdown
     * values. Alarm hosts just log here because startAddHub handles them.
     */
    private void checkDeviceOnline() {
        if (isStandardProduct()) {
            if (!hubBound && countdownSeconds % 2 == 0) {
                if (socketCallback != null) {
                    MyLogger.wulog().i("开始检测设备是否在线");
                    socketCallback.checkOnline(entityDevice.getMac());
                }
            }
        } else {
            MyLogger.kLog().d("entityDevice:" + entityDevice);
        }
    }

    private void initSocketCallback() {
        // Acts only on result 0 with isOnline 1. It then sets hubBound to stop polling, remembers
        // the password, marks the device online in the status table, posts a "device" view event,
        // and asks who owns the device. Any other answer is ignored, and the next even tick polls
        // again.
        socketCallback = new DeviceOnlineChecker() {
            @Override
            public void onOnlineResult(int result, int isOnline) {
                if (result == 0) {
                    if (isOnline == 1) {
                        hubBound = true;
                        WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, oldPassword);
                        DeviceStatusDao.getInstance().updateOnlineByUid(entityDevice.getMac(), 1);
                        ViewEvent.postViewEvent("device");
                        List<String> macs = new ArrayList<>();
                        macs.add(getEntityDevice().getMac());
                        getHubBindStatusManager().queryBindStatus(macs);
                    }
                }
            }
        };
    }

    /**
     * Handles unbind results. Once retryBinding is set, results are ignored so a single rebind is
     * sent.
     */
    private class UnbindCallback extends DeviceUnbindRequest {
        @Override
        public void onUnbindResult(String uid, long serial, int result) {
            MyLogger.wulog().i("onUnbindResult result:" + result);
            if (!retryBinding && !isFinishingOrDestroyed()) {
                // A successful unbind marks the rebind as under way, clears hubBindDone, and sends
                // bindWithSsid with deviceCode, oldSsid and NewDeviceAddActivity.roomId.
                // BindCallback handles the answer.
                if (result == 0) {
                    retryBinding = true;
                    hubBindDone = false;
                    DeviceBindRequest bindManager = getBindManager();
                    bindManager.bindWithSsid(mAppContext, uid, deviceCode + "", oldSsid, NewDeviceAddActivity.roomId);
                    UserAccountPreferences.saveLoginStatus(mAppContext, uid, 0);
                    Context appContext = mAppContext;
                    UserAccountPreferences.saveLoginStatus(appContext, UserAccountPreferences.getLastLoginUserName(appContext), 0);
                } else {
                    // A failed unbind is retried with the same uid every 2 s while the countdown
                    // is above zero.
                    if (getCountdownSeconds() > 0) {

                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UnbindCallback.this.unBind(mAppContext, uid);
                            }
                        }, 2000);
                    }
                }
            }
        }
    }

    private void startBindCountdown() {
        // Resets the countdown to 60 seconds. Alarm hosts get 150 seconds instead, and their hub
        // add starts 3 s later unless the activity is already finishing.
        if (entityDevice != null) {
            countdownSeconds = 60;
            String modelId = entityDevice.getModelId();
            if (ProductManager.getInstance().isAlarmHost(modelId)) {
                countdownSeconds = 150;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        startAddHub();
                    }
                }, 3000);
            }
            // Removing before sending keeps a single countdown chain ticking, even if this method
            // runs again.
            handler.removeMessages(MSG_COUNTDOWN);
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    /**
     * Builds new bind and unbind request objects on every call and starts by unbinding the device
     * MAC, so the bind that follows starts from an unbound device. Nothing is sent when no device
     * is known or a rebind is already under way.
     */
    private void startUnbind() {
        bindManager = new BindCallback();
        unbindManager = new UnbindCallback();
        if (entityDevice != null && !retryBinding) {
            DeviceUnbindRequest unbindManager = getUnbindManager();
            unbindManager.unBind(mAppContext, entityDevice.getMac());
        } else {
            MyLogger.commLog().e("startBind()-entityDevice is null.");
        }
    }

    private void startAddHub() {
        // Resets the shared retry budget to 3 on every start. With that budget, failures with
        // codes 109, 117 or 27 are retried three times: the counter goes 3→2, 2→1, 1→0, and the
        // fourth such failure takes the final path.
        hubRetryCount = 3;
        MyLogger.commLog().e("startBindAlarm()");
        if (addHubManager == null) {
            addHubManager = new GatewayBindController(mContext);
        }
        addHubManager.setListener(new HubUpgradeListener() {

            @Override
            public void onUpgradeRequired(String uid, int resultCode) {
                MyLogger.commLog().e("onAddHubFail()-uid = " + uid + " result = " + resultCode);
                bindResultOk = DeviceTypeUtil.isSpecialType8(resultCode);
                if (!hubBindDone && !isFinishingOrDestroyed()) {
                    if ((resultCode == 109
                            || resultCode == 117 || resultCode == 27)
                            && hubRetryCount == 0) {
                        // The final path clears every queued message and runnable, including the
                        // countdown and pending retries. It then shows the finish button and
                        // reports the outcome through requestBindStatus.
                        handler.removeCallbacksAndMessages(null);
                        stepTipTextView.setVisibility(View.GONE);
                        navigationBar.setVisibility(View.GONE);
                        finishButton.setVisibility(View.VISIBLE);
                        hideLoading();
                        requestBindStatus(resultCode);
                    } else {
                        if (resultCode == 109
                                || resultCode == 117 || resultCode == 27) {
                            if (hubRetryCount >= 0) {
                                hubRetryCount--;
                            }
                        }
                        if (getCountdownSeconds() > 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyLogger.commLog().e("onAddHubFail()-继续绑定uid = " + getEntityDevice().getMac());
                                    AddHubBean addHubBean = new AddHubBean();
                                    addHubBean.setUid(getEntityDevice().getMac());
                                    addHubManager.bindHub(addHubBean, true,
                                            NewDeviceAddActivity.roomId, addHubBean.isMinHub());
                                }
                            }, 3000);
                        }
                    }
                }
            }

            @Override
            public void onUpgradeFinished(String uid) {
                MyLogger.commLog().e("onAddHubSuccess()-uid = " + uid);
                if (!hubBindDone && !isFinishingOrDestroyed()) {
                    WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, oldPassword);
                    hubBindDone = true;
                    Context appContext = mAppContext;
                    UserAccountPreferences.saveLoginStatus(appContext, UserAccountPreferences.getLastLoginUserName(appContext), 0);
                    FlutterFamilyReporter.reportFamilyDataReload();
                    if (bleDevice != null) {
                        // When the device's extended BLE address is supported, this goes straight
                        // to BleDeviceConfig2Activity. Otherwise the connect screen opens and is
                        // told to continue to BleDeviceConfig2Activity once connected.
                        if (UartBleManager.getInstance().isBlueExtAddrSupported(bleDevice.getBlueExtAddr())) {
                            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), SmartLockActivity.class.getName());
                            ActivityNavigator.startDeviceActivity(ApBindActivity.this, BleDeviceConfig2Activity.class, bleDevice);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("device", bleDevice);
                            intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
                            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), SmartLockActivity.class.getName());
                            ActivityNavigator.startActivityWithIntent(ApBindActivity.this, CommonBleConnectActivity.class, intent);
                        }
                    } else {
                        Intent intent = getIntent();
                        intent.setClass(ApBindActivity.this, DeviceSettingActivity.class);
                        // Without a BLE device, a hub Device is built from the Gateway row stored
                        // under the device MAC, with type 113, and handed to the settings screen.
                        Gateway gateway = GatewayDao.getInstance().getByUid(getEntityDevice().getMac());
                        Device hub = new Device();
                        hub.setUid(getEntityDevice().getMac());
                        hub.setModel(gateway.getModel());
                        hub.setDeviceName(gateway.getHomeName());
                        hub.setDeviceType(113);
                        intent.putExtra("deviceTypeName", getDeviceTypeName());
                        intent.putExtra("device", hub);
                        startActivity(intent);
                    }
                    ApBindActivity.this.finish();
                }
            }
        });
        if (entityDevice != null) {
            AddHubBean addHubBean = new AddHubBean();
            addHubBean.setUid(entityDevice.getMac());
            addHubManager.bindHub(addHubBean, true, NewDeviceAddActivity.roomId, addHubBean.isMinHub());
        } else {
            MyLogger.commLog().e("startBindAlarm()-entityDevice is null.");
        }
    }

    @Override
    protected void onDestroy() {
        stopLoadingAnimation();
        // Zeroing countdownSeconds makes every retry guard fail, and clearing the handler drops
        // the pending countdown, waits and delayed runnables.
        countdownSeconds = 0;
        handler.removeCallbacksAndMessages(null);
        if (netChangeHelper != null) {
            netChangeHelper.removeListener(this);
        }
        if (bindManager != null) {
            bindManager.stopBind();
        }
        if (addHubManager != null) {
            addHubManager.cancelBind();
        }
        // The AP manager is a shared instance, so its listener is detached to stop callbacks into
        // this finished activity, and it is released to close its hotspot session.
        if (apConfigManager != null) {
            apConfigManager.setListener(null);
            apConfigManager.release();
            apConfigManager = null;
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.countDownTextView:
                if (ProductManager.getInstance().isFamilyModel(entityDevice.getModelId())) {
                    boolean isS2 = ProductManager.getInstance().isType107Flag6(entityDevice.getModelId());
                    boolean isP20 = ProductManager.getInstance().isType300Sub400Str(entityDevice.getModelId());
                    boolean isOlock = ProductManager.getInstance().isSub401Str(entityDevice.getModelId());
                    Intent intent = new Intent(this, ResetTipActivity.class);
                    intent.putExtra("is_s2", isS2);
                    intent.putExtra("is_p20", isP20);
                    intent.putExtra("is_olock", isOlock);
                    startActivity(intent);
                } else {
                    showAddDeviceTipDialog();
                }
                break;
            case R.id.finishButton:
                // Goes to the main screen and closes this one.
                startActivity(new Intent(this, com.zenlavex.homemate.common.main.MainActivity.class));
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * The null checks let this run safely before init has found the views.
     */
    private void showLoadingAnimation() {
        if (pointImageView != null && rotateAnimation != null) {
            pointImageView.setVisibility(View.VISIBLE);
            pointImageView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Hides the spinner as well as stopping it, so it disappears from the layout.
     */
    private void stopLoadingAnimation() {
        if (pointImageView != null) {
            pointImageView.setVisibility(View.GONE);
            pointImageView.clearAnimation();
        }
    }

    private void showReconnectWifiDialog() {
        // Skipped once binding has begun. Any reconnect dialog already showing is closed before a
        // new one is built, so at most one is visible.
        if (!bindInProgress) {
            if (reconnectDialog != null && reconnectDialog.isShowing()) {
                reconnectDialog.dismiss();
            }

            reconnectDialog = new CustomizeDialog(this);
            reconnectDialog.showTwoBtnCustomDialog(getString(R.string.ap_config_reconnect_wifi) + ApCodecUtils.quote(oldSsid),
                    getString(R.string.ap_config_reconnect_go),
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            reconnectDialog.dismiss();
                            finish();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // Going to the system Wi-Fi settings stops the countdown, drops the
                            // network listener and clears the handler. onActivityResult with
                            // request code 1 then restarts everything.
                            handler.removeMessages(MSG_COUNTDOWN);
                            netChangeHelper.removeListener(ApBindActivity.this);
                            reconnectDialog.dismiss();
                            try {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }
                            hideLoading();
                            handler.removeCallbacksAndMessages(null);
                        }
                    });
        }
    }

    private void showPhoneNetErrorDialog() {
        // Replaces a visible instance before showing a new one. Tapping the button closes the
        // dialog and finishes the screen.
        if (phoneNetErrorDialog != null && phoneNetErrorDialog.isShowing()) {
            phoneNetErrorDialog.dismiss();
        }

        phoneNetErrorDialog = new CustomizeDialog(this);
        phoneNetErrorDialog.setTitle(R.string.phone_net_error);
        phoneNetErrorDialog.showSingleBtnDialog(getString(R.string.phone_net_error_tip), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                phoneNetErrorDialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Called when binding starts, so dialogs from the hotspot stage do not linger. Exceptions
     * thrown while dismissing are logged and swallowed.
     */
    private void dismissDialogs() {
        try {
            if (reconnectDialog != null && reconnectDialog.isShowing()) {
                reconnectDialog.dismiss();
            }
            if (phoneNetErrorDialog != null && phoneNetErrorDialog.isShowing()) {
                phoneNetErrorDialog.dismiss();
            }
            if (alarmDialog != null && alarmDialog.isShowing()) {
                alarmDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    private TextView getCountDownTextView() {
        return countDownTextView;
    }

    private TextView getTipsTextView() {
        return tipsTextView;
    }

    /**
     * Static, so the value is shared by every instance of this activity. startAddHub resets it to
     * 3 on each start.
     */
    static int hubRetryCount = 3;

    /**
     * Uses a one-off query whose answer is interpreted together with the hub failure code.
     */
    private void requestBindStatus(int resultCode) {
        final List<String> macs = new ArrayList<>();
        macs.add(getEntityDevice().getMac());
        queryBindStatus(macs, resultCode);
    }

    private String getDeviceTypeName() {
        return deviceTypeName;
    }

    private DeviceUnbindRequest getUnbindManager() {
        return unbindManager;
    }

    private EntityDevice getEntityDevice() {
        return entityDevice;
    }

    private DeviceBindRequest getBindManager() {
        return bindManager;
    }

    private Handler getHandler() {
        return handler;
    }

    private int getCountdownSeconds() {
        return countdownSeconds;
    }

    private String getBindSsid() {
        return bindSsid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume. It is removed in onDestroy and before opening the Wi-Fi settings.
        netChangeHelper.addListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 with result 1 means the user joined the hotspot by hand, so connect is
        // called again if the manager has not been released.
        if (requestCode == 3 && resultCode == 1) {
            MyLogger.wulog().i("手动连接成功wifi后，再进行后续步骤");
            if (apConfigManager != null) {
                apConfigManager.connect(true, defaultSsid);
            } else {
                MyLogger.wulog().i("apConfigManager is null");
            }
        } else if (requestCode == 1) {
            MyLogger.wulog().i("手动连接外网");
            showLoadingAnimation();
            retryCount = 20;
            if (entityDevice != null && ProductManager.getInstance().isAlarmHost(entityDevice.getModelId())) {
                countdownSeconds = 150;
            } else {
                countdownSeconds = 60;
            }
            handler.sendEmptyMessage(MSG_COUNTDOWN);
            handler.sendEmptyMessage(MSG_RETRY_SEND);
            onNetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, returning true before the default key handling can act on it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showAddDeviceTipDialog() {
        // The window attributes are changed before show().
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -100;
        dialog.show();
        // The content view is set after show(), because AlertDialog installs its own layout during
        // show and would replace content set earlier.
        window.setContentView(R.layout.add_sensor_dialog);
        // For alarm hosts the layout is swapped again, and the image's drawable is cast to
        // AnimationDrawable and started.
        if (entityDevice != null && ProductManager.getInstance().isAlarmHost(entityDevice.getModelId())) {
            window.setContentView(R.layout.add_alarm_host_dialog);
            AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) window.findViewById(R.id.tipImageView)).getDrawable();
            animationDrawable.start();
        }
        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = window.findViewById(R.id.nextButton);
        // The themed background and text colors are applied only when a topic color is set;
        // otherwise the layout's own styling stays.
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(mContext));
            nextButton.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(mContext));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showReconnectTip() {
        showReconnectWifiDialog();
    }

    private void showPhoneNetError() {
        showPhoneNetErrorDialog();
    }

    private void retryStartUnbind() {
        startUnbind();
    }

    private void hideLoading() {
        stopLoadingAnimation();
    }


    /**
     * Builds the device name shown in the step tip. When both the MAC and model id are non-empty,
     * the model id is stored under the MAC.
     */
    private String resolveDeviceName() {
        String modelId = entityDevice != null ? entityDevice.getModelId() : "";
        if (!StringUtil2.isEmpty(entityDevice.getMac()) && !StringUtil2.isEmpty(modelId)) {
            DeviceModelPrefs.saveDeviceModelId(ViHomeApplication.getAppContext(), entityDevice.getMac(), entityDevice.getModelId());
        }
        // Looks up the description for the model, then its language row for the app's language,
        // falling back to the Chinese code. The default name is preferred over the product name.
        // An empty string is returned when nothing is found.
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByModel(modelId);
        if (deviceDesc != null) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            DeviceLanguage language = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(),
                    CommonUtil2.getLanguageCode(mAppContext));
            if (language == null) {
                language = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(),
                        CommonUtil2.getChineseCode());
            }
            if (language != null) {
                String defaultName = language.getDefaultName();
                return defaultName != null ? defaultName : language.getProductName();
            }
        }
        return "";
    }

    private BindStatusQuery getHubBindStatusManager() {
        return hubBindStatusManager;
    }

    @Override
    public void onQueryHubBindStatus(int result, List<HubBindStatus> statusList) {
        // A result of 0 with an empty or null list does nothing. Because hubBound already stopped
        // polling, the countdown then simply runs out.
        if (result == 0) {
            if (statusList != null && statusList.size() > 0) {
                String ownerUserId = statusList.get(0).getUserId();
                String ownerFamilyId = statusList.get(0).getFamilyId();
                String currentUserId = UserAccountPreferences.getCurrentUserId(mContext);
                String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
                MyLogger.sLog().d("userId:" + ownerUserId + ",currentUserId:" + currentUserId);
                HubBindStatus hubBindStatus = statusList.get(0);
                if (hubBindStatus != null) {
                    // The device already belongs to the current family: the already-bound text and
                    // the finish button are shown, the countdown stops, and no rebind happens.
                    if (ownerFamilyId != null && ownerFamilyId.equals(currentFamilyId)) {
                        getTipsTextView().setText(getResources().getString(R.string.device_binded));
                        getCountDownTextView().setVisibility(View.GONE);
                        handler.removeMessages(MSG_COUNTDOWN);
                        stepTipTextView.setVisibility(View.GONE);
                        navigationBar.setVisibility(View.GONE);
                        finishButton.setVisibility(View.VISIBLE);
                        stopLoadingAnimation();
                        return;
                    }
                    // Ownership is only examined for family models. Other models fall through to
                    // the delayed rebind whoever owns the device.
                    if (ProductManager.getInstance().isFamilyModel(entityDevice.getModelId())) {
                        if (!StringUtil2.isEmpty(ownerUserId) && ownerUserId.equals(currentUserId)) {
                            if (!StringUtil2.isEmpty(ownerFamilyId) && !ownerFamilyId.equals(currentFamilyId)) {
                                Family bindFamily = FamilyDao.getInstance().getByFamilyId(ownerFamilyId);
                                if (bindFamily != null) {
                                    hubFamilyName = bindFamily.getFamilyName();
                                }
                            }
                        }
                        // A non-empty owner blocks the rebind. If the owner is the current user in
                        // another family whose name is stored locally, the other-family message is
                        // shown. Any other owner, including the current user in a family that is
                        // not found locally, gets the added-by-another-account message.
                        if (!StringUtil2.isEmpty(ownerUserId)) {
                            if (!StringUtil2.isEmpty(hubFamilyName)) {
                                stepTipTextView.setVisibility(View.GONE);
                                handler.removeMessages(MSG_COUNTDOWN);
                                stopLoadingAnimation();
                                navigationBar.setVisibility(View.GONE);
                                finishButton.setVisibility(View.VISIBLE);
                                String tip = String.format(getResources().getString(R.string.binded_other_family), hubFamilyName);
                                getTipsTextView().setText(tip);
                                getCountDownTextView().setVisibility(View.VISIBLE);
                                countDownTextView.setClickable(true);
                                countDownTextView.setTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                                countDownTextView.setOnClickListener(this);
                                countDownTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                getCountDownTextView().setText(getString(R.string.ble_lock_how_to_reset));
                                return;
                            }
                            stepTipTextView.setVisibility(View.GONE);
                            handler.removeMessages(MSG_COUNTDOWN);
                            stopLoadingAnimation();
                            navigationBar.setVisibility(View.GONE);
                            finishButton.setVisibility(View.VISIBLE);
                            getTipsTextView().setText(getResources().getString(R.string.add_hub_added_by_other_account));
                            getCountDownTextView().setVisibility(View.VISIBLE);
                            countDownTextView.setClickable(true);
                            countDownTextView.setTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                            countDownTextView.setOnClickListener(this);
                            countDownTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            getCountDownTextView().setText(getString(R.string.ble_lock_how_to_reset));
                            return;
                        }
                    }
                    // The device has no owner, or is not a family model: after 3 s the device is
                    // unbound and rebound, unless the activity is finishing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishingOrDestroyed()) {
                                return;
                            }
                            retryStartUnbind();
                        }
                    }, 3000);
                }
            }
        } else if (result == 10258 || result == 10322) {
            if (handler != null) {
                MyLogger.wulog().i("查询绑定状态超时，重新尝试");
                handler.removeMessages(MSG_QUERY_BIND_RETRY);
                handler.sendEmptyMessageDelayed(MSG_QUERY_BIND_RETRY, 2000);
            }
        } else {
            // Any other code only shows an error toast. The countdown keeps running and may end in
            // the timeout dialogs.
            ToastUtil.showErrorToast(result);
        }
    }

    /**
     * Each call builds its own BindStatusQuery. Its callback runs for any result, but
     * hubFamilyName is only updated on result 0 with a non-empty list.
     */
    private void queryBindStatus(List<String> macs, final int resultCode) {
        BindStatusQuery bindStatusQuery = new BindStatusQuery(mContext);
        bindStatusQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
            @Override
            public void onQueryHubBindStatus(int result, final List<HubBindStatus> statusList) {
                if (result == 0 && statusList != null && statusList.size() > 0) {
                    String ownerUserId = statusList.get(0).getUserId();
                    String ownerFamilyId = statusList.get(0).getFamilyId();
                    String currentUserId = UserAccountPreferences.getCurrentUserId(mContext);
                    String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
                    MyLogger.sLog().d("userId:" + ownerUserId + ",currentUserId:" + currentUserId);
                    if (!StringUtil2.isEmpty(ownerUserId) && ownerUserId.equals(currentUserId)) {
                        if (!StringUtil2.isEmpty(ownerFamilyId) && !ownerFamilyId.equals(currentFamilyId)) {
                            Family bindFamily = FamilyDao.getInstance().getByFamilyId(ownerFamilyId);
                            if (bindFamily != null) {
                                hubFamilyName = bindFamily.getFamilyName();
                            }
                        }
                    }
                }
                // Checked even when the query failed or came back empty, so a family name found by
                // an earlier query still wins over the hub failure code.
                if (!StringUtil2.isEmpty(hubFamilyName)) {
                    String tip = String.format(getResources().getString(R.string.binded_other_family), hubFamilyName);
                    getTipsTextView().setText(tip);
                    getCountDownTextView().setVisibility(View.VISIBLE);
                    countDownTextView.setClickable(true);
                    countDownTextView.setTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                    countDownTextView.setOnClickListener(ApBindActivity.this);
                    countDownTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    getCountDownTextView().setText(getString(R.string.ble_lock_how_to_reset));
                    return;
                }
                // Without a family name, the hub failure code picks the text: 117 shows the
                // already-bound text, 27 shows the other-account text with the reset link, and any
                // other code shows the server error message for that code.
                if (resultCode == 117) {
                    getCountDownTextView().setVisibility(View.GONE);
                    getTipsTextView().setText(ApBindActivity.this.getResources().getString(R.string.device_binded));
                } else if (resultCode == 27) {
                    getTipsTextView().setText(getResources().getString(R.string.add_hub_added_by_other_account));
                    getCountDownTextView().setVisibility(View.VISIBLE);
                    countDownTextView.setClickable(true);
                    countDownTextView.setTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                    countDownTextView.setOnClickListener(ApBindActivity.this);
                    countDownTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    getCountDownTextView().setText(getString(R.string.ble_lock_how_to_reset));
                } else {
                    getCountDownTextView().setVisibility(View.GONE);
                    getTipsTextView().setText(ErrorMessages.getServerErrorMessage(mContext, resultCode));
                }
            }
        });
        bindStatusQuery.queryBindStatus(macs);
    }
}
