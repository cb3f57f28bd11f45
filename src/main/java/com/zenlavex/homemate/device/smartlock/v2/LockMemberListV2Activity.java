/*
 * Shows a smart lock's member list and runs the flows that start from it: adding members, opening
 * one member's settings, and finishing the lock's join after setup. onCreate binds the views and
 * records the Wi-Fi SSID in use at that moment. onResume uses product checks to pick a data
 * source: DoorUserBind rows through refreshMemberList and setBleUsers, or DoorUserData rows in a
 * DoorUserDataAdapter. The Done buttons connect over BLE when needed, then startBleConnect polls
 * join status with a JoinStatusQueryRequest, and handleHubStatus may run a BindStatusQuery before
 * routing to SmartLockActivity or the add-result screen. Both query objects are shared fields that
 * releaseConnections stops, and onDestroy may re-query door users, reconnect the original Wi-Fi
 * and exit setup mode.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.ble.JoinStatusQueryRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.hub.OtaUpgradeManager;
import com.zenlavex.homemate.device.smartlock.DoorUserDataAdapter;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.device.smartlock.LockMemberSetActivity;
import com.zenlavex.homemate.device.smartlock.OLockAddAdminSetupNameActivity;
import com.zenlavex.homemate.device.smartlock.OpenOLockSetupActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.BaseBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleAddMemberActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockAddResultActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberSetActivity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.lock.apcommand.QueryDoorUsersCommand;
import com.zenlavex.homemate.model.lock.olock.ExitSetupModeRequest;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited device field, which can be null, and on the base class for dialogs, BLE
 * connection and the onConnectFailed, onDeviceFound and onConnectAborted callbacks.
 */
public class LockMemberListV2Activity extends BaseBleConnectActivity {

    /**
     * When the "type_to" extra equals this value, the screen acts as one step of a setup flow.
     * Back is ignored, the title bar's back controls are hidden, and the Done buttons are shown.
     */
    public static final int DEFAULT_VALUE = 1;
    private NavigationBar titleBar;
    private View emptyView;
    private TextView setUserTipText;
    private TextView emptyText;
    private TextView addAdminText;
    private ListView listView;
    private Button doneButton;
    private Button emptyDoneButton;
    /**
     * Used only by the DoorUserData branch of onResume, and rebuilt on each resume from
     * DoorUserDao.
     */
    DoorUserDataAdapter doorUserAdapter;
    /**
     * Created once in setSBleUsers-style loading by setBleUsers and then updated in place. It may
     * hold UserTypeSection header rows next to DoorUserBind rows, so item clicks check the row
     * type.
     */
    private UserListAdapter bleUserAdapter;
    /**
     * Last list passed to setBleUsers; it can be null or empty.
     */
    private List<DoorUserBind> bleUsers;
    /**
     * Created lazily in startBleConnect and reused across Done taps. releaseConnections stops it
     * and sets it back to null.
     */
    JoinStatusQueryRequest bleConnector;
    /**
     * 用于查询入网结果
     */
    BindStatusQuery hubBindQuery;
    /**
     * Read from the "type_to" extra, with 0 when it is absent. Compared with DEFAULT_VALUE and
     * forwarded to BleAddMemberActivity.
     */
    private int typeTo;
    private WifiHelper wifiHelper;
    /**
     * 当前的wifi ssid
     */
    private String originalWifiSsid;
    /**
     * Set from isSub400 in onCreate, and only when device is non-null. When true it removes the
     * add button, forces the tip-text branch in updateMemberViews and selects
     * getUidBindsSinceFamilySync in refreshMemberList.
     */
    private boolean restricted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_member_list);
        emptyView = findViewById(R.id.emptyView);
        listView = findViewById(R.id.listView);
        titleBar = findViewById(R.id.navigationBar);
        setUserTipText = (TextView) findViewById(R.id.tv_set_user_tip);
        emptyText = findViewById(R.id.tv_empty);
        addAdminText = findViewById(R.id.tv_add_admin);
        doneButton = findViewById(R.id.btnDone);
        emptyDoneButton = findViewById(R.id.btnEmptyDone);
        doneButton.setOnClickListener(this);
        emptyDoneButton.setOnClickListener(this);
        setUserTipText.setOnClickListener(this);
        addAdminText.setOnClickListener(this);
        // A missing extra gives 0, which differs from DEFAULT_VALUE, so back navigation stays
        // enabled by default.
        typeTo = getIntent().getIntExtra("type_to", 0);
        wifiHelper = new WifiHelper(this);
        // Captured before any add flow can switch the phone to the lock's access point, so
        // onDestroy can tell whether to move back.
        originalWifiSsid = WifiHelper.getCurrentSsid();
        if (device != null) {
            restricted = ProductManager.getInstance().isSub400(device);
        }

    }

    @Override
    protected void onDestroy() {
        // Only family-model devices re-query their door users on exit and may restore the phone's
        // previous Wi-Fi.
        if (device != null && ProductManager.getInstance().isFamilyModel(device.getModel())) {
            QueryDoorUsersCommand.create().query(device.getUid());
            String newWifiSsid = WifiHelper.getCurrentSsid();
            boolean needReturn = false;
            // needReturn is true only when the phone is now on ApConstants.AP_SSID.
            if (!StringUtil2.isEmpty(newWifiSsid) && newWifiSsid.equals(ApConstants.AP_SSID)) {
                needReturn = true;
            }
            // Reconnects only if the starting SSID was non-empty and different from the access
            // point. Started on "Home" and now on AP_SSID: reconnects to "Home". Started on
            // AP_SSID: nothing happens.
            if (!StringUtil2.isEmpty(originalWifiSsid) && !originalWifiSsid.equals(ApConstants.AP_SSID) && needReturn) {
                MyLogger.wulog().i("需要自动回连wifi=" + originalWifiSsid);
                wifiHelper.connectWithDefaultPassword(originalWifiSsid);
            } else {
                MyLogger.wulog().i("不需要自动回连wifi");
            }
        }
        // For isSub401Str models the lock is told to leave setup mode whenever this screen is
        // destroyed.
        if (device != null && ProductManager.getInstance().isSub401Str(device.getModel())) {
            ExitSetupModeRequest.newInstance().exitSetupMode(device.getUid());
        }
        super.onDestroy();
        // Stops any running join-status request and bind-status query and drops both references
        // when the screen goes away.
        releaseConnections();
    }

    @Override
    protected void onConnectFailed() {
        super.onConnectFailed();
        // Hides the progress dialog that onDeviceFound shows during a BLE connection.
        dismissDialog();
    }

    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        showDialog();
    }

    @Override
    protected void onConnectAborted() {
        // An aborted connection still lands on the lock's operation screen instead of staying on
        // the member list.
        super.onConnectAborted();
        // 跳转到门锁操作页
        ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        MyLogger.hlog().i("onRefresh--" + viewEvent);
        // Reloads only when the DoorUserBind table changed, and only for Type130 or
        // isSubDeviceInList devices. Other device kinds rely on the next onResume.
        if (isLoadedTables(viewEvent, "doorUserBind")) {  // 门锁成员状态改变
            if (ProductManager.isType130(device) || ProductManager.getInstance().isSubDeviceInList(device)) {
                refreshMemberList();     // 刷新门锁成员表
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a device none of the views below can be configured, so the screen closes before
        // touching them.
        if (device == null) {
            MyLogger.ylog().i("onResume: device is null");
            finish();
            return;
        }
        // Runs first so the title bar, add button and empty-state text are set before the list is
        // filled.
        updateMemberViews();

        // These three product checks take the DoorUserBind path. Every other device reads
        // DoorUserData rows by deviceId.
        if (ProductManager.isType107OrSub(device) || ProductManager.isModel77d7(device) || ProductManager.isType130(device)) {
            refreshMemberList(); // 刷新成员列表
        } else {
            titleBar.setCenterTitleText(getString(R.string.smart_lock_member_set)); // 设置页面标题
            String deviceId = "";
            // device is already known to be non-null after the early return above, so deviceId is
            // always the device's own id here.
            if (device != null) {
                deviceId = device.getDeviceId();
            }
            List<DoorUserData> doorUsers = DoorUserDao.getInstance().findByDeviceId(deviceId);
            doorUserAdapter = new DoorUserDataAdapter(doorUsers);

            // A null or empty result shows emptyView instead, and in that case the new adapter is
            // not attached to the list.
            if (doorUsers != null && doorUsers.size() > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(doorUserAdapter);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // Reattached on every resume. It opens the BLE member settings for Type107OrSub and
        // Type130 devices, and the DoorUserData settings screen otherwise.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击成员跳转到成员设置页
                if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
                    if (bleUserAdapter != null) {
                        Object item = bleUserAdapter.getItem(position);
                        // Section header rows ignore taps. Every other row is cast to
                        // DoorUserBind, so the adapter must hold only those two kinds.
                        if (item instanceof UserTypeSection) {
                            return;
                        }
                        openBleMemberSetting((DoorUserBind) item);
                    }
                } else if (doorUserAdapter != null) {
                    // The position is used directly as an index, because this adapter has no
                    // header rows.
                    DoorUserData doorUser = doorUserAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("doorUserData", doorUser);
                    intent.putExtra("device", device);
                    ActivityNavigator.startActivityWithIntent(LockMemberListV2Activity.this, LockMemberSetActivity.class, intent);
                }
            }
        });
    }

    private void openBleAddMember() {
        // Adding is blocked while a lock firmware upgrade or any OTA update for this device is
        // running, and a toast is shown instead.
        if (FirmwareUpgradeManager.getInstance().isUpgrading() || OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
            ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
        } else {
            Intent intent = new Intent();
            // Clears pending join and bind queries before leaving, so their callbacks can no
            // longer navigate from this screen.
            releaseConnections();
            // An open UART BLE link goes straight to adding. Otherwise CommonBleConnectActivity
            // connects first and then opens the activity named in "type_to_when_connect". That
            // path does not forward type_to.
            if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                ActivityNavigator.startActivityWithIntent(this, BleAddMemberActivity.class, intent);
            } else {
                intent.putExtra("type_to_when_connect", BleAddMemberActivity.class.getName());
                intent.putExtra("device", device);
                ActivityNavigator.startActivityWithIntent(this, CommonBleConnectActivity.class, intent);
            }
        }
    }

    /**
     * Same upgrade guard as openBleAddMember. When the device's Wi-Fi is not ready,
     * LockConnectActivity runs first and receives the target under the key "target_to_activity", a
     * different key from the BLE path.
     */
    private void openLockConnectForAdd() {
        if (FirmwareUpgradeManager.getInstance().isUpgrading() || OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
            ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
        } else {
            if (WifiUtils.isDeviceWifiReady(this, device)) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                ActivityNavigator.startActivityWithIntent(this, BleAddMemberActivity.class, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("target_to_activity", BleAddMemberActivity.class.getName());
                ActivityNavigator.startActivityWithIntent(this, LockConnectActivity.class, intent);
            }
        }
    }

    private void openBleMemberSetting(DoorUserBind s) {
        Intent intent = new Intent();
        // The target screen reads the member under "ble_door_user" and the lock under "device".
        intent.putExtra("ble_door_user", s);
        intent.putExtra("device", this.device);
        ActivityNavigator.startActivityWithIntent(this, BleLockMemberSetActivity.class, intent);
    }

    private void updateMemberViews() {
        // Only configures devices that use the DoorUserBind list. For other devices the title bar
        // and empty view keep their layout defaults.
        if (device != null && (ProductManager.isType107OrSub(device) || ProductManager.isModel77d7(device)) || ProductManager.isType130(device)) {
            // In the setup flow the back arrow and text are hidden, matching onBackPressed
            // ignoring back.
            if (typeTo == DEFAULT_VALUE) {
                titleBar.getLeftImageView().setVisibility(View.GONE);
                titleBar.getLeftTextView().setVisibility(View.GONE);
            }

            if (ProductManager.isType107OrSub(device)) {
                // Restricted devices get no add button at all.
                if (!restricted) {
                    titleBar.setRightImage(R.drawable.nav_add);
                    titleBar.getRightImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routes the add tap in three ways: family-model Sub401 devices go
                            // through the admin check below, other family models go through
                            // openLockConnectForAdd, and everything else uses a direct BLE
                            // connection through openBleAddMember.
                            if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                                if (ProductManager.getInstance().isSub401(device)) {
                                    // 喵家庭(601) 进入添加管理员成员流程
                                    if (FirmwareUpgradeManager.getInstance().isUpgrading() || OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
                                        ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                                        return;
                                    }
                                    // The latest stored value of the MANAGE_USER_SWITCH property
                                    // decides the route. When it is on, adding starts at once.
                                    // When it is off, OpenOLockSetupActivity runs first and then
                                    // opens BleAddMemberActivity.
                                    String property = PropertyRegistry.MANAGE_USER_SWITCH.getKey();
                                    if (PropertyRegistry.isSwitchOn(PropertyRegistry.MANAGE_USER_SWITCH,
                                            DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), property))) {
                                        // 管理员已设置，直接进入扫描流程
                                        Intent intent = new Intent();
                                        intent.putExtra("device", device);
                                        intent.putExtra("type_to", typeTo);
                                        ActivityNavigator.startActivityWithIntent(LockMemberListV2Activity.this, BleAddMemberActivity.class, intent);
                                    } else {
                                        // 管理员未设置，进入设置流程
                                        Intent intent = new Intent();
                                        intent.putExtra("device", device);
                                        intent.putExtra("type_to_when_connect", BleAddMemberActivity.class.getName());
                                        ActivityNavigator.startActivityWithIntent(LockMemberListV2Activity.this, OpenOLockSetupActivity.class, intent);
                                    }
                                } else {
                                    openLockConnectForAdd(); // 走另一个流程，入网
                                }
                            } else {
                                openBleAddMember(); // 蓝牙直连
                            }
                        }
                    });
                }
            }
            //非家庭模式（601）&&不是家庭模式&&非限制蓝牙流程
            if (!ProductManager.getInstance().isFlag3Str(device.getModel())
                    && !ProductManager.getInstance().isJ6Device(device)
                    && !ProductManager.getInstance().isSub401(device)
                    && !restricted) {
                // Reached only for devices that are not flag3, not J6, not Sub401 and not
                // restricted. Among these, only Type130 shows the tip, underlined through
                // Html.fromHtml, and tapping it opens the lock guide in onClick.
                if (ProductManager.isType130(device)) {
                    setUserTipText.setVisibility(View.VISIBLE);
                    setUserTipText.setText(Html.fromHtml("<u>" + getResources().getString(R.string.h1_lock_manager_guide_title) + "</u>"));
                    emptyText.setText(getResources().getString(R.string.ble_lock_no_member));
                } else {
                    setUserTipText.setVisibility(View.GONE);
                    emptyText.setText(R.string.ble_lock_no_member);
                }
            } else {
                // Every other case here, including flag3, J6, Sub401 and restricted devices, shows
                // the tip and uses the alternative empty-state text.
                setUserTipText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.zenlavex_c1_lock_no_member);
            }
            emptyText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_normal));
            // setCompoundDrawablesRelative uses the drawable's current bounds, so setBounds must
            // come first or the picture may not appear above the empty text.
            Drawable noMemDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.pic_no_ble_member);
            noMemDrawable.setBounds(0, 0, noMemDrawable.getMinimumWidth(), noMemDrawable.getMinimumHeight());
            emptyText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_x4));
            emptyText.setCompoundDrawablesRelative(null, noMemDrawable, null, null);
        }
    }


    @Override
    public void onBackPressed() {
        // In the setup flow back does nothing; the user leaves through a Done button instead.
        if (typeTo == DEFAULT_VALUE) {
            MyLogger.hlog().v("no back, do nothing");
        } else {
            super.onBackPressed();
        }
    }

    private void refreshMemberList() {
        List<DoorUserBind> doorUserBinds;
        titleBar.setCenterTitleText(getString(R.string.member_manager)); // 设置页面标题
        // The branches are tested in this order, so a device that is both Sub401 and a family
        // model uses getUidBindsUpTo50. A restricted family model uses getUidBindsSinceFamilySync.
        // Only devices matching none fall back to lookup by extAddr.
        if (ProductManager.getInstance().isSub401(device)) {
            doorUserBinds = DoorUserBindDao.getInstance().getUidBindsUpTo50(device.getUid());
        } else if (restricted) {
            doorUserBinds = DoorUserBindDao.getInstance().getUidBindsSinceFamilySync(device.getUid());
        } else if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
            doorUserBinds = DoorUserBindDao.getInstance().getUidBindsUpTo25(device.getUid());
        } else if (ProductManager.isType130(device)) {
            doorUserBinds = DoorUserBindDao.getInstance().getDeviceBinds(device);//根据设备品类列表
        } else {
            doorUserBinds = DoorUserBindDao.getInstance().getBindsForDevice(device.getExtAddr());
        }
        // With members, the Done button under the list shows only in the setup flow, and Sub401
        // devices also show the right bar area of the title bar.
        if (doorUserBinds != null && doorUserBinds.size() > 0) {
            emptyDoneButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (typeTo == DEFAULT_VALUE) {
                doneButton.setVisibility(View.VISIBLE);
            } else {
                doneButton.setVisibility(View.GONE);
            }
            //喵家庭601，存在有成员列表的情况下显示成员上限人数，和添加按钮展示
            if (ProductManager.getInstance().isSub401(device)) {
                titleBar.setRightBarLayoutVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // An empty Sub401 list clears the empty text, shows the add-admin link and hides the
            // right bar, leaving the add-admin action as the only entry point.
            if (ProductManager.getInstance().isSub401(device)) {
                //喵家庭601，不存在有成员列表的清空。空列表下隐藏成员上限人数，并选择空人数布局显示
                emptyText.setText("");
                addAdminText.setVisibility(View.VISIBLE);
                titleBar.setRightBarLayoutVisibility(View.GONE);
            }
            if (typeTo == DEFAULT_VALUE) {
                emptyDoneButton.setVisibility(View.VISIBLE);
            } else {
                emptyDoneButton.setVisibility(View.GONE);
            }
        }
        // Called even for a null or empty list, so an existing adapter is cleared rather than left
        // showing old rows.
        setBleUsers(doorUserBinds);
    }

    /**
     * 跳转到添加结果页
     */
    private void showAddResult() {
        // The dialog shown for the join query is closed before leaving.
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("device", device);
        // Result type 2 tells BleLockAddResultActivity which result to show, and finish keeps this
        // screen out of the back stack.
        intent.putExtra("add_result_type", 2);
        ActivityNavigator.startActivityWithIntent(LockMemberListV2Activity.this, BleLockAddResultActivity.class, intent);
        this.finish();
    }

    /**
     * 处理结果
     */
    private void handleHubStatus(int status, String uid) {
        MyLogger.hlog().v("handleHub::::::status:" + status + ",uid:" + uid);
        // Status 19 or 20 with a non-empty uid triggers a bind-status check for that uid, while an
        // empty uid goes straight to the add result. Status 322 also goes to the add result, and
        // any other status is only logged.
        switch (status) {
            case 19:  // 配网结果
            case 20:
                if (TextUtils.isEmpty(uid)) {
                    showAddResult();
                } else {
                    queryHubBindStatus(status, uid);
                }
                break;
            case 322:
                showAddResult();
                break;
            default:
                MyLogger.hlog().e("不处理其他情况的数据，在查询状态时已处理过");
                break;
        }
    }

    private void goToSmartLock() {
        // 如果有入网的家庭账号共享锁,则直接弹添加设备结果
        if (DeviceTypeUtil.hasSpecialFamilyDevice()) {
            showAddResult();
        } else {
            dismissDialog();
            ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
        }
    }

    private void queryHubBindStatus(final int status, final String uid) {
        // The query takes a list, so the single uid is wrapped in one.
        List<String> uids = new ArrayList<>();
        uids.add(uid);
        if (hubBindQuery == null) {
            hubBindQuery = new BindStatusQuery(this.getApplicationContext());
        }
        // The query object is reused. Stopping it before setting a new callback keeps an earlier
        // query from reporting into this one.
        hubBindQuery.stop();
        hubBindQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
            @Override
            public void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatuses) {
                MyLogger.debugLog().d("result:" + result + ",hubBindStatuses:" + hubBindStatuses);
                dismissDialog();
                // Result 0 is success. The loop keeps the last entry's status, so [3, 4] gives 4,
                // and an empty list leaves 0, which leads to the add result.
                if (result == 0) {
                    int bindStatus = 0;
                    for (HubBindStatus status : hubBindStatuses) {
                        bindStatus = status.getBindStatus();
                    }
                    if (bindStatus != 4) {
                        showAddResult();
                    } else {
                        boolean hubExist = device != null && ProductManager.hubExist(getApplicationContext(), device.getUid());

                        // With bind status 4, the operation screen opens only for status 19, an
                        // existing hub record and a reported uid equal to the device's. For
                        // example, status 20 always ends at the add result.
                        if (status == 19 && hubExist && device.getUid().equals(uid)) { // 如果是主机
                            ActivityNavigator.startDeviceActivityWithMain(LockMemberListV2Activity.this, SmartLockActivity.class, device);
                            finish();
                        } else {
                            showAddResult();
                        }
                    }
                } else {
                    MyLogger.debugLog().w("Fail to queury hub bind status");
                    // 如果出现错误，则直接跳转到操作页，并退出本页
                    ActivityNavigator.startDeviceActivityWithMain(LockMemberListV2Activity.this, SmartLockActivity.class, device);
                    finish();
                }
            }
        });
        hubBindQuery.queryBindStatus(uids);
    }

    private void startBleConnect() {
        // A device that already exists as a hub needs no join query, so the flow ends at the
        // operation screen.
        if (device != null && ProductManager.hubExist(getApplicationContext(), device.getUid())) {
            // 如果是已经是Ember主机了，直接跳到操作页
            MyLogger.hlog().i("已经是Ember主机了，直接跳到操作页");
            dismissDialog();
            ActivityNavigator.startDeviceActivityWithMain(LockMemberListV2Activity.this, SmartLockActivity.class, device);
            finish();
        } else {
            if (bleConnector == null) {
                bleConnector = new JoinStatusQueryRequest();
            }
            // The listener is replaced on each call, so only the latest Done tap handles results.
            bleConnector.setListener(new JoinStatusQueryRequest.JoinStatusListener() {
                @Override
                public void onSetSsidResult(int status, String uid, int version, int model) {
                    handleHubStatus(status, uid);
                }

                @Override
                public void onJoinStatus(int status, int uartStatus, int uartStep) {
                    if (status == 0) {
                        // In step 1, uartStatus 23 ends at goToSmartLock, and 20, 21 or 22 end at
                        // the add result. Both stop the request. Any other uartStatus does nothing
                        // and does not stop it.
                        if (uartStep == 1) { // 绑定阶段
                            if (uartStatus == 23) { // 成功
                                goToSmartLock();
                                bleConnector.stopRequest();
                            } else if (uartStatus == 21
                                    || uartStatus == 22
                                    || uartStatus == 20) {
                                showAddResult();
                                bleConnector.stopRequest();
                            }
                        } else { //配置WiFi阶段
                            // Any step other than 1 stops the request and continues to
                            // goToSmartLock right away.
                            bleConnector.stopRequest();
                            goToSmartLock();
                        }
                    } else { // 主机断开蓝牙或查询超时
                        // A non-zero status closes the dialog and shows the add result.
                        dismissDialog();
                        showAddResult();
                    }

                }
            });
            bleConnector.queryJoinStatus();
        }

    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; only this screen's ids are handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnDone:
            case R.id.btnEmptyDone:
                //已经连接过，无需再次弹框连接
                if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                    showDialog();
                    startBleConnect();
                } else {
                    connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                        @Override
                        public void execute() {
                            startBleConnect();
                        }
                    });
                }
                break;
            case R.id.tv_set_user_tip:
                SmartLockUtils.openLockGuide(this, device);
                break;
            // Uses the same MANAGE_USER_SWITCH check as the add button. When it is on, the
            // name-setup screen opens directly. When it is off, OpenOLockSetupActivity runs first
            // and then opens it.
            case R.id.tv_add_admin:
                if (device == null) {
                    MyLogger.hzqLog().e("olock add admin error, cause by device is null.");
                    return;
                }
                MyLogger.hzqLog().e("olock add admin, device: " + device);
                String property = PropertyRegistry.MANAGE_USER_SWITCH.getKey();
                if (PropertyRegistry.isSwitchOn(PropertyRegistry.MANAGE_USER_SWITCH,
                        DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), property))) {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    ActivityNavigator.startActivityWithIntent(LockMemberListV2Activity.this, OLockAddAdminSetupNameActivity.class, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("type_to_when_connect", OLockAddAdminSetupNameActivity.class.getName());
                    ActivityNavigator.startActivityWithIntent(LockMemberListV2Activity.this, OpenOLockSetupActivity.class, intent);
                }
                break;

        }
    }

    /**
     * Can be called any number of times. Setting the fields to null makes startBleConnect and
     * queryHubBindStatus create fresh objects on their next use.
     */
    private void releaseConnections() {
        if (bleConnector != null) {
            bleConnector.stopRequest();
            bleConnector = null;
        }
        if (hubBindQuery != null) {
            hubBindQuery.stop();
            hubBindQuery = null;
        }
    }

    private void setBleUsers(List<DoorUserBind> bleUsers) {
        MyLogger.hzqLog().d("bleUsers： " + bleUsers);
        this.bleUsers = bleUsers;
        // The adapter is attached to the list only when it is first created; later loads reuse it
        // through updateData.
        if (bleUserAdapter == null) {
            bleUserAdapter = new UserListAdapter(bleUsers);
            listView.setAdapter(bleUserAdapter);
        } else {
            bleUserAdapter.updateData(bleUsers);
        }
    }

}
