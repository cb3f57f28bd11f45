/*
 * Lets the user pick a family member from a list and register that person as a user of the current
 * smart lock, then opens the member settings screen with the new authorized id. The list is read
 * from the local family-member table on resume, with the signed-in user moved to the top, and is
 * reloaded after a server query replaces the stored rows. A tap routes by lock model. Family-model
 * locks go either through a server add request followed by a modify request (when isSub401 holds),
 * or through a door-user command after a Wi-Fi readiness check; other locks pass network,
 * local-readiness and firmware checks, then add the user over a UART BLE connection after a 500 ms
 * delay. The requesting flag drops taps until the pending path reports back, and onDestroy stops
 * each helper and the queued check.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.data.om.SwitchProperty;
import com.zenlavex.homemate.device.hub.OtaUpgradeManager;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.device.smartlock.OpenOLockSetupActivity;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.event.lock.olock.AddLockUserEvent;
import com.zenlavex.homemate.event.lock.olock.ModifyLockUserEvent;
import com.zenlavex.homemate.model.ble.BleUserCreator;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserUpdateCommand;
import com.zenlavex.homemate.model.lock.olock.AddLockUserRequest;
import com.zenlavex.homemate.model.lock.olock.ModifyLockUserRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 从家庭成员中选择家人，添加为门锁用户。
 */
public class BleAddMemberFromFamilyActivity extends BaseBleConnectActivity {
    /**
     * Message code of the delayed connection check that onClick queues on bleHandler for
     * non-family locks.
     */
    private static final int MSG_CHECK_BLE = 1;
    /**
     * Delay in milliseconds before that check runs; because onClick removes any pending message
     * first, a second tap inside this window replaces the first.
     */
    private static final int DELAY_MILLIS = 500;
    /**
     * Request code for LockConnectActivity; onActivityResult resumes the family-model add path
     * only when it returns with RESULT_OK.
     */
    private static final int REQUEST_LOCK_CONNECT = 101;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Rows last read for familyId, with the current user moved to index 0; the list is replaced on
     * each load.
     */
    List<FamilyMember> familyMembers;
    FamilyMemberAdapter memberAdapter;
    /**
     * Created lazily by queryFamilyUsers and then reused for every later query.
     */
    QueryFamilyUsersRequest familyUsersListener;
    /**
     * 向门锁发送添加用户的请求
     */
    private DoorUserUpdateCommand bleAddHelper;
    /**
     * 发送添加门锁用户的请求
     */
    private AddLockUserRequest olockAddRequest;
    /**
     * Helper for the UART BLE path; it is kept in a field so onDestroy can reset it.
     */
    BleUserCreator bleAddUserRequest;
    /**
     * 界面跳转方式
     */
    private int typeTo;
    /**
     * Set when an add path starts and cleared by its callbacks, by a failed connection or by a
     * cancelled lock-connect result; onClick ignores taps while it is true.
     */
    private boolean requesting = false;
    // 当前选中的家人
    private FamilyMember selectedMember;

    /**
     * Builds a new BleUserCreator on each call, so the field always holds the latest one. Both
     * callbacks clear requesting and hide the progress that the caller showed.
     */
    private void addMemberViaBle(FamilyMember familyMember) {
        bleAddUserRequest = new BleUserCreator();
        bleAddUserRequest.setListener(new BleUserCreator.UserCreateListener() {

            @Override
            public void onSuccess(int authorizedId) {
                requesting = false;
                hideLoadProgress();
                // Passes the new authorized id, the device and the incoming type_to on, then
                // closes BleAddMemberActivity and this screen so that back does not lead into the
                // add flow.
                Intent intent = new Intent();
                intent.putExtra("authorizedId", authorizedId);
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                ActivityNavigator.startActivityWithIntent(BleAddMemberFromFamilyActivity.this,
                        BleLockMemberSetActivity.class, intent);
                ActivityStackManager.getInstance().finishActivityByName(BleAddMemberActivity.class.getName()); // 清理添加用户栈
                finish();
            }

            @Override
            public void onFailure(FailType failType, int result) {
                MyLogger.hlog().d("bleAddUserRequestX error result:" + result);
                hideLoadProgress();
                requesting = false;
                ToastUtil.showBleError(failType, result);
                // Only result code 26 goes further than the toast: it drops the locally cached
                // device row (when a device is present) and closes every activity except
                // MainActivity. Other failures leave the list open for another try.
                if (result == 26) {
                    if (device !=null){
                        // 清理缓存
                        DeviceDao2.getInstance().deleteByDeviceId(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    finish();
                }
            }
        });
        requesting = true;
        // The lock user name comes from LockUserLabels for the member, the third argument is
        // passed empty, and the member's user id goes last.
        bleAddUserRequest.startCreate(LockUserLabels.getMemberName(familyMember), device.getExtAddr(), "", familyMember.getUserId());
    }

    /**
     * Reads the latest stored MANAGE_USER_SWITCH status for this device. Only when it is on is a
     * server add request sent; otherwise the user is sent to OpenOLockSetupActivity, with
     * BleDeviceConfig2Activity named as the screen to continue with after connecting.
     */
    private void addMemberViaOLock() {
        String devId = device.getDeviceId();
        DevicePropertyStatusDao propertyStatusDao = DevicePropertyStatusDao.getInstance();
        SwitchProperty manageUserSwitch = PropertyRegistry.MANAGE_USER_SWITCH;
        boolean isManagerUserSwitchOn = PropertyRegistry.isSwitchOn(manageUserSwitch,
                propertyStatusDao.findLatestByDeviceAndProperty(devId, manageUserSwitch.getKey()));
        if (isManagerUserSwitchOn) {
            showLoadProgress();
            // Any earlier request is stopped before the field is overwritten, so only one add
            // request is tracked at a time.
            if (olockAddRequest != null) {
                olockAddRequest.stopRequest();
            }
            requesting = true;
            olockAddRequest = new AddLockUserRequest(this) {
                @Override
                public void onAddLockUserResult(AddLockUserEvent event) {
                    MyLogger.hzqLog().d("AddLockUserEvent: " + event);
                    requesting = false;
                    hideLoadProgress();
                    // Success does not end the flow: handleOLockAddSuccess sends a second request
                    // that writes the name and linked user id, and only its response navigates on.
                    if (event.isSuccess()) {
                        handleOLockAddSuccess(event);
                    } else {

                        // Result 33 shows the user-count message formatted with 50; any other
                        // failure goes to the generic BLE error toast with the WIFI_C1 fail type.
                        if (event.getResult() == 33) {
                            ToastUtil.showMessage(String.format(getString(R.string.server_error_user_count_out_of_25), 50));
                        } else {
                            ToastUtil.showBleError(FailType.WIFI_C1, event.getResult());
                        }
                    }
                }
            };
            long serial = AppUtils.generateSerial();
            // A fresh serial is generated for each request and the lock is addressed by its uid.
            olockAddRequest.requestAddLockUser(serial, device.getUid(), false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
            ActivityNavigator.startActivityWithIntent(BleAddMemberFromFamilyActivity.this, OpenOLockSetupActivity.class, intent);
        }
    }

    /**
     * If the device's Wi-Fi is not ready, this opens LockConnectActivity and returns without
     * setting requesting. On RESULT_OK, onActivityResult calls this method, or addMemberViaOLock,
     * again.
     */
    private void addMemberViaBleLock() {
        if (!WifiUtils.isDeviceWifiReady(this, device)) {
            ActivityNavigator.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_LOCK_CONNECT);
            return;
        }
        showLoadProgress();
        // Cancels the requests of any earlier command before it is replaced.
        if (bleAddHelper != null) {
            bleAddHelper.stopAllRequests();
        }
        String userName = LockUserLabels.getMemberName(selectedMember);
        requesting = true;
        bleAddHelper = new DoorUserUpdateCommand(getApplicationContext(), new DoorUserUpdateCommand.UpdateCallback() {


            @Override
            public void onUpdateResult(int code, int authorizedId, int uniqueId) {
                // Code 0 forwards the authorized id and the unique id to BleLockMemberSetActivity
                // and closes the add screens; any other code is shown as a WIFI_C1 BLE error and
                // the screen stays open.
                if (code == 0) {
                    requesting = false;
                    hideLoadProgress();
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("device", device);
                    intent.putExtra("uniqueId", uniqueId);
                    intent.putExtra("type_to", typeTo);
                    ActivityNavigator.startActivityWithIntent(BleAddMemberFromFamilyActivity.this, BleLockMemberSetActivity.class, intent);
                    ActivityStackManager.getInstance().finishActivityByName(BleAddMemberActivity.class.getName()); // 清理添加用户栈
                    finish();
                } else {
                    hideLoadProgress();
                    requesting = false;
                    ToastUtil.showBleError(FailType.WIFI_C1, code);
                }

            }
        });
        // With no selected member, an empty linked user id is sent instead.
        String relUserId = selectedMember != null ? selectedMember.getUserId() : "";
        // 发送门锁指令
        bleAddHelper.sendUpdate(device.getUid(), userName, relUserId);
    }

    /**
     * 当前user放在第一个位置
     */
    private void moveCurrentUserFirst(List<FamilyMember> familyMembers) {
        // A null or empty list returns before preferences are read.
        if (CollectionUtils.isEmptyCollection(familyMembers)) {
            return;
        }
        String userId = UserAccountPreferences.getCurrentUserId(getApplicationContext());
        FamilyMember currentFamily = null;
        Iterator<FamilyMember> iterator = familyMembers.iterator();
        while (iterator.hasNext()) {
            FamilyMember tempMember = iterator.next();
            String tempUserId = tempMember.getUserId();
            // Members without a user id are skipped, so they can never match the current user.
            if (StringUtil2.isEmpty(tempUserId)) {
                continue;
            }
            if (tempUserId.equals(userId)) {
                currentFamily = tempMember;
                MyLogger.hlog().i("当前用户:" + currentFamily);
                // Removing through the iterator and breaking at the first match avoids
                // concurrent-modification errors; a later duplicate of the same id stays where it
                // is.
                iterator.remove();
                break;
            }
        }
        if (currentFamily != null) {
            // Example: [A, Me, B] becomes [Me, A, B]; if the current user is absent, the order is
            // unchanged.
            familyMembers.add(0, currentFamily);
        }
    }

    /**
     * Second step of the server path. It takes authorizedId and uniqueId from the add event and
     * sends a modify request with the selected member's user id and name, the lock's ext address,
     * and the event's modified record as the extend value.
     */
    private void handleOLockAddSuccess(AddLockUserEvent event) {
        int authorizedId = event.getAuthorizedId();
        int uniqueId = event.getUniqueId();
        String relUserId = selectedMember != null ? selectedMember.getUserId() : "";
        String userName = LockUserLabels.getMemberName(selectedMember);
        MyLogger.hzqLog().d(String.format("Olock add user, relUserId: %s, userName: %s", relUserId, userName));
        ModifyLockUserRequest modifyLockRequest = new ModifyLockUserRequest(this) {
            @Override
            public void onModifyLockUserResult(ModifyLockUserEvent event) {
                dismissDialog();
                requesting = false;
                // Clears requesting on any outcome. Result 0 navigates with the door-user bind row
                // looked up locally by uid and authorized id; any other result only shows an error
                // toast.
                int result = event.getResult();
                if (result == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("device", device);
                    intent.putExtra("uniqueId", uniqueId);
                    intent.putExtra("type_to", typeTo);
                    intent.putExtra("ble_door_user",
                            DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId));
                    ActivityNavigator.startActivityWithIntent(BleAddMemberFromFamilyActivity.this, BleLockMemberSetActivity.class, intent);
                    ActivityStackManager.getInstance().finishActivityByName(BleAddMemberActivity.class.getName()); // 清理添加用户栈
                    finish();
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
        int extend = event.getModifiedRecord();
        modifyLockRequest.requestModifyLockUser(AppUtils.generateSerial(), relUserId, userName, device.getExtAddr(),
                extend, uniqueId, authorizedId, device.getUid());
    }

    /**
     * Called from onResume and after a successful server query. The adapter is created once, and
     * later loads only hand it the new list.
     */
    private void loadFamilyMembers() {
        familyMembers = FamilyMemberDao.getInstance().findByFamilyId(familyId);
        moveCurrentUserFirst(familyMembers);
        if (memberAdapter == null) {
            memberAdapter = new FamilyMemberAdapter(familyMembers);
            memberAdapter.setItemClickListener(this);
            this.listView.setAdapter(memberAdapter);
        } else {
            memberAdapter.setMembers(familyMembers);
        }
    }

    /**
     * Bound to the main looper so that the delayed check can show progress and touch views.
     */
    private Handler bleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_BLE:
                    UartBleManager uartBleManager = UartBleManager.getInstance();
                    ProductManager productManager = ProductManager.getInstance();

                    // Family-model locks are handled directly in onClick, so a check that reaches
                    // here for one does nothing.
                    if (productManager.isFamilyModel(device.getModel())) {
                        return;
                    }
                    // When the BLE address is already connected, the add starts at once with
                    // progress shown; otherwise connectBleDeviceWithCallback connects first and
                    // its callback starts the add.
                    if (uartBleManager.isDeviceConnected(device.getBlueExtAddr())) {
                        showLoadProgress();
                        addMemberViaBle(selectedMember);
                    } else {
                        connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {

                            @Override
                            public void execute() {
                                addMemberViaBle(selectedMember);
                            }
                        });
                    }
                    break;
            }
        }
    };

    /********************************************* 查询家人 **********************************************/

    public void initFamilyUsersListener() {
        familyUsersListener = new QueryFamilyUsersRequest() {
            @Override
            public void onQueryFinished(BaseEvent event) {
                // A null or failed event leaves both the table and the list as they were.
                if (event != null && event.isSuccess()) {
                    QueryFamilyUsersEvent queryFamilyUsersEvent = (QueryFamilyUsersEvent) event;
                    List<FamilyMember> familyMemberList = queryFamilyUsersEvent.getFamilyUsersList();
                    // Deletes the stored members of the family before inserting the server list,
                    // so the reloaded list matches the server's rows exactly.
                    FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
                    FamilyMemberDao.getInstance().insertAll(familyMemberList);
                    loadFamilyMembers();
                }
            }
        };
    }

    /**
     * 查询用户中的家人列表
     */
    public void queryFamilyUsers(String familyId) {
        if (familyUsersListener == null) {
            initFamilyUsersListener();
        }
        // The reply is handled by the listener from initFamilyUsersListener, which uses the
        // familyId field rather than this parameter when it replaces rows.
        familyUsersListener.queryUsersByFamily(userId, familyId);
    }

    @Override
    protected void onConnectFailed() {
        super.onConnectFailed();
        // Clearing the flag lets the user tap another member after a failed connection.
        requesting = false;
    }

    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        // Marks the request as pending as soon as the device is found, ahead of the add that the
        // connect callback starts.
        showLoadProgress();
        requesting = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from LockConnectActivity. On RESULT_OK the add is retried with the same isSub401
        // split as onClick; any other result only reopens the tap guard.
        if (requestCode == REQUEST_LOCK_CONNECT) {
            if (resultCode == RESULT_OK) {
                boolean isSub401 = ProductManager.getInstance().isSub401(device);
                if (isSub401) {
                    addMemberViaOLock();
                } else {
                    addMemberViaBleLock();
                }
            } else {
                requesting = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_tv_add_user:
                // Taps made while a request is pending are logged and dropped.
                if (requesting){
                    MyLogger.hlog().d("正在发送请求");
                    return;
                }
                // The member is read from the view's tag stored under ble_add_exist_user.
                selectedMember = (FamilyMember) v.getTag(R.id.ble_add_exist_user);
                ProductManager productManager = ProductManager.getInstance();
                // 判断是否是家用产品
                if (productManager.isFamilyModel(device.getModel())) {
                    // An OTA update running for this device blocks the add with a retry-later
                    // toast.
                    if (OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
                        ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    boolean isSub401 = productManager.isSub401(device);
                    if (isSub401) {
                        addMemberViaOLock();
                    } else {
                        addMemberViaBleLock();
                    }
                } else {
                    // Non-family locks need a connected network, a ready local connection and no
                    // firmware upgrade in progress before the BLE check is queued.
                    if (!NetworkUtil2.isNetworkConnected(mContext)) {
                        ToastUtil.showMessage(mContext.getString(R.string.net_not_connect));
                        return;
                    }
                    // 判断是否isLocalReady
                    if (!ReconnectManager.getInstance().isLocalReady()) {
                        ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
                        return;
                    }
                    // 检测固件升级的状态,如果在升级中,Toast提示稍后再试
                    FirmwareUpgradeManager firmwareUpgradeHelper = FirmwareUpgradeManager.getInstance();
                    if (firmwareUpgradeHelper.isUpgrading()) {
                        ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    // 延迟0.5秒之后进行连接检测
                    bleHandler.removeMessages(MSG_CHECK_BLE);
                    bleHandler.sendEmptyMessageDelayed(MSG_CHECK_BLE, DELAY_MILLIS);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_add_member_from_family);
        ButterKnife.bind(this);
        navigationBar = findViewById(R.id.navigationBar);
        // Defaults to 0 when absent and is passed unchanged to BleLockMemberSetActivity as
        // type_to.
        typeTo = getIntent().getIntExtra("type_to", 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops or resets each helper that was created and removes the queued BLE check so that it
        // cannot run after the activity is destroyed.
        if (bleAddHelper != null) {
            bleAddHelper.stopAllRequests();
            bleAddHelper = null;
        }
        if (bleAddUserRequest != null) {
            bleAddUserRequest.reset();
            bleAddUserRequest = null;
        }
        if (olockAddRequest != null) {
            olockAddRequest.stopRequest();
            olockAddRequest = null;
        }
        bleHandler.removeMessages(MSG_CHECK_BLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base onResume already finishes on a null device, but it does not return; this return
        // skips the title, the list load and the query.
        if (device == null) {
            finish();
            return;
        }
        navigationBar.setCenterTitleText(getString(R.string.family_member));
        // Shows the stored members at once; the server query that follows replaces the rows and
        // reloads the list when it succeeds.
        loadFamilyMembers();
        queryFamilyUsers(familyId);
    }
}
