/*
 * Shows the child product types under a chosen parent type and sends a tapped entry to the next
 * add-device screen. onCreate loads the child list from AppProductTypeDao, falling back to English
 * when the local language returns nothing. It then narrows the list when a bleDevice or
 * mixpadDevice extra is present and drops a fixed set of sensor and hanger URLs, and init binds
 * what remains to the list view. onItemClick turns the tapped type's view URL into a scheme, then
 * asks for login, checks Bluetooth, checks hubs through HubSelector, or starts the intent from
 * DeviceAddHelper. selectedProductType is kept so onActivityResult can resume once Bluetooth is
 * on, and an unbound-device search runs from onResume until onDestroy.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import app.ble.protocol.BluetoothHelper;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddAdapter;
import com.zenlavex.homemate.device.searchdevice.UnbindDeviceSearch;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import stats.StatisticsReporter;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.thirdplatform.helper.OnAliLoginListener;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.rich.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Description 选择了某个产品类型后（有二级分类列表），进入该页面
 * 根据producttype的preProductTypeId
 */
public class DeviceAddTwoPageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnAliLoginListener {

    private NavigationBar navigationBar;
    private String deviceTypeName;
    /**
     * Parent card passed in as the "productType" extra; its id selects the children and its custom
     * name becomes the title.
     */
    private AppProductType productType;//上一级的卡片
    /**
     * Backs both the adapter and onItemClick, so a clicked position indexes straight into this
     * list; it stays null when no valid parent type arrives.
     */
    private List<AppProductType> productTypes;
    /**
     * Held as a field so showBleNotOpenDialog can dismiss an earlier instance before showing a new
     * one.
     */
    private CustomizeDialog dialog;

    private UnbindDeviceSearch searchDeviceHelper;//搜索过程展示
    private TextView unbindDeviceTextView;//搜索到的设备，显示在此处
    /**
     * Set on each tap and kept after it, so onActivityResult can rebuild the next intent once
     * Bluetooth has been turned on.
     */
    private AppProductType selectedProductType;//选中的addediagram
    private DeviceAddAdapter deviceAdapter;
    private BluetoothHelper bluetoothHelper;
    private Device mixpadDevice;
    /**
     * Set together with platformType just before showLoginDialog, which passes both to
     * LoginActivity as extras.
     */
    private String platformName;//COCO,ViHome
    private int platformType = 0;
    /**
     * Comes from the "ble_device" extra; when present it narrows the list, fixes the title and is
     * forwarded to the next screen.
     */
    private Device bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_two_page);
        navigationBar = findViewById(R.id.navigationBar);
        Intent intent = getIntent();
        Serializable productTypeObj = intent.getSerializableExtra("productType");
        bleDevice = (Device) intent.getSerializableExtra("ble_device");
        mixpadDevice = (Device) intent.getSerializableExtra("mixpad_device");
        // The instanceof check also rejects null, so a missing or wrong-typed extra leaves
        // productTypes null, and init then binds no adapter.
        if (productTypeObj != null && productTypeObj instanceof AppProductType) {
            productType = (AppProductType) productTypeObj;
            AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
            productTypes = appProductTypeDao.listByPreProductType(AppConstants.PROJECT, CommonUtil2.getLanguageCode(mAppContext), productType.getProductTypeId(), AppUtils.getVersionCode(mAppContext), 3 );
            // An empty result for the local language triggers one retry with the English code and
            // the same parent id and other arguments.
            if (CollectionUtils.isEmptyCollection(productTypes)) {
                productTypes = appProductTypeDao.listByPreProductType(AppConstants.PROJECT, CommonUtil2.getEnglishCode(), productType.getProductTypeId(), AppUtils.getVersionCode(mAppContext), 3 );
            }
            // With a BLE device, only the alarm host, mini host and one extra type from a URL
            // lookup are kept.
            if (bleDevice != null) {
                List<AppProductType> newList = new ArrayList<>();
                for (AppProductType appProductType : productTypes) {
                    String viewUrl = appProductType.getViewUrl();
                    if (viewUrl.contains("host/alarmHost")) {
                        // Each alarm host entry goes to index 0, ahead of the mini hosts appended
                        // in order. For example, [mini host, alarmHost, other] becomes [alarmHost,
                        // mini host], and the type found below is appended last.
                        newList.add(0, appProductType);
                    } else if (viewUrl.contains("host/hostDefault")) {
                        /*只添加小像素mini host*/
                        if (appProductType.getSmallIconUrl().contains("mini_host")) {
                            newList.add(appProductType);
                        }
                    }
                }
                // This local shadows the productType field, so the parent card used for the title
                // below is not replaced.
                AppProductType productType = appProductTypeDao.findByViewUrlLike(mAppContext,
                        "mixpad/mixpadDefault", 2);
                if (productType != null) {
                    newList.add(productType);
                } else {
                    MyLogger.hlog().w("找不到mixpad的配置选项");
                }
                // Clearing and refilling keeps the same list object instead of assigning newList.
                productTypes.clear();
                productTypes.addAll(newList);
            }
            // With a mixpadDevice extra, entries whose URL ends in mixpad/mixpadGenie or
            // mixpad/mixpadC are dropped; the Iterator removes them without breaking the loop.
            if (mixpadDevice != null && !CollectionUtils.isEmptyCollection(productTypes)) {
                Iterator<AppProductType> iterator = productTypes.iterator();
                while (iterator.hasNext()) {
                    AppProductType type = iterator.next();
                    String url = type.getViewUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.endsWith("mixpad/mixpadGenie") || url.endsWith("mixpad/mixpadC")) {
                            iterator.remove();
                        }
                    }
                }
            }
            /*过滤不支持的设备*/
            for (int i = productTypes.size() - 1; i >= 0; i--) {
                String url = productTypes.get(i).getViewUrl();
                MyLogger.ylog().i("onCreate: " + new Gson().toJson(productTypes.get(i)));
                MyLogger.ylog().i("onCreate filter: " + i + "," + productTypes.get(i).getCustomName() + ", " + url);
                if (url.endsWith("sensor/hmbutton") || url.endsWith
                        ("sensor/hmwater") || url.endsWith
                        ("sensor/hmsmoke") || url.endsWith
                        ("sensor/hmtemp") || url.endsWith
                        ("sensor/motionsensor") || url.endsWith
                        ("sensor/hmburn") || url.endsWith("sensor/doorsensor") || url.endsWith
                        ("hanger/zenlavex")) {
                    productTypes.remove(i);
                }
            }
        }
        // Falls back to an empty string so the title and later uses never see null.
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        //标题为自定义标题
        if (productType != null) {
            if (productType != null && !TextUtils.isEmpty(productType.getCustomName())) {
                navigationBar.setCenterTitleText(productType.getCustomName());
            } else {
                navigationBar.setCenterTitleText(deviceTypeName);
            }
        } else {
            navigationBar.setCenterTitleText(deviceTypeName);
        }
        /*蓝牙添加时使用指定标题*/
        if (bleDevice != null) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_lock_hub));
        }
        init();

    }

    /**
     * Binds the adapter and click listener only when there are types to show. The unbound-device
     * search helper is created either way, since onResume and onDestroy drive it.
     */
    private void init() {
        ListView listView = findViewById(R.id.deviceListView);
        if (!CollectionUtils.isEmptyCollection(productTypes)) {
            deviceAdapter = new DeviceAddAdapter(mAppContext, productTypes);
            listView.setAdapter(deviceAdapter);
            listView.setOnItemClickListener(this);
        }
        unbindDeviceTextView = findViewById(R.id.unbindDeviceTextView);
        searchDeviceHelper = new UnbindDeviceSearch(this, unbindDeviceTextView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position comes from the adapter built on productTypes, so get(position) reads the tapped
        // entry.
        if (!CollectionUtils.isEmptyCollection(productTypes)) {
            selectedProductType = productTypes.get(position);
            String scheme = DeviceAddHelper.parseAddDeviceUrl(selectedProductType.getViewUrl());
            MyLogger.kLog().d("选择要添加的产品" + selectedProductType);
            // An empty scheme means the URL could not be parsed, and the tap is ignored.
            if (!TextUtils.isEmpty(scheme)) {
                //未登录时需要
                // 弹出登录框
                String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(mAppContext);
                int loginStatus = UserAccountPreferences.getLoginStatus(mAppContext, lastLoginUserName);
                // Only login statuses 0 and -1 let the flow go on; any other value shows the login
                // prompt instead.
                boolean isNeedLogin = loginStatus != 0 && loginStatus != -1;
                if (isNeedLogin) {
                    // The listed schemes send platformType 2 with the "COCO" name to the login
                    // screen, and every other scheme sends 0 with "ViHome".
                    if (scheme.equals("socket/xiaoe")
                            || scheme.equals("socket/coco")
                            || scheme.equals("socket/s20c")
                            || scheme.equals("socket/s30")
                            || scheme.equals("socket/yidong")
                            || scheme.equals("socket/yidong_wfg3")
                            || scheme.equals("socket/lincoln")
                            || scheme.equals("hanger/zicheng")
                            || scheme.equals("hanger/liangba")
                            || scheme.equals("remote/allone3")
                            || scheme.equals("remote/xiaofang")
                            || scheme.equals("hanger/aoke")
                            || scheme.equals("hanger/mairun")
                            || scheme.equals("hanger/yushun")
                            || scheme.equals("hanger/zenlavex")
                            || scheme.equals("hanger/zenlavex_a20")
                            || scheme.equals("hanger/zenlavex_ly20w")
                            || scheme.equals("hanger/zenlavex_ly30w")
                            ) {
                        platformType = 2;
                        platformName = "COCO";
                    } else {
                        platformType = 0;
                        platformName = "ViHome";
                    }
                    showLoginDialog();
                } else {
                    // This scheme needs Bluetooth. An unsupported device gets a notice, and a
                    // disabled adapter gets the enable prompt; in both cases the flow stops here.
                    if ("smartlock/t1".equals(scheme)) {
                        if (bluetoothHelper == null) {
                            bluetoothHelper = new BluetoothHelper();
                        }
                        if (!bluetoothHelper.isSupported()) {
                            DialogHelper.showBleNotSupportedDialog(this);
                            return;
                        }
                        if (!bluetoothHelper.isAdapterEnabled()) {
                            showBleNotOpenDialog();
                            return;
                        }
                    }
                    // These three schemes go through the hub check in checkFamilyDevicesAndStart
                    // rather than straight to the next screen.
                    if ("switch/elves".equals(scheme) || "switch/elves2".equals(scheme)) {
                        checkFamilyDevicesAndStart(scheme);
                        return;
                    }
                    if ("light/Cseries".equals(scheme)) {
                        checkFamilyDevicesAndStart(scheme);
                        return;
                    }
                    // A null intent means DeviceAddHelper has no screen for the scheme; the
                    // failure is only logged.
                    Intent nextIntent = DeviceAddHelper.getNextIntent(this, scheme);
                    if (nextIntent != null) {
                        // The adapter's name for the selected type is used both as the extra and
                        // as the label in the click statistic.
                        String deviceTypeName = deviceAdapter.getProductTypeName(selectedProductType);
                        nextIntent.putExtra("deviceTypeName", deviceTypeName);
                        nextIntent.putExtra("productType", selectedProductType);
                        nextIntent.putExtra("add_device_scheme", scheme);
                        nextIntent.putExtra("activity_from", DeviceAddTwoPageActivity.class.getSimpleName());
                        if (bleDevice != null) {
                            nextIntent.putExtra("ble_device", bleDevice);
                        }
                        startActivity(nextIntent);
                        StatisticsReporter.getInstance().reportDeviceAddTypeClick(getApplicationContext(), deviceTypeName);
                    } else {
                        MyLogger.kLog().w("无法确认设备类型，无法添加设备。scheme=" + scheme);
                    }
                }

            }
        }
    }

    /**
     * Opens a hub selector for familyId and goes on only if at least one hub passes
     * LowSystemVersionUtil.isHighSystemVersion; otherwise it shows the low-version dialog.
     */
    private void checkFamilyDevicesAndStart(final String scheme) {
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "scheme: %s", scheme));
        new HubSelector(this) {
            @Override
            public void onHubsOnline(List<Device> devices) {
                boolean supported = false;
                List<String> filterUids = new ArrayList<>();
                // When containsRandomDevice is true, the list from the selector is swapped for
                // DeviceListManager.getSupportedDevices, and both the uid filter and the version
                // check use that list.
                if (containsRandomDevice(devices)) {
                    devices = DeviceListManager.getSupportedDevices();
                    filterUids = filterSupportedUids(devices);
                } else {
                    filterUids = filterSupportedUids(devices);
                }
                for (Device device : devices) {
                    if (LowSystemVersionUtil.isHighSystemVersion(device)) {
                        supported = true;
                        break;
                    }
                }
                MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "scheme: %b", supported));
                if (supported) {
                    startAddDeviceActivity(scheme, filterUids);
                } else {
                    LowSystemVersionUtil.showLowSystemVersionDialog(DeviceAddTwoPageActivity.this);
                }
            }

            @Override
            public void onHubListEmpty(String errorMsg) {
                // With no hubs, the user is offered the manual hub-adding screen instead.
                showZigbeeMeshDialog();
            }
        }.showHubSelector(familyId);
    }

    private void showZigbeeMeshDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(mContext);
        dialog.setDialogTitleText(getString(R.string.tips));
        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_ne_mesh_mixpad), getString(R.string.go_to_add),
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        openManualAddMixpad();
                    }
                }});
    }

    private void openManualAddMixpad() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        // Looks the type up by its small icon file name with the local language, then with
        // English. If both lookups fail, nothing is started.
        AppProductType productType = appProductTypeDao.findBySmallIconUrl(AppConstants.PROJECT, CommonUtil2.getLanguageCode(mAppContext), AppUtils.getVersionCode(mAppContext), 2, "device_mixpad_s_120.png");
        if (productType == null) {
            productType = appProductTypeDao.findBySmallIconUrl(AppConstants.PROJECT, CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 2, "device_mixpad_s_120.png");
        }
        if (productType != null) {
            Intent intent = new Intent(DeviceAddTwoPageActivity.this, ManuallyAddSecondActivity.class);
            intent.putExtra("productType", productType);
            startActivity(intent);
        }
    }

    /**
     * Carries the same extras as onItemClick plus the filtered hub uids, but records no click
     * statistic.
     */
    private void startAddDeviceActivity(String scheme, List<String> uids) {
        Intent nextIntent = DeviceAddHelper.getNextIntent(this, scheme);
        if (nextIntent != null) {
            String deviceTypeName = deviceAdapter.getProductTypeName(selectedProductType);
            nextIntent.putExtra("deviceTypeName", deviceTypeName);
            nextIntent.putExtra("productType", selectedProductType);
            nextIntent.putExtra("add_device_scheme", scheme);
            // The cast selects the Serializable overload of putExtra for the list.
            nextIntent.putExtra("mixpad_device_uids", (Serializable) uids);
            nextIntent.putExtra("activity_from", DeviceAddTwoPageActivity.class.getSimpleName());
            if (bleDevice != null) {
                nextIntent.putExtra("ble_device", bleDevice);
            }
            startActivity(nextIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchDeviceHelper != null) {
            // The search restarts on every resume, including on return from a screen this activity
            // started.
            searchDeviceHelper.startSearch();
        }
        // Clears any progress indicator left on the navigation bar when the user comes back.
        navigationBar.cancelLoadProgressBar(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchDeviceHelper != null) {
            // Stops the search started in onResume so it does not outlive the activity.
            searchDeviceHelper.cancelSearch();
        }
    }

    public void showLoginDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string
                        .login),
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(DeviceAddTwoPageActivity.this, LoginActivity.class);
                        intent.putExtra("login_entry", platformName);
                        intent.putExtra("loginIntent", platformType);
                        startActivityForResult(intent, 1);
                    }
                }});
    }

    @Override
    public void loginSuccess() {
        MyLogger.commLog().d("ali loginSuccess()");
    }

    @Override
    public void loginFail() {
        // A failed login only clears the progress bar and logs.
        navigationBar.cancelLoadProgressBar(true);
        MyLogger.commLog().d("ali loginFail()");
    }

    @Override
    public void logoutSuccess() {
    }

    @Override
    public void logoutFail() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 打开蓝牙后继续添加流程
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            if (bluetoothHelper == null) {
                bluetoothHelper = new BluetoothHelper();
            }
            if (bluetoothHelper.isAdapterEnabled()) {
                if (selectedProductType != null) {
                    // The scheme is parsed again from the stored selection. Unlike onItemClick,
                    // this intent gets no activity_from or ble_device extra.
                    String scheme = DeviceAddHelper.parseAddDeviceUrl(selectedProductType.getViewUrl());
                    Intent nextIntent = DeviceAddHelper.getNextIntent(this, scheme);
                    if (nextIntent != null) {
                        String deviceTypeName = deviceAdapter.getProductTypeName(selectedProductType);
                        nextIntent.putExtra("deviceTypeName", deviceTypeName);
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
    public void onGetStsInfo(QuerySTSResponse.SecurityBean securityBean, Device device) {

    }

    private void showBleNotOpenDialog() {
        // Dismisses any earlier prompt first, so repeated taps never stack dialogs.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.ble_not_open));
        dialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open), getString
                (R.string.scene_action_on), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The helper is created lazily because this button can be reached before any other
                // Bluetooth check has run.
                if (bluetoothHelper == null) {
                    bluetoothHelper = new BluetoothHelper();
                }
                bluetoothHelper.enableBluetooth(DeviceAddTwoPageActivity.this);
            }
        });
    }
}
