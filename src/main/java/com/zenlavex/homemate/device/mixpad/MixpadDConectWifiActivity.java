/*
 * Runs the Wi-Fi selection step of adding a device over Bluetooth LE. Once location permissions
 * are granted and Bluetooth is on, it scans through the QuicklyConnectBleManager singleton and
 * connects to the device whose segment-reversed MAC matches the "ble_mac" extra. It then lists the
 * networks that device reports, with the device's current network moved to the top. Picking a
 * network opens either the password page or, for the current network with deviceType "1", the add
 * page. Each failure opens MixpadDFailTipsActivity and finishes. The fields macAddress, wifiList,
 * wifiItems and connectSsid are shared by the click handler, the manager callbacks and the
 * outgoing intents.
 */
package com.zenlavex.homemate.device.mixpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.thirdDevice.ap.Section;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.manage.adapter.WifiListAdapter2;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MixpadDConectWifiActivity extends BaseActivity implements QuicklyConnectBleManager.ScanCallback2, QuicklyConnectBleManager.WifiSetupListener {
    private final String TAG = "MixpadDConectWifiActivity, ";
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.wifiListView)
    ListView wifiListView;
    private TextView footerView;
    @BindView(R.id.tv_networks)
    TextView tv_networks;
    @BindView(R.id.navigationbar)
    NavigationBar navigationbar;
    private MultiplePermissionsListener permissionListener;
    private WifiListAdapter2 wifiAdapter;
    /**
     * The network the device is on now, set only by connectCallback and null until then; it
     * decides whether a tapped network skips the password page.
     */
    private String connectSsid;
    /**
     * Sent as "extra_key_add_mode" to every fail page; nothing in this class changes it.
     */
    private int addMode = 2;
    /**
     * Starts empty so the reversal loop can append to it, and stays empty when no "ble_mac" extra
     * is passed.
     */
    private String macAddress = "";
    private String deviceUid;
    private String productName;
    /**
     * The raw list from the device, sent on as a Serializable extra; it stays null until
     * onWifiListReceived runs.
     */
    List<EntityWifi> wifiList;
    /**
     * Must mirror the adapter's rows one for one, because list click positions index into it; it
     * may hold Section headers as well as EntityWifi items.
     */
    private List<Object> wifiItems = new ArrayList<>();
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_dconect_wifi);
        ButterKnife.bind(this);
        // 获取传递过来的mac
        String temp_macAddress = getIntent().getStringExtra("ble_mac");
        deviceUid = getIntent().getStringExtra("uid");
        deviceType = getIntent().getStringExtra("deviceType");

        // 将mac按冒号分段后倒序拼接
        if (StringUtil2.isNotEmpty(temp_macAddress)) {
            // For example "AA:BB:CC" splits into three parts that are appended last to first,
            // giving "CCBBAA" with no colons.
            String[] split = temp_macAddress.split(":");
            for (int i = split.length - 1; i >= 0; i--) {
                macAddress += split[i];
            }
        }
        MyLogger.hzqLog().d(TAG + "macAddress: " + macAddress);

        // 标题的左边返回按钮
        navigationbar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        wifiAdapter = new WifiListAdapter2(this);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows at or after the position the adapter returns are ignored; -1 means there is
                // no such boundary, so every row is accepted.
                int invalidSectionPosition = wifiAdapter.findInvalidSectionPosition();
                if (position < invalidSectionPosition || invalidSectionPosition == -1) {
                    Object o = wifiItems.get(position);
                    // The type check skips Section header rows, which are also stored in
                    // wifiItems.
                    if (o != null && o instanceof EntityWifi) {
                        EntityWifi entityWiFi = (EntityWifi) o;
                        String ssid = entityWiFi.getSsid();

                        // The device's current network needs no password, but only deviceType "1"
                        // goes on to the add page, flagged as bind-only; other types do nothing on
                        // this tap.
                        if (StringUtil2.isEqual(ssid, connectSsid)) {
                            if ("1".equals(deviceType)) {
                                Intent i = new Intent();
                                i.putExtra("oldSSID", ssid);
                                i.putExtra("auth", entityWiFi.getAuth());
                                i.putExtra("deviceType", deviceType);
                                i.putExtra("ble_mac", macAddress);
                                i.putExtra("uid", deviceUid);
                                i.putExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS, (Serializable) wifiList);
                                i.putExtra("entityWiFis", entityWiFi);
                                i.putExtra("isOnlyBindDecice", true);
                                ActivityNavigator.startIntentAndFinish(MixpadDConectWifiActivity.this, MixpadDAddDeviceActivity.class, i);
                            }
                        } else {
                            // Any other network opens the password page, which may finish this
                            // screen by returning RESULT_OK.
                            openEnterPasswordPage(entityWiFi, ssid);
                        }
                    }
                }
            }
        });

        // Uses 60dp top padding while the list is still empty; onWifiListReceived reduces it to
        // 16dp once networks arrive.
        showNotFoundFooter(60);
        // Must run before the Dexter call, because withListener reads permissionListener at that
        // moment and would otherwise receive null.
        initListener();

        Dexter.withActivity(this)
                .withPermissions(LocationPermissionUtils.getAllPermissions())
                .withListener(permissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();

        // Fills the title with a generic device word; onDeviceListChanged replaces it with the
        // scanned device name when one is found.
        tvProductName.setText(String.format(getString(R.string.connect_network_tips), getString(R.string.device)));
    }

    /**
     * Uses request code 1 like the footer page; onActivityResult finishes this screen on RESULT_OK
     * whatever the code.
     */
    private void openEnterPasswordPage(EntityWifi entityWiFi, String ssid) {
        Intent i = new Intent(MixpadDConectWifiActivity.this, EnterWifiPasActivity.class);
        i.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
        i.putExtra("oldSSID", ssid);
        i.putExtra("deviceType", deviceType);
        i.putExtra("ble_mac", macAddress);
        i.putExtra("uid", deviceUid);
        i.putExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS, (Serializable) wifiList);
        i.putExtra("entityWiFis", entityWiFi);
        startActivityForResult(i, 1);
    }

    /**
     * Builds and attaches the footer on the first call only; later calls just change the top
     * padding, the bottom stays 10dp, and both dp values are converted to pixels.
     */
    private void showNotFoundFooter(int paddingTop) {
        if (footerView != null) {
            footerView.setPaddingRelative(0, DisplayUtil.dipToPx(MixpadDConectWifiActivity.this, paddingTop), 0, DisplayUtil.dipToPx(MixpadDConectWifiActivity.this, 10.0F));
            return;
        }
        footerView = new TextView(MixpadDConectWifiActivity.this);
        footerView.setText(R.string.Localizable_MixPadD_wifi_notfind);
        footerView.setTextColor(getResources().getColor(R.color.color_F18F00));
        footerView.setTextSize(16);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPaddingRelative(0, DisplayUtil.dipToPx(MixpadDConectWifiActivity.this, paddingTop), 0, DisplayUtil.dipToPx(MixpadDConectWifiActivity.this, 10.0F));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MixpadDConectWifiActivity.this, GetWifiFailActivity.class);
                i.putExtra("deviceType", deviceType);
                i.putExtra("ble_mac", macAddress);
                i.putExtra("uid", deviceUid);
                startActivityForResult(i, 1);
            }
        });
        // Reached once, because every later call returns early, so the footer is never added
        // twice.
        wifiListView.addFooterView(footerView);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        // Sets a transparent status bar with dark content on every resume, before the base class's
        // onResume runs.
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.transparent), true);

        super.onResume();
    }

    /**
     * The scan results come back through this activity's ScanCallback2 methods; 500 and 10 are
     * passed to the manager unchanged.
     */
    private void startConnect() {
        // Only deviceType "2" forces BLE connect mode; other types keep the mode the manager
        // already has.
        if (StringUtil2.isEqual(deviceType, String.valueOf(2))) {
            QuicklyConnectBleManager.getInstance().setConnectMode(QuicklyConnectBleManager.CONNECT_MODE_BLE);
        }
        QuicklyConnectBleManager.getInstance().startScanBleDevice(500, 10, MixpadDConectWifiActivity.this);
    }

    private void initListener() {
        permissionListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                // Cancels the request instead of showing an explanation to the user.
                if (token != null) {
                    token.cancelPermissionRequest();
                }
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Counts as granted when the denied list is null or empty; if anything is denied
                // the denial is only logged, and the screen stays showing its progress bar.
                if (report.getDeniedPermissionResponses() == null || report.getDeniedPermissionResponses().size() <= 0) {
                    if (QuicklyConnectBleManager.getInstance().isBleEnabled()) {
                        //WIFi的监听
                        QuicklyConnectBleManager.getInstance().setWifiSetupListener(MixpadDConectWifiActivity.this);
                        // The Wi-Fi listener is registered first so that Wi-Fi callbacks from the
                        // connection started here reach this activity.
                        startConnect();
                    } else {
                        // Bluetooth is off, so the screen goes straight to the fail page and
                        // finishes.
                        Intent intent = new Intent();
                        intent.putExtra(MixpadDFailTipsActivity.failTipsKey, getConnectFailTips());
                        intent.putExtra("extra_key_add_mode", addMode);
                        ActivityNavigator.startIntentAndFinish(MixpadDConectWifiActivity.this, MixpadDFailTipsActivity.class, intent);
                    }
                } else {
                    MyLogger.kLog().w("没有允许权限");
                }
            }
        };
    }

    @Override
    public void onScanStarted() {
    }

    /**
     * Zero devices found opens the fail page and finishes this screen; both branches of the
     * connect-state check do the same.
     */
    @Override
    public void onScanStopped(int size) {
        if (size == 0) {
            // 搜索到的设备个数是0
            Intent intent = new Intent();
            intent.putExtra(MixpadDFailTipsActivity.failTipsKey, getConnectFailTips());
            intent.putExtra("extra_key_add_mode", addMode);
            if (QuicklyConnectBleManager.getInstance().getConnectState() != QuicklyConnectBleManager.STATE_IDLE) {
                ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
            } else {
                ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
            }
            return;
        }
        // 搜索结束后找到指定设备连接
        MyLogger.hzqLog().e(TAG + "stop scan ble device, start connect device.");

        // Takes the first entry in the manager's device map whose MAC matches macAddress, ignoring
        // case; for example "CCBBAA" matches "ccbbaa". Entries with an empty MAC are skipped.
        DeviceQuicklyInfo targetQuicklyInfo = null;
        Collection<DeviceQuicklyInfo> deviceQuicklyInfos = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().values();
        for (DeviceQuicklyInfo deviceQuicklyInfo : deviceQuicklyInfos) {
            String mac = deviceQuicklyInfo.getMac();
            if (!TextUtils.isEmpty(mac) && StringUtil2.isEqual(macAddress.toLowerCase(), mac.toLowerCase())) {
                targetQuicklyInfo = deviceQuicklyInfo;
                break;
            }
        }
        MyLogger.hzqLog().d(TAG + "指定连接设备，targetQuicklyInfo: " + targetQuicklyInfo);
        if (targetQuicklyInfo != null) {
            // Connects by the entry's BLE MAC, which comes from getBleMac and not from the MAC
            // used for matching.
            QuicklyConnectBleManager.getInstance().connectAllBleDevice(targetQuicklyInfo.getBleMac());
        } else {
            Intent intent = new Intent();
            intent.putExtra(MixpadDFailTipsActivity.failTipsKey, getConnectFailTips());
            intent.putExtra("extra_key_add_mode", addMode);

            ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
        }
    }

    @Override
    public void onScanCanceled() {
    }

    @Override
    public void onDeviceListChanged(List<DeviceQuicklyInfo> bleDevLists) {
        MyLogger.hzqLog().d(TAG + "onDeviceFounded-> bleDevLists: " + bleDevLists);
        // The title is set only while productName is still empty, so the first non-empty name
        // wins; an empty name leaves the field empty and is retried on the next list change.
        if (TextUtils.isEmpty(productName) && !TextUtils.isEmpty(macAddress)) {
            DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfo(macAddress);
            if (deviceQuicklyInfo != null) {
                productName = deviceQuicklyInfo.getDevName();
                MyLogger.hzqLog().d(TAG + "onDeviceFounded-> productName: " + productName);
                if (!TextUtils.isEmpty(productName) && tvProductName != null) {
                    tvProductName.setText(String.format(getString(R.string.connect_network_tips), productName));
                }
            }
        }
    }

    @Override
    public void onVerifyFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        MyLogger.hzqLog().d(TAG + "onDeviceAuthenticationFail-> 设备校验失败，deviceQuicklyInfo: " + deviceQuicklyInfo);
        // Acts only when the manager's device map holds exactly one device; with any other count
        // the failure is logged and nothing else happens here.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            // Cancels the pending connect timeout before leaving for the fail page.
            QuicklyConnectBleManager.getInstance().stopConnectTimeout();

            Intent intent = new Intent();
            intent.putExtra(MixpadDFailTipsActivity.failTitleKey, getString(R.string.quick_connect_auth_fail));
            intent.putExtra(MixpadDFailTipsActivity.failTipsKey, getString(R.string.quick_connect_add_fail_device_irregular_tips));
            // Unlike the generic failures, this fail page gets its own title and a single-tip flag
            // as well as the tip text.
            intent.putExtra(MixpadDFailTipsActivity.failSingleTipsKey, true);
            intent.putExtra("extra_key_add_mode", addMode);
            if (QuicklyConnectBleManager.getInstance().getConnectState() != QuicklyConnectBleManager.STATE_IDLE) {
                ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
            } else {
                ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
            }
        }
    }

    @Override
    public void onSafeCodeVerifyFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        // Same single-device rule and same fail page as onVerifyFailed, for a failed safe-code
        // check.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            QuicklyConnectBleManager.getInstance().stopConnectTimeout();

            Intent intent = new Intent();
            intent.putExtra(MixpadDFailTipsActivity.failTitleKey, getString(R.string.quick_connect_auth_fail));
            intent.putExtra(MixpadDFailTipsActivity.failTipsKey, getString(R.string.quick_connect_add_fail_device_irregular_tips));
            intent.putExtra(MixpadDFailTipsActivity.failSingleTipsKey, true);
            intent.putExtra("extra_key_add_mode", addMode);

            if (QuicklyConnectBleManager.getInstance().getConnectState() != QuicklyConnectBleManager.STATE_IDLE) {
                ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
            } else {
                ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
            }
        }
    }

    @Override
    public void onVersionMismatch() {
    }

    @Override
    public void onWifiListReceived(List<EntityWifi> wifiList, String connectSsid) {
        MyLogger.ylog().i(TAG + "onConnectSuccess: " + connectSsid + ", " + wifiList.toString());
        QuicklyConnectBleManager.getInstance().stopConnectTimeout();
        QuicklyConnectBleManager.getInstance().stopGetWifiListTimeout();
        // 获取设备当前的Wi-Fi
        QuicklyConnectBleManager.getInstance().getBleDeviceConnectSsid(deviceUid, connectCallback);
        progress.setVisibility(View.GONE);
        this.wifiList = wifiList;
        List<Object> items = new ArrayList<>();
        for (EntityWifi entityWiFi : wifiList) {
            MyLogger.ylog().i(TAG + "entityWiFi: " + entityWiFi.toString());
            items.add(entityWiFi);
        }
        // An empty list changes neither the adapter nor wifiItems, so the footer keeps its 60dp
        // padding.
        if (!items.isEmpty()) {
            showNotFoundFooter(16);
            wifiItems = items;
            wifiAdapter.setItems(items, null);
        }
    }

    /**
     * Returns the one tip text used for every generic connect failure in this screen.
     */
    String getConnectFailTips() {
        return getString(R.string.new_add_device_connect_fail_tips);
    }

    @Override
    public void onConnectTimeout() {
        MyLogger.hzqLog().d(TAG + "onDeviceSignFail-> 设备连接超时");
        Intent intent = new Intent();
        intent.putExtra(MixpadDFailTipsActivity.failTipsKey, getConnectFailTips());
        intent.putExtra("extra_key_add_mode", addMode);
        if (QuicklyConnectBleManager.getInstance().getConnectState() != QuicklyConnectBleManager.STATE_IDLE) {
            ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
        } else {
            ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
        }
    }

    @Override
    public void onGetWifiListFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        MyLogger.hzqLog().d(TAG + "onConnectDeviceFail-> 设备连接失败，deviceQuicklyInfo: " + deviceQuicklyInfo);
        // Acts only when exactly one device is in the map, as in the verification callbacks.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            QuicklyConnectBleManager.getInstance().stopConnectTimeout();

            Intent intent = new Intent();
            intent.putExtra(MixpadDFailTipsActivity.failTipsKey, getConnectFailTips());
            intent.putExtra("extra_key_add_mode", addMode);

            if (QuicklyConnectBleManager.getInstance().getConnectState() != QuicklyConnectBleManager.STATE_IDLE) {
                ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
            } else {
                ActivityNavigator.startIntentAndFinish(this, MixpadDFailTipsActivity.class, intent);
            }
        }
    }

    /**
     * Ignores a reply whose SSID is empty, which belongs to another uid, or which equals the known
     * connectSsid, so a repeated SSID does not rebuild the list. The new SSID and result code 0
     * are also written back into the manager's entry for this uid.
     */
    private QuicklyConnectBleManager.DeviceInfoCallback connectCallback = new QuicklyConnectBleManager.DeviceInfoCallback() {
        @Override
        public void onConnectSsidReceived(DeviceQuicklyInfo deviceQuicklyInfo) {
            if (null != deviceQuicklyInfo && StringUtil2.isNotEmpty(deviceQuicklyInfo.getConnectSsid())
                    && StringUtil2.isEqual(deviceUid, deviceQuicklyInfo.getDevUUID())
                    && !StringUtil2.isEqual(deviceQuicklyInfo.getConnectSsid(), connectSsid)) {
                connectSsid = deviceQuicklyInfo.getConnectSsid();
                QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(deviceUid).setConnectSsid(connectSsid);
                QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(deviceUid).setWifiSetupResultCode(0);
                tv_networks.setText(R.string.my_networks);
                navigationbar.setLeftImage(R.drawable.nav_chose_black);
                // Splits the list into the current network and the rest, which keep their order;
                // for example [A, B, C] with B current becomes [B, Section, A, C].
                if (wifiList != null && wifiList.size() > 0) {
                    List<Object> list = new ArrayList<>();
                    EntityWifi entityWiFi = null;
                    for (EntityWifi wifiItem : wifiList) {
                        if (StringUtil2.isEqual(wifiItem.getSsid(), connectSsid)) {
                            entityWiFi = wifiItem;
                        } else {
                            list.add(wifiItem);
                        }
                    }
                    // 当前连接的Wi-Fi置顶，后面跟一个分组
                    if (entityWiFi != null) {
                        // The Section is inserted at index 0 before the network, which leaves the
                        // network at 0 and the header at 1; if the current SSID is not in the
                        // list, no header is added.
                        list.add(0, new Section(0));
                        list.add(0, entityWiFi);
                    }

                    // wifiItems is replaced together with the adapter contents so click positions
                    // still line up.
                    wifiItems = list;
                    wifiAdapter.setItems(wifiItems, connectSsid);
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the manager singleton only on back navigation; the paths that leave through
        // startIntentAndFinish do not call release here.
        QuicklyConnectBleManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
