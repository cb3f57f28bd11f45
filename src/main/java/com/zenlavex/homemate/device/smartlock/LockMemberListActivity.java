/*
 * Shows the members bound to a smart lock, picking the data source by device kind: DoorUserBind
 * rows for type 107 (or sub), model 77d7 and type 130 locks, and DoorUserData rows for all others.
 * onCreate binds the views and reads the "type_to" mode. Each onResume rebuilds the empty view,
 * the list and the item click listener, which opens a per-member settings screen. In manage mode
 * back is ignored, and the done buttons run a BLE join status query; its callbacks, and a
 * follow-up hub bind status query, choose between the smart lock screen and the add result screen.
 * Both queries live in fields and are stopped by releaseQueries before handing off to add members
 * and on destroy.
 */
package com.zenlavex.homemate.device.smartlock;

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
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.hub.OtaUpgradeManager;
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
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LockMemberListActivity extends BaseBleConnectActivity {
    /**
     * Value of the "type_to" extra for manage mode: it hides the navigation bar's left views,
     * makes back do nothing and lets refreshMemberList show the done buttons.
     */
    public static final int MODE_MANAGE = 1;

    /**
     * Mode read from the "type_to" extra in onCreate, 0 when the extra is absent; it is forwarded
     * as "type_to" to BleAddMemberActivity.
     */
    private int type;

    /**
     * Last list passed to setMemberList; item clicks for DoorUserBind-based locks index into it,
     * so it must stay in step with memberAdapter's rows.
     */
    private List<DoorUserBind> doorUsers;
    private Button emptyDoneButton;
    private Button doneButton;
    private NavigationBar titleBar;
    private TextView userTipText;
    private TextView emptyText;
    private View emptyView;
    /**
     * Created lazily by queryBleMemberStatus and reused; releaseQueries stops it and clears the
     * field so the next use builds a new one.
     */
    JoinStatusQueryRequest bleMemberQuery;
    /**
     * Created lazily in queryHubBindStatus with the application context and reused across calls;
     * cleared by releaseQueries.
     */
    BindStatusQuery hubBindStatusQuery;

    /**
     * SSID seen when the screen was created; onDestroy compares it with the current SSID to decide
     * on reconnecting.
     */
    private String originalWifi;

    private WifiHelper wifiHelper;


    /**
     * Built once by setMemberList and then updated in place through setUsers.
     */
    DoorUserAdapter memberAdapter;

    /**
     * Rebuilt on every onResume for locks outside the DoorUserBind branch; their item clicks read
     * from it.
     */
    DoorUserDataAdapter doorUserAdapter;
    private ListView listView;

    /**
     * Set from isSub400 in onCreate; it picks the member source in refreshMemberList, hides the
     * add button and shows the tip text.
     */
    private boolean isHubDevice = false;

    @Override
    protected void onConnectFailed() {
        super.onConnectFailed();
        // The progress dialog shown by onDeviceFound is closed once connecting fails.
        dismissDialog();
    }

    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        showDialog();
    }

    @Override
    protected void onConnectAborted() {
        super.onConnectAborted();
        // Leaving the connect flow sends the user to the smart lock screen instead of staying on
        // this list.
        ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
    }

    /**
     * BLE path for adding a member, refused with a toast while a firmware or OTA upgrade is
     * running. Both pending queries are released first, so no join or bind status result arrives
     * for this screen after it hands off.
     */
    private void addBleMember() {
        if (FirmwareUpgradeManager.getInstance().isUpgrading() || OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
            ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
            return;
        }
        final Intent intent = new Intent();
        releaseQueries();
        // Without a live BLE link to the lock's blue address, CommonBleConnectActivity connects
        // first and receives the target class name under "type_to_when_connect"; the "type_to"
        // mode is not passed on this path.
        if (!UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
            intent.putExtra("type_to_when_connect", BleAddMemberActivity.class.getName());
            intent.putExtra("device", device);
            ActivityNavigator.startActivityWithIntent(this, CommonBleConnectActivity.class, intent);
            return;
        }
        intent.putExtra("device", device);
        intent.putExtra("type_to", type);
        ActivityNavigator.startActivityWithIntent(this, BleAddMemberActivity.class, intent);
    }

    /**
     * Wi-Fi path for adding a member, used for family models; it has the same upgrade guard. When
     * WifiUtils reports the device ready it opens the add screen directly, otherwise
     * LockConnectActivity connects first and is given the target class under "target_to_activity".
     */
    private void addMemberViaLock() {
        if (FirmwareUpgradeManager.getInstance().isUpgrading() || OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
            ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
            return;
        }
        if (WifiUtils.isDeviceWifiReady(this, device)) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("type_to", type);
            ActivityNavigator.startActivityWithIntent(this, BleAddMemberActivity.class, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("target_to_activity", BleAddMemberActivity.class.getName());
            ActivityNavigator.startActivityWithIntent(this, LockConnectActivity.class, intent);
        }
    }

    /**
     * Only type 107 (or sub), model 77d7 and type 130 devices are restyled; other devices keep the
     * layout's empty view. onResume calls this only after it has checked that device is non-null.
     */
    private void updateEmptyView() {
        if ((device != null && (ProductManager.isType107OrSub(device) || ProductManager.isModel77d7(device))) || ProductManager.isType130(device)) {
            if (type == MODE_MANAGE) {
                titleBar.getLeftImageView().setVisibility(View.GONE);
                titleBar.getLeftTextView().setVisibility(View.GONE);
            }

            // The add button appears only for non-hub type 107 devices; a click takes the Wi-Fi
            // route for family models and the BLE route otherwise.
            if (ProductManager.isType107OrSub(device) && !isHubDevice) {
                titleBar.setRightImage(R.drawable.nav_add);
                titleBar.getRightImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                            addMemberViaLock();
                        } else {
                            addBleMember();
                        }
                    }
                });
            }
            // Tip and empty text are chosen in order: Flag3Str models, J6 devices and hubs show
            // the tip with the c1 text; type 130 shows an underlined guide title, which onClick
            // opens as the lock guide; any other device hides the tip.
            if (ProductManager.getInstance().isFlag3Str(device.getModel()) || ProductManager.getInstance().isJ6Device(device) || isHubDevice) {
                userTipText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.zenlavex_c1_lock_no_member);
            } else if (ProductManager.isType130(device)) {
                userTipText.setVisibility(View.VISIBLE);
                userTipText.setText(Html.fromHtml("<u>" + getResources().getString(R.string.h1_lock_manager_guide_title) + "</u>"));
                emptyText.setText(getResources().getString(R.string.ble_lock_no_member));
            } else {
                userTipText.setVisibility(View.GONE);
                emptyText.setText(R.string.ble_lock_no_member);
            }
            emptyText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_normal));
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.pic_no_ble_member);
            // setCompoundDrawablesRelative uses the drawable's current bounds, so they are set to
            // its minimum size first or the icon would not be drawn at a size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            emptyText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_x4));
            emptyText.setCompoundDrawablesRelative(null, drawable, null, null);
        }
    }

    /**
     * Closes the dialog, opens the add result screen with add_result_type 2 and finishes, so this
     * list is not left underneath it.
     */
    private void showAddResult() {
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("add_result_type", 2);
        ActivityNavigator.startActivityWithIntent(this, BleLockAddResultActivity.class, intent);
        finish();
    }


    /**
     * Status 19 or 20 with an empty uid goes straight to the result screen; with a uid it first
     * asks the hub bind status. Status 322 always shows the result, and any other status is only
     * logged. Example: status 20 with uid "abc" leads to queryHubBindStatus, which can only end in
     * showAddResult because only status 19 can open the lock screen.
     */
    private void handleHubStatus(int status, String uid) {
        MyLogger.hlog().v("handleHub::::::status:" + status + ",uid:" + uid);
        switch (status) {
            case 19:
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

    /**
     * With a special family device the add result screen is shown (and this screen finishes);
     * otherwise the smart lock screen opens without finishing this one.
     */
    private void gotoSmartLock() {
        if (DeviceTypeUtil.hasSpecialFamilyDevice()) {
            showAddResult();
        } else {
            dismissDialog();
            ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
        }
    }

    /**
     * Queries the bind status of one uid; the caller's status and uid are captured by the callback
     * to choose the next screen.
     */
    private void queryHubBindStatus(final int status, final String uid) {
        List<String> uidList = new ArrayList<>();
        uidList.add(uid);
        if (null == hubBindStatusQuery) {
            hubBindStatusQuery = new BindStatusQuery(this.getApplicationContext());
        }
        // Any query already running is stopped before the callback is replaced and a new query is
        // sent.
        hubBindStatusQuery.stop();
        hubBindStatusQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
            @Override
            public void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatusList) {
                MyLogger.debugLog().d("result:" + result + ",hubBindStatuses:" + hubBindStatusList);
                dismissDialog();
                if (result == 0) {
                    // The loop keeps only the last entry's bind status; with an empty list it
                    // stays 0 and the result screen is shown.
                    int bindStatus = 0;
                    for (HubBindStatus hubBindStatus : hubBindStatusList) {
                        bindStatus = hubBindStatus.getBindStatus();
                    }
                    // Only bind status 4, original status 19 and this device being a hub whose uid
                    // equals the reported uid opens the smart lock screen; every other combination
                    // shows the result.
                    if (bindStatus == 4) {
                        boolean isOwnHub = device != null && ProductManager.isHubById(getApplicationContext(), device.getUid());
                        if (status == 19 && isOwnHub
                                && device.getUid().equals(uid)) {
                            ActivityNavigator.startDeviceActivityWithMain(LockMemberListActivity.this, SmartLockActivity.class, device);
                            finish();
                        } else {
                            showAddResult();
                        }
                    } else {
                        showAddResult();
                    }
                } else {
                    MyLogger.debugLog().w("Fail to queury hub bind status");
                    ActivityNavigator.startDeviceActivityWithMain(LockMemberListActivity.this, SmartLockActivity.class, device);
                    finish();
                }
            }
        });
        hubBindStatusQuery.queryBindStatus(uidList);
    }


    /**
     * Member sources are tried in this order: hub, family model, type 130, then the device's ext
     * address, so the first match wins.
     */
    private void refreshMemberList() {
        titleBar.setCenterTitleText(getString(R.string.title_ble_member_list));
        List<DoorUserBind> members;
        if (isHubDevice) {
            members = DoorUserBindDao.getInstance().getUidBindsSinceFamilySync(device.getUid());
        } else if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
            members = DoorUserBindDao.getInstance().getUidBindsUpTo25(device.getUid());
        } else if (ProductManager.isType130(device)) {
            members = DoorUserBindDao.getInstance().getDeviceBinds(device);
        } else {
            members = DoorUserBindDao.getInstance().getBindsForDevice(device.getExtAddr());
        }
        // Null and empty lists both show the empty view; the empty view's done button replaces the
        // list's, and either appears only in manage mode.
        if (members == null || members.size() <= 0) {
            listView.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (type == MODE_MANAGE) {
                emptyDoneButton.setVisibility(View.VISIBLE);
            } else {
                emptyDoneButton.setVisibility(View.GONE);
            }
        } else {
            emptyDoneButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (type == MODE_MANAGE) {
                doneButton.setVisibility(View.VISIBLE);
            } else {
                doneButton.setVisibility(View.GONE);
            }
        }
        // Called even for an empty or null result, so doorUsers and the adapter never keep a
        // previous device list.
        setMemberList(members);
    }

    /**
     * A device already counted as a hub by its uid skips the BLE query and goes straight to the
     * smart lock screen.
     */
    private void queryBleMemberStatus() {
        if (device != null && ProductManager.isHubById(getApplicationContext(), device.getUid())) {
            MyLogger.hlog().i("已经是Ember主机了，直接跳到操作页");
            dismissDialog();
            ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
            finish();
            return;
        }
        if (bleMemberQuery == null) {
            bleMemberQuery = new JoinStatusQueryRequest();
        }
        // The listener is replaced on every call, so only the latest caller's handling runs.
        bleMemberQuery.setListener(new JoinStatusQueryRequest.JoinStatusListener() {
            @Override
            public void onSetSsidResult(int cmd, String uid, int index, int status) {
                // The command code arrives as the status for handleHubStatus; index and status are
                // not used.
                handleHubStatus(cmd, uid);
            }

            @Override
            public void onJoinStatus(int result, int gatewayStatus, int deviceType) {
                // With result 0 and device type 1, gateway status 23 opens the lock screen and 20
                // to 22 show the result; any other gateway status leaves the request running for a
                // later report. Other device types stop and open the lock screen, and a non-zero
                // result shows the result screen.
                if (result == 0) {
                    if (deviceType == 1) {
                        switch (gatewayStatus) {
                            case 23:
                                gotoSmartLock();
                                bleMemberQuery.stopRequest();
                                break;
                            case 21:
                            case 22:
                            case 20:
                                showAddResult();
                                bleMemberQuery.stopRequest();
                                break;
                            default:
                                break;
                        }
                    } else {
                        bleMemberQuery.stopRequest();
                        gotoSmartLock();
                    }
                } else {
                    dismissDialog();
                    showAddResult();
                }
            }
        });
        bleMemberQuery.queryJoinStatus();
    }

    /**
     * Keeps doorUsers and the adapter on the same list, creating and attaching the adapter only on
     * the first call.
     */
    private void setMemberList(List<DoorUserBind> members) {
        doorUsers = members;
        if (null == memberAdapter) {
            memberAdapter = new DoorUserAdapter(members);
            listView.setAdapter(memberAdapter);
        } else {
            memberAdapter.setUsers(members);
        }
    }


    /**
     * Stops both queries and clears their fields so no further callbacks reach this screen; a
     * later query builds a fresh instance.
     */
    private void releaseQueries() {
        if (null != bleMemberQuery) {
            bleMemberQuery.stopRequest();
            bleMemberQuery = null;
        }
        if (null != hubBindStatusQuery) {
            hubBindStatusQuery.stop();
            hubBindStatusQuery = null;
        }
    }

    @Override
    public void onBackPressed() {
        // In manage mode back only logs, so the user must leave through a done button.
        if (type == MODE_MANAGE) {
            MyLogger.hlog().v("no back, do nothing");
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnDone:
            case R.id.btnEmptyDone:
                // With a live BLE link the dialog is shown and the query runs at once; otherwise
                // the base class connects first and runs the query in its callback, with the
                // dialog left to onDeviceFound.
                if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                    showDialog();
                    queryBleMemberStatus();
                } else {
                    connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                        @Override
                        public void execute() {
                            queryBleMemberStatus();
                        }
                    });
                }
                break;
            case R.id.tv_set_user_tip:
                SmartLockUtils.openLockGuide(this, device);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_member_list);

        emptyView = findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
        titleBar = (NavigationBar) findViewById(R.id.navigationBar);
        userTipText = (TextView) findViewById(R.id.tv_set_user_tip);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        doneButton = (Button) findViewById(R.id.btnDone);
        emptyDoneButton = (Button) findViewById(R.id.btnEmptyDone);
        doneButton.setOnClickListener(this);
        emptyDoneButton.setOnClickListener(this);
        userTipText.setOnClickListener(this);

        // The mode must be read before onResume, which uses it to set the title bar and buttons.
        type = getIntent().getIntExtra("type_to", 0);
        wifiHelper = new WifiHelper(this);
        // Captured once at creation, before anything on this screen changes the network.
        originalWifi = WifiHelper.getCurrentSsid();
        if (device != null) {
            // device is read only after super.onCreate; when it is null isHubDevice stays false
            // and onResume finishes the screen.
            isHubDevice = ProductManager.getInstance().isSub400(device);
        }
    }


    @Override
    protected void onDestroy() {
        // For family models, door users are queried again on exit. The phone reconnects to the
        // original SSID only when it is now on ApConstants.GATEWAY_SSID and the original was a
        // different, non-empty SSID.
        if (device != null && ProductManager.getInstance().isFamilyModel(device.getModel())) {
            QueryDoorUsersCommand.create().query(device.getUid());
            String currentWifi = WifiHelper.getCurrentSsid();
            boolean needChangeBack = !StringUtil2.isEmpty(currentWifi) && currentWifi.equals(ApConstants.GATEWAY_SSID);
            if (!StringUtil2.isEmpty(originalWifi)
                    && !originalWifi.equals(ApConstants.GATEWAY_SSID)
                    && needChangeBack) {
                MyLogger.wulog().i("需要自动回连wifi=" + originalWifi);
                wifiHelper.connectWithDefaultPassword(originalWifi);
            } else {
                MyLogger.wulog().i("不需要自动回连wifi");
            }
        }
        super.onDestroy();
        // Queries are stopped after the base teardown, so a pending result cannot navigate from a
        // destroyed screen.
        releaseQueries();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        MyLogger.hlog().i("onRefresh--" + event);
        // Only type 130 reloads when the doorUserBind table finishes loading; other devices reload
        // on the next onResume.
        if (isLoadedTables(event, "doorUserBind")) {
            if (ProductManager.isType130(device)) {
                refreshMemberList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no device nothing can be shown, so the screen closes before any view setup.
        if (device == null) {
            finish();
            return;
        }

        updateEmptyView();

        if (ProductManager.isType107OrSub(device) || ProductManager.isModel77d7(device) || ProductManager.isType130(device)) {
            refreshMemberList();
        } else {
            titleBar.setCenterTitleText(getString(R.string.smart_lock_member_set));
            String deviceId = device != null ? device.getDeviceId() : "";
            List<DoorUserData> doorUserDatas = DoorUserDao.getInstance().findByDeviceId(deviceId);
            // The adapter is rebuilt even for an empty list, so item clicks always read the rows
            // loaded on this resume.
            doorUserAdapter = new DoorUserDataAdapter(doorUserDatas);
            if (doorUserDatas != null && doorUserDatas.size() > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(doorUserAdapter);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // The listener is set again on every resume, replacing the previous one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types 107 and 130 and model 77d7 take the clicked member from doorUsers. Other
                // locks take it from doorUserAdapter, which onResume fills for them.
                if (ProductManager.isType107OrSub(device) || ProductManager.isModel77d7(device)) {
                    Intent intent = new Intent();
                    intent.putExtra("ble_door_user", (Serializable) doorUsers.get(position));
                    intent.putExtra("device", device);
                    ActivityNavigator.startActivityWithIntent(LockMemberListActivity.this, BleLockMemberSetActivity.class, intent);
                } else if (ProductManager.isType130(device)) {
                    Intent intent = new Intent();
                    intent.putExtra("ble_door_user", (Serializable) doorUsers.get(position));
                    intent.putExtra("device", device);
                    ActivityNavigator.startActivityWithIntent(LockMemberListActivity.this, BleLockMemberSetActivity.class, intent);
                } else {
                    DoorUserData data = doorUserAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("doorUserData", data);
                    intent.putExtra("device", device);
                    ActivityNavigator.startActivityWithIntent(LockMemberListActivity.this, LockMemberSetActivity.class, intent);
                }
            }
        });
    }
}
