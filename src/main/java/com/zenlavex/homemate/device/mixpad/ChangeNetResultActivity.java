/*
 * Shows the result of sending new Wi-Fi credentials to a device over the quick-connect BLE
 * manager. It starts as a progress view, then switches to a network list on success, or forwards
 * to EnterWifiPasActivity on failure, abnormal setup or timeout. onCreate reads the extras,
 * registers this activity as the manager's listener, passes the SSID, password and auth to it, and
 * starts a 60-second timeout. Whichever comes first, a manager callback or the timeout, stops the
 * timeout and calls showSetupResult. Every path to EnterWifiPasActivity goes through
 * startEnterWifiPas, which finishes this screen.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.thirdDevice.ap.Section;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.manage.adapter.WifiListAdapter2;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeNetResultActivity extends BaseActivity implements QuicklyConnectBleManager.QuickConnectListener {
    @BindView(R.id.ll_netconnecting)
    LinearLayoutCompat ll_netconnecting;
    @BindView(R.id.ll_netconnectresult)
    LinearLayoutCompat ll_netconnectresult;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.wifiListView)
    ListView wifiListView;
    private WifiListAdapter2 wifiAdapter;
    @BindView(R.id.back)
    AppCompatImageView back;
    @BindView(R.id.tv_add_device_tips)
    TextView tvAddDeviceTips;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    /**
     * Prefix for every log line written here.
     */
    private final String logTag = "ChangeNetResultActivity, ";
    /**
     * Assigned here but not read anywhere in this class.
     */
    private int stage = 1;
    private String bleMac = "";
    List<EntityWifi> wifiList;
    private String deviceType;
    private String password;
    private String auth;
    private String uid;
    private EntityWifi selectedWifi;
    private String oldSsid;

    /**
     * Backing rows for the list, in the same order the adapter shows them. Rows are either
     * EntityWifi entries or a Section separator, so item clicks index this list directly by
     * position.
     */
    private List<Object> listItems = new ArrayList<>();

    /**
     * Builds the extras that EnterWifiPasActivity.onCreate reads and finishes this screen.
     * errorCode is 0 when the user picks another network, 2 after a failed setup and 4 after an
     * abnormal setup. EnterWifiPasActivity shows its incorrect-password message only for 4.
     */
    private void startEnterWifiPas(EntityWifi wifi, String selectWifi, int errorCode) {
        Intent intent = new Intent();
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
        intent.putExtra("oldSSID", selectWifi);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("ble_mac", bleMac);
        intent.putExtra("uid", uid);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS, (Serializable) wifiList);
        intent.putExtra("entityWiFis", wifi);
        ActivityNavigator.startIntentAndFinish(this, EnterWifiPasActivity.class, intent);
    }

    /**
     * Hides the progress views and shows the result layout on both paths; a failure then leaves
     * this screen straight away.
     */
    private void showSetupResult(boolean success) {

        ll_netconnecting.setVisibility(View.GONE);
        ll_netconnectresult.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        if (success) {
            listItems.clear();
            //初始化 WiFi 列表信息
            if (wifiList != null) {
                // The current network goes first, then the separator, then every other scanned
                // network. For example, scanned [A, B, C] with B selected gives [B, Section, A,
                // C].
                Section section = new Section(0);
                listItems.add(selectedWifi);
                listItems.add(section);
                for (EntityWifi wifi : wifiList) {
                    // Skips scanned entries whose SSID equals the selected one, so the current
                    // network is listed only once.
                    if (!StringUtil2.isEqual(wifi.getSsid(), selectedWifi.getSsid())) {
                        listItems.add(wifi);
                    }
                }
            }
            // Passes the selected SSID so the adapter can mark that row. The item click handler
            // also checks it to ignore taps on the current network.
            wifiAdapter.setItems(listItems, selectedWifi.getSsid());

        } else {
            startEnterWifiPas(selectedWifi, oldSsid, 2); //设置失败
        }


    }

    /**
     * Uses the device name cached by the BLE manager for this MAC. It falls back to the generic
     * device string when there is no MAC, no cached info or an empty name.
     */
    private String getDeviceName() {
        if (!TextUtils.isEmpty(bleMac)) {
            DeviceQuicklyInfo ble_mac
                    = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfo(bleMac);
            if (null != ble_mac) {
                String deviceName = ble_mac.getDevName();
                if (StringUtil2.isNotEmpty(deviceName)) {
                    return deviceName;
                }
            }
        }
        return getString(R.string.device);
    }

    private void initView() {
        String deviceName = getDeviceName();
        // Both tips put the device name into format strings. The null checks guard each view
        // before it is used.
        if (tvAddDeviceTips != null) tvAddDeviceTips.setText(String.format(getString(R.string.connect_network_to_mixpadd), deviceName));
        if (tvProductName != null) tvProductName.setText(String.format(getString(R.string.connect_network_tips), deviceName));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        finish();
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_net_result);
        ButterKnife.bind(this);
        // These extra keys match the ones EnterWifiPasActivity writes before it starts this
        // screen.
        bleMac = getIntent().getStringExtra("ble_mac");
        uid = getIntent().getStringExtra("uid");
        deviceType = getIntent().getStringExtra("deviceType");
        oldSsid = getIntent().getStringExtra("oldSSID");
        password = getIntent().getStringExtra("password");
        auth = getIntent().getStringExtra("auth");
        selectedWifi = (EntityWifi) getIntent().getSerializableExtra("entityWiFis");
        wifiList = (List<EntityWifi>) getIntent().getSerializableExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS);
        back.setOnClickListener(this);
        wifiAdapter = new WifiListAdapter2(this);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or after the adapter's invalid-section index are ignored. A result
                // of -1 means there is no such section and every row stays clickable.
                int invalidPosition = wifiAdapter.findInvalidSectionPosition();
                if (position >= invalidPosition && invalidPosition != -1)
                    return;
                Intent intent = new Intent();
                Object item = listItems.get(position);
                // Taps on the Section separator are skipped by the type check, and taps on the
                // current network are ignored.
                if (item != null && item instanceof EntityWifi) {
                    EntityWifi entityWifi = (EntityWifi) item;
                    String ssid = entityWifi.getSsid();
                    if (StringUtil2.isEqual(ssid, wifiAdapter.getSelectedSsid())) {
                        return;
                    }
                    // Picking another network sends the user back to password entry with errorCode
                    // 0, so no error dialog is shown there.
                    startEnterWifiPas(entityWifi, ssid, 0);
                }

            }
        });
        initView();
        // List footer offered when the wanted network is not listed; tapping it opens
        // GetWifiFailActivity and closes this screen.
        TextView wifiTextView = new TextView(this);
        wifiTextView.setText(R.string.Localizable_MixPadD_wifi_notfind);
        wifiTextView.setTextColor(getResources().getColor(R.color.color_F18F00));
        wifiTextView.setTextSize(16);
        wifiTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        wifiTextView.setPaddingRelative(0, DisplayUtil.dipToPx(this, 16),0,0);
        wifiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到 GetWifiFailActivity 失败页面
                Intent intent = new Intent(ChangeNetResultActivity.this, GetWifiFailActivity.class);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ble_mac", bleMac);
                intent.putExtra("uid", uid);
                startActivity(intent);
                //跳转后关闭当前 Activity
                finish();
            }
        });
        wifiListView.addFooterView(wifiTextView);


        // The listener is registered before the credentials are handed over, and the timeout
        // starts last. This way a callback or the timeout decides the result shown.
        QuicklyConnectBleManager.getInstance().setQuickConnectListener(this);
        QuicklyConnectBleManager.getInstance().setWifiInfo(oldSsid, password, auth);
        startSetupTimeoutJob();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and unregisters this activity so neither the interval nor the manager
        // calls into it after it is destroyed.
        stopSetupTimeoutJob();
        QuicklyConnectBleManager.getInstance().setQuickConnectListener(null);
    }

    @Override
    protected void onResume() {
        // Makes the status bar transparent with dark icons each time the screen resumes.
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.transparent), true); //重新设置状态栏字体图标为黑色
        super.onResume();
    }

    @Override
    public void onAllDevicesSetupDone(List<DeviceQuicklyInfo> bleDevices) {
        MyLogger.commLog().d(logTag + " onSetupWiFiTimeout-> setup wifi finish.");
        stopSetupTimeoutJob();
        boolean success = false;
        // Only the first device's result code is read. Codes 0 and -1 count as success, and an
        // empty or null list counts as failure.
        if (bleDevices != null && bleDevices.size() > 0) {
            DeviceQuicklyInfo deviceQuicklyInfo = bleDevices.get(0);
            int resultCode = deviceQuicklyInfo.getWifiSetupResultCode();
            success = (resultCode == 0 || resultCode == -1);
        }
        showSetupResult(success);
    }

    @Override
    public void onWifiSetupAbnormal(List<DeviceQuicklyInfo> bleDevices) {
        MyLogger.commLog().d(logTag + " onSetupWiFiTimeout-> setup wifi finish.");
        stopSetupTimeoutJob();
        // Abnormal setup goes straight back to password entry with errorCode 4, which shows the
        // incorrect-password dialog there.
        startEnterWifiPas(selectedWifi, oldSsid, 4);

    }

    @Override
    public void onConnectFinished() {

    }

    @Override
    public void onDeviceStateChanged(int alreadySetupWiFiDeviceCount, int setupWiFiDeviceSuccessCount, List<DeviceQuicklyInfo> bleDevices) {
        MyLogger.commLog().d(logTag + " onUpdateDeviceWifiSetStatus-> setup wifi update, " +
                "alreadySetupWiFiDeviceCount: " + alreadySetupWiFiDeviceCount +
                ", setupWiFiDeviceSuccessCount:" + setupWiFiDeviceSuccessCount);
        MyLogger.commLog().d(logTag + " onUpdateDeviceWifiSetStatus-> bleDevices: " + bleDevices);
        //网关端连接路由器成功的个数大于0时保存密码
        if (setupWiFiDeviceSuccessCount > 0) {
            WifiPasswordPrefs.saveWifiPassword(mAppContext, oldSsid, password);
        }
        //APP 获取网关端连接路由器最后结果
        boolean success = false;
        if (bleDevices != null && bleDevices.size() > 0) {
            DeviceQuicklyInfo deviceQuicklyInfo = bleDevices.get(0);
            int resultCode = deviceQuicklyInfo.getWifiSetupResultCode();
            success = (resultCode == 0 || resultCode == -1);
        }
        // stopSetupTimeoutJob does nothing if the job has already been unsubscribed, so stopping
        // it again here is harmless.
        stopSetupTimeoutJob();
        showSetupResult(success);
    }

    private Subscription timeoutJob;
    /**
     * Tick count at which the timeout fires, compared with the interval's emitted value.
     */
    private final int timeoutSeconds = 60;

    public void startSetupTimeoutJob() {
        // Returns early while a job is still subscribed, so a second call cannot start a second
        // timer.
        if (timeoutJob != null && !timeoutJob.isUnsubscribed()) {
            MyLogger.commLog().d(logTag + "startSetupDeviceTimeoutJob-> 设置WIFI超时机制已经启动，无需重复启动...");
            return;
        }

        MyLogger.commLog().d(logTag + "startSetupDeviceTimeoutJob-> 启动设置WIFI超时机制");
        // Emits 0 after 10 ms and then counts up once per second, delivered on the main thread.
        // The value 60 therefore arrives about 60.01 s after the start.
        timeoutJob = Observable.interval(10, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        MyLogger.commLog().d(logTag + "startSetupDeviceTimeoutJob-> WIFI超时机制结束.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLogger.commLog().d(logTag + "startSetupDeviceTimeoutJob-> WIFI超时机制运行出错.");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long second) {
                        // The int is compared by value with the unboxed tick. On tick 60 the job
                        // stops and the failure path runs, which sends the user to password entry
                        // with errorCode 2.
                        if (timeoutSeconds == second) {
                            stopSetupTimeoutJob();
                            showSetupResult(false);
                        }
                    }
                });
    }

    public void stopSetupTimeoutJob() {
        if (timeoutJob != null && !timeoutJob.isUnsubscribed()) {
            timeoutJob.unsubscribe();
            MyLogger.commLog().d(logTag + "startSetupDeviceTimeoutJob-> 停止设置WIFI超时机制");
        }
    }
}
