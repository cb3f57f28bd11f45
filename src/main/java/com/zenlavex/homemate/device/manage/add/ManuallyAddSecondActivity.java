/*
 * Shows the child product types of the AppProductType passed as the "productType" extra, and
 * starts the add flow for the one the user taps. onCreate loads the children from
 * AppProductTypeDao and falls back to English when the current language gives nothing. It then
 * filters them by the optional "ble_device" and "mixpad_device" extras and a fixed list of sensor
 * view URLs. onItemClick parses the add scheme, requires a usable login status, and chooses a
 * Zigbee v2 intent, a hub-selection path or a scheme intent. onResume starts an unbound-device
 * search and onDestroy cancels it.
 */
package com.zenlavex.homemate.device.manage.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.fragment.ManuallyAddAdapter;
import com.zenlavex.homemate.device.manage.add.fragment.ManuallySecondAdapter;
import com.zenlavex.homemate.device.searchdevice.UnbindDeviceSearch;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.rich.gson.Gson;

import app.ble.protocol.BluetoothHelper;
import stats.StatisticsReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 手动添加界面
 */
public class ManuallyAddSecondActivity extends BaseActivity implements ManuallyAddAdapter.OnItemClickListener {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.rvManually)
    RecyclerView recyclerView;
    /**
     * Created in onCreate; its getCustomName supplies the "deviceTypeName" extra on every forward
     * intent.
     */
    private ManuallySecondAdapter adapter;
    /**
     * List handed to the adapter; stays null when the launch intent carries no AppProductType.
     */
    private List<AppProductType> productTypes;
    private AppProductType productType;
    /**
     * Set on each tap and read again by startSchemeActivity and by onActivityResult once Bluetooth
     * has been turned on.
     */
    private AppProductType selectedProductType;//将要被添加的产品的类型
    private String deviceTypeName; /*添加设备类型的名称,如智能插座*/
    /**
     * Holds only the Bluetooth-off dialog so a repeated call can dismiss the previous one.
     */
    private CustomizeDialog customizeDialog;
    /**
     * Created lazily wherever Bluetooth is needed, so any of those paths may be the first to build
     * it.
     */
    private BluetoothHelper bleManager;
    /**
     * Set together with loginIntent in onItemClick just before showLoginDialog, which forwards
     * both to LoginActivity.
     */
    private String loginEntry;
    private int loginIntent = 0;
    /**
     * When present, onCreate keeps only hub-type products plus the mixpad entry, the title
     * switches to the lock-hub text, and the device is forwarded on each scheme intent.
     */
    private Device bleDevice;
    /**
     * When present, onCreate removes the mixpad product entries from the list.
     */
    private Device mixpadDevice;
    private UnbindDeviceSearch searchHelper; //用来查找未绑定设备
    @BindView(R.id.unbindDeviceTextView)
    TextView unbindDeviceTextView;
    /**
     * Its callbacks show the navigation bar progress when a device match ends and hide it when a
     * request fails.
     */
    private ThirdPlatformAddHandler addController;//在onCreate中实例化


    /**
     * The left button only closes the dialog; the right one closes it and asks BluetoothHelper to
     * switch Bluetooth on.
     */
    private void showBleNotOpenDialog() {
        if (customizeDialog != null) {
            customizeDialog.dismiss();
            customizeDialog = null;
        }
        customizeDialog = new CustomizeDialog(this);
        customizeDialog.setDialogTitleText(getString(R.string.ble_not_open));
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open),
                getString(R.string.scene_action_on), new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        if (bleManager == null) {
                            bleManager = new BluetoothHelper();
                        }
                        bleManager.openBluetooth(ManuallyAddSecondActivity.this);
                    }
                });
    }

    /**
     * Used for the switch/elves, switch/elves2 and light/Cseries schemes, which need a hub.
     * HubSelector resolves the current family's hubs: with none it offers to add a mixpad,
     * otherwise it collects hub uids and proceeds only if at least one hub passes the
     * high-system-version check.
     */
    private void checkAndAddByScheme(final String scheme) {
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "scheme: %s", scheme));
        new HubSelector(ManuallyAddSecondActivity.this) {
            @Override
            public void onHubListEmpty(String familyId) {
                showZigbeeMeshTipDialog();
            }

            @Override
            public void onHubsOnline(List<Device> onlineHubList) {
                List<Device> hubList = onlineHubList;
                List<String> uids;
                // When containsRandomDevice reports true for the online hubs, both the hub list
                // and the uids come from DeviceListManager.getSupportedDevices() instead of the
                // online list.
                if (!containsRandomDevice(onlineHubList)) {
                    uids = filterSupportedUids(onlineHubList);
                } else {
                    hubList = DeviceListManager.getSupportedDevices();
                    uids = filterSupportedUids(hubList);
                }
                // One qualifying hub is enough; for hubs [low, high] the flag becomes true on the
                // second and the loop stops.
                boolean hasHighSystemVersion = false;
                for (Device device : hubList) {
                    if (LowSystemVersionUtil.isHighSystemVersion(device)) {
                        hasHighSystemVersion = true;
                        break;
                    }
                }
                MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "scheme: %b", hasHighSystemVersion));
                if (hasHighSystemVersion) {
                    startSchemeActivity(scheme, uids);
                } else {
                    LowSystemVersionUtil.showLowSystemVersionDialog(ManuallyAddSecondActivity.this);
                }
            }
        }.showHubSelector(familyId);
    }

    /**
     * The cancel button gets a null listener; "go to add" closes the dialog and opens the mixpad
     * product page.
     */
    private void showZigbeeMeshTipDialog() {
        CustomizeDialog dialog = new CustomizeDialog(mContext);
        dialog.setDialogTitleText(getString(R.string.tips));
        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_ne_mesh_mixpad)
                , getString(R.string.go_to_add), null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        openMixpadActivity();
                    }
                });
    }

    /**
     * Looks up the level-2 product type whose small icon is the mixpad image, first in the current
     * language and then in English. If neither lookup finds it, nothing happens.
     */
    private void openMixpadActivity() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        AppProductType mixpadProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable,
                CommonUtil2.getLanguageCode(mAppContext), AppUtils.getVersionCode(mAppContext), 2, "device_mixpad_s_120.png");
        if (mixpadProductType == null) {
            mixpadProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable,
                    CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 2, "device_mixpad_s_120.png");
        }
        if (mixpadProductType != null) {
            // Reopening this activity with the mixpad type makes onCreate list the mixpad's own
            // children.
            Intent mixpadActivity = new Intent(ManuallyAddSecondActivity.this, ManuallyAddSecondActivity.class);
            mixpadActivity.putExtra("productType", mixpadProductType);
            startActivity(mixpadActivity);
        }
    }

    /**
     * Same extras as the forward path in onItemClick, plus the hub uids. It does not report the
     * click to StatisticsReporter, and it does nothing if no intent matches the scheme.
     */
    private void startSchemeActivity(String scheme, List<String> uids) {
        Intent intent = DeviceAddHelper.getNextIntent(ManuallyAddSecondActivity.this, scheme);
        if (intent != null) {
            String customName = adapter.getCustomName(selectedProductType);
            intent.putExtra("deviceTypeName", customName);
            intent.putExtra("productType", selectedProductType);
            intent.putExtra("add_device_scheme", scheme);
            // The cast is needed because Intent has no List overload; the list must actually be
            // serializable when the intent is delivered.
            intent.putExtra("mixpad_device_uids", (Serializable) uids);
            intent.putExtra("activity_from", ManuallyAddSecondActivity.class.getSimpleName());
            if (bleDevice != null) {
                intent.putExtra("ble_device", bleDevice);
            }
            startActivity(intent);
        }
    }

    /**
     * Dispatches a tapped item. A non-empty scheme goes through the login check and then to an add
     * page. An empty scheme means the item is a category, and only a level-2 category opens a
     * deeper list.
     */
    @Override
    public void onItemClick(int position, AppProductType appProductType) {
        //获取产品的Scheme
        selectedProductType = appProductType;
        String scheme = DeviceAddHelper.parseAddDeviceUrl(appProductType.getViewUrl());
        String replace = scheme;
        MyLogger.kLog().d("选择要添加的产品" + appProductType);
        // 去掉空格
        while (replace.startsWith(" ")) {
            replace = replace.replaceFirst(" ", "");
        }
        scheme = replace;
        if (!TextUtils.isEmpty(scheme)) {
            String username = UserAccountPreferences.getLastLoginUserName(mAppContext);
            int loginStatus = UserAccountPreferences.getLoginStatus(mAppContext, username);
            // Only statuses 0 and -1 let the add flow continue; any other value shows the login
            // prompt and stops here.
            if (loginStatus != 0 && loginStatus != -1) {
                //以下产品类型使用COCO登录入口
                if (scheme.equals("socket/coco") || scheme.equals("socket/s20c") || scheme.equals("socket/s30")
                        || scheme.equals("socket/yidong") || scheme.equals("socket/yidong_wfg3") || scheme.equals("socket/lincoln")
                        || scheme.equals("socket/xiaoe") || scheme.equals("hanger/zicheng") || scheme.equals("hanger/liangba")
                        || scheme.equals("remote/xiaofang") || scheme.equals("remote/allone3") || scheme.equals("hanger/aoke")
                        || scheme.equals("hanger/mairun") || scheme.equals("hanger/yushun") || scheme.equals("hanger/zenlavex")
                        || scheme.equals("hanger/zenlavex_ly20w") || scheme.equals("hanger/zenlavex_a20") || scheme.equals("hanger/zenlavex_ly30w")) {
                    loginIntent = 2;
                    loginEntry = "COCO";
                } else {
                    loginIntent = 0;
                    loginEntry = "ViHome";
                }
                //显示登录dialog
                showLoginDialog();
                return;
            }

            // A Zigbee v2 intent takes priority. The Bluetooth and hub checks below run only when
            // it is null.
            Intent schemeIntent = DeviceAddHelper.getZigbeeV2AddIntent(this, appProductType);

            if (schemeIntent == null) {

                // smartlock/t1 stops here if BLE is unsupported or switched off. After the user
                // enables it, onActivityResult resumes the flow.
                if ("smartlock/t1".equals(scheme)) {
                    if (bleManager == null) {
                        bleManager = new BluetoothHelper();
                    }
                    if (!bleManager.isBleSupported()) {
                        DialogHelper.showBleNotSupportedDialog(this);
                        return;
                    }
                    if (!bleManager.isBluetoothEnabled()) {
                        showBleNotOpenDialog();
                        return;
                    }
                }

                // These schemes leave this path: checkAndAddByScheme builds and starts the intent
                // itself once a hub is chosen.
                if ("switch/elves".equals(scheme) || "switch/elves2".equals(scheme)) {
                    checkAndAddByScheme(scheme);
                    return;
                } else if ("light/Cseries".equals(scheme)) {
                    checkAndAddByScheme(scheme);
                    return;
                }
                schemeIntent = DeviceAddHelper.getNextIntent(this, scheme);
            }

            if (schemeIntent != null) {
                // This local name shadows the field, which holds only the name that launched this
                // screen.
                String deviceTypeName = adapter.getCustomName(appProductType);
                schemeIntent.putExtra("deviceTypeName", deviceTypeName);
                schemeIntent.putExtra("productType", appProductType);
                schemeIntent.putExtra("add_device_scheme", scheme);
                schemeIntent.putExtra("activity_from", ManuallyAddSecondActivity.class.getSimpleName());
                if (bleDevice != null) {
                    schemeIntent.putExtra("ble_device", bleDevice);
                }
                startActivity(schemeIntent);
                // The click is reported only when an add page was actually started.
                StatisticsReporter.getInstance().reportDeviceAddTypeClick(getApplicationContext(), deviceTypeName);
            } else {
                // No page matches this scheme, so the tap ends with just this warning.
                MyLogger.kLog().w("无法确认设备类型，无法添加设备。scheme=" + scheme);
            }
        } else if (appProductType.getLevel() == 2) {
            Intent intent = new Intent(ManuallyAddSecondActivity.this, ManuallyAddSecondActivity.class);
            intent.putExtra("productType", appProductType);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth request 2001 is handled here; the login request 1 is left to the
        // superclass. This path does not trim the scheme and does not add the ble_device or
        // activity_from extras.
        if (requestCode == 2001 && resultCode == RESULT_OK) {// 打开蓝牙
            if (bleManager == null) {
                bleManager = new BluetoothHelper();
            }
            // RESULT_OK alone is not trusted; Bluetooth must really be on before the add page
            // opens.
            if (bleManager.isBluetoothEnabled()) {
                if (selectedProductType != null) {
                    String scheme = DeviceAddHelper.parseAddDeviceUrl(selectedProductType.getViewUrl());
                    Intent nextIntent = DeviceAddHelper.getNextIntent(this, scheme);
                    if (nextIntent != null) {
                        nextIntent.putExtra("deviceTypeName", adapter.getCustomName(selectedProductType));
                        nextIntent.putExtra("productType", selectedProductType);
                        nextIntent.putExtra("add_device_scheme", scheme);
                        startActivity(nextIntent);
                    }
                }
            } else {
                MyLogger.hlog().i("蓝牙未连接");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set before the layout is inflated.
        BarUtils.setStatusBarColor(this, Color.parseColor("#f6f6f6"));
        setContentView(R.layout.activity_manually_second);
        // Binding must happen before navigationBar and recyclerView are used just below.
        ButterKnife.bind(this);
        adapter = new ManuallySecondAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ManuallySecondAdapter.SecondItemDividerDecoration());
        adapter.setOnItemClickListener(this);
        Intent intent = getIntent();
        // Read as Serializable and type-checked below, while the two device extras are cast
        // directly.
        Serializable productType = intent.getSerializableExtra("productType");
        bleDevice = (Device) intent.getSerializableExtra("ble_device");
        mixpadDevice = (Device) intent.getSerializableExtra("mixpad_device");
        // startIntent launches from this activity, so the add handler needs no context of its own.
        addController = new ThirdPlatformAddHandler() {
            @Override
            public Activity getActivity() {
                return ManuallyAddSecondActivity.this;
            }

            @Override
            public void startIntent(Intent intent) {
                ManuallyAddSecondActivity.this.startActivity(intent);
            }

            @Override
            public void onDeviceMatchEnd() {
                navigationBar.showLoadProgressBar();
            }

            @Override
            public void onRequestFailed() {
                navigationBar.cancelLoadProgressBar();
            }
        };

        // Without an AppProductType extra, nothing is loaded and the adapter receives null.
        if (productType != null && productType instanceof AppProductType) {
            this.productType = (AppProductType) productType;
            AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
            // The query uses the parent's id and the current language. If it returns an empty
            // collection, it is repeated with the English code.
            productTypes = appProductTypeDao.listByPreProductType(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext), this.productType.getProductTypeId(), AppUtils.getVersionCode(mAppContext), 3);
            if (CollectionUtils.isEmptyCollection(productTypes)) {
                productTypes = appProductTypeDao.listByPreProductType(AppConstants.brandNameMutable,
                        CommonUtil2.getEnglishCode(), this.productType.getProductTypeId(), AppUtils.getVersionCode(mAppContext), 3);
            }
            // Alarm hosts are inserted at the front, so they end up in reverse order, while
            // mini-host default hosts are appended. The mixpad entry goes last. For [miniA,
            // alarmB, alarmC] the result is [alarmC, alarmB, miniA, mixpad].
            if (bleDevice != null) {
                // 只保留主机类产品和mixpad
                List<AppProductType> tempTypes = new ArrayList<>();
                for (AppProductType productType1 : productTypes) {
                    String viewUrl = productType1.getViewUrl();
                    if (viewUrl.contains("host/alarmHost")) {
                        tempTypes.add(0, productType1);
                    } else if (viewUrl.contains("host/hostDefault") && productType1.getSmallIconUrl().contains("mini_host")) {
                        tempTypes.add(productType1);
                    }
                }

                AppProductType mixpadProductType = appProductTypeDao.findBySmallIconUrlLike(mAppContext, "device_mixpad_s_120.png", 2);
                if (mixpadProductType != null) {
                    tempTypes.add(mixpadProductType);
                } else {
                    MyLogger.hlog().w("找不到mixpad的配置选项");
                }
                // The loaded list is refilled in place rather than replaced by tempTypes.
                productTypes.clear();
                productTypes.addAll(tempTypes);
            }

            // Entries with an empty view URL are kept. Removal goes through the iterator so the
            // loop does not fail with ConcurrentModificationException.
            if (mixpadDevice != null) {
                if (!CollectionUtils.isEmptyCollection(productTypes)) {
                    Iterator<AppProductType> iterator = productTypes.iterator();
                    while (iterator.hasNext()) {
                        AppProductType productType1 = iterator.next();
                        String viewUrl = productType1.getViewUrl();
                        if (TextUtils.isEmpty(viewUrl)) {
                            continue;
                        }
                        if (viewUrl.endsWith("mixpad/mixpadGenie") || viewUrl.endsWith("mixpad/mixpadC") || viewUrl.endsWith("mixpad/mixpad7") || viewUrl.endsWith("mixpad/mixpad7Ultra")) {
                            iterator.remove();
                        }
                    }
                }
            }

            // Walking backwards lets remove(i) shift only entries already checked.
            // endsWith("hanger/zenlavex") does not match "hanger/zenlavex_a20", so that entry
            // stays.
            for (int i = productTypes.size() - 1; i >= 0; i--) {
                String viewUrl = productTypes.get(i).getViewUrl();
                MyLogger.ylog().i("onCreate: " + new Gson().toJson(productTypes.get(i)));
                MyLogger.ylog().i("onCreate filter: " + i + "," + productTypes.get(i).getCustomName() + ", " + viewUrl);
                if (viewUrl.endsWith("sensor/hmbutton") || viewUrl.endsWith("sensor/hmwater") || viewUrl.endsWith("sensor/hmsmoke") || viewUrl.endsWith("sensor/hmtemp") || viewUrl.endsWith("sensor/motionsensor") || viewUrl.endsWith("sensor/hmburn") || viewUrl.endsWith("sensor/doorsensor") || viewUrl.endsWith("hanger/zenlavex")) {
                    productTypes.remove(i);
                }
            }
        }
        // Title priority: the product type's non-empty custom name, then the "deviceTypeName"
        // extra (empty if absent), then the lock-hub title whenever bleDevice is set.
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        if (this.productType != null) {
            if (this.productType != null && !TextUtils.isEmpty(this.productType.getCustomName())) {
                navigationBar.setCenterTitleText(this.productType.getCustomName());
            } else {
                navigationBar.setCenterTitleText(deviceTypeName);
            }
        } else {
            navigationBar.setCenterTitleText(deviceTypeName);
        }
        if (bleDevice != null) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_lock_hub));
        }
        adapter.setData(productTypes);

        unbindDeviceTextView = (TextView) findViewById(R.id.unbindDeviceTextView);

        // The search only starts in onResume, and it reports into the unbound-device text view.
        searchHelper = new UnbindDeviceSearch(ManuallyAddSecondActivity.this, unbindDeviceTextView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the search from touching the view after the activity is gone.
        if (searchHelper != null) {
            searchHelper.cancelSearch();
        }
        if (addController != null) {
            addController.cancelPendingMessages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchHelper != null) {
            searchHelper.startSearch();
        }

        // Clears any progress bar left by the add handler when the user comes back to this screen.
        navigationBar.cancelLoadProgressBar(true);
    }

    /**
     * Opens LoginActivity for request code 1, passing the loginEntry and loginIntent chosen in
     * onItemClick.
     */
    public void showLoginDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(ManuallyAddSecondActivity.this, LoginActivity.class);
                intent.putExtra("login_entry", loginEntry);
                intent.putExtra("loginIntent", loginIntent);
                startActivityForResult(intent, 1);
            }
        });
    }
}
