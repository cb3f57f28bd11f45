/*
 * Shows the outcome of adding a Bluetooth lock and routes the user onward, picking its layout from
 * the "add_result_type" intent extra. In the success layout the main button opens the member page
 * and the secondary button queries the lock's hub join status. In the failed layout the main
 * button queries the join status for the gateway flow and the secondary button returns to the lock
 * page. Each action connects over Bluetooth first when the lock is not already connected, then
 * runs from the connect callback. Several outcomes relaunch this same screen in the failed mode
 * and finish the current one.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.BleHubManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.HubOnlineStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.theme.ThemeDrawables;

/**
 * @Description 添加成功的界面
 */
public class BleLockAddResultActivity extends BaseBleConnectActivity {

    /**
     * Values of the "add_result_type" extra; onCreate only tests for TYPE_ADD_SUCCESS, so any
     * other value gets the failed layout.
     */
    public static final int TYPE_ADD_SUCCESS = 1;//添加成功
    public static final int TYPE_ADD_FAILED = 2;//添加失败

    @BindView(R.id.addDeviceTip)
    TextView addDeviceTip;
    @BindView(R.id.tv_add_result)
    TextView tv_add_result;
    @BindView(R.id.btn_add_later)
    Button btn_add_later;
    @BindView(R.id.btn_add_lock_user)
    Button btn_add_lock_user;
    /**
     * Gateway prompt area, shown only in the failed layout.
     */
    @BindView(R.id.ll_add_ble_hub)
    LinearLayout ll_add_ble_hub;

    /**
     * The three request helpers are created on first use and reused across clicks; onDestroy stops
     * whichever of them exist.
     */
    BleHubManager bleHubManager;
    HubOnlineStatusQuery hubOnlineChecker;
    BindStatusQuery hubBindStatusQuery;

    /**
     * Read once in onCreate and never changed; a relaunch with TYPE_ADD_FAILED is a new instance.
     */
    private int addResultType;

    /**
     * Leaves for the lock's main page because this screen ignores Back and would otherwise stay
     * stuck.
     */
    @Override
    protected void onPermissionDenied() {
        ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
        finish();
    }

    @Override
    protected void onConnectAborted() {
        super.onConnectAborted();
        ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
        finish();
    }

    @Override
    protected void onConnectFailed() {
        // The dialog may have been opened in onDeviceFound or before a direct request, so it is
        // closed before the base class reports the failure.
        dismissDialog();
        super.onConnectFailed();
    }

    @Override
    protected void onDeviceFound() {
        // Covers the wait between finding the lock and the connect callback; the callbacks below
        // dismiss it.
        super.onDeviceFound();
        showDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_add_result);
        ButterKnife.bind(this);
        // A missing extra means success.
        addResultType = getIntent().getIntExtra("add_result_type", TYPE_ADD_SUCCESS);
        // device is held by the base class; every branch below dereferences it, so the screen
        // closes at once without it.
        if (device == null) {
            MyLogger.hlog().e("the device is null");
            finish();
            return;
        }
        if (addResultType == TYPE_ADD_SUCCESS) {
            ll_add_ble_hub.setVisibility(View.GONE);
            addDeviceTip.setText(getString(R.string.btn_add_success) + device.getDeviceName());
            // The themed icon is used only when a topic color is set; setCompoundDrawablesRelative
            // draws with the drawable's current bounds, so they are set to its minimum size first.
            if (!StringUtil2.isEmpty(AppSettingUtil.getTopicColor())) {
                Drawable drawable = ThemeDrawables.getInstance().getSuccessIcon(mContext);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                addDeviceTip.setCompoundDrawablesRelative(null, drawable, null, null);
            }
        } else {
            // The failed layout reuses both buttons with reconnect and connect-later texts and
            // hides the success tip.
            ll_add_ble_hub.setVisibility(View.VISIBLE);
            addDeviceTip.setVisibility(View.GONE);
            btn_add_lock_user.setText(R.string.ap_config_reconnect_go);
            btn_add_later.setText(R.string.btn_connect_later);
            tv_add_result.setText(R.string.ble_lock_add_alarm_gateway_tips);
        }

        // The later button gets a gray circular background and a text color list built from gray
        // and white.
        int colorNormal = ContextCompat.getColor(getApplicationContext(), R.color.gray_normal);
        btn_add_later.setBackgroundDrawable(ThemeDrawables.getInstance().getCircleBackgroundWithColor(mContext, colorNormal));
        int colorSelected = ContextCompat.getColor(getApplicationContext(), R.color.white);
        ColorStateList colorStateList = ThemeDrawables.getInstance().createColorStateList(colorNormal, colorSelected, colorNormal, colorNormal);
        btn_add_later.setTextColor(colorStateList);
        StatusBarHelper.setStatusBarColorAndDark(this, ContextCompat.getColor(getApplicationContext(), R.color.common_background), true);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (bleHubManager != null) {
            bleHubManager.stopRequest();
        }
        if (hubBindStatusQuery != null) {
            hubBindStatusQuery.stop();
        }
        BaseRequest.stopRequests(hubOnlineChecker);
        super.onDestroy();
    }

    /**
     * Back is swallowed; the screen is left only through its buttons or the routes below.
     */
    @Override
    public void onBackPressed() {
    }

    @OnClick({R.id.btn_add_lock_user, R.id.btn_add_later})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_lock_user://添加用户/连接网关
                // Success: open the member page, connecting first if needed; only the connect path
                // showed a dialog, so only its callback dismisses one.
                if (addResultType == TYPE_ADD_SUCCESS) {
                    if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        gotoAddMemberPage();
                    } else {
                        connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                            @Override
                            public void execute() {
                                dismissDialog();
                                gotoAddMemberPage();
                            }
                        });
                    }
                } else {
                    // Failed: query the join status; the dialog is shown here when already
                    // connected, otherwise during the connect, and startAlarmGatewayAdd's listener
                    // closes it.
                    if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        showDialog();
                        startAlarmGatewayAdd();
                    } else {
                        connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                            @Override
                            public void execute() {
                                startAlarmGatewayAdd();
                            }
                        });
                    }
                }
                break;
            case R.id.btn_add_later://连接后续/稍后添加
                // Success, later: check whether the lock joined a hub, with the same connect-first
                // pattern.
                if (addResultType == TYPE_ADD_SUCCESS) {
                    if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        showDialog();
                        checkHubAddResult();
                    } else {
                        connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                            @Override
                            public void execute() {
                                checkHubAddResult();
                            }
                        });
                    }
                } else {
                    // Failed, later: skip the gateway and open the lock page.
                    ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
                    finish();
                }
                break;
        }
    }

    /**
     * Sends the device with "type_to" 1; this screen is not finished and stays underneath.
     */
    private void gotoAddMemberPage() {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("type_to", 1);//去添加用户页面
        ActivityNavigator.startActivityWithIntent(BleLockAddResultActivity.this, BleAddMemberActivity.class, intent);
    }

    //查询Hub是否在线
    private void checkHubOnline() {
        if (hubOnlineChecker == null) {
            hubOnlineChecker = new HubOnlineStatusQuery() {

                @Override
                protected void onOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    super.onOnlineStatusResult(result, hubOnlineStatuses);
                    dismissDialog();
                    if (result == 0) {
                        //获取在线的Hub
                        if (!CollectionUtil.isEmptyMap(hubOnlineStatuses)) {
                            Set<Map.Entry<String, Integer>> set = hubOnlineStatuses.entrySet();
                            for (Map.Entry<String, Integer> entry : set) {
                                String uid = entry.getKey();
                                int onlineStatus = entry.getValue().intValue();
                                boolean isExistHub = false;
                                if (onlineStatus == 1) {
                                    isExistHub = ProductManager.isCompatibleCode(uid);
                                }
                                if (isExistHub) {
                                    MyLogger.hlog().e("开始可以到组网页面去了");
                                    ActivityNavigator.startDeviceActivity(BleLockAddResultActivity.this, BleDeviceConfig2Activity.class, device);
                                    // Returning here skips the offline toast and the log, and this
                                    // screen stays open under the config page.
                                    return;
                                }
                            }
                        }
                        ToastUtil.showToast(R.string.gateway_offline);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                    MyLogger.kLog().w("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                }
            };
        }
        hubOnlineChecker.stopProcessResult();
        hubOnlineChecker.queryOnlineStatus(FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Queries join status over the reused BleHubManager; the previous request is stopped and the
     * listener replaced first, so only this flow's handler receives answers. Result 0 with status
     * 1 opens the alarm gateway page, and status 0 checks hub online state. A non-zero result
     * shows a Bluetooth error. Result 0 with any other status only closes the dialog.
     */
    private void startAlarmGatewayAdd() {
        if (bleHubManager == null) {
            bleHubManager = new BleHubManager();
        }
        bleHubManager.stopRequest();
        bleHubManager.setListener(new BleHubManager.HubStatusListener() {
            @Override
            public void onSetSsidResult(int result, String key, int type, int cmdType) {
            }

            @Override
            public void onJoinStatus(int result, int type, int status) {
                dismissDialog();
                // The request is stopped on the first join answer, whatever it says.
                bleHubManager.stopRequest();
                if (result == 0) {
                    if (status == 1) {
                        ActivityNavigator.startDeviceActivity(BleLockAddResultActivity.this, AddAlarmGateWayActivity.class, device);
                    } else if (status == 0) {
                        //判断是否Hub在线
                        checkHubOnline();
                    }
                } else {
                    ToastUtil.showBleError(FailType.BLE, result);
                }
            }
        });
        bleHubManager.queryJoinStatus();
    }

    /**
     * 继续添加Hub结果
     */
    private void checkHubAddResult() {
        if (device != null && ProductManager.isHubById(getApplicationContext(), device.getUid())) {
            MyLogger.hlog().i("已经是Ember主机了，直接跳到操作页");
            dismissDialog();
            ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
            finish();
            return;
        }
        if (bleHubManager == null) {
            bleHubManager = new BleHubManager();
        }
        bleHubManager.stopRequest();
        bleHubManager.setListener(new BleHubManager.HubStatusListener() {
            @Override
            public void onSetSsidResult(int result, String key, int type, int cmdType) {
                // The key from the SSID answer is handled as a hub uid; the request is not stopped
                // here.
                handleHubStatus(result, key);
            }

            @Override
            public void onJoinStatus(int result, int type, int status) {
                if (result == 0) {
                    if (status == 1) {
                        if (type == 23) {
                            bleHubManager.stopRequest();
                            handleLockRoute();
                        } else if (type == 21
                                || type == 22
                                || type == 20
                        ) {
                            bleHubManager.stopRequest();
                            restartAddResult();
                        }
                    } else if (status == 0) {
                        bleHubManager.stopRequest();
                        handleLockRoute();
                    }
                } else {
                    bleHubManager.stopRequest();
                    handleLockRoute();
                }
            }
        });
        bleHubManager.queryJoinStatus();
    }

    /**
     * Status 19 or 20 with a uid checks that hub's bind state, and without one relaunches in
     * failed mode, e.g. status 20 with uid "" gives restartAddResult. Status 322 also relaunches;
     * every other value is only logged.
     */
    private void handleHubStatus(int status, String uid) {
        MyLogger.hlog().v("handleHub::::::status:" + status + ",uid:" + uid);
        switch (status) {
            case 19:
            case 20: {
                if (TextUtils.isEmpty(uid)) {
                    restartAddResult();
                } else {
                    queryHubBindStatus(status, uid);
                }
            }
            break;
            case 322: {
                restartAddResult();
            }
            break;
            default:
                MyLogger.hlog().e("不处理其他情况的数据，在查询状态时已处理过");
                break;
        }
    }

    /**
     * With a special family device present the failed flow restarts; otherwise the lock page opens
     * on top and this screen is not finished.
     */
    private void handleLockRoute() {
        if (DeviceTypeUtil.hasSpecialFamilyDevice()) {
            restartAddResult();
        } else {
            dismissDialog();
            ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
        }
    }

    //从页面初始化来重启添加结果
    private void restartAddResult() {
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("add_result_type", TYPE_ADD_FAILED);//去添加网关页面
        ActivityNavigator.startActivityWithIntent(BleLockAddResultActivity.this, BleLockAddResultActivity.class, intent);
        finish();
    }

    /**
     * Queries bind status for just the given uid; the query object is reused and stopped before
     * its callback is replaced.
     */
    private void queryHubBindStatus(int status, String uid) {
        List<String> hubIds = new ArrayList<>();
        hubIds.add(uid);
        if (hubBindStatusQuery == null) {
            hubBindStatusQuery = new BindStatusQuery(getApplicationContext());
        }
        hubBindStatusQuery.stop();
        hubBindStatusQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
            @Override
            public void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatuses) {
                MyLogger.debugLog().d("result:" + result + ",hubBindStatuses:" + hubBindStatuses);
                if (result == 0) {
                    // The loop keeps the last entry's value; with one uid requested that is its
                    // entry, and an empty list leaves 0, which relaunches failed mode.
                    int bindStatus = 0;
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        bindStatus = hubBindStatus.getBindStatus();
                    }
                    if (bindStatus == 4) {
                        dismissDialog();
                        boolean isHub = false;
                        if (device != null) {
                            isHub = ProductManager.isHubById(getApplicationContext(), device.getUid());
                        }
                        // Only status 19, a device uid that counts as a hub and a reported uid
                        // equal to it open the lock page. Otherwise bind status 4 relaunches
                        // failed mode, e.g. status 20 with bind status 4.
                        if (status == 19 && isHub) {
                            // device is non-null here because isHub can only be true when it was
                            // checked.
                            if (device.getUid().equals(uid)) {
                                ActivityNavigator.startDeviceActivityWithMain(BleLockAddResultActivity.this, SmartLockActivity.class, device);
                                finish();
                            } else {
                                restartAddResult();
                            }
                        } else {
                            restartAddResult();
                        }
                    } else {
                        restartAddResult();
                    }
                } else {
                    // A failed query does not restart the flow; it falls back to the lock page.
                    MyLogger.debugLog().w("Fail to query hub bind status");
                    ActivityNavigator.startDeviceActivityWithMain(BleLockAddResultActivity.this, SmartLockActivity.class, device);
                    finish();
                }
            }
        });
        hubBindStatusQuery.queryBindStatus(hubIds);
    }
}
