/*
 * Drives the last stage of adding quick-connect devices: it waits for the BLE manager to report
 * Wi-Fi setup, polls devices until they come online, checks who owns each one, and binds them or
 * unbinds and rebinds them. It ends on a success, failure or Wi-Fi entry screen. Shared state
 * lives in the connected-device map of QuicklyConnectBleManager, which every step counts against,
 * and in bindFailMap, which collects each finished device. A 60 s setup timer runs until the
 * manager reports setup results, and then a 3 s online poll takes over. Retries are only
 * rescheduled while isOnlineCheckRunning() is true, so the poll gates them. The listeners must be
 * built in onCreate before polling starts, because poll ticks and their callbacks call them.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddQuicklyConnectAdapter;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.setting.MixpadDAddSuccessActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.CheckDeviceOnlineRequest;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.gateway.GatewayBindingHandler;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as BLE manager listener, connect-result callback and bind-status callback. Results from
 * BindStatusQuery, DeviceBindRequest, GatewayBindingHandler and GatewayUnbindHandler all come back
 * here and feed the same maps and flags.
 */
public class MixpadDAddDeviceActivity extends BaseActivity implements DeviceAddQuicklyConnectAdapter.DeviceAddActionListener, BindStatusQuery.BindStatusCallback, QuicklyConnectBleManager.QuickConnectListener, QuicklyConnectBleManager.ConnectResultCallback {
    private final String logPrefix = "MixpadDAddDeviceActivity, ";
    //在线检测轮询的最大次数
    private final int maxCheckCount = 20;
    /**
     * Main-looper handler used for every 2 s retry and for the 300 ms delayed success step;
     * GatewayUnbindHandler posts on it too. onDestroy clears it, so no queued retry runs after the
     * screen is gone.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    @BindView(R.id.tv_add_device_tips)
    TextView tvAddDeviceTips;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    List<EntityWifi> wifiList;
    private EntityWifi entityWifi;
    /**
     * Devices recorded by handleBindSuccess, keyed by UUID; a repeated success for the same UUID
     * is not added again. At the poll timeout, one connected device with this map empty means it
     * never bound.
     */
    private HashMap<String, DeviceQuicklyInfo> bindSuccessMap = new HashMap<>();
    /**
     * Despite its name, this map holds every device whose bind has ended, successful or not, keyed
     * by UUID. countBindFinished adds to it and compares its size with the connected-device map to
     * decide when the whole process is over.
     */
    private HashMap<String, DeviceQuicklyInfo> bindFailMap = new HashMap<>();
    private CheckDeviceOnlineRequest onlineListener;
    /**
     * Set when the process ends: all devices counted, the poll timeout, or a single-device
     * success. After that, bind result 27 and a same-family bind status no longer start an unbind.
     */
    private boolean allBindSuccess = false;
    private DeviceDescDao deviceDescManager = new DeviceDescDao();
    private DeviceBindRequest bindManager;
    private String oldSsid;
    private BindStatusQuery bindStatusManager;
    private String password;
    private String uid, deviceType;
    /**
     * Created lazily by startBind the first time a special product model is bound, so it may stay
     * null for the whole screen.
     */
    private GatewayBindingHandler gatewayBinder;
    private Subscription onlineCheckSubscription;
    private Subscription setupTimeoutSubscription;
    private DeviceUnbindRequest unbind;
    /**
     * goJumpAddFailTip checks and sets this flag first, so several failure paths reaching it
     * together open only one fail screen.
     */
    private boolean alreadyFail = false;//当前页面是否已经跳转到设置失败的界面了
    /**
     * BLE MAC from the launching intent. It picks the display name for the tips and is passed back
     * to the Wi-Fi entry screen.
     */
    private String bleMac = "";
    private static final int REQUEST_MODIFY_NAME = 1;
    /**
     * Number of 1 s ticks the setup timer allows for a Wi-Fi setup report before sending the user
     * back to Wi-Fi entry with error code 1.
     */
    private final int setupTimeoutSeconds = 60;
    private String auth; // 加密方式

    /**
     * 是否仅添加设备
     */
    private boolean onlyBindDevice = false;

    /**
     * Only failed connections act here: such a device is counted finished at once, so it does not
     * hold up the end of the process. Successful connections wait for setup and polling.
     */
    @Override
    public void onConnectStatusUpdated(DeviceQuicklyInfo deviceQuicklyInfo, boolean isSuccess) {
        if (!isSuccess) {
            countBindFinished(deviceQuicklyInfo);
        }
    }

    @Override
    public void onConnectFinished() {

    }

    /**
     * Called once setup has ended. With one device, its own Wi-Fi result decides between polling
     * and a return to Wi-Fi entry. With several devices, polling starts at once and each device is
     * judged per tick by its own Wi-Fi result code.
     */
    @Override
    public void onAllDevicesSetupDone(List<DeviceQuicklyInfo> deviceQuicklyInfoList) {
        MyLogger.hzqLog().d(logPrefix + " onSetupWiFiFinish-> setup wifi finish.");
        stopSetupTimeoutJob();
        if (deviceQuicklyInfoList.size() == 1) { // 如果只有一个设备，判断是wifi设置错误 还是 设备连接出现异常。
            DeviceQuicklyInfo deviceQuicklyInfo = deviceQuicklyInfoList.get(0);
            if (deviceQuicklyInfo != null) {
                handleWifiSetupResult(deviceQuicklyInfo);
            }
        } else {
            startOnlineCheck();
        }
    }

    /**
     * Any setup report cancels the 60 s timer. With one connected device, a success count of 1
     * starts polling; anything else sends the first listed device through handleWifiSetupResult,
     * which still polls if its own Wi-Fi code is 0. With several devices, polling always starts.
     */
    @Override
    public void onDeviceStateChanged(int unSetupWiFiDeviceCount, int setupWiFiDeviceCount, List<DeviceQuicklyInfo> deviceQuicklyInfoList) {
        MyLogger.hzqLog().d(logPrefix + " onUpdateDeviceWifiSetStatus-> setup wifi update, alreadySetupWiFiDeviceCount: " + unSetupWiFiDeviceCount + ", setupWiFiDeviceSuccessCount:" + setupWiFiDeviceCount);
        stopSetupTimeoutJob();
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            if (setupWiFiDeviceCount == 1) {
                startOnlineCheck();
            } else {
                DeviceQuicklyInfo deviceQuicklyInfo = deviceQuicklyInfoList.get(0);
                handleWifiSetupResult(deviceQuicklyInfo);
            }
        } else {
            startOnlineCheck();
        }

    }

    @Override
    public void onItemSelected(DeviceQuicklyInfo deviceQuicklyInfo) {
    }

    @Override
    public void onDeleteClick(DeviceQuicklyInfo deviceQuicklyInfo) {
    }

    @Override
    public void onStatusClick(DeviceQuicklyInfo deviceQuicklyInfo) {
    }

    /**
     * A Wi-Fi setup abnormality ends the attempt: the timer and polling stop, every listed device
     * gets result code -1, and the user returns to Wi-Fi entry with error code 4.
     */
    @Override
    public void onWifiSetupAbnormal(List<DeviceQuicklyInfo> deviceQuicklyInfoList) {
        MyLogger.hzqLog().d(logPrefix + " onWiFiPwdError-> WIFI密码错误");
        stopSetupTimeoutJob();
        stopOnlineCheck();
        for (DeviceQuicklyInfo deviceQuicklyInfo : deviceQuicklyInfoList) {
            deviceQuicklyInfo.setCurrentResultCode(-1);
        }
        goEnterWifiPas(entityWifi, oldSsid, 4);
    }

    /**
     * Only REQUEST_MODIFY_NAME with modify_name_result 0 is handled. The returned Device and its
     * name replace those stored for the matching BLE MAC. Missing data, an empty MAC or a MAC the
     * manager does not know change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.hzqLog().d(logPrefix + "modify dev name callback, requestCode: " + requestCode + ", resultCode: " + resultCode);
        if (requestCode == REQUEST_MODIFY_NAME) {
            if (data != null) {
                int resultCodeModifyName = data.getIntExtra("modify_name_result", -1);
                if (resultCodeModifyName == 0) {
                    String bleMac = data.getStringExtra("dev_ble_mac");
                    Device device = (Device) data.getSerializableExtra("device");
                    MyLogger.hzqLog().d(logPrefix + "modify dev name callback, bleMac: " + bleMac + ", device: " + device);
                    if (!TextUtils.isEmpty(bleMac) && device != null) {
                        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().get(bleMac);
                        if (deviceQuicklyInfo != null) {
                            deviceQuicklyInfo.setDevice(device);
                            deviceQuicklyInfo.setDevName(device.getDeviceName());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.common_background));
        setContentView(R.layout.activity_change_net_result);
        ButterKnife.bind(this);
        // With no connected device there is nothing to configure, so the fail screen opens and the
        // rest of setup, including listener creation, is skipped.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceList().size() == 0) {
            goJumpAddFailTip(getString(R.string.new_add_device_add_fail_tips), false);
            return;
        }
        bleMac = getIntent().getStringExtra("ble_mac");
        uid = getIntent().getStringExtra("uid");
        deviceType = getIntent().getStringExtra("deviceType");
        oldSsid = getIntent().getStringExtra("oldSSID");
        password = getIntent().getStringExtra("password");
        auth = getIntent().getStringExtra("auth");
        // The Wi-Fi list and the chosen network are only carried along, to be handed back to the
        // Wi-Fi entry screen.
        wifiList = (List<EntityWifi>) getIntent().getSerializableExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS);
        entityWifi = (EntityWifi) getIntent().getSerializableExtra("entityWiFis");
        // Read with the key spelled isOnlyBindDecice; a sender using any other spelling gets the
        // default false and the Wi-Fi setup path.
        onlyBindDevice = getIntent().getBooleanExtra("isOnlyBindDecice", false);
        initView();
        MyLogger.hzqLog().d(logPrefix + "onCreate-> oldSSID: " + oldSsid + ", oldPassword: ***" + ", selectedAuth: " + auth);

        // A single device that already holds result code 5 is also sent to the fail screen before
        // any listener or timer is created.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceList().size() == 1) {
            DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getConnectedDeviceList().get(0);
            if (deviceQuicklyInfo != null && deviceQuicklyInfo.getCurrentResultCode() == 5) {
                goJumpAddFailTip(getString(R.string.new_add_device_add_fail_tips), false);
                return;
            }
        }

        // The bind-status query and the online, unbind and bind listeners must all exist before
        // polling starts, because poll ticks and their callbacks use them without null checks.
        bindStatusManager = new BindStatusQuery(mAppContext);
        bindStatusManager.setCallback(this);
        initOnlineListener();
        initUnbindHandler();
        initBindListener();
        QuicklyConnectBleManager.getInstance().setConnectResultCallback(this);
        // With onlyBindDevice set, Wi-Fi setup is skipped and polling begins at once. Otherwise
        // the activity registers for setup reports, gives the manager the Wi-Fi credentials and
        // starts the 60 s timer, which those reports cancel.
        if (onlyBindDevice) {
            startOnlineCheck();
        } else {
            QuicklyConnectBleManager.getInstance().setQuickConnectListener(this);
            QuicklyConnectBleManager.getInstance().setWifiInfo(oldSsid, password, auth);
            startSetupTimeoutJob();
        }
    }

    @Override
    protected void onDestroy() {
        // Tear-down undoes what earlier steps started: pending handler posts, both callbacks on
        // the shared manager instance (which would otherwise still reach this activity), both
        // timers and any bind in progress.
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        QuicklyConnectBleManager.getInstance().setConnectResultCallback(null);
        QuicklyConnectBleManager.getInstance().setQuickConnectListener(null);
        stopSetupTimeoutJob();
        stopOnlineCheck();
        if (bindManager != null) {
            bindManager.stopBind();
        }
        if (gatewayBinder != null) {
            gatewayBinder.cancel();
        }
    }

    /**
     * 根据返回的绑定状态去判断是否需要重新解绑后再绑定
     */
    @Override
    public void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatusList) {
        // The bind status comes from BindStatusQuery, requested for a uid when the online check
        // finds that device online, or by retryQueryDeviceStatus. Only the first entry of a
        // successful result (0) is read; a null or empty list does nothing.
        String userId = null;
        String cookie = null;
        MyLogger.hzqLog().d(logPrefix + "onQueryHubBindStatus-> result:" + result);
        if (result == 0) {
            if (hubBindStatusList != null && hubBindStatusList.size() > 0) {
                userId = hubBindStatusList.get(0).getUserId();
                cookie = hubBindStatusList.get(0).getFamilyId();
                String uid = hubBindStatusList.get(0).getUid();
                String currentUserId = UserAccountPreferences.getCurrentUserId(mAppContext);
                String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
                HubBindStatus hubBindStatus = hubBindStatusList.get(0);
                MyLogger.hzqLog().d(logPrefix + "onQueryHubBindStatus-> userId:" + userId + ",currentUserId:" + currentUserId);
                MyLogger.hzqLog().d(logPrefix + "onQueryHubBindStatus-> familyId:" + cookie + ",currentFamilyId:" + currentFamilyId);
                MyLogger.hzqLog().d(logPrefix + "onQueryHubBindStatus-> uid:" + uid);
                if (hubBindStatus == null) {
                    MyLogger.hzqLog().d(logPrefix + "onQueryHubBindStatus-> hubBindStatus is null.");
                    if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                        goJumpAddFailTip(getString(R.string.ble_lock_binded), true);
                    } else {
                        handleBindFailure(uid);
                    }
                } else if (cookie != null && cookie.equals(currentFamilyId) && !allBindSuccess) {
                    //绑定状态:当前家庭已经添加了该设备
                    MyLogger.hzqLog().d(logPrefix + "onQueryHubBindStatus-> 当前账号已经添加该设备.");
                    // The family matches and the process is still open, so the device is unbound
                    // first. GatewayUnbindHandler calls startBind once the unbind succeeds, and
                    // while polling runs it retries every 2 s on failure.
                    unbind.unBind(this, uid);
                } else {
                    MyLogger.hzqLog().d(logPrefix + "onQueryHubBindStatus-> 开始绑定设备.");
                    // Any other owner, including another family or a null family id, leads
                    // straight to binding after a 2 s delay on the main handler.
                    mainHandler.postDelayed(() -> startBindFromHub(uid), 2000);
                }
            }
        } else if (result == 10258 || result == 10322) {
            // Results 10258 and 10322 trigger a new bind-status query, but only while polling
            // still runs. Any other error shows a toast, and nothing is retried from here.
            MyLogger.hzqLog().d(logPrefix + "onQueryHubBindStatus-> 设备绑定超时.");
            if (isOnlineCheckRunning()) {
                retryQueryDeviceStatus();
            }
        } else {
            ToastUtil.showErrorToast(result);
        }
    }

    /**
     * Prefers the name the BLE manager stores for bleMac. An empty bleMac, an unknown device or an
     * empty name all fall back to the generic device string.
     */
    private String getDisplayDeviceName() {
        if (!TextUtils.isEmpty(bleMac)) {
            DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfo(bleMac);
            if (deviceQuicklyInfo != null) {
                String devName = deviceQuicklyInfo.getDevName();
                if (StringUtil2.isNotEmpty(devName)) {
                    return devName;
                }
            }
        }
        return getString(R.string.device);
    }

    /**
     * Asks BindStatusQuery again for devices in the connected map, leaving out those at code 10,
     * the code handleBindSuccess sets. Answers come back through onQueryHubBindStatus.
     */
    private void retryQueryDeviceStatus() {
        MyLogger.hzqLog().d(logPrefix + "retryQueryDeviceStatus-> 重新查询设备bind状态绑定信息");
        List<String> list = new ArrayList<>();
        for (DeviceQuicklyInfo deviceQuicklyInfo : QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().values()) {
            MyLogger.hzqLog().d(logPrefix + "initCheckOnline-> deviceQuicklyInfo: " + deviceQuicklyInfo);
            // Devices whose current result code is 10 are left out of the requery.
            if (deviceQuicklyInfo.getCurrentResultCode() == 10) {
                continue;
            }
            list.add(deviceQuicklyInfo.getDevUUID());
            bindStatusManager.queryBindStatus(list);
        }
    }

    /**
     * Builds the online-check callback that each poll tick uses. Only errorCode 0 with online 1
     * counts: the Wi-Fi password is saved for oldSsid, the device is marked online by MAC, a
     * device view event is posted, and the bind status of that uid is queried. Any other answer is
     * ignored, and the next tick asks again.
     */
    private void initOnlineListener() {
        onlineListener = new CheckDeviceOnlineRequest() {
            @Override
            public void onCheckResult(int errorCode, int online, String uid, String macAddress) {
                MyLogger.hzqLog().d(logPrefix + "initCheckOnline-> errorCode: " + errorCode + ", online: " + online + ", macAddress: " + macAddress + ", uid: " + uid);
                if (errorCode == 0 && online == 1) {
                    WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, password);
                    DeviceStatusDao.getInstance().updateOnlineByUid(macAddress, online);
                    ViewEvent.postViewEvent("device");
                    List<String> uidList = new ArrayList<>();
                    uidList.add(uid);
                    bindStatusManager.queryBindStatus(uidList);
                }
            }
        };
    }

    public void initUnbindHandler() {
        // GatewayUnbindHandler keeps this activity so it can call startBind, check
        // isOnlineCheckRunning and post retries on mainHandler.
        unbind = new GatewayUnbindHandler(this);
    }

    /**
     * 绑定设备
     */
    public void initBindListener() {
        // Bind callback for products that are not special models. Result 0 reads the devices
        // stored for bindUid after a 100 ms pause. Result 27 while the process is open unbinds the
        // device, so GatewayUnbindHandler can bind it again. Any other code binds again after 2 s,
        // but only while polling runs.
        bindManager = new DeviceBindRequest() {
            @Override
            public void onBindResult(String bindUid, long subDeviceNo, int result, UserGatewayBind gatewayBind) {
                MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult result:" + result);
                stopBind();
                if (result == 0) {
                    WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, password);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    List<Device> deviceList = DeviceDao2.getInstance().queryDevicesSorted(bindUid);
                    MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult, uid: " + bindUid + ", devices:" + deviceList);
                    // A successful bind with no stored device counts as failure: the fail screen
                    // opens with one connected device; with several, the device is counted as
                    // failed.
                    if (CollectionUtil.isNotEmptyCollection(deviceList)) {
                        FlutterFamilyReporter.reportFamilyDataReload();
                        Device device = deviceList.get(0);
                        MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult- checkDeviceOnlineStatusTimeJob is run: " + isOnlineCheckRunning());
                        // With a single device and polling still running, the whole flow finishes
                        // here: the family id is recorded, queries, binding and polling stop, the
                        // process is marked ended, and the success screen opens 300 ms later.
                        // Otherwise handleBindSuccess records the device and counts it finished.
                        if (isOnlineCheckRunning() && QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            QuicklyConnectBleManager.getInstance().setBleDeviceFamilyId(FamilyHelper.getCurrentFamilyId(), bindUid);
                            bindStatusManager.stop();
                            bindManager.stopBind();
                            stopOnlineCheck();
                            allBindSuccess = true;
                            mainHandler.postDelayed(() -> onDelayedSuccess(device), 300);
                        } else {
                            handleBindSuccess(bindUid, device);
                        }
                        MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult- device: " + device);
                        MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult- bindFinishDeviceCount: " + bindFailMap.size());
                    } else {
                        MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult: 绑定成功、设备在线但没获取到设备列表，有可能是当前版本不支持设备？");
                        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            goJumpAddFailTip(getString(R.string.new_add_device_add_fail_tips), false);
                        } else {
                            handleBindFailure(bindUid);
                        }
                    }
                } else if (result == 27 && !allBindSuccess) {
                    MyLogger.hzqLog().d(logPrefix + "startBind-> 设备已经被绑定, 尝试解绑后重新绑定.");
                    if (unbind != null) {
                        unbind.unBind(mAppContext, bindUid);
                    }
                } else {
                    if (isOnlineCheckRunning()) {
                        MyLogger.hzqLog().d(logPrefix + "startBind-> 设备绑定设备, 尝试重新绑定.");
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startBind(bindUid);
                            }
                        }, 2000);
                    }
                }
            }

            private void onDelayedSuccess(Device deviceScan) {
                goSuccessActivity(deviceScan, true, "");
            }
        };
    }

    private void initView() {
        // Both labels use the same display name, and each is set only if its view is non-null.
        String deviceShowName = getDisplayDeviceName();
        if (tvAddDeviceTips != null) {
            tvAddDeviceTips.setText(String.format(getString(R.string.connect_network_to_mixpadd), deviceShowName));
        }
        if (tvProductName != null) {
            tvProductName.setText(String.format(getString(R.string.connect_network_tips), deviceShowName));
        }
    }

    /**
     * Starts the 3 s online poll unless one is already running, so repeated calls from several
     * setup reports share one poll. Ticks 0, 1, 2, … arrive on the main thread, 10 ms after
     * subscribing and then every 3000 ms. Tick 20 therefore comes about 10 + 20 × 3000 = 60 010 ms
     * after start and ends the poll.
     */
    public void startOnlineCheck() {
        MyLogger.hzqLog().d(logPrefix + "checkDeviceOnlineStatus-> 启动检测设备在线轮询...");
        if (isOnlineCheckRunning()) {
            MyLogger.hzqLog().d(logPrefix + "checkDeviceOnlineStatus-> 检测设备在线轮询正在进行, 无需在启动...");
            return;
        }
        onlineCheckSubscription = Observable.interval(10, 3000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                MyLogger.hzqLog().e("MixpadDAddDeviceActivity, checkDeviceOnlineStatus-> 设备状态检测运行已停止");
            }

            @Override
            public void onError(Throwable e) {
                MyLogger.hzqLog().e("MixpadDAddDeviceActivity, checkDeviceOnlineStatus-> 设备状态检测运行异常");
                e.printStackTrace();
            }

            @Override
            public void onNext(Long aLong) {
                MyLogger.hzqLog().d(logPrefix + "checkDeviceOnlineStatus-> 设备添加倒计时: " + aLong);
                // At tick 20 polling gives up. One connected device with no recorded success opens
                // the offline fail screen. Otherwise every device not at code 10 or 15 is set to
                // 16, all are counted finished, and finishBindProcess ends the process without
                // leaving the screen.
                if (aLong == 20) {
                    MyLogger.hzqLog().d(logPrefix + "checkDeviceOnlineStatus-> 取消设备状态检测");
                    stopOnlineCheck();
                    if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1 && bindSuccessMap.size() == 0) {
                        goJumpAddFailTip(getString(R.string.device_offline), true);
                    } else {
                        for (DeviceQuicklyInfo deviceQuicklyInfo : QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().values()) {
                            MyLogger.hzqLog().d(logPrefix + "checkDeviceOnlineStatus-> deviceQuicklyInfo:" + deviceQuicklyInfo);
                            if (!(deviceQuicklyInfo.getCurrentResultCode() == 10
                                    || deviceQuicklyInfo.getCurrentResultCode() == 15)) {
                                deviceQuicklyInfo.setCurrentResultCode(16);
                            }
                            countBindFinished(deviceQuicklyInfo);
                        }
                        finishBindProcess();
                    }
                    return;
                }
                // On other ticks each device is checked. A device whose Wi-Fi code is 0 and whose
                // result code is none of 10, 15 or 5 gets an online query; if it is online, the
                // bind-status query follows.
                for (DeviceQuicklyInfo deviceQuicklyInfo : QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().values()) {
                    boolean isSetupWiFiSuccess = deviceQuicklyInfo.getWifiSetupResultCode() == 0;
                    boolean isBindSuccess = deviceQuicklyInfo.getCurrentResultCode() == 10
                            || deviceQuicklyInfo.getCurrentResultCode() == 15;
                    boolean canOnlineCheck = deviceQuicklyInfo.getCurrentResultCode() == 5;
                    MyLogger.hzqLog().d(logPrefix + "initCheckOnline-> deviceQuicklyInfo: " + deviceQuicklyInfo);
                    MyLogger.hzqLog().d(logPrefix + "initCheckOnline-> 设备:" + deviceQuicklyInfo.getBleMac() +
                            ", WIFI是否设置成功: " + isSetupWiFiSuccess + ", 设备是否已经绑定成功：" + isBindSuccess + " 设备连接状态： " + QuicklyConnectBleManager.getInstance().isBleDeviceConnected(deviceQuicklyInfo.getBleMac()));
                    if (isSetupWiFiSuccess && !isBindSuccess && !canOnlineCheck) {
                        MyLogger.hzqLog().d(logPrefix + "initCheckOnline->  开始查询设备设备在线状态, uid: " + deviceQuicklyInfo.getDevUUID() + ", devMac: " + deviceQuicklyInfo.getMac());
                        onlineListener.checkOnline(deviceQuicklyInfo.getDevUUID(), deviceQuicklyInfo.getMac());
                    }
                    // Devices at code 8, 11, 16 or 5 are counted finished on every tick;
                    // countBindFinished does not add the same UUID twice.
                    if (deviceQuicklyInfo.getCurrentResultCode() == 8
                            || deviceQuicklyInfo.getCurrentResultCode() == 11
                            || deviceQuicklyInfo.getCurrentResultCode() == 16
                            || deviceQuicklyInfo.getCurrentResultCode() == 5
                    ) {
                        countBindFinished(deviceQuicklyInfo);
                    }
                }
            }
        });
    }

    private void stopOnlineCheck() {
        // Unsubscribes only a poll that is running; otherwise it just logs, so callers may stop
        // polling more than once.
        if (isOnlineCheckRunning()) {
            onlineCheckSubscription.unsubscribe();
            MyLogger.hzqLog().d(logPrefix + ", stopCheckDeviceOnlineStatusJob-> 停止设备在线检测轮询.");
        } else {
            MyLogger.hzqLog().d(logPrefix + ", stopCheckDeviceOnlineStatusJob-> 设备在线检测轮询尚未启动, 无需停止.");
        }
    }

    /**
     * Besides reporting the poll, this gates every retry. Bind retries, bind-status requeries and
     * the unbind retries in GatewayUnbindHandler are only scheduled while it returns true, so once
     * polling stops no new retry is queued.
     */
    boolean isOnlineCheckRunning() {
        return onlineCheckSubscription != null && !onlineCheckSubscription.isUnsubscribed();
    }

    /**
     * Starts a 1 s ticker unless one is already running. Ticks begin 10 ms after subscribing, so
     * tick 60 arrives about 10 + 60 × 1000 = 60 010 ms later. Every setup report calls
     * stopSetupTimeoutJob first, so the timeout fires only if no report arrives.
     */
    public void startSetupTimeoutJob() {
        if (setupTimeoutSubscription != null && !setupTimeoutSubscription.isUnsubscribed()) {
            MyLogger.commLog().d(logPrefix + "startSetupDeviceTimeoutJob-> 设置WIFI超时机制已经启动，无需重复启动...");
            return;
        }
        MyLogger.commLog().d(logPrefix + "startSetupDeviceTimeoutJob-> 启动设置WIFI超时机制");
        setupTimeoutSubscription = Observable.interval(10, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                MyLogger.commLog().d(logPrefix + "startSetupDeviceTimeoutJob-> WIFI超时机制结束.");
            }

            @Override
            public void onError(Throwable e) {
                MyLogger.commLog().d(logPrefix + "startSetupDeviceTimeoutJob-> WIFI超时机制运行出错.");
                e.printStackTrace();
            }

            @Override
            public void onNext(Long aLong) {
                // aLong is unboxed for the comparison, so tick 60 matches setupTimeoutSeconds and
                // sends the user to Wi-Fi entry with error code 1.
                if (setupTimeoutSeconds == aLong) {
                    stopSetupTimeoutJob();
                    goEnterWifiPas(entityWifi, oldSsid, 1);
                }
            }
        });
    }

    public void stopSetupTimeoutJob() {
        if (setupTimeoutSubscription != null && !setupTimeoutSubscription.isUnsubscribed()) {
            setupTimeoutSubscription.unsubscribe();
            MyLogger.commLog().d(logPrefix + "startSetupDeviceTimeoutJob-> 停止设置WIFI超时机制");
        }
    }

    private void handleWifiSetupResult(DeviceQuicklyInfo deviceQuicklyInfo) {
        // Wi-Fi result code 0 starts polling. Any other code is passed unchanged as the error code
        // for the Wi-Fi entry screen.
        int currentResultCode = deviceQuicklyInfo.getWifiSetupResultCode();
        if (currentResultCode == 0) {// 设置成功
            startOnlineCheck();
        } else {//设置wifi失败
            goEnterWifiPas(entityWifi, oldSsid, currentResultCode);
        }
    }

    /**
     * Records a successful bind once per uid: it sets result code 10, stores the current family id
     * with the manager, and keeps the Device, its name and, when one exists, its DeviceDesc looked
     * up by model. New or repeated, the device is then counted finished, which may end the
     * process. A uid the manager does not know is ignored.
     */
    private void handleBindSuccess(String bindUid, Device device) {
        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(bindUid);
        if (deviceQuicklyInfo == null) {
            MyLogger.hzqLog().d(logPrefix + "updateDevBindSuccess-> device info is null.");
            return;
        }
        if (!bindSuccessMap.containsKey(bindUid)) {
            QuicklyConnectBleManager.getInstance().setBleDeviceFamilyId(FamilyHelper.getCurrentFamilyId(), bindUid);
            deviceQuicklyInfo.setCurrentResultCode(10);
            MyLogger.hzqLog().d(logPrefix + "updateDevBindSuccess-> bind success, device:  " + device);
            deviceQuicklyInfo.setDevice(device);
            String devName = device.getDeviceName();
            deviceQuicklyInfo.setDevName(devName);
            DeviceDesc deviceDesc = deviceDescManager.getDeviceDescByModel(device.getModel());
            if (deviceDesc != null) {
                MyLogger.hzqLog().d(logPrefix + "updateDevBindSuccess-> bind success, update device desc,  " + deviceDesc);
                deviceQuicklyInfo.setDeviceDesc(deviceDesc);
            }
            bindSuccessMap.put(bindUid, deviceQuicklyInfo);
            MyLogger.hzqLog().d(logPrefix + "updateDevBindSuccess-> bind success count: " + bindSuccessMap.size());
        } else {
            MyLogger.hzqLog().d(logPrefix + "updateDevBindSuccess-> 该设备已存在绑定成功列表中, 无需重复添加。");
        }
        MyLogger.hzqLog().d(logPrefix + "updateDevBindSuccess-> 设备绑定成功: " + deviceQuicklyInfo);
        MyLogger.hzqLog().d(logPrefix + "updateDevBindSuccess-> finish dev count: " + bindFailMap.size());
        countBindFinished(deviceQuicklyInfo);
    }

    /**
     * Ends the process without navigating. Bind-status queries and polling stop, and
     * allBindSuccess is set, so later 27 results and same-family statuses no longer trigger an
     * unbind.
     */
    public void finishBindProcess() {
        bindStatusManager.stop();
        stopOnlineCheck();
        allBindSuccess = true;
        MyLogger.hzqLog().d(logPrefix + "updateDevBindSuccess-> bind success count: " + bindSuccessMap.size());
    }

    /**
     * Every bind attempt enters here: from the bind-status path, from the delayed retries and from
     * GatewayUnbindHandler. A uid the manager does not know is dropped; an empty MAC sets code 11
     * and counts as a failed bind.
     */
    void startBind(String uid) {
        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uid);
        if (deviceQuicklyInfo == null) {
            MyLogger.hzqLog().d(logPrefix + "startBind-> device info is null.");
            return;
        }
        String devMacAddress = deviceQuicklyInfo.getMac();
        MyLogger.hzqLog().d(logPrefix + "绑定设备, devMacAddress:" + devMacAddress);
        if (TextUtils.isEmpty(devMacAddress)) {
            deviceQuicklyInfo.setCurrentResultCode(11);
            handleBindFailure(uid);
            return;
        }
        // The MAC is sent in lowercase; for example "AB12" becomes "ab12".
        String relMacAddress = devMacAddress.toLowerCase();
        MyLogger.hzqLog().d(logPrefix + "relMacAddress: " + relMacAddress);
        if (TextUtils.isEmpty(relMacAddress)) {
            deviceQuicklyInfo.setCurrentResultCode(11);
            handleBindFailure(uid);
            return;
        }
        // Product IDs that DeviceIconUtil marks as special go through GatewayBindingHandler, with
        // the current family id and NewDeviceAddActivity.roomId; all others go through bindManager
        // with the lowercase MAC. Results arrive in onBindFinished or onBindResult respectively.
        if (DeviceIconUtil.isSpecialModelId(deviceQuicklyInfo.getProductID())) {
            if (gatewayBinder == null) {
                initGatewayBinder();
            }
            gatewayBinder.bindGatewayWithKey(uid, FamilyHelper.getCurrentFamilyId(), NewDeviceAddActivity.roomId);
        } else {
            bindManager.bindQuicklyConnectDevice(mAppContext, uid, relMacAddress, NewDeviceAddActivity.roomId);
        }
    }

    /**
     * Counts the device finished. When every connected device is counted, the process ends. A uid
     * the manager does not know is ignored.
     */
    private void handleBindFailure(String uid) {
        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uid);
        if (deviceQuicklyInfo == null) {
            MyLogger.hzqLog().d(logPrefix + "updateDevBindFailUI-> device info is null.");
            return;
        }
        MyLogger.hzqLog().d(logPrefix + "updateDevBindFailUI-> 设备绑定失败:" + deviceQuicklyInfo);
        countBindFinished(deviceQuicklyInfo);
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == bindFailMap.size()) {
            finishBindProcess();
        }
    }

    /**
     * Central counter: adds the device to bindFailMap once per UUID and returns the map size. A
     * single connected device at code 5 opens the fail screen. Otherwise, once the map size equals
     * the connected-device count, polling stops and the process is marked ended. For example, with
     * three devices the third distinct UUID gives 3 == 3.
     */
    private int countBindFinished(DeviceQuicklyInfo deviceQuicklyInfo) {
        if (!bindFailMap.containsKey(deviceQuicklyInfo.getDevUUID())) {
            bindFailMap.put(deviceQuicklyInfo.getDevUUID(), deviceQuicklyInfo);
        } else {
            MyLogger.hzqLog().d(logPrefix + "updateDevBindFailUI-> 该设备已存在绑定失败列表中, 无需重复添加。");
        }
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceList().size() == 1 && deviceQuicklyInfo.getCurrentResultCode() == 5) {
            goJumpAddFailTip(getString(R.string.new_add_device_add_fail_tips), false);
            return bindFailMap.size();
        } else {
            if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == bindFailMap.size()) {
                stopOnlineCheck();
                allBindSuccess = true;
                MyLogger.hzqLog().d(logPrefix + "updateDevBindSuccess-> bind success count: " + bindSuccessMap.size());
            }
        }
        MyLogger.hzqLog().d(logPrefix + "已完成绑定的设备数量: " + bindFailMap.size());
        return bindFailMap.size();
    }

    private void goJumpAddFailTip(String message, boolean isOffline) {
        MyLogger.hzqLog().d(logPrefix + "goJumpAddFailTipActivity, isAlreadyFail: " + alreadyFail);
        // Only the first call proceeds. It then stops bind-status queries, polling and the
        // manager's Wi-Fi list timeout before the fail screen opens with the given message and
        // offline flag.
        if (alreadyFail) return;
        alreadyFail = true;
        if (bindStatusManager != null) {
            bindStatusManager.stop();
        }
        stopOnlineCheck();
        QuicklyConnectBleManager.getInstance().stopGetWifiListTimeout();
        Intent intent = new Intent();
        intent.putExtra(MixpadDFailTipsActivity.navTitle, getString(R.string.add_devices));
        intent.putExtra(MixpadDFailTipsActivity.failTitleKey, getString(R.string.quick_connect_add_device_fail));
        intent.putExtra(MixpadDFailTipsActivity.showDeviceListKey, true);
        intent.putExtra(MixpadDFailTipsActivity.isOfflineKey, isOffline);
        intent.putExtra(MixpadDFailTipsActivity.failTipsKey, message);
        ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
    }

    /**
     * Sends the user back to Wi-Fi entry in quick-connect mode. It passes the SSID, device type,
     * BLE MAC, uid, Wi-Fi list and chosen network from the launching intent, plus errCode: 1 for
     * the setup timeout, 4 for a setup abnormality, or the device's own Wi-Fi result code.
     */
    private void goEnterWifiPas(EntityWifi entityWifi, String oldSsid, int errCode) {
        Intent intent = new Intent();
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
        intent.putExtra("oldSSID", oldSsid);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("ble_mac", bleMac);
        intent.putExtra("uid", uid);
        intent.putExtra("errorCode", errCode); // 错误码
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS, (Serializable) wifiList);
        intent.putExtra("entityWiFis", entityWifi);
        ActivityNavigator.startIntentAndFinish(this, EnterWifiPasActivity.class, intent);
    }

    private void goSuccessActivity(Device device, Boolean isSingleAdd, String bleMac) {
        // With one connected device the flow is over: family data reload is reported, polling and
        // binders stop, and the manager is released before leaving.
        MyLogger.hzqLog().d(logPrefix + "设备数量：" + QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size());
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            FlutterFamilyReporter.reportFamilyDataReload();
            if (onlineCheckSubscription != null) {
                onlineCheckSubscription.unsubscribe();
            }
            stopBindTasks();
            QuicklyConnectBleManager.getInstance().release();
        }
        // The launching intent is reused with its class changed, so all of its extras travel to
        // the success screen together with the device and the single-add flag. The BLE MAC is
        // added only if non-empty, and the callers shown pass an empty one.
        Intent intent = getIntent();
        intent.setClass(this, MixpadDAddSuccessActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, isSingleAdd);
        if (!TextUtils.isEmpty(bleMac)) {
            MyLogger.hzqLog().d(logPrefix + "modify dev name, bleMac: " + bleMac + ", device: " + device);
            intent.putExtra("dev_ble_mac", bleMac);
        }
        startActivityForResult(intent, REQUEST_MODIFY_NAME);
        MyLogger.hzqLog().d(logPrefix + "设备数量：" + QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size());
        finish();
    }

    /**
     * Stops whichever binders exist; gatewayBinder stays null unless a special model was bound.
     */
    private void stopBindTasks() {
        if (bindManager != null) {
            bindManager.stopBind();
        }

        if (gatewayBinder != null) {
            gatewayBinder.cancel();
        }
    }

    /**
     * Follows the same flow as bindManager's callback, with three differences: devices are read
     * with queryByUidKeyTypes, result 27 is treated as failure rather than unbinding, and other
     * errors retry through startBindFromHub after 2 s while polling runs.
     */
    private void initGatewayBinder() {
        gatewayBinder = new GatewayBindingHandler(this) {
            @Override
            public void onFamilyResult(Family family, int result) {
                MyLogger.kLog().d(family);
            }

            @Override
            public void onBindFinished(String uid, long subDeviceNo, int result) {
                MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult result:" + result);
                if (result == 0) {
                    WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, password);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    List<Device> deviceList = DeviceDao2.getInstance().queryByUidKeyTypes(uid);

                    MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult, uid: " + uid + ", devices:" + deviceList);
                    if (CollectionUtil.isNotEmptyCollection(deviceList)) {
                        FlutterFamilyReporter.reportFamilyDataReload();
                        Device device = deviceList.get(0);
                        MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult- checkDeviceOnlineStatusTimeJob is run: " + isOnlineCheckRunning());
                        if (isOnlineCheckRunning() && QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            QuicklyConnectBleManager.getInstance().setBleDeviceFamilyId(FamilyHelper.getCurrentFamilyId(), uid);
                            bindStatusManager.stop();
                            gatewayBinder.cancel();
                            stopOnlineCheck();
                            allBindSuccess = true;
                            mainHandler.postDelayed(() -> onDelayedSuccess(device), 300);
                        } else {
                            handleBindSuccess(uid, device);
                        }
                        MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult- device: " + device);
                        MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult- bindFinishDeviceCount: " + bindFailMap.size());
                    } else {
                        MyLogger.hzqLog().d(logPrefix + "startBind-> onBindResult: 绑定成功、设备在线但没获取到设备列表，有可能是当前版本不支持设备？");
                        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            goJumpAddFailTip(getString(R.string.new_add_device_add_fail_tips), false);
                        } else {
                            handleBindFailure(uid);
                        }
                    }
                } else if (result == 27 && !allBindSuccess) {
                    // A gateway that is already bound is not unbound: with one connected device
                    // the fail screen opens, and with several the device is counted as failed.
                    MyLogger.hzqLog().d(logPrefix + "startBind-> 设备已经被绑定, 尝试解绑后重新绑定.");
                    if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                        goJumpAddFailTip(getString(R.string.new_add_device_add_fail_tips), false);
                    } else {
                        handleBindFailure(uid);
                    }
                } else {
                    if (isOnlineCheckRunning()) {
                        MyLogger.hzqLog().d(logPrefix + "startBind-> 设备绑定设备, 尝试重新绑定.");
                        mainHandler.postDelayed(() -> startBindFromHub(uid), 2000);
                    }
                }
            }

            private void onDelayedSuccess(Device deviceScan) {
                goSuccessActivity(deviceScan, true, "");
            }

            // Left empty; completion is handled only through onBindFinished.
            @Override
            public void onGatewayBound(Gateway boundHub, UserGatewayBind userGatewayBind,
                                       Device addedDevice, List<Device> devices,
                                       List<DeviceStatus> deviceStatuses) {
            }
        };
    }

    /**
     * Wrapper used by the delayed retry posts; it calls startBind with the same uid.
     */
    private void startBindFromHub(String uid) {
        startBind(uid);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
