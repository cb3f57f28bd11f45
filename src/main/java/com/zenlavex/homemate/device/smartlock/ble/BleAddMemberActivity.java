/*
 * Collects a name for a new door-lock member, creates that member through one of several paths,
 * and opens the member settings screen for the new user. The add button stays disabled while the
 * name field is empty. On click, family-model locks are refused while an OTA update runs. Sub-401
 * devices then use a server add request followed by a modify request that sets the name, and other
 * family models send a direct lock command, first opening a connect screen if the lock is not
 * reachable. All other locks need network and local readiness and no firmware upgrade, connect
 * over BLE if needed, and create the user with BleUserCreator. A shared requesting flag makes taps
 * ignored while a request is in flight, and onDestroy stops the lock command and resets the BLE
 * creator.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.hub.OtaUpgradeManager;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.device.smartlock.OpenOLockSetupActivity;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.event.lock.olock.AddLockUserEvent;
import com.zenlavex.homemate.event.lock.olock.ModifyLockUserEvent;
import com.zenlavex.homemate.model.ble.BleUserCreator;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserUpdateCommand;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;
import com.zenlavex.homemate.model.lock.olock.AddLockUserRequest;
import com.zenlavex.homemate.model.lock.olock.ModifyLockUserRequest;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import app.theme.ThemeDrawables;

/**
 * Extends BaseBleConnectActivity, so device, mContext, the dialog and progress helpers,
 * connectBleDeviceWithCallback and the connect callbacks it overrides all come from that base.
 */
public class BleAddMemberActivity extends BaseBleConnectActivity {

    /**
     * onActivityResult matches this code to tell when LockConnectActivity returns, then resumes
     * the direct-lock path.
     */
    private static final int REQUEST_CODE_LOCK_CONNECT = 101;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.et_user_name)
    EditTextWithCompound et_user_name;
    @BindView(R.id.tv_add_user)
    TextView tv_add_user;
    @BindView(R.id.civ_add_exist_user)
    CustomItemView civ_add_exist_user;
    private BleDoorUserEditRequest bleLockManager;
    /**
     * Kept in a field so a new attempt in addMemberViaLock and onDestroy can stop its outstanding
     * requests.
     */
    private DoorUserUpdateCommand lockAddUserRequest;
    /**
     * Read from the "type_to" extra, default 0, and passed on unchanged as "type_to" to every
     * screen this activity opens.
     */
    private int memberType;
    /**
     * Kept in a field only so onDestroy can reset it; requestBleAddUser replaces it with a new
     * instance on each attempt.
     */
    BleUserCreator bleAddUserRequest;
    @Override
    public void onResume() {
        super.onResume();
        // Every click path reads device, so the screen closes instead of running without it.
        if (device == null) {
            finish();
            return;
        }
        navigationBar.setCenterTitleText(getString(R.string.title_add_lock_member));
    }



    @OnClick({R.id.tv_add_user, R.id.civ_add_exist_user})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_user:
                // The flag is set by whichever path is in flight and cleared by its result
                // callback, so a second tap cannot start a parallel request.
                if (requesting) {
                    MyLogger.hlog().d("正在发送请求");
                    return;
                }
                String username = et_user_name.getText().toString();
                // Family-model locks skip the network checks below and go through the lock or
                // server paths instead of BLE.
                if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                    if (OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
                        ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    // For sub-401 devices, addOpenLockMember is the only path used, so
                    // addMemberWithLockConnect is never reached.
                    if (ProductManager.getInstance().isSub401(device)) {
                        addOpenLockMember(username);
                        return;
                    }
                    addMemberWithLockConnect(username);
                } else {
                    // The non-family path requires network, local reconnect readiness and no
                    // firmware upgrade, checked in that order, with a toast and no request on the
                    // first one that fails.
                    if (!NetworkUtil2.isNetworkConnected(mContext)) {
                        ToastUtil.showMessage(mContext.getString(R.string.net_not_connect));
                        return;
                    }
                    if (!ReconnectManager.getInstance().isLocalReady()) {
                        ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
                        return;
                    }
                    if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
                        ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    addMemberWhenConnected(username);
                }
                break;
            case R.id.civ_add_exist_user:
                // Opens the picker for existing family users, forwarding the device and memberType
                // so the chosen user ends up with the same member type.
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to", memberType);
                ActivityNavigator.startActivityWithIntent(this, BleAddMemberFromFamilyActivity.class, intent);
                break;
        }
    }

    private void addOpenLockMember(String userName) {

        // The server request runs only when the latest stored manage-user switch property for this
        // device is on; otherwise the user is sent to the lock setup screen, with
        // BleDeviceConfig2Activity named as the screen to open once connected.
        if (PropertyRegistry.isSwitchOn(
                PropertyRegistry.MANAGE_USER_SWITCH,
                DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(
                        device.getDeviceId(),
                        PropertyRegistry.MANAGE_USER_SWITCH.getKey()))) {
            showDialog();
            new AddLockUserRequest(this) {
                @Override
                public void onAddLockUserResult(AddLockUserEvent event) {
                    MyLogger.hzqLog().d("AddLockUserEvent: " + event);
                    if (event.isSuccess()) {
                        // On success the dialog stays up, because modifyLockUser dismisses it when
                        // the second request answers.
                        modifyLockUser(event, userName);
                    } else {
                        dismissDialog();
                        // A result of 33 gets the user-limit message; every other failure goes to
                        // the generic BLE error toast with WIFI_C1.
                        if (event.getResult() == 33) {
                            ToastUtil.showMessage(String.format(getString(R.string.server_error_user_count_out_of_25), 50));
                        } else {
                            ToastUtil.showBleError(FailType.WIFI_C1, event.getResult());
                        }
                    }
                }
            }.requestAddLockUser(AppUtils.generateSerial(), device.getUid(), false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
            ActivityNavigator.startActivityWithIntent(this, OpenOLockSetupActivity.class, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending lock commands and resets the BLE creator so their callbacks do not keep
        // working for a destroyed activity.
        if (lockAddUserRequest != null) {
            lockAddUserRequest.stopAllRequests();
            lockAddUserRequest = null;
        }
        if (bleAddUserRequest != null) {
            bleAddUserRequest.reset();
            bleAddUserRequest = null;
        }
    }

    /**
     * connect ble device if needed, then add the user
     */
    private void addMemberWhenConnected(final String userName) {
        // Connection state and the connect call use the BLE address getBlueExtAddr, while the user
        // record itself is created against getExtAddr.
        boolean isConnected = UartBleManager.getInstance().isConnected(device.getBlueExtAddr());
        if (isConnected) {
            showLoadProgress();
            requestBleAddUser(userName);
        } else {
            // No progress is shown here; onDeviceFound shows it and sets requesting once the lock
            // is found, and the callback then continues into requestBleAddUser.
            connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                @Override
                public void execute() {
                    requestBleAddUser(userName);
                }
            });
        }
    }

    /**
     * 请求蓝牙添加用户
     */
    private void requestBleAddUser(String userName) {
        bleAddUserRequest = new BleUserCreator();
        bleAddUserRequest.setListener(new BleUserCreator.UserCreateListener() {
            @Override
            public void onFailure(FailType type, int errorCode) {
                MyLogger.hlog().d("bleAddUserRequestX error result:" + errorCode);
                hideLoadProgress();
                requesting = false;
                ToastUtil.showBleError(type, errorCode);
                // Error 26 deletes the local device record, closes every activity except
                // MainActivity, and finishes this one; other errors only show the toast and leave
                // the screen open.
                if (errorCode == 26) {
                    if (device != null) {
                        DeviceDao2.getInstance().deleteByDeviceId(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    finish();
                }
            }

            @Override
            public void onSuccess(int newAuthorizedId) {
                requesting = false;
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("authorizedId", newAuthorizedId);
                intent.putExtra("device", device);
                intent.putExtra("type_to", memberType);
                // The bound door-user record is looked up by lock address and new authorized id so
                // the settings screen opens with it.
                intent.putExtra("ble_door_user", DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), newAuthorizedId));
                ActivityNavigator.startActivityWithIntent(BleAddMemberActivity.this, BleLockMemberSetActivity.class, intent);
                finish();
            }
        });
        // Set before startCreate so a tap that arrives before the first callback is already
        // ignored.
        requesting = true;
        // Only the name and lock address are filled in; the two other arguments are passed as
        // empty strings.
        bleAddUserRequest.startCreate(userName, device.getExtAddr(), "", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_add_member);
        ButterKnife.bind(this);
        // Starts disabled because the name field is empty; the text listener below enables it
        // after the first character.
        disableAddButton();
        memberType = getIntent().getIntExtra("type_to", 0);
        et_user_name.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        // Names are capped at 32 characters by the field itself, so no length check happens before
        // sending.
        et_user_name.setMaxLength(32);
        et_user_name.hideDeleteDrawable(true);
        et_user_name.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Toggles on every edit, so clearing the field disables the button again.
                if (s.length() <= 0) {
                    disableAddButton();
                } else {
                    enableAddButton();
                }
            }
        });
        // Focuses the name field and opens the keyboard so the user can type at once.
        et_user_name.requestFocus();
        KeyboardUtils.showKeyboard(getApplicationContext(), et_user_name);
    }

    private void disableAddButton() {
        tv_add_user.setEnabled(false);
        tv_add_user.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.et_hint_font));
        tv_add_user.setBackgroundDrawable(ThemeDrawables.getInstance().getSmallColoredBackground(
                getApplicationContext(), "#CCCCCC"));
    }

    private void enableAddButton() {
        tv_add_user.setEnabled(true);
        // If the stored topic color string cannot be parsed, the exception is caught and the text
        // keeps its previous color, while the button is still enabled and restyled below.
        try {
            String topic = AppSettingUtil.getTopicColor();
            //设置字体颜色
            tv_add_user.setTextColor(Color.parseColor(topic));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_add_user.setBackgroundDrawable(ThemeDrawables.getInstance().getSmallButtonBackground(getApplicationContext()));
    }

    /**
     * 修改用户信息
     */
    private void modifyLockUser(final AddLockUserEvent event, final String username) {
        // Sends the name to the record the add request just created, using the modified record,
        // unique id and authorized id from the add event.
        new ModifyLockUserRequest(this) {
            @Override
            public void onModifyLockUserResult(ModifyLockUserEvent modifyLockUserEvent) {
                dismissDialog();
                requesting = false;
                int result = modifyLockUserEvent.getResult();
                // Only result 0 opens the settings screen; startIntentAndFinish also closes this
                // one, so the back button does not return to the name form.
                if (result == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", event.getAuthorizedId());
                    intent.putExtra("device", device);
                    intent.putExtra("uniqueId", event.getUniqueId());
                    intent.putExtra("type_to", memberType);
                    intent.putExtra("ble_door_user", DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), event.getAuthorizedId()));
                    ActivityNavigator.startIntentAndFinish(BleAddMemberActivity.this, BleLockMemberSetActivity.class, intent);
                } else {
                    // On failure the screen stays open with the name kept and requesting cleared,
                    // so the user can tap again.
                    ToastUtil.showErrorToast(result);
                }
            }

        }.requestModifyLockUser(AppUtils.generateSerial(), "", username, device.getExtAddr(), event.getModifiedRecord(), event.getUniqueId(), event.getAuthorizedId(), device.getUid());
    }

    //---- lock connect ----
    private boolean requesting = false;

    /**
     * Clears the flag so a failed connect does not leave the add button ignored.
     */
    @Override
    protected void onConnectFailed() {
        super.onConnectFailed();
        requesting = false;
    }

    /**
     * The connect started in addMemberWhenConnected is now under way, so progress is shown and
     * further taps are blocked until the BLE result or a connect failure.
     */
    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        showLoadProgress();
        requesting = true;
    }

    private void addMemberViaLock(String userName) {
        // A previous command is stopped before the field is replaced, so only the newest command's
        // callback can act.
        if (lockAddUserRequest != null) {
            lockAddUserRequest.stopAllRequests();
        }
        showLoadProgress();
        requesting = true;
        lockAddUserRequest = new DoorUserUpdateCommand(getApplicationContext(), new DoorUserUpdateCommand.UpdateCallback() {
            @Override
            public void onUpdateResult(int result, int authorizedId, int uniqueId) {
                hideLoadProgress();
                if (result == 0) {
                    requesting = false;
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("device", device);
                    intent.putExtra("uniqueId", uniqueId);
                    intent.putExtra("type_to", memberType);
                    ActivityNavigator.startActivityWithIntent(BleAddMemberActivity.this, BleLockMemberSetActivity.class, intent);
                    finish();
                } else {
                    requesting = false;
                    ToastUtil.showBleError(FailType.WIFI_C1, result);
                }
            }
        });
        // The command is addressed by the device uid, unlike the BLE path, which uses the lock
        // address.
        lockAddUserRequest.updateName(device.getUid(), userName);
    }

    private void addMemberWithLockConnect(String userName) {
        // When the lock's WiFi is ready the command is sent at once; otherwise LockConnectActivity
        // is opened for a result and onActivityResult picks up from there.
        if (WifiUtils.isDeviceWifiReady(this, device)) {
            addMemberViaLock(userName);
        } else {
            ActivityNavigator.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_CODE_LOCK_CONNECT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCK_CONNECT) {
            if (resultCode == Activity.RESULT_OK) {
                // Re-reads the name from the field and re-checks WiFi readiness, so if the lock is
                // still not ready the connect screen opens again.
                addMemberWithLockConnect(et_user_name.getText().toString());
            } else {
                // A cancelled or failed connect clears the flag so the button works again.
                requesting = false;
            }
        }
    }
}
