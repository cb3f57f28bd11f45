/*
 * Runs the screen shown while devices found by quick connect receive WiFi settings, come online
 * and are bound to the current family, and then routes to a success, failure or reset-help page.
 * QuicklyConnectBleManager's singleton holds the connected devices and each device's result code;
 * this activity receives its WiFi-setup and connection callbacks, then polls online status every 3
 * s through an Rx interval for about a minute. Binding starts per device through DeviceBindRequest
 * or GatewayBindingHandler, sometimes after a BindStatusQuery. Outcomes go into bindSuccessMap and
 * bindFailMap, and the page switches to its finished state once bindFailMap is as large as the
 * connected map. With one device the code jumps straight to a result page; with several, a grid
 * lists them and each item opens its own result.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.ap.ResetTipActivity;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddQuicklyConnectAdapter;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.mixpad.AddMixPadRelaySuccessActivity;
import com.zenlavex.homemate.device.setting.MixpadDSetActivity;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.gateway.GatewayBindingHandler;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.CheckDeviceOnlineRequest;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.user.family.FamilyAdressActivity;
import com.zenlavex.homemate.util.AccessTypeUtil;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.rich.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the adapter's item listener, the manager's WiFi-setup, quick-connect and connect-result
 * callback, and the bind-status callback; onCreate registers it with the manager and onDestroy
 * clears those registrations, so no manager callback reaches a destroyed instance.
 */
public class AddingQuickConnectDeviceActivity extends BaseActivity
        implements DeviceAddQuicklyConnectAdapter.DeviceAddActionListener, QuicklyConnectBleManager.WifiSetupListener, BindStatusQuery.BindStatusCallback, QuicklyConnectBleManager.QuickConnectListener, QuicklyConnectBleManager.ConnectResultCallback {

    /**
     * Read in onCreate; when true, the WiFi info is not handed to the manager and
     * connectBindResult runs at once on the already connected list.
     */
    public static String ADDED_BY_MATTER_EXTRA = "is_added_by_matter";
    /** Set when the page is opened for several devices at once. */
    public static String EXTRA_KEY_MULTI_DEVICE = "extra_key_multi_device";

    /**
     * Created only by setupAdapter in the multi-device layout, so every refresh below checks it
     * for null; in the single-device layout it stays null.
     */
    private DeviceAddQuicklyConnectAdapter adapter;
    //绑定请求
    private DeviceBindRequest bindHelper;
    //解除绑定请求
    private DeviceUnbindRequest unbindHelper;
    //在线检测请求
    private CheckDeviceOnlineRequest onlineCheckCallback;
    private final String logTag = "AddingQuickConnectDeviceActivity, ";
    //网关绑定
    private GatewayBindingHandler gatewayBinding;

    /**
     * Hosts the scan animation; startScanAnim makes it visible.
     */
    @BindView(R.id.fl_scan_ble_device)
    FrameLayout fl_scan_ble_device;

    /**
     * Static image shown by stopAddAnim in place of the animation; connectBindResult also sets a
     * change-net success image on it.
     */
    @BindView(R.id.iv_anim_default)
    ImageView iv_anim_default;

    /**
     * Plays the animated WebP while adding runs; stopAddAnim hides it.
     */
    @BindView(R.id.iv_scan_anim)
    ImageView iv_scan_anim;

    @BindView(R.id.ll_adding)
    LinearLayout ll_adding;

    @BindView(R.id.rv_ble_devices)
    RecyclerView rv_ble_devices;

    /**
     * Shows bindSuccessMap.size() through the quick_connect_already_add_count format string; every
     * success or finish path rewrites it.
     */
    @BindView(R.id.tv_added_device_count)
    TextView tv_added_device_count;

    /**
     * Shown, underlined, only when showBindResultTip gets needResetTip; a tap reaches resetHelp.
     */
    @BindView(R.id.tv_added_reset_help)
    TextView tv_added_reset_help;

    @BindView(R.id.tv_added_result_tip)
    TextView tv_added_result_tip;

    @BindView(R.id.tv_adding)
    TextView tv_adding;

    /**
     * Its label changes to the finish string once adding is over, and its click handler
     * cancelAddDevice branches on addingFinished.
     */
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * Set in startBind just before a bind-status query, so onQueryHubBindStatus knows which device
     * to bind once the query says it is free; resetHelp also reads its model.
     */
    private String currentUuid;

    /**
     * Created once by startScanAnim and reused for both the bitmap and the WebP transform.
     */
    private Transformation<Bitmap> scanTransformation;

    /**
     * Raw "ble_devices" intent extra, passed unchanged to the failure page in goFailTipActivity.
     */
    private String bleDevicesExtra;

    private final int maxDeviceCount = 20;

    /**
     * Device ids of bath heaters whose result the user already opened via onItemSelected;
     * cancelAddDevice leaves these out of the list it forwards.
     */
    private Set<String> addedDeviceIds = new HashSet<>();

    /**
     * Main-looper handler for the delayed success jumps and the 2 s bind retries; onDestroy
     * removes all its callbacks, so none runs after the page is gone.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //绑定状态查询
    private BindStatusQuery hubBindHelper;

    /**
     * Request code for the success page; onActivityResult refreshes device names only for this
     * code.
     */
    private static final int REQUEST_MODIFY_NAME = 1;
    /**
     * oldSsid and password come from the intent and are stored together through WifiPasswordPrefs
     * each time a device is found online or bound.
     */
    private String oldSsid;
    private String password;
    /**
     * Forwarded with oldSsid and password to setWifiInfo; otherwise only logged.
     */
    private String auth;
    //绑定成功列表（key：uuid，Value：设备信息）
    private HashMap<String, DeviceQuicklyInfo> bindSuccessMap = new HashMap<>();
    //已完成绑定过程的设备列表（key：uuid，Value：设备信息）
    private HashMap<String, DeviceQuicklyInfo> bindFailMap = new HashMap<>();
    //是否已经完成绑定过程
    private boolean addingFinished = false;

    //当前添加的设备是否由matter端发现
    private boolean addedByMatter = false;

    /**
     * Looks up a DeviceDesc by model after binding so the grid shows the descriptor of the bound
     * device.
     */
    private DeviceDescDao deviceDescHelper = new DeviceDescDao();

    /**
     * Opens the success page for one device with no BLE MAC and no child list.
     */
    private void jumpToSuccessSingle(Device device) {
        jumpToSuccessPage(device, true, "", null);
    }

    /**
     * Picks the success page from the device's product checks and starts it for a result. With
     * exactly one connected device, the online poll, all binding and the manager are stopped
     * before navigation, and the second size check also finishes this activity; with several
     * devices the activity stays open so each grid item can open its own page and onActivityResult
     * can refresh the names.
     */
    private void jumpToSuccessPage(Device device, Boolean addSingleDevice, String bleMac, List<Device> deviceList) {
        MyLogger.hzqLog().d(logTag + "绑定的设备数量：" + QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size());
        // The teardown here runs before the intent is built, and the size is read again further
        // down after release.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            FlutterFamilyReporter.reportFamilyDataReload();
            if (onlineCheckSubscription != null) {
                onlineCheckSubscription.unsubscribe();
            }
            stopBinding();
            QuicklyConnectBleManager.getInstance().release();
        }
        Intent intent = new Intent();
        intent.putExtra("key_add_single_device", addSingleDevice);
        // Hides the success page's title when more than one device is being added.
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_HIDE_TITLE, QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() > 1);
        // Devices passing any isMixPadD check go to MixpadDSetActivity, with no child list
        // attached.
        if (ProductManager.getInstance().isMixPadD(device) || ProductManager.getInstance().isMixPadDSeries(device) || ProductManager.getInstance().isMixPadDSetupType(device)) {
            intent.setClass(this, MixpadDSetActivity.class);
        } else if (ProductManager.getInstance().isMixPad(device) || ProductManager.getInstance().isMixPadRelay(device)) {
            // Drops filtered device types and the main device itself, so adding the main device at
            // index 0 below cannot list it twice.
            if (deviceList != null && deviceList.size() > 0) {
                removeNonAddableDevices(deviceList, device);
            }
            // Single add always sends a list: a main device plus three children that survive
            // filtering becomes a list of four with the main device first; with no list, a
            // one-item list holds just the device.
            if (addSingleDevice) {
                if (deviceList != null) {
                    deviceList.add(0, device);
                } else {
                    deviceList = new ArrayList<>();
                    deviceList.add(device);
                }
                intent.setClass(this, AddMixPadRelaySuccessActivity.class);
                intent.putExtra("from", AddingQuickConnectDeviceActivity.class.getName());
                intent.putExtra("device_list_key", (Serializable) deviceList);
                intent.putExtra("device", device);
                intent.putExtra("showNbBar", false);
            } else if (deviceList != null && deviceList.size() > 1) {
                deviceList.add(0, device);
                intent.setClass(this, AddMixPadRelaySuccessActivity.class);
                intent.putExtra("from", AddingQuickConnectDeviceActivity.class.getName());
                intent.putExtra("device_list_key", (Serializable) deviceList);
                intent.putExtra("device", device);
                intent.putExtra("showNbBar", true);
                MyLogger.hzqLog().d(logTag + "childList 子设备数量：" + deviceList.size());
            } else {
                intent.setClass(this, QuickConnectAddDeviceSuccessActivity.class);
            }
        } else {
            // Other hubs that have sub-devices get the main device at index 0 of the child list;
            // everything else opens the generic page with only the extras set below.
            if (CollectionUtils.isNotEmpty(deviceList) && ProductManager.getInstance().isHubWithSubDevices(device)) {
                deviceList.add(0, device);
                intent.setClass(this, QuickConnectAddDeviceSuccessActivity.class);
                intent.putExtra("device_list_key", (Serializable) deviceList);
                intent.putExtra("device", device);
                intent.putExtra("showNbBar", true);
            } else {
                intent.setClass(this, QuickConnectAddDeviceSuccessActivity.class);
            }
        }
        // These extras are set on every route, so "device" is the same value the branches above
        // may already have put.
        intent.putExtra("device", device);
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, addSingleDevice);
        // Only onItemSelected passes a BLE MAC; the page returns it so onActivityResult can find
        // the grid entry whose name changed.
        if (!TextUtils.isEmpty(bleMac)) {
            MyLogger.hzqLog().d(logTag + "modify dev name, bleMac: " + bleMac + ", device: " + device);
            intent.putExtra("dev_ble_mac", bleMac);
        }
        //修改设备名的结果在onActivityResult中处理
        startActivityForResult(intent, REQUEST_MODIFY_NAME);
        MyLogger.hzqLog().d(logTag + "设备数量：" + QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size());
        // Zero or one connected device means this page has nothing left to show, so it is finished
        // after launching the success page.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() <= 1) {
            FlutterFamilyReporter.reportFamilyDataReload();
            if (onlineCheckSubscription != null) {
                onlineCheckSubscription.unsubscribe();
            }
            stopBinding();
            QuicklyConnectBleManager.getInstance().release();
            finish();
        }
    }

    /**
     * Opens the reset help page, with a flag when the model matches isV20Pro or isV20Max; other
     * models open it with neither flag.
     */
    private void openResetTip(String model) {
        Intent intent = new Intent(this, ResetTipActivity.class);
        if (ProductManager.getInstance().isV20Pro(model)) {
            intent.putExtra("is_v20_pro", true);
        } else if (ProductManager.getInstance().isV20Max(model)) {
            intent.putExtra("is_v20_max", true);
        }
        startActivity(intent);
    }

    /**
     * Single-device WiFi result: 0 starts the online poll, 4 shows the WiFi password dialog, and
     * any other code goes to the failure page.
     */
    private void handleWifiSetupResult(DeviceQuicklyInfo result) {
        int resultCode = result.getWifiSetupResultCode();
        if (resultCode == 0) {
            startOnlineCheck();
        } else if (resultCode == 4) {
            showWifiPwdError();
        } else {
            goFailTipActivity(getString(R.string.new_add_device_add_fail_tips), false);
        }
    }

    /**
     * 设备在线检测回调
     */
    private void initOnlineCheckCallback() {
        // Called for each checkOnline request the poll makes; only a success response with online
        // equal to 1 does anything.
        onlineCheckCallback = new CheckDeviceOnlineRequest() {
            @Override
            public void onCheckResult(int errorCode, int online, String uid, String macAddress) {
                MyLogger.hzqLog().d(logTag + "initCheckOnline-> errorCode: " + errorCode + ", online: " + online + ", macAddress: " + macAddress + ", uid: " + uid);
                // Any other response is ignored here; the next poll tick asks again until the poll
                // stops.
                if (errorCode == 0 && online == 1) {
                    WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, password);
                    DeviceStatusDao.getInstance().updateOnline(macAddress, 1);
                    ViewEvent.postViewEvent("device");
                    // Passing true lets startBind query the bind status first for models that need
                    // it.
                    startBind(true, uid);
                }
            }
        };
    }

    /**
     * 网关绑定结果回调
     */
    private void initGatewayBinding() {
        // Handles the result of gatewayBindingWithKey, used for products whose access type is
        // enabled; it finds the bound device, then either finishes a single-device add or records
        // the device in the grid.
        gatewayBinding = new GatewayBindingHandler(this) {
            @Override
            public void onGatewayBound(Gateway gateway, UserGatewayBind userGatewayBind, Device hubDevice, List<Device> deviceList, List<DeviceStatus> deviceStatuses) {
                MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult, hubDevice is null: " + (hubDevice == null));
                MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult, deviceList: " + deviceList);
                MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult, gateway: " + gateway);
                Device tempDev = null;
                // deviceList is searched only when hubDevice is null, and the first entry passing
                // isMixPad wins; hubDevice itself is never taken as tempDev.
                if (hubDevice == null && deviceList != null && deviceList.size() > 0) {
                    for (Device device : deviceList) {
                        if (ProductManager.getInstance().isMixPad(device)) {
                            tempDev = device;
                            break;
                        }
                    }
                }
                // Blocks the calling thread for 100 ms before the database reads below.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Fallback: the first main device stored under the gateway's uid, taking gateway
                // first and userGatewayBind when gateway is null.
                if (tempDev == null && (gateway != null || userGatewayBind != null)) {
                    List<Device> hubList = DeviceDao2.getInstance().queryMainDevicesByUid(gateway == null ? userGatewayBind.getUid() : gateway.getUid());
                    MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult, hubList: " + hubList);
                    if (hubList != null && hubList.size() > 0) {
                        tempDev = hubList.get(0);
                    }
                }
                // No device found: a single-device add goes to the failure page, otherwise the
                // device is marked finished by uid, an empty string when both gateway objects are
                // null.
                if (tempDev == null) {
                    MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult, tempDev is null");
                    if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                        goFailTipActivity(getString(R.string.new_add_device_add_fail_tips), false);
                    } else {
                        updateBindFailByUuid(gateway != null ? gateway.getUid() : (userGatewayBind != null ? userGatewayBind.getUid() : ""));
                    }
                    return;
                }
                MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult, tempDev: " + tempDev);
                String uid = tempDev.getUid();
                WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, password);
                MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult, uid: " + uid + ", deviceList:" + deviceList);
                // With connected devices present, a single device still under polling finishes the
                // add and jumps to success; otherwise the device is recorded as a grid success.
                if (CollectionUtils.isMapNotEmpty(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap())) {
                    FlutterFamilyReporter.reportFamilyDataReload();
                    MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult- checkDeviceOnlineStatusTimeJob is run: " + isOnlineCheckRunning());
                    // Stops bind-status queries, gateway binding and polling and sets
                    // addingFinished before the jump, so late callbacks take the finished paths.
                    if (isOnlineCheckRunning() && QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                        QuicklyConnectBleManager.getInstance().setBleDeviceFamilyId(FamilyHelper.getCurrentFamilyId(), uid);
                        hubBindHelper.stop();
                        gatewayBinding.cancel();
                        stopOnlineCheck();
                        addingFinished = true;
                        jumpToSuccessPage(tempDev, true, "", deviceList);
                    } else {
                        updateBindSuccess(uid, tempDev);
                    }
                    MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult- device: " + tempDev);
                    MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult- bindFinishDeviceCount: " + bindFailMap.size());
                } else {
                    // With an empty connected map, isMixPadD devices are reported as failed and
                    // all others go straight to the success page.
                    if (ProductManager.getInstance().isMixPadD(tempDev)) {
                        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            goFailTipActivity(getString(R.string.new_add_device_add_fail_tips), false);
                        } else {
                            updateBindFailByUuid(uid);
                        }
                    } else {
                        QuicklyConnectBleManager.getInstance().setBleDeviceFamilyId(FamilyHelper.getCurrentFamilyId(), uid);
                        hubBindHelper.stop();
                        gatewayBinding.cancel();
                        stopOnlineCheck();
                        addingFinished = true;
                        jumpToSuccessPage(tempDev, true, "", deviceList);
                    }
                    MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult: 绑定成功、设备在线但没获取到设备列表，有可能是当前版本不支持设备？");
                }
            }

            // Only logs the family.
            @Override
            public void onFamilyResult(Family family, int errCode) {
                MyLogger.kLog().d(family);
            }

            // Only logs; success and failure are handled in onGatewayBound.
            @Override
            public void onBindFinished(String cmd, long userGatewayBindId, int result) {
                MyLogger.hzqLog().d(logTag + "mGatewayBinding-> onBindResult result:" + result);
            }
        };
    }

    /**
     * True when the device's descriptor model needs a bind-status query before binding; a device
     * with no descriptor is bound directly.
     */
    private boolean isResettableDevice(DeviceQuicklyInfo deviceQuicklyInfo) {
        DeviceDesc deviceDesc = deviceQuicklyInfo.getDeviceDesc();
        if (deviceDesc != null) {
            String model = deviceDesc.getModel();
            return ProductManager.getInstance().needQueryBindStatus(model);
        }
        return false;
    }

    /**
     * 在线检测轮询是否在运行
     */
    private boolean isOnlineCheckRunning() {
        // False before the first start and after any unsubscribe; the bind callbacks use it to
        // decide between a direct success jump and the grid path, and whether to retry.
        return null != onlineCheckSubscription && !onlineCheckSubscription.isUnsubscribed();
    }

    /**
     * Two dialogs kept so each can refuse to open while the other is showing: failDialog for the
     * WiFi password error, tipDialog for other failures and bind tips.
     */
    CustomizeDialog failDialog;
    CustomizeDialog tipDialog;

    /**
     * @param msg         提示信息
     * @param isSingleBtn 是否是一个的钮的弹窗
     */
    private void showAddFailDialog(String msg, boolean isSingleBtn) {
        // While the password dialog shows, this failure dialog is dropped rather than queued.
        if (null != failDialog && failDialog.isShowing()) {
            MyLogger.hzqLog().d(logTag + "密码错误弹窗已经显示，错误弹窗不再显示。");
            return;
        }
        // A new tipDialog replaces the field each time; its button only dismisses it.
        tipDialog = new CustomizeDialog(this);
        tipDialog.setDialogTitleText(getString(R.string.add_device_fail_title));
        tipDialog.showSingleBtnDialog(msg, isSingleBtn, ButtonTextStyle.CONFIRM_BTN, () -> dismissFailDialog());
    }

    private void showWifiPwdError() {
        // The reverse rule: an open tipDialog blocks the password dialog.
        if (null != tipDialog && tipDialog.isShowing()) {
            MyLogger.hzqLog().d(logTag + "错误弹窗已经显示，密码错误弹窗不再显示。");
            return;
        }
        // An existing but hidden password dialog is shown again instead of building a new one.
        if (null != failDialog && !failDialog.isShowing()) {
            failDialog.show();
            return;
        }
        failDialog = new CustomizeDialog(this);
        // Its confirm button calls reconfigureWifi.
        failDialog.showSingleBtnDialog(getString(R.string.quick_connect_setup_wifi_pwd_error), ButtonTextStyle.CONFIRM_BTN, () -> reconfigureWifi());
    }

    private void dismissFailDialog() {
        // Closes tipDialog, the dialog built by showAddFailDialog.
        tipDialog.dismiss();
    }

    //密码错误后点击确定按钮，重新配置WiFi
    private void reconfigureWifi() {
        // Reopens WiFi configuration in quick-connect mode with the manager's current SSID and
        // scanned WiFi list, then closes the password dialog.
        Intent intent = new Intent();
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
        intent.putExtra("oldSSID", QuicklyConnectBleManager.getInstance().getCurrentSsid());
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS, (Serializable) QuicklyConnectBleManager.getInstance().getWifiList());
        ActivityNavigator.startActivityWithIntent(this, ApConfigV2Activity.class, intent);
        failDialog.dismiss();
    }

    private void dismissPwdErrorDialog() {
        // Closes tipDialog, which showBindTipsDialog builds.
        tipDialog.dismiss();
    }

    private boolean isResetSupported(String model) {
        // Same model test as openResetTip, so the reset link is offered only where the reset page
        // has a specific flag.
        return ProductManager.getInstance().isV20Pro(model) || ProductManager.getInstance().isV20Max(model);
    }

    /**
     * Shows the device's bind tip; for codes 18 or 19 on a model that passes isResetSupported, a
     * clickable, coloured reset-help link is appended.
     */
    private void showBindTipsDialog(DeviceQuicklyInfo info, boolean isSingleBtn) {
        if (null != failDialog && failDialog.isShowing()) {
            MyLogger.hzqLog().d(logTag + "密码错误弹窗已经显示，错误弹窗不再显示。");
            return;
        }
        tipDialog = new CustomizeDialog(this);
        // Reaches 2 only when both conditions hold: 1 for code 18 or 19, 1 more for a resettable
        // model; a resettable model with another code stays at 0.
        int bindFailTipType = 0;
        int currentResultCode = info.getCurrentResultCode();
        if (currentResultCode == 18 || currentResultCode == 19) {
            bindFailTipType++;
        }
        // Reads the model through getDeviceDesc, so the device needs a descriptor by this point.
        String model = info.getDeviceDesc().getModel();
        if (bindFailTipType != 0 && isResetSupported(model)) {
            bindFailTipType++;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String resetStr = getString(R.string.ble_lock_how_to_reset);
        String bindTips = info.getBindTips();
        // The tip and reset text are joined by a blank line, so the reset text is always the tail
        // of bindTips.
        if (bindFailTipType == 2) {
            bindTips = info.getBindTips() + "\n\n" + resetStr;
        }
        spannableStringBuilder.append(bindTips);
        if (bindFailTipType == 2) {
            // The span covers the tail: a 10-char tip plus "\n\n" plus a 6-char reset text gives
            // length 18, so both spans cover 12 to 18.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Closes the tip dialog before opening the reset page for the same device's
                    // model.
                    tipDialog.dismiss();
                    if (info != null) {
                        String model = info.getDeviceDesc().getModel();
                        openResetTip(model);
                    }
                }
            }, bindTips.length() - resetStr.length(), bindTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mAppContext, R.color.color_FFA522)), bindTips.length() - resetStr.length(), bindTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipDialog.setDialogTitleText(getString(R.string.tip));
        // The confirm button closes tipDialog through dismissPwdErrorDialog.
        tipDialog.showSingleBtnDialog(spannableStringBuilder, isSingleBtn, ButtonTextStyle.CONFIRM_BTN, () -> dismissPwdErrorDialog());
    }

    //停止所有绑定
    private void stopBinding() {
        // Both helpers can be null: in change-net mode neither is built, and gatewayBinding is
        // built only on first use.
        if (bindHelper != null) {
            bindHelper.stopBind();
        }
        if (gatewayBinding != null) {
            gatewayBinding.cancel();
        }
    }

    /**
     * 设备在线检测轮询
     */
    private class DeviceOnlineCheckSubscriber extends Subscriber<Long> {
        @Override
        public void onCompleted() {
            // Observable.interval does not complete by itself and unsubscribing does not call
            // this, so this only logs.
            MyLogger.hzqLog().e(logTag + "checkDeviceOnlineStatus-> 设备状态检测运行已停止");
        }

        @Override
        public void onError(Throwable e) {
            // After onError the Rx subscription ends, so polling stops without any UI change.
            MyLogger.hzqLog().e(logTag + "checkDeviceOnlineStatus-> 设备状态检测运行异常");
            e.printStackTrace();
        }

        @Override
        public void onNext(Long counter) {
            MyLogger.hzqLog().d(logTag + "checkDeviceOnlineStatus-> 设备添加倒计时: " + counter);
            // Tick 15, about 45 s in: if any Zigbee device is not yet at code 10 or 15, a single
            // server data reload is requested.
            if (counter == 15) {
                for (DeviceQuicklyInfo deviceQuicklyInfo : QuicklyConnectBleManager.getInstance().getConnectedDeviceList()) {
                    if (deviceQuicklyInfo.isZigbeeDevice() && deviceQuicklyInfo.getCurrentResultCode() != 10
                            && deviceQuicklyInfo.getCurrentResultCode() != 15) {
                        MyLogger.hzqLog().d(logTag + "checkDeviceOnlineStatus-> 主动查询一次服务器数据");
                        LoadServerManager.getInstance(AddingQuickConnectDeviceActivity.this).loadServerData();
                        break;
                    }
                }
            }
            // Tick 20, about 60 s in, ends the poll and settles every device that has not bound.
            if (counter == 20) {
                MyLogger.hzqLog().d(logTag + "checkDeviceOnlineStatus-> 取消设备状态检测");
                stopOnlineCheck();
                // One device and no success: Zigbee devices get the Zigbee failure text with a
                // custom source; WiFi devices get the offline text with reset tips.
                if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1 && bindSuccessMap.size() == 0) {
                    if (QuicklyConnectBleManager.getInstance().getConnectedDeviceList().get(0).isZigbeeDevice()) {
                        Map<String, String> fromMap = new HashMap<>();
                        fromMap.put(QuickConnectFailTipsActivity.EXTRA_KEY_FROM, getString(R.string.quick_connect_add_device_fail));
                        goFailTipActivity(getString(R.string.new_zigbee_add_fail_tips), false, fromMap);
                    } else {
                        goFailTipActivity(getString(R.string.device_offline), true);
                    }
                    return;
                }
                // In the multi-device case every device not at 10 or 15 is forced to 16, then all
                // are recorded as finished, so bindFailMap reaches the connected size.
                for (DeviceQuicklyInfo tempDeviceQuicklyInfo : QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().values()) {
                    MyLogger.hzqLog().d(logTag + "checkDeviceOnlineStatus-> deviceQuicklyInfo:" + tempDeviceQuicklyInfo);
                    if (tempDeviceQuicklyInfo.getCurrentResultCode() != 10 && tempDeviceQuicklyInfo.getCurrentResultCode() != 15) {
                        tempDeviceQuicklyInfo.setCurrentResultCode(16);
                    }
                    updateBindFailUi(tempDeviceQuicklyInfo);
                }
                // finishAddingUi calls stopOnlineCheck again; that second call only logs.
                finishAddingUi();
                if (adapter != null) {
                    adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
                }
            } else {
                // Earlier ticks: WiFi devices configured but not yet bound or lost are asked for
                // their online state, and devices already at a failure code are recorded as
                // finished.
                for (DeviceQuicklyInfo tempDeviceQuicklyInfo : QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().values()) {
                    boolean isWiFiSetupSuccess = tempDeviceQuicklyInfo.getWifiSetupResultCode() == 0;
                    boolean isBindSuccess = tempDeviceQuicklyInfo.getCurrentResultCode() == 10 || tempDeviceQuicklyInfo.getCurrentResultCode() == 15;
                    boolean isBleBoundLost = tempDeviceQuicklyInfo.getCurrentResultCode() == 5;
                    MyLogger.hzqLog().d(logTag + "initCheckOnline-> deviceQuicklyInfo: " + tempDeviceQuicklyInfo);
                    MyLogger.hzqLog().d(logTag + "initCheckOnline-> 设备:" + tempDeviceQuicklyInfo.getBleMac() + ", WIFI是否设置成功: " + isWiFiSetupSuccess + ", 设备是否已经绑定成功：" + isBindSuccess + " 设备连接状态： " + QuicklyConnectBleManager.getInstance().isBleDeviceConnected(tempDeviceQuicklyInfo.getBleMac()));
                    // Code 0 means WiFi setup succeeded, 10 or 15 count as bound, and 5 counts as
                    // a lost BLE link; only devices passing all three checks are polled.
                    if (isWiFiSetupSuccess && !isBindSuccess && !isBleBoundLost) {
                        if (tempDeviceQuicklyInfo.isZigbeeDevice()) {
                            //Zigbee设备不查询在线状态
                            continue;
                        }
                        MyLogger.hzqLog().d(logTag + "initCheckOnline->  开始查询设备设备在线状态, uid: " + tempDeviceQuicklyInfo.getDevUUID() + ", devMac: " + tempDeviceQuicklyInfo.getMac());
                        onlineCheckCallback.checkOnline(tempDeviceQuicklyInfo.getDevUUID(), tempDeviceQuicklyInfo.getMac());
                    }
                    // These codes are treated as final failures; updateBindFailUi ignores a device
                    // it already recorded, so repeating this every tick only refreshes the grid.
                    if (tempDeviceQuicklyInfo.getCurrentResultCode() == 8 || tempDeviceQuicklyInfo.getCurrentResultCode() == 11
                            || tempDeviceQuicklyInfo.getCurrentResultCode() == 16 || tempDeviceQuicklyInfo.getCurrentResultCode() == 19
                            || tempDeviceQuicklyInfo.getCurrentResultCode() == 18 || tempDeviceQuicklyInfo.getCurrentResultCode() == 17
                            || tempDeviceQuicklyInfo.getCurrentResultCode() == 5) {
                        updateBindFailUi(tempDeviceQuicklyInfo);
                    }
                }
            }
        }

    }

    /**
     * Handle of the running poll; null before the first start.
     */
    private Subscription onlineCheckSubscription;

    /**
     * 轮询检测设备在线状态，每3秒一次，第20次时结束检测
     */
    public void startOnlineCheck() {
        // A second start replaces the running poll, so the tick counter starts over from 0.
        if (isOnlineCheckRunning()) {
            MyLogger.hzqLog().d(logTag + "checkDeviceOnlineStatus-> 检测设备在线轮询正在进行, 重置轮询...");
            onlineCheckSubscription.unsubscribe();
        }
        MyLogger.hzqLog().d(logTag + "checkDeviceOnlineStatus-> 启动检测设备在线轮询...");
        // First tick after 10 ms, then every 3000 ms; ticks are produced on the io scheduler and
        // delivered on the main thread, so the subscriber may touch views.
        onlineCheckSubscription = Observable.interval(10, 3 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceOnlineCheckSubscriber());
    }


    private void stopOnlineCheck() {
        // Safe to call repeatedly; a poll that is not running only produces a log line.
        if (isOnlineCheckRunning()) {
            onlineCheckSubscription.unsubscribe();
            MyLogger.hzqLog().d(logTag + ", stopCheckDeviceOnlineStatusJob-> 停止设备在线检测轮询.");
        } else {
            MyLogger.hzqLog().d(logTag + ", stopCheckDeviceOnlineStatusJob-> 设备在线检测轮询尚未启动, 无需停止.");
        }
    }

    /**
     * 更新绑定成功UI
     */
    private void updateBindSuccess(String uuid, Device device) {
        // Records a bind success once per uuid: sets the device's family, code 10, bound Device,
        // name and, if found, its model's descriptor, then updates the counter and the grid.
        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uuid);
        if (deviceQuicklyInfo == null) {
            MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> device info is null.");
            return;
        }
        // A second success for the same uuid changes nothing but is still passed to
        // updateBindFailUi below.
        if (!bindSuccessMap.containsKey(uuid)) {
            QuicklyConnectBleManager.getInstance().setBleDeviceFamilyId(FamilyHelper.getCurrentFamilyId(), uuid);
            deviceQuicklyInfo.setCurrentResultCode(10);
            MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> bind success, device:  " + device);
            deviceQuicklyInfo.setDevice(device);
            deviceQuicklyInfo.setDevName(device.getDeviceName());
            DeviceDesc deviceDesc = deviceDescHelper.getDeviceDescByModel(device.getModel());
            if (deviceDesc != null) {
                MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> bind success, update device desc,  " + deviceDesc);
                deviceQuicklyInfo.setDeviceDesc(deviceDesc);
            }
            bindSuccessMap.put(uuid, deviceQuicklyInfo);
            MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> bind success count: " + bindSuccessMap.size());
            tv_added_device_count.setText(getString(R.string.quick_connect_already_add_count, bindSuccessMap.size()));
            if (adapter != null) {
                adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
            }
        } else {
            MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> 该设备已存在绑定成功列表中, 无需重复添加。");
        }
        MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> 设备绑定成功: " + deviceQuicklyInfo);
        MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> finish dev count: " + bindFailMap.size());
        // A success also counts as finished, so bindFailMap holds every device whose binding
        // ended, not only failures.
        updateBindFailUi(deviceQuicklyInfo);
    }

    private void updateZigBeeBindSuccess(String uuid, Device device) {
        // Looks the device up by getDeviceQuicklyInfo rather than by uuid, then rewrites its
        // devUUID to the bound device's uid.
        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfo(uuid);
        if (deviceQuicklyInfo == null) {
            MyLogger.hzqLog().d(logTag + "updateZigBeeBindSuccess-> device info is null.");
            return;
        }
        // From here the device is keyed by device.getUid(), both in bindSuccessMap and in
        // updateBindFailUi.
        deviceQuicklyInfo.setDevUUID(device.getUid());
        if (!bindSuccessMap.containsKey(device.getUid())) {
            deviceQuicklyInfo.setCurrentResultCode(10);
            MyLogger.hzqLog().d(logTag + "updateZigBeeBindSuccess-> bind success, device:  " + device);
            deviceQuicklyInfo.setDevice(device);
            deviceQuicklyInfo.setDevName(device.getDeviceName());
            DeviceDesc deviceDesc = deviceDescHelper.getDeviceDescByModel(device.getModel());
            if (deviceDesc != null) {
                MyLogger.hzqLog().d(logTag + "updateZigBeeBindSuccess-> bind success, update device desc,  " + deviceDesc);
                deviceQuicklyInfo.setDeviceDesc(deviceDesc);
            }
            bindSuccessMap.put(device.getUid(), deviceQuicklyInfo);
            MyLogger.hzqLog().d(logTag + "updateZigBeeBindSuccess-> bind success count: " + bindSuccessMap.size());
            tv_added_device_count.setText(getString(R.string.quick_connect_already_add_count, bindSuccessMap.size()));
            if (adapter != null) {
                adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
            }
        } else {
            MyLogger.hzqLog().d(logTag + "updateZigBeeBindSuccess-> 该设备已存在绑定成功列表中, 无需重复添加。");
        }
        MyLogger.hzqLog().d(logTag + "updateZigBeeBindSuccess-> 设备绑定成功: " + deviceQuicklyInfo);
        MyLogger.hzqLog().d(logTag + "updateZigBeeBindSuccess-> finish dev count: " + bindFailMap.size());
        updateBindFailUi(deviceQuicklyInfo);
        // With one connected device the add ends here: family set, binding and polling stopped,
        // and the success page opened 300 ms later through mainHandler.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            QuicklyConnectBleManager.getInstance().setBleDeviceFamilyId(FamilyHelper.getCurrentFamilyId(), device.getUid());
            bindHelper.stopBind();
            stopOnlineCheck();
            addingFinished = true;
            mainHandler.postDelayed(() -> jumpToSuccessSingle(device), 300);
        }
    }

    /**
     * Marks the device for uuid finished and, once every connected device is finished, switches
     * the page to its completed state; unknown uuids are ignored.
     */
    private void updateBindFailByUuid(String uuid) {
        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uuid);
        if (deviceQuicklyInfo == null) {
            MyLogger.hzqLog().d(logTag + "updateDevBindFailUI-> device info is null.");
            return;
        }
        MyLogger.hzqLog().d(logTag + "updateDevBindFailUI-> 设备绑定失败:" + deviceQuicklyInfo);
        updateBindFailUi(deviceQuicklyInfo);
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == bindFailMap.size()) {
            finishAddingUi();
        }
    }

    /**
     * 记录已完成绑定过程的设备并更新UI
     */
    private int updateBindFailUi(DeviceQuicklyInfo deviceQuicklyInfo) {
        // Keyed by devUUID, so the same device reported twice counts once.
        if (!bindFailMap.containsKey(deviceQuicklyInfo.getDevUUID())) {
            bindFailMap.put(deviceQuicklyInfo.getDevUUID(), deviceQuicklyInfo);
        } else {
            MyLogger.hzqLog().d(logTag + "updateDevBindFailUI-> 该设备已存在绑定失败列表中, 无需重复添加。");
        }
        if (adapter != null) {
            adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
        }
        //单个设备蓝牙连接断开，直接跳转失败页面
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceList().size() == 1 && deviceQuicklyInfo.getCurrentResultCode() == 5) {
            // One connected device whose BLE link dropped (code 5) goes straight to the failure
            // page; Zigbee devices get their own text and source.
            if (deviceQuicklyInfo.isZigbeeDevice()) {
                Map<String, String> fromMap = new HashMap<>();
                fromMap.put(QuickConnectFailTipsActivity.EXTRA_KEY_FROM, getString(R.string.quick_connect_add_device_fail));
                goFailTipActivity(getString(R.string.new_zigbee_add_fail_tips), false, fromMap);
            } else {
                goFailTipActivity(getString(R.string.new_add_device_add_fail_tips), false);
            }
            // Returns the finished count as it stood; no further UI changes are made on this path.
            return bindFailMap.size();
        } else {
            // In the multi-device path, any recorded device sets addingFinished. This turns the
            // cancel button into the "finish" route; the code-27 unbind-and-retry branch in the
            // bind callback still runs for pending devices while polling is active.
            addingFinished = true;
            // Once anything is recorded, the cancel button becomes a finish button.
            if (bindFailMap.size() > 0) {
                tv_cancel.setText(getString(R.string.add_device_finish));
            }
            // All connected devices finished: polling stops, the animation stops and the texts
            // switch to the completed state, as in finishAddingUi but without setting
            // addingFinished again.
            if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == bindFailMap.size()) {
                stopOnlineCheck();
                stopAddAnim();
                tv_cancel.setText(getString(R.string.add_device_finish));
                tv_adding.setText(getString(R.string.quick_connect_add_device_complete));
                MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> bind success count: " + bindSuccessMap.size());
                tv_added_device_count.setText(getString(R.string.quick_connect_already_add_count, bindSuccessMap.size()));
            }
        }
        MyLogger.hzqLog().d(logTag + "已完成绑定的设备数量: " + bindFailMap.size());
        return bindFailMap.size();
    }

    /**
     * Single-device result in place on this page: text replaces the progress line and the cancel
     * button becomes finish; the reset link shows only when needResetTip is true.
     */
    private void showBindResultTip(String tipStr, boolean needResetTip) {
        addingFinished = true;
        tv_cancel.setText(getString(R.string.add_device_finish));
        tv_adding.setVisibility(View.GONE);
        tv_added_result_tip.setVisibility(View.VISIBLE);
        tv_added_result_tip.setText(tipStr);
        if (needResetTip) {
            tv_added_reset_help.setVisibility(View.VISIBLE);
            tv_added_reset_help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * 初始化添加UI
     */
    @SuppressLint("StringFormatInvalid")
    private void initView() {
        // One device: no grid or counter, just a progress line whose text depends on whether the
        // manager is in change-net mode.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            rv_ble_devices.setVisibility(View.GONE);
            tv_added_device_count.setVisibility(View.GONE);
            tv_adding.setVisibility(View.VISIBLE);
            if (QuicklyConnectBleManager.getInstance().getConnectMode() == QuicklyConnectBleManager.MODE_CHANGE_NET) {
                tv_adding.setText(getString(R.string.connecting_net) + "...");
            } else {
                tv_adding.setText(getString(R.string.quick_connect_adding_device) + "...");
            }
        } else {
            //初始化已连接设备列表
            setupAdapter();
            MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> bind success count: " + bindSuccessMap.size());
            tv_added_device_count.setText(getString(R.string.quick_connect_already_add_count, bindSuccessMap.size()));
        }
        // The scan animation runs in both layouts.
        startScanAnim(iv_scan_anim);
    }

    private void setupAdapter() {
        // The grid manager set second replaces the linear one; getItemOffsets casts to
        // WrapContentGridLayoutManager, so that manager must stay in place.
        rv_ble_devices.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_ble_devices.setLayoutManager(new WrapContentGridLayoutManager(this, 3));
        rv_ble_devices.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int spanCount = ((WrapContentGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int position = parent.getChildAdapterPosition(view);
                // With 3 columns, position 4 sits in column 1: 10 dp top and 8 dp each side;
                // position 0 gets 20 dp top and 16 dp left.
                int column = position % spanCount;
                int row = position / spanCount;
                // Positions 0 to 2 form the first row and get the larger top margin; the 3 here
                // matches the span count passed above.
                outRect.top = DensityUtil2.dp2px(position < 3 ? 20 : 10);
                if (column == 0) {
                    outRect.left = DensityUtil2.dp2px(16);
                    return;
                }
                if (column == 2) {
                    outRect.right = DensityUtil2.dp2px(16);
                    return;
                }
                outRect.left = DensityUtil2.dp2px(8);
                outRect.right = DensityUtil2.dp2px(8);
            }
        });
        // Item clicks come back to this activity through the listener methods below.
        adapter = new DeviceAddQuicklyConnectAdapter(this, true);
        adapter.setListener(this);
        MyLogger.hzqLog().d(logTag + "设备数量: " + QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size());
        for (DeviceQuicklyInfo deviceQuicklyInfo : QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().values()) {
            // Devices already at 8, 11, 16 or 5 when the page opens are recorded as finished
            // before the first render.
            if (deviceQuicklyInfo.getCurrentResultCode() != 8 && deviceQuicklyInfo.getCurrentResultCode() != 11
                    && deviceQuicklyInfo.getCurrentResultCode() != 16 && deviceQuicklyInfo.getCurrentResultCode() != 5) {
                // Code 9 is rewritten to 12 before display; other codes are left unchanged.
                if (deviceQuicklyInfo.getCurrentResultCode() == 9) {
                    deviceQuicklyInfo.setCurrentResultCode(12);
                }
                continue;
            }
            updateBindFailUi(deviceQuicklyInfo);
        }
        // The adapter is filled before being attached, so the first layout shows every connected
        // device.
        adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
        rv_ble_devices.setAdapter(adapter);
    }

    /**
     * 开始扫描动画
     */
    private void startScanAnim(ImageView iv_anim) {
        // Frame made visible before loading, in case it was hidden.
        fl_scan_ble_device.setVisibility(View.VISIBLE);
        if (scanTransformation == null) {
            scanTransformation = new CenterInside();
        }
        // CenterInside applies to a plain bitmap, and WebpDrawableTransformation applies it to
        // each frame of the animated WebP.
        Glide.with(iv_anim).load(R.drawable.quick_connect_scan_anim_webp)
                .optionalTransform(scanTransformation)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(scanTransformation))
                .into(iv_anim);
    }

    /**
     * 准备开始绑定
     */
    private void startBind(boolean needQueryBindStatus, String uuid) {
        // Binds one device by uuid: it either queries the bind status first or calls the matching
        // bind request; the result returns through a bind callback or onQueryHubBindStatus.
        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uuid);
        MyLogger.hzqLog().d(logTag + "startBind-> deviceQuicklyInfo: " + deviceQuicklyInfo);
        if (deviceQuicklyInfo == null) {
            MyLogger.hzqLog().d(logTag + "startBind-> device info is null.");
            return;
        }
        String devMacAddress = deviceQuicklyInfo.getMac();
        MyLogger.hzqLog().d(logTag + "绑定设备, devMacAddress:" + devMacAddress);
        // Without a MAC the device gets code 11 and is recorded as finished right away.
        if (TextUtils.isEmpty(devMacAddress)) {
            deviceQuicklyInfo.setCurrentResultCode(11);
            updateBindFailByUuid(uuid);
            return;
        }
        // The MAC is passed in lower case to bindQuicklyConnectDevice.
        final String relMacAddress = devMacAddress.toLowerCase();
        MyLogger.hzqLog().d(logTag + "relMacAddress: " + relMacAddress);
        if (TextUtils.isEmpty(relMacAddress)) {
            deviceQuicklyInfo.setCurrentResultCode(11);
            updateBindFailByUuid(uuid);
            return;
        }

        // Only models that need a bind-status query are checked first; onQueryHubBindStatus calls
        // this method again with false once the device is free.
        if (needQueryBindStatus && isResettableDevice(deviceQuicklyInfo)) {
            MyLogger.hzqLog().d(logTag + "查询设备的绑定状态，uuid：" + uuid);
            // Remembered so the query result knows which device to bind.
            currentUuid = uuid;
            if (hubBindHelper != null) {
                List<String> uuids = new ArrayList<>();
                uuids.add(uuid);
                hubBindHelper.queryBindStatus(uuids);
            }
        } else {
            String productID = deviceQuicklyInfo.getProductID();
            MyLogger.hzqLog().d(logTag + "productId: " + productID);
            // Products with access type enabled bind through the gateway handler, built on first
            // use; others use the quick-connect bind request.
            if (AccessTypeUtil.isAccessTypeEnabled(productID)) {
                if (gatewayBinding == null) {
                    initGatewayBinding();
                }
                gatewayBinding.bindGatewayWithKey(uuid, FamilyHelper.getCurrentFamilyId(), NewDeviceAddActivity.bindExtraData);
            } else {
                // bindHelper is built in onCreate only outside change-net mode.
                bindHelper.bindQuicklyConnectDevice(mAppContext, uuid, relMacAddress, NewDeviceAddActivity.bindExtraData);
            }
        }
    }

    /**
     * 所有设备完成绑定过程后更新界面为完成状态
     */
    public void finishAddingUi() {
        // Marks the whole add as done and shows the completed texts; the cancel button then leaves
        // the page instead of aborting.
        stopOnlineCheck();
        stopAddAnim();
        addingFinished = true;
        tv_cancel.setText(getString(R.string.add_device_finish));
        tv_adding.setText(getString(R.string.quick_connect_add_device_complete));
        MyLogger.hzqLog().d(logTag + "updateDevBindSuccess-> bind success count: " + bindSuccessMap.size());
        tv_added_device_count.setText(getString(R.string.quick_connect_already_add_count, bindSuccessMap.size()));
    }

    private void stopAddAnim() {
        // Swaps the animated view for the static image; onDestroy also calls it.
        iv_anim_default.setVisibility(View.VISIBLE);
        iv_scan_anim.setVisibility(View.GONE);
        MyLogger.hzqLog().d(logTag + "stopAddAnim-> 停止播放视频动画.");
    }

    public void initUnbindHelper() {
        // UnbindResultHandler gets this activity and calls back into it through the static helpers
        // below.
        unbindHelper = new UnbindResultHandler(this);
    }

    // Accessors for UnbindResultHandler and RetryUnbindTask, which live outside this class.
    static void startBindDevice(AddingQuickConnectDeviceActivity activity, boolean needQueryBindStatus, String uuid) {
        // Lets helpers outside this class start a bind; false skips the bind-status query.
        activity.startBind(needQueryBindStatus, uuid);
    }

    static boolean isOnlineCheckActive(AddingQuickConnectDeviceActivity activity) {
        // Lets outside helpers read whether polling is active.
        return activity.isOnlineCheckRunning();
    }

    static Handler getMainHandler(AddingQuickConnectDeviceActivity activity) {
        // Lets outside helpers post onto the same handler that onDestroy clears.
        return activity.mainHandler;
    }

    public void initBindCallback() {
        // Result of bindQuicklyConnectDevice: 0 finishes or records a success, 27 triggers
        // unbind-and-retry, and other codes retry after 2 s while polling runs.
        bindHelper = new DeviceBindRequest() {
            @Override
            public void onBindResult(String newUuid, long timeOut, int bindResultCode, UserGatewayBind userGatewayBind) {
                MyLogger.hzqLog().d(logTag + "startBind-> onBindResult result:" + bindResultCode);
                // Stops this request before handling its result, so a retry below starts a fresh
                // bind.
                stopBind();
                if (bindResultCode == 0) {
                    WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, password);
                    try {
                        // Blocks the calling thread for 100 ms before the device list is read from
                        // the database.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // All stored devices under the new uid; an empty result is treated as a
                    // failure below.
                    List<Device> deviceList = DeviceDao2.getInstance().getDevicesByUid(newUuid);
                    MyLogger.hzqLog().d(logTag + "startBind-> onBindResult, uid: " + newUuid + ", devices:" + deviceList);
                    if (CollectionUtils.isNotEmpty(deviceList)) {
                        FlutterFamilyReporter.reportFamilyDataReload();
                        Device tempDev = deviceList.get(0);
                        Device mainDevice = null;
                        //多个设备时取主设备，其余作为子设备列表
                        if (deviceList.size() > 1) {
                            // The loop does not stop at the first match, so the last hub or master
                            // device wins: for [A, B(master), C], tempDev is B and the child list
                            // is [A, C].
                            for (Device device : deviceList) {
                                if (ProductManager.getInstance().isHubWithSubDevices(device) || ProductManager.getInstance().isMasterDevice(device)) {
                                    mainDevice = device;
                                }
                            }
                        }
                        // Without a main device the child list is dropped and the first stored
                        // device stands alone.
                        if (mainDevice != null) {
                            deviceList.remove(mainDevice);
                            tempDev = mainDevice;
                        } else {
                            deviceList = null;
                        }
                        MyLogger.hzqLog().d(logTag + "startBind-> onBindResult- checkDeviceOnlineStatusTimeJob is run: " + isOnlineCheckRunning());
                        // Single device still under polling: the add is finished here and the
                        // success page opens 300 ms later; otherwise the device is recorded in the
                        // grid.
                        if (isOnlineCheckRunning() && QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            QuicklyConnectBleManager.getInstance().setBleDeviceFamilyId(FamilyHelper.getCurrentFamilyId(), newUuid);
                            bindHelper.stopBind();
                            stopOnlineCheck();
                            addingFinished = true;
                            Device finalTempDev = tempDev;
                            List<Device> finalDeviceList = deviceList;
                            // The final copies let the delayed lambda capture the chosen device
                            // and list.
                            mainHandler.postDelayed(() -> jumpToSuccessWithDevice(finalTempDev, finalDeviceList), 300);
                        } else {
                            updateBindSuccess(newUuid, tempDev);
                        }
                        MyLogger.hzqLog().d(logTag + "startBind-> onBindResult- device: " + tempDev);
                        MyLogger.hzqLog().d(logTag + "startBind-> onBindResult- bindFinishDeviceCount: " + bindFailMap.size());
                    } else {
                        MyLogger.hzqLog().d(logTag + "startBind-> onBindResult: 绑定成功、设备在线但没获取到设备列表，有可能是当前版本不支持设备？");
                        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            goFailTipActivity(getString(R.string.new_add_device_add_fail_tips), false);
                        } else {
                            updateBindFailByUuid(newUuid);
                        }
                    }
                } else if (bindResultCode == 27 && (!addingFinished || isOnlineCheckRunning())) {
                    // Code 27 unbinds the uid while adding is still running or polling is active;
                    // the unbind handler can then bind again through startBindDevice.
                    MyLogger.hzqLog().d(logTag + "startBind-> 设备已经被绑定, 尝试解绑后重新绑定.");
                    if (unbindHelper != null) {
                        unbindHelper.unBind(mAppContext, newUuid);
                    }
                } else if (isOnlineCheckRunning()) {
                    // Any other failure is retried 2 s later without the status query, but only
                    // while polling runs, so retries end once the poll ends.
                    MyLogger.hzqLog().d(logTag + "startBind-> 绑定设备, 尝试重新绑定.");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startBind(false, newUuid);
                        }
                    }, 2000);
                }
            }

            // Opens the success page for a single add with the chosen device and its child list.
            private void jumpToSuccessWithDevice(Device finalTempDev, List<Device> finalDeviceList) {
                jumpToSuccessPage(finalTempDev, true, "", finalDeviceList);
            }
        };
    }

    /**
     * Reached once all devices finish WiFi setup, or from onCreate for Matter adds: one device is
     * settled directly, several start the online poll.
     */
    private void connectBindResult(List<DeviceQuicklyInfo> deviceQuicklyInfos) {
        MyLogger.hzqLog().d(logTag + " connect Bind");
        if (deviceQuicklyInfos.size() == 1) {
            DeviceQuicklyInfo deviceQuicklyInfo = deviceQuicklyInfos.get(0);
            // In change-net mode the page only switches the network: WiFi success shows the
            // success state, anything else goes to the failure page.
            if (QuicklyConnectBleManager.getInstance().getConnectMode() == QuicklyConnectBleManager.MODE_CHANGE_NET) {
                if (deviceQuicklyInfo.getWifiSetupResultCode() == 0) {
                    addingFinished = true;
                    stopAddAnim();
                    iv_anim_default.setImageResource(R.drawable.change_net_success);
                    tv_cancel.setText(getString(R.string.add_device_finish));
                    tv_adding.setText(getString(R.string.connect_net_success));
                } else {
                    goFailTipActivity(getString(R.string.new_add_device_add_fail_tips), false);
                }
            } else {
                if (deviceQuicklyInfo != null) {
                    handleWifiSetupResult(deviceQuicklyInfo);
                }
            }
        } else {
            // Several devices: their results come through the poll and the bind callbacks.
            startOnlineCheck();
        }
    }

    /**
     * 移除不必要展示的设备列表
     *
     * @param deviceList
     */
    private void removeNonAddableDevices(List<Device> deviceList, Device device) {
        // Filters the child list in place, so the caller's list is changed directly.
        if (CollectionUtils.isNotEmpty(deviceList)) {
            Iterator<Device> iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                Device childDevice = iterator.next();
                // Removes device type 93 with sub type -1 or -2 and any hidden sub-device; the
                // check skips null entries, but the checks after it do not.
                if (childDevice != null && (childDevice.getDeviceType() == 93 && (childDevice.getSubDeviceType() == -2 || childDevice.getSubDeviceType() == -1) || ProductManager.isHiddenSubDevice(childDevice))) {
                    iterator.remove();
                    continue;
                }
                if (ProductManager.getInstance().isDoorAccessDevice(childDevice)) {
                    iterator.remove();
                    continue;
                }
                // Device types 150, 128, 513 and 562, along with door-access and video door-access
                // devices, are also removed.
                if (childDevice.getDeviceType() == 150) {
                    iterator.remove();
                    continue;
                }
                if (ProductManager.getInstance().isVideoDoorAccessDevice(childDevice)) {
                    iterator.remove();
                    continue;
                }
                if (childDevice.getDeviceType() == 128) {
                    iterator.remove();
                    continue;
                }
                if (childDevice.getDeviceType() == 513) {
                    iterator.remove();
                    continue;
                }
                if (childDevice.getDeviceType() == 562) {
                    iterator.remove();
                    continue;
                }
                // Removes the main device by deviceId, so jumpToSuccessPage can add it back at
                // index 0.
                if (device != null && childDevice.getDeviceId().equals(device.getDeviceId())) {
                    MyLogger.wlog().i("移除设备列表中的主设备");
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Maps WiFi setup codes 2, 3 and 4 to specific texts; any other code gets the generic WiFi
     * failure text.
     */
    private String getWifiSetupFailTip(int errorCode) {
        switch (errorCode) {
            case 2:
                return getString(R.string.quick_connect_setup_wifi_not_support);
            case 3:
                return getString(R.string.quick_connect_setup_wifi_name_error);
            case 4:
                return getString(R.string.quick_connect_setup_wifi_pwd_error);
        }
        return getString(R.string.quick_connect_setup_wifi_fail);
    }

    /**
     * Opens the failure page once per activity; the optional first map's entries are copied into
     * the intent after the defaults, so they override them.
     */
    private void goFailTipActivity(String failTip, boolean needResetTips, Map<String, String>... fromMap) {
        MyLogger.hzqLog().d(logTag + "goJumpAddFailTipActivity, isAlreadyFail: " + isAlreadyFail);
        // Only the first failure navigates; later calls return at once.
        if (isAlreadyFail) {
            return;
        }
        addingFinished = true;
        isAlreadyFail = true;
        stopOnlineCheck();
        // All BLE links are closed and polling stops before navigation; this activity is not
        // finished here.
        QuicklyConnectBleManager.getInstance().disconnectAllBleDevices();
        Intent intent = new Intent();
        // Add and reset modes get the add-device title and source; change-net mode gets its own
        // title and is flagged as not an add.
        if (QuicklyConnectBleManager.getInstance().getConnectMode() != QuicklyConnectBleManager.MODE_CHANGE_NET) {
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_KEY_TITLE, getString(R.string.add_devices));
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_KEY_FROM, getString(R.string.quick_connect_add_device_fail));
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_KEY_IS_ADD_DEVICE, true);
            if (QuicklyConnectBleManager.getInstance().getConnectMode() == QuicklyConnectBleManager.MODE_RESET) {
                intent.putExtra("extra_key_add_mode", 3);
            }
        } else {
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_KEY_TITLE, getString(R.string.quick_connect_main_scan_change_net));
            intent.putExtra("extra_key_add_mode", 3);
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_KEY_IS_ADD_DEVICE, false);
        }
        //修改跳转来源
        if (fromMap != null && fromMap.length > 0) {
            // Only the first varargs map is read; for example EXTRA_KEY_FROM from it replaces the
            // default set above.
            Map<String, String> mapFromTips = fromMap[0];
            for (String key : mapFromTips.keySet()) {
                intent.putExtra(key, mapFromTips.get(key));
            }
        }
        // The return target defaults to NewDeviceAddActivity unless the map supplied one.
        if (!intent.hasExtra(QuickConnectFailTipsActivity.EXTRA_KEY_TO)) {
            intent.putExtra(QuickConnectFailTipsActivity.EXTRA_KEY_TO, NewDeviceAddActivity.class.getSimpleName());
        }
        intent.putExtra(QuickConnectFailTipsActivity.EXTRA_KEY_NEED_RESET_TIPS, needResetTips);
        intent.putExtra(QuickConnectFailTipsActivity.EXTRA_KEY_FAIL_TIPS, failTip);
        intent.putExtra("ble_devices", bleDevicesExtra);
        ActivityNavigator.startActivityWithIntent(this, QuickConnectFailTipsActivity.class, intent);
    }

    /**
     * WIFI密码错误回调
     */
    @Override
    public void onWifiSetupAbnormal(List<DeviceQuicklyInfo> deviceQuicklyInfos) {
        MyLogger.hzqLog().d(logTag + "onWiFiPwdError-> WIFI密码错误");
        stopOnlineCheck();
        for (DeviceQuicklyInfo tempDeviceQuicklyInfos : deviceQuicklyInfos) {
            // Every device passed in is set to -1 before display.
            tempDeviceQuicklyInfos.setCurrentResultCode(-1);
        }
        // The adapter gets just this list, not the whole connected map.
        if (adapter != null) {
            adapter.setDevices(deviceQuicklyInfos);
        }
        finishAddingUi();
        showWifiPwdError();
    }

    /**
     * Set by goFailTipActivity so a failure page opens at most once.
     */
    private boolean isAlreadyFail = false;

    @Override
    public void onConnectStatusUpdated(DeviceQuicklyInfo deviceQuicklyInfo, boolean connected) {
        // A lost connection records the device as finished; a single device with code 5 then goes
        // to the failure page.
        if (!connected) {
            updateBindFailUi(deviceQuicklyInfo);
        }
    }

    @Override
    public void onWifiListReceived(List<EntityWifi> wifiList, String currentWifiSsid) {

    }

    @OnClick(R.id.tv_cancel)
    public void cancelAddDevice() {
        // After adding is over the button leaves the page: everything is stopped and released,
        // then the user goes to the family address page, a success list or the main screen.
        if (addingFinished) {
            stopAddAnim();
            stopOnlineCheck();
            if (bindHelper != null) {
                bindHelper.stopBind();
            }
            if (gatewayBinding != null) {
                gatewayBinding.cancel();
            }
            QuicklyConnectBleManager.getInstance().release();
            // True when more than one device is connected; it picks the "from" value 0 for the
            // address page.
            boolean addSingleDevice = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() > 1;
            // A family with no address sends the user to enter one first and leaves this page
            // open.
            Family family = FamilyDao.getInstance().getFamily(familyId);
            if (family != null && StringUtil2.isEmpty(FamilyHelper.getFamilyAddress(family))) {
                Intent intent = new Intent(this, FamilyAdressActivity.class);
                intent.putExtra("family", family);
                intent.putExtra("from", addSingleDevice ? 0 : 1);
                startActivity(intent);
                return;
            } else {
                ArrayList<Device> childDeviceList = new ArrayList<>();
                // Forwards bound devices of model "2400000005" and bath heaters not yet opened
                // from the grid; for example one opened and one unopened bath heater forward only
                // the unopened one.
                if (bindSuccessMap != null && bindSuccessMap.size() > 0) {
                    for (String uid : bindSuccessMap.keySet()) {
                        DeviceQuicklyInfo deviceQuicklyInfo = bindSuccessMap.get(uid);
                        if (deviceQuicklyInfo != null && deviceQuicklyInfo.getDevice() != null) {
                            MyLogger.ylog().i("cancelAddDevice: " + deviceQuicklyInfo.getDevice().getDeviceId());
                            if (StringUtil2.isEqual(deviceQuicklyInfo.getDevice().getModel(), "2400000005")) {
                                MyLogger.ylog().i("cancelAddDevice: add mixpad d");
                                childDeviceList.add(deviceQuicklyInfo.getDevice());
                            } else if (!addedDeviceIds.contains(deviceQuicklyInfo.getDevice().getDeviceId())) {
                                if (ProductManager.isBathHeater(deviceQuicklyInfo.getDevice())) {
                                    MyLogger.ylog().i("cancelAddDevice: add bathheater");
                                    childDeviceList.add(deviceQuicklyInfo.getDevice());
                                }
                            }
                        }
                    }
                }
                // With nothing to forward, the main screen opens and this page is not finished.
                if (childDeviceList.size() > 0) {
                    Intent intent = new Intent(this, QuickConnectAddDeviceSuccessActivity.class);
                    intent.putExtra("device_list_key", childDeviceList);
                    startActivity(intent);
                    finish();
                } else {
                    ActivityNavigator.startActivityWithSource(this, MainActivity.class);
                }
            }
        } else {
            // Before adding is over the button aborts: back to the main screen or to the add page
            // with tab 0, after resetting the manager to MODE_NORMAL.
            if (QuicklyConnectManager.getInstance().fromPage.equals(MainActivity.class.getSimpleName())) {
                ActivityNavigator.startActivityWithSource(this, MainActivity.class);
            } else {
                Intent intent = new Intent();
                QuicklyConnectBleManager.getInstance().setConnectMode(QuicklyConnectBleManager.MODE_NORMAL);
                intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 0);
                ActivityNavigator.startActivityWithIntent(this, NewDeviceAddActivity.class, intent);
            }
        }
        // Runs on every path of the click, the address-page return included.
        FlutterFamilyReporter.reportFamilyDataReload();
    }

    @Override
    public void onItemSelected(DeviceQuicklyInfo deviceQuicklyInfo) {
        MyLogger.hzqLog().d(logTag + "你点击了查看设备状态: " + deviceQuicklyInfo);
        // Code 15 opens the device's success page with its BLE MAC; other codes show a failure
        // dialog that depends on the code and on whether the device is Zigbee.
        if (deviceQuicklyInfo.getCurrentResultCode() == 15) {
            Device resultDevice = deviceQuicklyInfo.getDevice();
            if (resultDevice != null && ProductManager.isBathHeater(resultDevice)) {
                addedDeviceIds.add(resultDevice.getDeviceId());
            }
            Device device = deviceQuicklyInfo.getDevice();
            List<Device> childDevices = null;
            if (device != null) {
                // Children are all stored devices under the same uid minus the device itself,
                // removed by Device.equals.
                childDevices = DeviceDao2.getInstance().getDevicesByUid(device.getUid());
                if (CollectionUtils.isNotEmpty(childDevices)) {
                    childDevices.remove(device);
                }
            }
            jumpToSuccessPage(device, false, deviceQuicklyInfo.getBleMac(), childDevices);
        } else {
            if (deviceQuicklyInfo.isZigbeeDevice()) {
                if (deviceQuicklyInfo.getCurrentResultCode() == 16 || deviceQuicklyInfo.getCurrentResultCode() == 11) {
                    // A Zigbee failure with no gateway uid recorded for its BLE MAC shows the
                    // single-button no-gateway text.
                    String gatewayUid = QuicklyConnectManager.getInstance().getGatewayUuid(deviceQuicklyInfo.getBleMac());
                    if (TextUtils.isEmpty(gatewayUid)) {
                        showAddFailDialog(getString(R.string.new_zigbee_add_fail_no_gateway_tips), true);
                    } else {
                        showAddFailDialog(getString(R.string.new_zigbee_add_fail_tips), false);
                    }
                } else if (deviceQuicklyInfo.getCurrentResultCode() == 5) {
                    showAddFailDialog(getString(R.string.quick_connect_add_fail_ble_conn_tips), true);
                } else if (deviceQuicklyInfo.getCurrentResultCode() == 8) {
                    showAddFailDialog(getString(R.string.quick_connect_add_fail_device_irregular_tips), true);
                }
            } else {
                if (deviceQuicklyInfo.getCurrentResultCode() == 5) {
                    showAddFailDialog(getString(R.string.quick_connect_add_fail_ble_conn_tips), true);
                } else if (deviceQuicklyInfo.getCurrentResultCode() == 16 || deviceQuicklyInfo.getCurrentResultCode() == 11) {
                    showAddFailDialog(getString(R.string.new_add_device_add_fail_tips), false);
                } else if (deviceQuicklyInfo.getCurrentResultCode() == 8) {
                    showAddFailDialog(getString(R.string.quick_connect_add_fail_device_irregular_tips), true);
                } else if (deviceQuicklyInfo.getCurrentResultCode() == 17 || deviceQuicklyInfo.getCurrentResultCode() == 18
                        || deviceQuicklyInfo.getCurrentResultCode() == 19) {
                    // Codes 17 to 19 come from the bind-status query and carry their own tip text.
                    showBindTipsDialog(deviceQuicklyInfo, true);
                }
            }
        }
    }

    @Override
    public void onVerifyFailed(DeviceQuicklyInfo deviceQuicklyInfo) {

    }

    @Override
    public void onStatusClick(DeviceQuicklyInfo deviceQuicklyInfo) {
        // A tap on a device's status icon: onItemSelected shows that device's result.
        onItemSelected(deviceQuicklyInfo);
    }

    @Override
    public void onDeleteClick(DeviceQuicklyInfo deviceQuicklyInfo) {

    }

    @Override
    public void onGetWifiListFailed(DeviceQuicklyInfo deviceQuicklyInfo) {

    }

    @Override
    public void onConnectFinished() {
        // When the manager reports its connection phase done, polling starts, or restarts if
        // already running.
        startOnlineCheck();
    }

    public boolean needOnlineCheck() {
        return true;
    }

    @Override
    public void onConnectTimeout() {

    }

    @Override
    public void onVersionMismatch() {

    }

    @Override
    public void onAllDevicesSetupDone(List<DeviceQuicklyInfo> deviceQuicklyInfos) {
        MyLogger.hzqLog().d(logTag + " onSetupWiFiFinish-> setup wifi finish.");
        // Single-device and multi-device handling is in connectBindResult.
        connectBindResult(deviceQuicklyInfos);
    }

    @Override
    public void onDeviceStateChanged(int alreadySetupWiFiDeviceCount, int setupWiFiDeviceSuccessCount, List<DeviceQuicklyInfo> deviceQuicklyInfos) {
        MyLogger.hzqLog().d(logTag + " onUpdateDeviceWifiSetStatus-> setup wifi update, alreadySetupWiFiDeviceCount: " + alreadySetupWiFiDeviceCount + ", setupWiFiDeviceSuccessCount:" + setupWiFiDeviceSuccessCount);
        // One device: a Zigbee device at code 11, or a WiFi device with zero successful setups,
        // goes to the failure page; other states wait.
        if (deviceQuicklyInfos.size() == 1) {
            DeviceQuicklyInfo deviceQuicklyInfo = deviceQuicklyInfos.get(0);
            MyLogger.hzqLog().d(logTag + " onUpdateDeviceWifiSetStatus-> setup wifi update, deviceQuicklyInfo: " + deviceQuicklyInfo);
            if (deviceQuicklyInfo.isZigbeeDevice()) {
                if (deviceQuicklyInfo.getCurrentResultCode() == 11) {
                    Map<String, String> fromMap = new HashMap<>();
                    fromMap.put(QuickConnectFailTipsActivity.EXTRA_KEY_FROM, getString(R.string.quick_connect_add_device_fail));
                    goFailTipActivity(getString(R.string.new_zigbee_add_fail_tips), false, fromMap);
                }
            } else {
                if (setupWiFiDeviceSuccessCount == 0) {
                    goFailTipActivity(getString(R.string.new_add_device_add_fail_tips), false);
                }
            }
        } else {
            // Several devices: the grid is refreshed with the list as given.
            if (adapter != null) {
                adapter.setDevices(deviceQuicklyInfos);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.hzqLog().d(logTag + "onActivityResult——> modify dev name callback, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Only the success page's result is handled; other request codes only reach the
        // superclass.
        if (requestCode == REQUEST_MODIFY_NAME) {
            if (data != null) {
                // Result 0 means a name was changed: the entry found under the returned BLE MAC
                // takes the returned device and name.
                int modifyResult = data.getIntExtra("modify_name_result", -1);
                MyLogger.hzqLog().d(logTag + "onActivityResult——> modifyResult: " + modifyResult);
                if (modifyResult == 0) {
                    String bleMac = data.getStringExtra("dev_ble_mac");
                    Device device = (Device) data.getSerializableExtra("device");
                    MyLogger.hzqLog().d(logTag + "onActivityResult——> modify dev name callback, bleMac: " + bleMac + ", device: " + device);
                    if (!TextUtils.isEmpty(bleMac) && device != null) {
                        // The connected map is looked up by BLE MAC, the same value
                        // jumpToSuccessPage sent as dev_ble_mac.
                        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().get(bleMac);
                        if (deviceQuicklyInfo != null) {
                            deviceQuicklyInfo.setDevice(device);
                            deviceQuicklyInfo.setDevName(device.getDeviceName());
                        }
                        if (adapter != null) {
                            adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
                        }
                    }
                }
            } else {
                // With no result data, every entry that has a device is reloaded from DeviceDao2
                // to pick up any rename.
                Map<String, DeviceQuicklyInfo> deviceMap = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap();
                if (deviceMap != null) {
                    for (String key : deviceMap.keySet()) {
                        DeviceQuicklyInfo deviceQuicklyInfo = deviceMap.get(key);
                        if (deviceQuicklyInfo != null && deviceQuicklyInfo.getDevice() != null) {
                            Device device = DeviceDao2.getInstance().getDevice(deviceQuicklyInfo.getDevice().getDeviceId());
                            // Replaced only when the stored device still has the same deviceId;
                            // the adapter is refreshed after each match.
                            if (device != null && device.getDeviceId().equals(deviceQuicklyInfo.getDevice().getDeviceId())) {
                                deviceQuicklyInfo.setDevice(device);
                                deviceQuicklyInfo.setDevName(device.getDeviceName());
                                if (adapter != null) {
                                    adapter.setDevicesFromMap(QuicklyConnectBleManager.getInstance().getConnectedDeviceMap());
                                }
                            }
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
        setContentView(R.layout.activity_adding_quick_conn_ble_device);
        ButterKnife.bind(this);
        // With no connected devices there is nothing to add, so the failure page opens before any
        // listener is registered.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceList().size() == 0) {
            goFailTipActivity(getString(R.string.new_add_device_add_fail_tips), false);
            return;
        }
        // WiFi settings and the Matter flag come from the opening intent and must be read before
        // initView and setWifiInfo.
        oldSsid = getIntent().getStringExtra("oldSSID");
        password = getIntent().getStringExtra("password");
        auth = getIntent().getStringExtra("auth");
        addedByMatter = getIntent().getBooleanExtra(ADDED_BY_MATTER_EXTRA, false);
        bleDevicesExtra = getIntent().getStringExtra("ble_devices");
        initView();
        MyLogger.hzqLog().d(logTag + "onCreate-> oldSSID: " + oldSsid + ", oldPassword: " + (TextUtils.isEmpty(password) ? "" : "******") + ", selectedAuth: " + auth);
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceList().size() == 1) {
            DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getConnectedDeviceList().get(0);
            // A lone WiFi device whose BLE link already failed goes to the failure page; a lone
            // Zigbee device at code 5 continues.
            if (deviceQuicklyInfo != null && deviceQuicklyInfo.getCurrentResultCode() == 5 && !deviceQuicklyInfo.isZigbeeDevice()) {
                //单个WiFi设备，BLE连接失败直接跳转失败页面
                goFailTipActivity(getString(R.string.new_add_device_add_fail_tips), false);
                return;
            }
        }
        // Bind, unbind, online-check and bind-status helpers are built only outside change-net
        // mode, where binding happens.
        if (QuicklyConnectBleManager.getInstance().getConnectMode() != QuicklyConnectBleManager.MODE_CHANGE_NET) {
            hubBindHelper = new BindStatusQuery(mAppContext);
            hubBindHelper.setCallback(this);
            initOnlineCheckCallback();
            initUnbindHelper();
            initBindCallback();
        }
        // Guards against registering twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The manager can now call back into this activity; onDestroy sets these to null again.
        QuicklyConnectBleManager.getInstance().setConnectResultCallback(this);
        QuicklyConnectBleManager.getInstance().setWifiSetupListener(this);
        // Normal adds hand the WiFi settings to the manager and wait for its callbacks; Matter
        // adds skip WiFi setup and settle the connected list at once.
        if (!addedByMatter){
            QuicklyConnectBleManager.getInstance().setQuickConnectListener(this);
            QuicklyConnectBleManager.getInstance().setWifiInfo(oldSsid, password, auth);
        }else {
            connectBindResult(QuicklyConnectBleManager.getInstance().getConnectedDeviceList());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the manager's callbacks first means no late result reaches this destroyed
        // activity.
        QuicklyConnectBleManager.getInstance().setConnectResultCallback(null);
        QuicklyConnectBleManager.getInstance().setQuickConnectListener(null);
        QuicklyConnectBleManager.getInstance().setWifiSetupListener(null);
        // Drops pending success jumps and bind retries.
        mainHandler.removeCallbacksAndMessages(null);
        stopAddAnim();
        stopOnlineCheck();
        if (bindHelper != null) {
            bindHelper.stopBind();
        }
        if (gatewayBinding != null) {
            gatewayBinding.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Resets static flags on NewDeviceAddActivity that other pages read.
        NewDeviceAddActivity.isNormalAdd = true;
        NewDeviceAddActivity.bindExtraData = null;
    }

    /**
     * A new-device event with a device only reaches checkAddDevices, which logs.
     */
    public final void onEventMainThread(NewDeviceEvent deviceEvent) {
        if (deviceEvent.getDevice() != null) {
            checkAddDevices("cmd=37");
        }
    }


    /**
     * Only logs the event source.
     */
    private void checkAddDevices(String from) {
        MyLogger.commLog().i("checkAddDevices->from:" + from);

    }

    @Override
    public void onSafeCodeVerifyFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        // A failed safe-code check leads to a bind-status query for that device.
        queryBindRelation(deviceQuicklyInfo);
    }

    private void queryBindRelation(DeviceQuicklyInfo deviceQuicklyInfo) {
        MyLogger.wulog().i("查询认证失败，设备绑定关系" + deviceQuicklyInfo);
        // Built on demand, since in change-net mode onCreate does not build it.
        if (hubBindHelper == null) {
            hubBindHelper = new BindStatusQuery(mAppContext);
            hubBindHelper.setCallback(this);
        }
        if (hubBindHelper != null && deviceQuicklyInfo != null) {
            List<String> uuids = new ArrayList<>();
            // currentUuid is not set here, so a free-device result is handled with whatever
            // startBind last stored.
            uuids.add(deviceQuicklyInfo.getDevUUID());
            hubBindHelper.queryBindStatus(uuids);
        }
    }

    /**
     * 获取设备绑定关系回调
     */
    @Override
    public void onQueryHubBindStatus(int errorCode, List<HubBindStatus> bindInfos) {
        MyLogger.ylog().i("onQueryHubBindStatus: " + errorCode);
        MyLogger.ylog().i("onQueryHubBindStatus: " + new Gson().toJson(bindInfos));
        // A failed query only shows an error toast; the device stays in its current state.
        if (errorCode == 0) {
            String userId = null;
            String familyId = null;
            String uid = null;
            // Only the first entry of the response is read.
            boolean queryCount = bindInfos != null && bindInfos.size() > 0;
            if (queryCount) {
                uid = bindInfos.get(0).getUid();
                userId = bindInfos.get(0).getUserId();
                familyId = bindInfos.get(0).getFamilyId();
                // No user and no family means the device is free: the remembered uuid is bound,
                // or, with none stored, the device is marked 20 with a reset-needed tip.
                if (userId == null && familyId == null) {
                    if (!StringUtil2.isEmpty(currentUuid)) {
                        //查询设备绑定状态之后再次绑定
                        startBind(false, currentUuid);
                    } else {
                        if (StringUtil2.isNotEmpty(uid)) {
                            DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uid);
                            if (deviceQuicklyInfo != null) {
                                deviceQuicklyInfo.setCurrentResultCode(20);
                                String bindTip = StringUtils.getString(R.string.add_device_need_reset);
                                deviceQuicklyInfo.setBindTips(bindTip);
                                if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                                    showBindResultTip(bindTip, false);
                                } else {
                                    updateBindFailByUuid(uid);
                                }
                            }
                        }
                    }
                } else {
                    // Bound to someone: compares the owner with the signed-in user and current
                    // family to choose code 17, 18 or 19.
                    String currentUserId = UserAccountPreferences.getUserId(ViHomeProApp.getAppContext());
                    String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
                    MyLogger.ylog().d("userId:" + userId + ",currentUserId:" + currentUserId);
                    String familyName = "";
                    // The family name is looked up only when the owner is this user and the family
                    // differs; otherwise it stays empty.
                    if (!StringUtil2.isEmpty(userId) && userId.equals(currentUserId)) {
                        if (!StringUtil2.isEmpty(familyId) && !familyId.equals(currentFamilyId)) {
                            Family family = FamilyDao.getInstance().getFamily(familyId);
                            if (family != null) {
                                familyName = family.getFamilyName();
                            }
                        }
                    }
                    // Same family as the current one: code 17 and the already-bound tip, with no
                    // reset link.
                    if (currentFamilyId.equals(familyId)) {
                        String bindTip = StringUtils.getString(R.string.device_binded);
                        MyLogger.hzqLog().d(logTag + "onQueryHubBindStatus-> " + bindTip);
                        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uid);
                        if (deviceQuicklyInfo != null) {
                            deviceQuicklyInfo.setCurrentResultCode(17);
                            deviceQuicklyInfo.setBindTips(bindTip);
                        }
                        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            showBindResultTip(bindTip, false);
                        } else {
                            updateBindFailByUuid(uid);
                        }
                    } else if (currentUserId.equals(userId)) {
                        // This user's other family: code 18, the family name filled into the tip,
                        // and the reset link shown for a single device.
                        String bindTip = String.format(StringUtils.getString(R.string.binded_other_family), familyName);
                        MyLogger.hzqLog().d(logTag + "onQueryHubBindStatus-> " + bindTip);
                        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uid);
                        if (deviceQuicklyInfo != null) {
                            deviceQuicklyInfo.setCurrentResultCode(18);
                            deviceQuicklyInfo.setBindTips(bindTip);
                        }
                        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            showBindResultTip(bindTip, true);
                        } else {
                            updateBindFailByUuid(uid);
                        }
                    } else {
                        // Any other owner: code 19 and the other-account tip with the reset link.
                        String bindTip = StringUtils.getString(R.string.add_hub_added_by_other_account);
                        MyLogger.hzqLog().d(logTag + "onQueryHubBindStatus-> " + bindTip);
                        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uid);
                        if (deviceQuicklyInfo != null) {
                            deviceQuicklyInfo.setCurrentResultCode(19);
                            deviceQuicklyInfo.setBindTips(bindTip);
                        }
                        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
                            showBindResultTip(bindTip, true);
                        } else {
                            updateBindFailByUuid(uid);
                        }
                    }
                }
            }
        } else {
            ToastUtil.showErrorToast(errorCode);
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        // Delegates to BaseActivity only.
        super.onRefresh(event);
    }

    @OnClick(R.id.tv_added_reset_help)
    public void resetHelp() {
        // Uses the device remembered by startBind; a device without a descriptor or model only
        // logs.
        String model = "";
        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(currentUuid);
        if (deviceQuicklyInfo != null) {
            model = deviceQuicklyInfo.getDeviceDesc().getModel();
        }
        if (!StringUtil2.isEmpty(model)) {
            openResetTip(model);
        } else {
            MyLogger.wulog().i("model is empty");
        }
    }

    /**
     * A data event that includes the "device" table only reaches checkAddDevices, which logs.
     */
    public final void onEventMainThread(QueryWifiDeviceDataEvent event) {
        MyLogger.commLog().i("onEventMainThread->event:" + event);
        if (event != null && event.getTableNames() != null && event.getTableNames().contains("device")) {
            checkAddDevices("cmd=147");
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
