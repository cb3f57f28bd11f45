/*
 * Walks the user through linking a Bluetooth-connected smart lock to an alarm hub. The next button
 * makes sure the lock is connected, then asks it for its Zigbee join status, and the reply picks
 * the next step. A hub report of type 19 or 20 with a uid leads to an optional firmware query and
 * then a cloud bind-status query, which opens SSID setup, returns to the lock page or shows a
 * bound-elsewhere dialog. Join status 23 leads to a family hub online check or the device-add
 * list. A separate handler loop polls join status every two seconds after a clear request.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.BleStatusRequest;
import com.zenlavex.homemate.ble.JoinStatusQueryRequest;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.firmwareupgrade.GatewayUpgradeQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 连接报警主机界面
 */
public class AddAlarmGateWayActivity extends BaseBleConnectActivity {
    /**
     * The one tracked dialog; each show method dismisses it before replacing it, and every button
     * callback dismisses whatever this field holds at click time.
     */
    CustomizeDialog currentDialog;
    /**
     * Join-status requester over BLE; startZigbeeSetup stops and replaces it on every call, so
     * only the newest listener receives replies.
     */
    JoinStatusQueryRequest zigbeeConfigurer;
    BleStatusRequest zigbeeClearer;
    /**
     * The bind, online and firmware queriers are stopped before each new query and again in
     * onDestroy; bind and online queriers are created lazily and reused, the firmware querier is
     * rebuilt per check.
     */
    BindStatusQuery bindStatusQuerier;
    OnlineStatusRequest onlineStatusQuerier;
    GatewayUpgradeQuery firmwareQuerier;
    private Button nextButton;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    //类别
    private AppProductType appProductType;
    /**
     * Number of join-status replies in the polling loop; reset to 0 by clearZigbeeInfo and
     * incremented on each reply.
     */
    private int retryCount;
    private static final int MSG_QUERY_STATUS = 1;
    private static final int QUERY_INTERVAL_MS = 2000;
    /**
     * Polling stops waiting once retryCount exceeds this: replies 1 to 4 reschedule, the fifth
     * reply moves on.
     */
    private static final int MAX_RETRY_COUNT = 4;

    /**
     * Last network status from a successful reply to the default join-status listener; written
     * only there.
     */
    private int nwkStatus;
    /**
     * MSG_QUERY_STATUS starts one join-status query, and its reply either ends the loop or
     * schedules the next query.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUERY_STATUS:
                    startZigbeeSetup(new JoinStatusQueryRequest.JoinStatusListener() {
                        @Override
                        public void onSetSsidResult(int deviceType, String uid, int status, int versionId) {

                        }

                        @Override
                        public void onJoinStatus(int cmd, int nwkStatus, int type) {
                            MyLogger.hlog().i("第" + retryCount + "次查询zigbee组网状态：" + cmd + ",nwkStatus:" + nwkStatus + ",paired:" + type);
                            // Remove any queued poll and stop the request before deciding, so at
                            // most one query is pending at a time.
                            handler.removeMessages(MSG_QUERY_STATUS);
                            if (zigbeeConfigurer != null) {
                                zigbeeConfigurer.stopRequest();
                            }
                            retryCount++;
                            // Joined (cmd 0, status 23): rename the device with the base class's
                            // userName and continue to the BLE config page.
                            if (cmd == 0 && nwkStatus == 23) {
                                hideLoadProgress();
                                String deviceId = device.getUid();
                                ModifyDeviceTask.modifyDeviceName(deviceId, userName, device.getDeviceId(), 0);

                                ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleDeviceConfig2Activity.class, device);
                            } else if (retryCount > MAX_RETRY_COUNT) {
                                hideLoadProgress();
                                String deviceId = device.getUid();
                                ModifyDeviceTask.modifyDeviceName(deviceId, userName, device.getDeviceId(), 0);

                                ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleDeviceConfig2Activity.class, device);
                            } else {
                                // Not joined yet: query again after QUERY_INTERVAL_MS (2 s).
                                handler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, QUERY_INTERVAL_MS);
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Sends a clear request with argument 2 under a loading spinner; whatever result comes back
     * starts the handler's polling loop at once from retryCount 0.
     */
    private void clearZigbeeInfo() {
        MyLogger.hlog().e("------clearZigbeeInfo-------");
        if (zigbeeClearer == null) {
            zigbeeClearer = new BleStatusRequest();
        }
        retryCount = 0;
        // Cancel any earlier clear request before installing the new listener.
        zigbeeClearer.stopRequest();
        zigbeeClearer.setListener(new BleStatusRequest.BleStatusListener() {
            @Override
            public void onResult(int result) {
                handler.removeMessages(MSG_QUERY_STATUS);
                // removeMessages first keeps a single poll queued even if a delayed one was
                // already waiting.
                handler.sendEmptyMessage(MSG_QUERY_STATUS);
            }
        });
        showLoadProgress();
        zigbeeClearer.requestStatus(2);
    }

    /**
     * Reached on join status 23. Families holding a special device go on to the hub online check;
     * otherwise the device-add list is reopened for the infrared host product type.
     */
    private void goToDeviceAddPage() {
        if (DeviceTypeUtil.hasSpecialFamilyDevice()) {
            queryHubOnlineStatus();
        } else {
            hideLoadProgress();
            // Finish any DeviceAddTwoPageActivity the stack manager holds before starting a new
            // one, so the list page is not stacked twice.
            ActivityStackManager.getInstance().finishActivityByName(DeviceAddTwoPageActivity.class.getName());
            // 设备选择列表页面
            AppProductTypeDao productTypeDao = new AppProductTypeDao();
            // Product type looked up by its small icon file name with argument 1, then passed to
            // the list page as the "productType" extra.
            AppProductType appProductType = productTypeDao.findBySmallIconUrlLike(getApplicationContext(), "device_120_infrared_host.png", 1);
            Intent intent = new Intent(this, DeviceAddTwoPageActivity.class);
            intent.putExtra("productType", appProductType);
            startActivity(intent);
        }
    }

    /**
     * Asks the cloud whether hubUid is bound and routes on the answer; type is the hub's device
     * type from the BLE SSID report (19 or 20).
     */
    private void queryHubBindStatus(final int type, final String hubUid) {
        List<String> hubUidList = new ArrayList<>();
        hubUidList.add(hubUid);
        if (bindStatusQuerier == null) {
            bindStatusQuerier = new BindStatusQuery(getApplicationContext());
        }
        // Stop a running query before replacing the callback.
        bindStatusQuerier.stop();
        bindStatusQuerier.setCallback(new BindStatusQuery.BindStatusCallback() {

            @Override
            public void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatuses) {
                hideLoadProgress();
                MyLogger.debugLog().d("result:" + result + ",hubBindStatuses:" + hubBindStatuses);
                if (result == 0) {
                    int bindStatus = 0;
                    // Only the last entry's status is kept; with an empty list bindStatus stays 0
                    // and is handled as unbound.
                    for (HubBindStatus bindStatus1 : hubBindStatuses) {
                        bindStatus = bindStatus1.getBindStatus();
                    }
                    MyLogger.hlog().d("bindStatus==" + bindStatus);
                    // Example: status 4 with type 19, where the lock device is itself that hub,
                    // returns to SmartLockActivity; any status other than 0 or 4 shows the
                    // bound-elsewhere dialog.
                    switch (bindStatus) {
                        case 0://未绑定
                            ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleSsidConfigActivity.class, device);
                            break;
                        case 4://当前家庭已绑定
                            // For type 19, SSID setup is skipped only when ProductManager counts
                            // the current device as a hub and its uid equals hubUid; a null device
                            // also goes to SSID setup.
                            if (type == 19) {
                                if (device == null ||
                                        !(ProductManager.isHubById(getApplicationContext(), device.getUid()) &&
                                                device.getUid().equals(hubUid))) {
                                    //跳转网关配置界面
                                    ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleSsidConfigActivity.class, device);
                                } else {
                                    ActivityNavigator.startDeviceActivityWithMain(AddAlarmGateWayActivity.this, SmartLockActivity.class, device);
                                    ActivityStackManager.getInstance().finishActivityByName(BleLockAddResultActivity.class.getName());
                                    finish();
                                }

                            } else if (type == 20) {
                                // Type 20 always proceeds to SSID setup; any other type with
                                // status 4 leaves the screen as it is.
                                ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleSsidConfigActivity.class, device);
                            }
                            break;
                        default://已绑定其他家庭
                            showHubBoundDialog();
                            break;
                    }
                } else {
                    // Non-zero result: show the error toast for that code and stay on this screen.
                    ToastUtil.showErrorToast(result);
                    MyLogger.debugLog().w("Fail to query hub bind status");
                }
            }
        });
        bindStatusQuerier.queryBindStatus(hubUidList);
    }

    /**
     * Queries online status of the current family's hubs; the anonymous subclass is built once, so
     * its override handles all later replies.
     */
    private void queryHubOnlineStatus() {
        if (onlineStatusQuerier == null) {
            onlineStatusQuerier = new OnlineStatusRequest() {
                @Override
                protected void onOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    super.onOnlineStatusResult(result, hubOnlineStatuses);
                    hideLoadProgress();
                    if (result == 0) {
                        if (CollectionUtils.isNotEmptyMap(hubOnlineStatuses)) {
                            for (Map.Entry<String, Integer> ent : hubOnlineStatuses.entrySet()) {
                                String hubUid = ent.getKey();
                                int onlineStatus = ent.getValue();
                                // The first entry that is online (1) with a compatible code opens
                                // the BLE config page and returns, skipping the offline dialog and
                                // the log line.
                                if (onlineStatus == 1 && ProductManager.isCompatibleCode(hubUid)) {
                                    ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleDeviceConfig2Activity.class, device);
                                    return;
                                }
                            }
                        }
                        // Reached with an empty map or when no hub is both online and compatible.
                        showHubOfflineDialog();
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                    MyLogger.kLog().w("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                }
            };
        }
        // Stop handling of an earlier reply before sending the new query.
        onlineStatusQuerier.stopProcessResult();
        String familyId = FamilyHelper.getCurrentFamilyId();
        onlineStatusQuerier.queryOnlineStatus(familyId);
    }

    /**
     * Replaces any running join-status request with a fresh one; a null listener installs the
     * default handler, which reacts both to an SSID report and to a join status.
     */
    private void startZigbeeSetup(JoinStatusQueryRequest.JoinStatusListener listener) {
        if (zigbeeConfigurer != null) {
            zigbeeConfigurer.stopRequest();
            zigbeeConfigurer = null;
        }
        zigbeeConfigurer = new JoinStatusQueryRequest();
        if (listener != null) {
            zigbeeConfigurer.setListener(listener);
        } else {
            zigbeeConfigurer.setListener(new JoinStatusQueryRequest.JoinStatusListener() {
                @Override
                public void onSetSsidResult(int type, String uid, int ssidState, int versionId) {
                    MyLogger.hlog().d("onSetSsidReport:" + type + "," + uid + "," + ssidState);
                    zigbeeConfigurer.stopRequest();
                    // Type 322 shows the hub-not-found dialog; types 19 and 20 with a uid go on to
                    // the firmware check; other types are only stopped.
                    if (type == 322) {
                        showHubNotFoundDialog();
                    } else if (type == 20 || type == 19) {
                        if (!TextUtils.isEmpty(uid)) {
                            checkFirmwareVersion(type, uid, versionId);
                        } else {
                            showHubNotFoundDialog();
                        }
                    }
                }

                @Override
                public void onJoinStatus(int result, int nwkStatus, int pairedSuccess) {
                    if (result == 0) {
                        AddAlarmGateWayActivity.this.nwkStatus = nwkStatus;
                        // 21 and 22 show the hub-not-found dialog, 23 leads on to
                        // goToDeviceAddPage; other values are only logged and the request keeps
                        // running.
                        switch (nwkStatus) {
                            case 21:
                            case 22:
                                zigbeeConfigurer.stopRequest();
                                showHubNotFoundDialog();
                                break;
                            case 23:
                                zigbeeConfigurer.stopRequest();
                                goToDeviceAddPage();
                                break;

                            default:
                                MyLogger.hlog().e("收到nwkStatus:" + nwkStatus);
                                break;
                        }
                    } else {
                        // Non-zero BLE result hides the spinner and shows a BLE error for that
                        // code.
                        hideLoadProgress();
                        ToastUtil.showBleError(FailType.BLE, result);
                    }
                }
            });
        }
        zigbeeConfigurer.queryJoinStatus();
    }


    private void showHubNotFoundDialog() {
        // Dismiss the previous dialog before reassigning currentDialog, so no dialog stays on screen
        // without a reference. The other dialog methods follow the same rule.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        hideLoadProgress();
        currentDialog = new CustomizeDialog(this);
        currentDialog.setDialogTitleText(getString(R.string.dialog_title_hub_not_found));
        currentDialog.showSingleBtnDialog(getString(R.string.dialog_content_hub_not_found_temp), false, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                currentDialog.dismiss();
            }
        });
    }

    /**
     * Same dismiss-then-replace rule; this dialog has no title and its button only closes it.
     */
    private void showHubBoundDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        hideLoadProgress();
        currentDialog = new CustomizeDialog(this);
        currentDialog.showSingleBtnDialog(getString(R.string.dialog_content_hub_binded_temp), false, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                currentDialog.dismiss();
            }
        });
    }

    private void showHubOfflineDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        hideLoadProgress();
        currentDialog = new CustomizeDialog(this);
        currentDialog.setDialogTitleText(getString(R.string.gateway_offline));
        // Confirming leaves the add flow: it opens SmartLockActivity with the main page and
        // finishes BleLockAddResultActivity and this activity.
        currentDialog.showSingleBtnDialog(getString(R.string.dialog_content_hub_offline), true, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                currentDialog.dismiss();
                ActivityNavigator.startDeviceActivityWithMain(AddAlarmGateWayActivity.this, SmartLockActivity.class, device);
                ActivityStackManager.getInstance().finishActivityByName(BleLockAddResultActivity.class.getName());
                finish();
            }
        });
    }


    /**
     * 版本操作
     */
    private void checkFirmwareVersion(final int deviceType, final String uid, final int versionId) {
        // Stop the previous querier's result handling so a late reply cannot start a second
        // bind-status query.
        if (firmwareQuerier != null) {
            firmwareQuerier.stopProcessResult();
            firmwareQuerier = null;
        }
        // Without a version id (0 or less) the firmware query is skipped and the bind check runs
        // at once.
        if (versionId <= 0) {
            MyLogger.hlog().i("versionId is null");
            queryHubBindStatus(deviceType, uid);
            return;
        }
        firmwareQuerier = new GatewayUpgradeQuery();
        // versionId and the hub uid are passed as given to setQueryType and setVersionType; the
        // request itself goes out with the lock device's uid.
        firmwareQuerier.setQueryType(versionId);
        firmwareQuerier.setVersionType(uid);
        firmwareQuerier.setListener(new GatewayUpgradeQuery.UpgradeResultListener() {
            @Override
            public void onResult(BaseEvent baseEvent) {
                MyLogger.hlog().i("onQueryFirwareVersion:" + baseEvent);
                queryHubBindStatus(deviceType, uid);

            }
        });
        firmwareQuerier.requestVersions(device.getUid(), null);
    }

    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        showLoadProgress();
    }

    /**
     * Wires the next button and a cancel label tinted with the app font colour or green, then
     * plays the hub animation; if a language setting and a product detail icon exist, a remote
     * image replaces it.
     */
    private void init() {
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.title_connect_alarm_hub));

        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), Color.parseColor(fontColor));
        } else {
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), mAppContext.getResources().getColor(R.color.green));
        }

        navigationBar.getLeftImageView().setVisibility(View.GONE);
        imageView = findViewById(R.id.blueGrayImageView);
        TextView tipTextView1 = findViewById(R.id.tipTextView1);
        tipTextView1.setText(R.string.ble_lock_connect_alarm_hub_tips_temp);
        tipTextView1.setGravity(Gravity.LEFT);
        imageView.setImageResource(R.drawable.bg_alarm_host_ap_config);
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        // Look up settings for the current language, falling back to English.
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext));
        if (null == appSettingLanguage) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
        }
        if (null != appSettingLanguage && null != appProductType && !TextUtils.isEmpty(appProductType.getDetailIconUrl())) {
            // The URL is sourceUrl + brand + "/list/" + level + "/" + icon; for brand b, level 2
            // and icon A.png it ends in b/list/2/A.png, and the whole string is lowercased before
            // loading.
            String url = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable
                    + "/list/" + appProductType.getLevel() + "/" + appProductType.getDetailIconUrl();

            ImageManager.getInstance().displayImage(url.toLowerCase(), imageView);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leaves the add flow for SmartLockActivity with the main page instead of
        // returning to the previous screen.
        ActivityNavigator.startDeviceActivityWithMain(AddAlarmGateWayActivity.this, SmartLockActivity.class, device);
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        // The left cancel label acts exactly like back.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.nextButton) {

            // The flow needs network for its cloud queries; without it only a toast is shown.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToastWithDuration(R.string.net_not_connect, 0);
                return;
            }

            // If BLE is already connected to the lock's address, query at once under a spinner;
            // otherwise connect first and query from the connect callback.
            if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                showLoadProgress();
                startZigbeeSetup(null);
            } else {
                connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                    @Override
                    public void execute() {
                        startZigbeeSetup(null);
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config1_activity);
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        // Product type found by view URL pattern with argument 2; init uses it for the detail
        // image, so it must be set before init runs.
        appProductType = appProductTypeDao.findByViewUrlLike(getApplicationContext(), "smartlock/t1", 2);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stop the outstanding requests and clear queued polls so no reply or delayed poll reaches
        // a destroyed activity.
        if (zigbeeConfigurer != null) {
            zigbeeConfigurer.stopRequest();
        }
        BaseRequest2.stopRequests(onlineStatusQuerier, firmwareQuerier);
        if (bindStatusQuerier != null) {
            bindStatusQuerier.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hide the spinner whenever the screen leaves the foreground.
        hideLoadProgress();
    }
}
