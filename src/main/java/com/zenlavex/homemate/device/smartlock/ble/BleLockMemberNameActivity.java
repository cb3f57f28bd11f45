/*
 * Lets the user name a new lock member, rename a member or one of their fingerprint, password or
 * card keys, or delete that key. The edit_type extra picks the mode. In name mode the bottom
 * button adds or renames. In key modes it deletes, and the navigation bar's Save text renames.
 * isUidLock devices go through Wi-Fi requests (LockPwdRequest for isOLock, LockUserAddRequest
 * otherwise), while other locks use the Bluetooth helpers BleUserCreator and BleLockUserTask.
 * Shared fields tie the steps together: isRequesting blocks repeat taps, lockCode holds the key
 * derived from editType and fingerPos, and currentDialog holds the single open dialog. Each
 * success path opens BleLockMemberSetActivity and finishes this screen.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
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
import com.zenlavex.homemate.model.ble.BleLockUserTask;
import com.zenlavex.homemate.model.ble.BleUserCreator;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.model.lock.apcommand.LockUserAddRequest;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;
import com.zenlavex.homemate.model.lock.olock.LockPwdRequest;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

import app.ble.protocol.DoorPasswordHelper;

/**
 * @Description It is a class to show a activity for users to put member name/Delete member info.
 */
public class BleLockMemberNameActivity extends BaseBleConnectActivity implements View.OnClickListener {
    /**
     * Holds the member or key name; init caps it at 32 characters.
     */
    private EditTextWithCompound nameEditText;
    private Button saveButton;

    /**
     * Set true when a request starts or a lock is found while connecting, and reset by
     * onConnectFailed and the helpers' result callbacks; while true, both save handlers return at
     * once.
     */
    private boolean isRequesting = false;

    //可编辑模式：姓名、指纹、密码
    int editType;

    //指纹POS
    int fingerPos;
    /**
     * Member id on the lock; zero or below (also the default when the extra is absent) means a new
     * member is being added in name mode, and id 1 is the administrator protected by the last-key
     * checks.
     */
    int authorizedId;
    /**
     * Preset from the intent, replaced from the edit text by validateAndSave and cleared once a
     * deletion is confirmed.
     */
    String name;
    /**
     * Key of the field being edited or deleted, built by DoorPasswordHelper from editType and
     * fingerPos, or "name" for a rename; several methods set it and later ones read it, so its
     * value depends on which path ran last.
     */
    String lockCode;

    private boolean isOLock;

    /**
     * Values of the edit_type extra; they select titles, hints and what the bottom button does.
     */
    public static final int TYPE_NAME = 0x00;
    public static final int TYPE_FINGER = 0x01;
    public static final int TYPE_PASSWORD = 0x02;
    public static final int TYPE_RF = 0x03;

    /**
     * Bluetooth helpers for adding a member and deleting a key; each is stopped and replaced
     * before a new run and torn down in onDestroy.
     */
    BleUserCreator bleAddHelper;
    BleLockUserTask bleDeleteHelper;

    /**
     * Request that writes an edited field; the previous one is stopped before a new one is made.
     */
    BleDoorUserEditRequest lockBleHelper;
    private DoorUserRecordHelper lockMemberSender;
    /**
     * An OK result from either screen reruns confirmDelete, so its upgrade and last-key checks
     * apply again after setup or connection.
     */
    private static final int REQUEST_LOCK_CONNECT = 4;
    private static final int REQUEST_OPEN_SETUP = 5;
    /**
     * Passed through unchanged to BleLockMemberSetActivity after adding or locally saving a
     * member.
     */
    private int typeTo;
    /**
     * On OK the deletion is sent straight away through deleteMember, skipping the confirmation
     * dialog.
     */
    private static final int REQUEST_LOCK_CONNECT_WIFI = 101;

    private CustomizeDialog currentDialog;
    /**
     * 当前删除的锁是否为Wi-Fi锁
     */
    private boolean isUidLock;
    /**
     * Wi-Fi deletion request; the old one is stopped before a new one is created, and onDestroy
     * stops it.
     */
    private LockUserAddRequest wifiLockManager;

    /**
     * Handler for the navigation bar's right text in key modes; unlike onClick it always renames
     * through validateAndSave, and it hides the keyboard only after the checks pass.
     */
    private View.OnClickListener saveClickListener = v -> {
        // 如果正在连接中，那么不处理此次点击
        if (isRequesting) {
            MyLogger.hlog().d("请求正在进行，不处理此次点击");
            return;
        }

        // Network checks are skipped only for an isUidLock device whose Wi-Fi is ready; see
        // needsNetworkCheck.
        if (needsNetworkCheck()) {
            if (!NetworkUtil.isNetworkAvailable(BleLockMemberNameActivity.this)) {
                ToastUtil.showToastWithDuration(R.string.net_not_connect, Toast.LENGTH_SHORT);
                return;
            }

            // 网络不好也不往下走了
            if (!ReconnectManager.getInstance().isLocalReady()) {
                ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
                return;
            }
        }

        KeyboardUtils.hideKeyboard(BleLockMemberNameActivity.this);
        validateAndSave();
    };

    /**
     * 连接失败
     */
    @Override
    protected void onConnectFailed() {
        // Clears the busy flag so the user can retry after a failed Bluetooth connection.
        super.onConnectFailed();
        isRequesting = false;
    }

    /**
     * 扫描到蓝牙门锁
     */
    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        // A lock found during scanning means a connection is under way, so progress is shown and
        // taps are blocked until a result callback clears isRequesting.
        showLoadProgress();
        isRequesting = true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_SETUP) {
            if (resultCode == RESULT_OK) {
                confirmDelete();
            }
        } else if (requestCode == REQUEST_LOCK_CONNECT) {
            if (resultCode == RESULT_OK) {
                confirmDelete();
            }
        } else if (requestCode == REQUEST_LOCK_CONNECT_WIFI) {
            if (resultCode == RESULT_OK) {
                deleteMember(authorizedId);
            }
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The bottom button adds or renames in name mode and deletes the key otherwise, after the
        // same busy and network checks as saveClickListener.
        switch (v.getId()) {
            case R.id.saveButton: {
                KeyboardUtils.hideKeyboard(this);

                // 如果正在连接中，那么不处理此次点击
                if (isRequesting) {
                    MyLogger.hlog().d("请求正在进行，不处理此次点击");
                    return;
                }

                if (needsNetworkCheck()) {
                    if (!NetworkUtil.isNetworkAvailable(BleLockMemberNameActivity.this)) {
                        ToastUtil.showToastWithDuration(R.string.net_not_connect, Toast.LENGTH_SHORT);
                        return;
                    }

                    // 网络不好也不往下走了
                    if (!ReconnectManager.getInstance().isLocalReady()) {
                        ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
                        return;
                    }
                }


                if (editType == TYPE_NAME) {
                    validateAndSave();
                } else {//删除指纹密码
                    //判断是否修改管理员指纹密码
                    if (isOLock && authorizedId == 1) {
                        // For an isOLock administrator the key count is the number of non-empty
                        // pwd1 and pwd2 fields; with exactly one, e.g. pwd1 set and pwd2 empty,
                        // deletion is refused and confirmDelete is never reached.
                        DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId);
                        int fingerPrintCount = !TextUtils.isEmpty(doorUserBind.getPwd1()) ? 1 : 0;
                        if (!TextUtils.isEmpty(doorUserBind.getPwd2())) {
                            fingerPrintCount++;
                        }
                        MyLogger.ylog().i("onItemClick 门锁密码数量: " + fingerPrintCount);
                        if (fingerPrintCount == 1) {
                            //最后一个管理员密码，不能删除。
                            CustomizeDialog dialog = new CustomizeDialog(this);

                            dialog.showSingleBtnDialog(ResourceUtil.getString(R.string.lock_could_not_delete_admin_last_pwd), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            return;
                        }
                    }
                    confirmDelete();
                }

                break;
            }
        }
    }

    /**
     * 是否需要在操作前检查网络：非 isUidLock 门锁，或设备 Wi-Fi 未就绪时需要检查。
     */
    private boolean needsNetworkCheck() {
        // Example: a non-isUidLock lock always returns true; an isUidLock lock returns false only
        // when WifiUtils reports its Wi-Fi ready.
        return !isUidLock || !WifiUtils.isDeviceWifiReady(getApplicationContext(), device);
    }

    /**
     * Runs the pre-delete checks and picks the confirmation text; the deletion itself is sent only
     * from showDeleteDialog's confirm button. isUidLock devices check OTA state and ask to connect
     * when Wi-Fi is not ready; other devices check the Bluetooth firmware upgrade.
     */
    private void confirmDelete() {
        // 检查 Lock 是否正在升级
        if (isUidLock) {
            // 检查 Wi-Fi 设备是否正在升级
            if (OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
                ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                return;
            }
            if (isOLock) {
                // For isOLock the text depends on the manage-user switch recorded since the
                // device's creation time; the confirm button rereads the same switch to choose
                // between setup and deletion, and deleteMember sets lockCode itself.
                DevicePropertyStatus switchValue = DevicePropertyStatusDao.getInstance().findLatestSince(device.getDeviceId(), PropertyRegistry.MANAGE_USER_SWITCH.getKey(), device.getCreateTime());
                if (!PropertyRegistry.isSwitchOn(PropertyRegistry.MANAGE_USER_SWITCH, switchValue)) {
                    String tips = ResourceUtil.getString(R.string.lock_deleted_pwd_mode_tips);
                    showDeleteDialog(tips);
                    return;
                }
                showDeleteDialog(getString(R.string.deleted_password_tip));
                return;
            }

            //判断在不在配网后的环境中
            if (!WifiUtils.isDeviceWifiReady(BleLockMemberNameActivity.this, device)) {
                // TYPE_NAME matches no case, so its tip stays empty.
                String tip = "";
                switch (editType) {
                    case TYPE_FINGER:
                        tip = getResources().getString(R.string.delete_finger_connect_tip);
                        break;
                    case TYPE_PASSWORD:
                        tip = getResources().getString(R.string.delete_password_connect_tip);
                        break;
                    case TYPE_RF:
                        tip = getResources().getString(R.string.delete_rf_connect_tip);
                        break;
                }
                showConnectDialog(tip);
                return;
            }
        } else {
            // 检查 蓝牙 Lock 是否正在升级
            if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
                ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                return;
            }
        }

        // Only the key modes set lockCode; the last-key checks below read it.
        if (editType == TYPE_FINGER) {
            lockCode = DoorPasswordHelper.fingerprintKey(fingerPos);
        } else if (editType == TYPE_PASSWORD) {
            lockCode = DoorPasswordHelper.passwordKey(fingerPos);
        } else if (editType == TYPE_RF) {
            lockCode = DoorPasswordHelper.rfKey(fingerPos);
        }

        if (!this.isUidLock) {
            // Refusal needs exactly one valid bind on this address, that bind belonging to this
            // member, and lockCode being its only key; with two members nothing is refused here.
            List<DoorUserBind> userBindList = DoorUserBindDao.getInstance().getValidBindsByExtAddr(device.getExtAddr());
            if (userBindList.size() == 1 && userBindList.get(0).getAuthorizedId() == authorizedId
                    && DoorPasswordHelper.isOnlyKeySet(userBindList.get(0), lockCode)) {
                showDeleteRefuseDialog(isUidLock);
                return;
            }
            if (editType == TYPE_FINGER) {
                showDeleteDialog(getString(R.string.dialog_content_ble_delete_pwd));
            } else if (editType == TYPE_RF) {
                showDeleteDialog(getString(R.string.delete_rf_tip));
            } else {
                showDeleteDialog(getString(R.string.dialog_content_ble_delete_finger));
            }
        } else {
            // On isUidLock devices only member 1 is protected; other members may delete their last
            // key.
            if (authorizedId == 1) {
                List<DoorUserBind> doorUserBinds = DoorUserBindDao.getInstance().getUidBindsUpTo25(device.getUid());
                for (DoorUserBind bind : doorUserBinds) {
                    if (bind.getAuthorizedId() == 1 && DoorPasswordHelper.isOnlyKeySet(bind, lockCode)) {
                        showDeleteRefuseDialog(isUidLock);
                        return;
                    }
                }
            }

            if (editType == TYPE_FINGER) {
                showDeleteDialog(getString(R.string.deleted_finger_tip));
            } else if (editType == TYPE_RF) {
                showDeleteDialog(getString(R.string.deleted_rf_tip));
            } else {
                showDeleteDialog(getString(R.string.deleted_password_tip));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_member_name);
        Intent intent = getIntent();

        if (intent != null) {
            // Defaults when extras are absent: name mode, position 0, authorizedId 0 (add),
            // type_to 0.
            editType = intent.getIntExtra("edit_type", TYPE_NAME);
            fingerPos = intent.getIntExtra("ble_finger_pos", 0x00);

            /*
                1、添加用户：发送此状态
                2、编辑用户：更新门锁用户状态
             */
            authorizedId = intent.getIntExtra("authorizedId", 0);
            name = intent.getStringExtra("ble_default_finger_name");
            typeTo = intent.getIntExtra("type_to", 0);
        }

        // device comes from the base activity; without it no later step can run, so the screen
        // closes before init.
        if (device == null) {
            MyLogger.hlog().e("device is null");
            finish();
            return;
        }

        // Both flags are fixed here and decide every later branch between the Wi-Fi, isOLock and
        // Bluetooth paths.
        isUidLock = ProductManager.getInstance().isFamilyModel(device.getModel());
        isOLock = ProductManager.getInstance().isT5ById(device.getDeviceId());

        init();
    }

    private void deleteMember(final int authorizedId) {

        // TYPE_NAME matches no case and leaves lockCode as it was.
        switch (editType) {

            case TYPE_PASSWORD:// 密码
                lockCode = DoorPasswordHelper.passwordKey(fingerPos);
                break;

            case TYPE_FINGER:// 图标 或 指纹
                lockCode = DoorPasswordHelper.fingerprintKey(fingerPos);
                break;
            case TYPE_RF:
                lockCode = DoorPasswordHelper.rfKey(fingerPos);
        }

        // isOLock devices send the deletion through LockPwdRequest; result 0 returns to the member
        // list, and any other value is shown as a Wi-Fi error while the screen stays.
        if (isOLock) {
            showDialog();
            LockPwdRequest lockPwdRequest = new LockPwdRequest() {
            };
            lockPwdRequest.setCallback(new LockPwdRequest.OnResultCallback() {
                @Override
                public void onResult(int result) {
                    dismissDialog();
                    MyLogger.ylog().i("onDeleteResult: " + result);
                    if (result == 0) {
                        isRequesting = false;
                        returnToMemberSet(authorizedId);
                    } else {
                        ToastUtil.showBleError(FailType.WIFI_C1, result);
                    }
                }
            });
            lockPwdRequest.requestLockPwd(device.getUid(), authorizedId, lockCode);
            return;
        }

        // When Wi-Fi is not ready, LockConnectActivity is opened, and its OK result calls this
        // method again.
        if (!WifiUtils.isDeviceWifiReady(this, device)) {
            ActivityNavigator.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_LOCK_CONNECT_WIFI);
            return;
        }

        // Stopping the old request keeps its listener from reporting for an earlier deletion.
        if (wifiLockManager != null) {
            wifiLockManager.stopAllRequests();
        }

        wifiLockManager = new LockUserAddRequest(this.getApplicationContext());
        wifiLockManager.setListener(new LockUserAddRequest.UserAddListener() {
            @Override
            public void onUserAdded(String userId, int errorCode) {
                hideLoadProgress();

                if (errorCode == 0) {
                    isRequesting = false;
                    returnToMemberSet(authorizedId);
                } else {
                    ToastUtil.showBleError(FailType.WIFI_C1, errorCode);
                }
            }

            @Override
            public void onError(int errorCode) {
                // A zero code is handled as success only for password and RF keys; nonzero codes
                // hide progress and show a Wi-Fi error.
                if (errorCode == 0) {
                    // 指纹删除的成功结果不在此回调处理
                    if (editType != TYPE_FINGER) {
                        hideLoadProgress();
                        isRequesting = false;
                        returnToMemberSet(authorizedId);
                    }
                    return;
                }
                hideLoadProgress();
                ToastUtil.showBleError(FailType.WIFI_C1, errorCode);
            }
        });
        wifiLockManager.addUser(device.getUid(), authorizedId, lockCode);
    }


    /**
     * Sends a DoorUserBind carrying only the member id, plus the device, to
     * BleLockMemberSetActivity, then finishes; used after a deletion or edit succeeds.
     */
    private void returnToMemberSet(int authorizedId) {
        DoorUserBind user = new DoorUserBind();
        user.setAuthorizedId(authorizedId);
        Intent intent = new Intent();
        intent.putExtra("ble_door_user", user);
        intent.putExtra("device", device);
        ActivityNavigator.startActivityWithIntent(BleLockMemberNameActivity.this, BleLockMemberSetActivity.class, intent);
        finish();
    }


    /**
     * 添加委托人信息
     */

    private void addBleMember() {

        // This can run later from the connection callback in saveMember, by which time the screen
        // may be closing.
        if (isFinishingOrDestroyed()) {
            MyLogger.hlog().i("该页面已经被关闭");
            return;
        }

        // Resetting the old creator before replacing it keeps its listener from reporting into the
        // new run.
        if (bleAddHelper != null) {
            bleAddHelper.reset();
            bleAddHelper = null;
        }

        bleAddHelper = new BleUserCreator();
        bleAddHelper.setListener(new BleUserCreator.UserCreateListener() {
            @Override
            public void onFailure(FailType type, int errorCode) {
                hideLoadProgress();
                isRequesting = false;
                ToastUtil.showBleError(type, errorCode);
                // 被重置
                if (errorCode == 26) {
                    // 删除设备
                    if (device != null) {
                        DeviceDao2.getInstance().deleteByDeviceId(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());

                    finish();
                }
            }

            @Override
            public void onSuccess(int id) {
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("authorizedId", id);
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                ActivityNavigator.startActivityWithIntent(BleLockMemberNameActivity.this, BleLockMemberSetActivity.class, intent);
                ActivityStackManager.getInstance().finishActivityByName(BleAddMemberActivity.class.getName());
                finish();
                isRequesting = false;
            }
        });
        isRequesting = true;
        bleAddHelper.startCreate(name, device.getExtAddr(), "", "");
    }

    /**
     * The previous task is stopped before the finishing check, so a closing screen leaves no task
     * running. lockCode is recomputed only for fingerprint and password; for RF it keeps the value
     * confirmDelete set.
     */
    private void sendBleCommand(final int authorizedId) {
        if (bleDeleteHelper != null) {
            bleDeleteHelper.stop();
            bleDeleteHelper = null;
        }

        if (isFinishingOrDestroyed()) {
            MyLogger.hlog().i("该页面也被关闭");
            return;
        }
        if (editType == TYPE_FINGER) {
            lockCode = DoorPasswordHelper.fingerprintKey(fingerPos);
        } else if (editType == TYPE_PASSWORD) {
            lockCode = DoorPasswordHelper.passwordKey(fingerPos);
        }
        bleDeleteHelper = new BleLockUserTask();
        bleDeleteHelper.setListener(new BleLockUserTask.FlowListener() {
            @Override
            public void onFail(FailType type, int errorCode) {
                hideLoadProgress();
                isRequesting = false;
                ToastUtil.showBleError(type, errorCode);

                // 被重置
                if (errorCode == 26) {

                    // 删除设备
                    if (device != null) {
                        DeviceDao2.getInstance().deleteByDeviceId(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    finish();
                }
            }

            @Override
            public void onSuccess(int result, String message) {
                hideLoadProgress();
                returnToMemberSet(authorizedId);
                isRequesting = false;
            }
        });
        isRequesting = true;
        bleDeleteHelper.start(authorizedId, lockCode, this.device.getExtAddr());
    }

    /**
     * 保存成员
     *
     * @param memberName 成员名
     */
    private void saveMember(String memberName) {
        // isWifi is true when the network check applies; when false (isUidLock with Wi-Fi ready)
        // the edit goes through saveLocalMember instead of saveMemberViaLock.
        boolean isWifi = needsNetworkCheck();
        switch (editType) {
            case TYPE_NAME://用户名称
                lockCode = "name";
                //如果是添加，则新建用户
                if (authorizedId <= 0) {
                    //判断是否正在升级
                    if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
                        ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    // Adding needs a Bluetooth link; without one, connectBleDeviceWithCallback
                    // runs addBleMember once connected, and the method returns either way.
                    if (!UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                            @Override
                            public void execute() {
                                addBleMember();
                            }
                        });
                        return;
                    }


                    addBleMember();
                    return;
                }
                // Renaming an existing member falls through with lockCode "name".
                break;
            case TYPE_FINGER:// 图标 或 指纹
                lockCode = DoorPasswordHelper.fingerprintKey(fingerPos);
                break;

            case TYPE_PASSWORD:// 密码
                lockCode = DoorPasswordHelper.passwordKey(fingerPos);
                break;

            case TYPE_RF:
                lockCode = DoorPasswordHelper.rfKey(fingerPos);
                break;
        }
        // An empty lockCode stops here with no message.
        if (TextUtils.isEmpty(lockCode)) return;
        if (!isWifi) {
            // Arguments go in as (key, name), so saveLocalMember sets the key as the record item
            // and the entered name as its value.
            saveLocalMember(lockCode, memberName);
            return;
        }

        // The Bluetooth address argument is passed empty; the record lookup uses the uid or
        // extAddr.
        saveMemberViaLock(authorizedId, lockCode, memberName, device.getExtAddr(), "");
    }


    /**
     * 显示是否连接连接门锁的dialog
     */
    private void showConnectDialog(final String tip) {
        // currentDialog is the single shared dialog slot, so any earlier dialog is dismissed first and
        // at most one is showing.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        final OnBtnClickL onSureListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Reuses this screen's own launch intent, retargeted, so the edit_type and
                // position extras reach LockConnectActivity; an OK result reruns confirmDelete.
                // The cancel button has no listener.
                currentDialog.dismiss();
                Intent intent = getIntent();
                intent.setClass(BleLockMemberNameActivity.this, LockConnectActivity.class);
                startActivityForResult(intent, REQUEST_LOCK_CONNECT);
            }
        };
        currentDialog = new CustomizeDialog(this);
        currentDialog.showTwoBtnDialog(tip, null, onSureListener);
    }

    /**
     * 显示删除确认的dialog
     */
    private void showDeleteDialog(String tip) {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        final OnBtnClickL onCancelListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                currentDialog.dismiss();
            }
        };
        final OnBtnClickL onSureListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                currentDialog.dismiss();
                name = "";
                if (isOLock) {
                    DevicePropertyStatus value = DevicePropertyStatusDao.getInstance().findLatestSince(device.getDeviceId(), PropertyRegistry.MANAGE_USER_SWITCH.getKey(), device.getCreateTime());
                    // With the manage-user switch off, setup opens first and its OK result reruns
                    // confirmDelete; with it on, deletion goes out at once.
                    if (!PropertyRegistry.isSwitchOn(PropertyRegistry.MANAGE_USER_SWITCH, value)) {
                        Intent intent = new Intent(BleLockMemberNameActivity.this, OpenOLockSetupActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("type_to_when_connect", "don't start Activity");
                        startActivityForResult(intent, REQUEST_OPEN_SETUP);
                        return;
                    } else {
                        deleteMember(authorizedId);
                        return;
                    }
                }

                if (isUidLock) {
                    deleteMember(authorizedId);
                } else {
                    // An open Bluetooth link is used at once; otherwise the command is sent from
                    // the connect callback, and progress is shown by onDeviceFound during the
                    // connection.
                    if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        showLoadProgress();
                        sendBleCommand(authorizedId);
                        return;
                    }
                    connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                        @Override
                        public void execute() {
                            sendBleCommand(authorizedId);
                        }
                    });
                }
            }
        };
        currentDialog = new CustomizeDialog(this);
        // An empty tip falls back to the generic delete text.
        if (StringUtil2.isEmpty(tip)) {
            tip = getString(R.string.dialog_content_ble_delete_finger);
        }
        currentDialog.showTwoBtnCustomDialog(tip, ButtonTextStyle.DELETE_BTN, onCancelListener, onSureListener);
    }

    /**
     * 不能删除最后一个指纹/密码
     */
    private void showDeleteRefuseDialog(boolean isV3) {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        currentDialog = new CustomizeDialog(this);
        String tips = getString(R.string.delete_refuse_tip);
        // The refusal text is formatted with the key type: a fingerprint lockCode fills in
        // lock_type_finger, a password key lock_type_pass, anything else lock_card.
        tips = String.format(tips, DoorPasswordHelper.isFingerprintKey(lockCode) ? getString(R.string.lock_type_finger) : DoorPasswordHelper.isPasswordKey(lockCode) ? getString(R.string.lock_type_pass) : getString(R.string.lock_card));
        // isV3 is passed isUidLock; when false, the formatted text is replaced by the fixed
        // Bluetooth message.
        if (!isV3) {
            tips = getString(R.string.dialog_content_ble_delete_last_finger);
        }
        currentDialog.showSingleKnowBtnDialog(tips);
    }

    /**
     * 编辑处理委托人信息
     */
    private void saveMemberViaLock(int authorizedId, String lockCode, String name, String extAddr, String blueExtAddr) {
        // The stored bind is found by uid for isUidLock devices and by extAddr otherwise, then
        // BleDoorUserEditRequest writes name into the lockCode field. Result 0 returns to the
        // member list; other values show an error toast and keep the screen.
        showLoadProgress();
        DoorUserBind doorUserBind;
        if (isUidLock) {
            doorUserBind = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId);
        } else {
            doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(extAddr, authorizedId);
        }

        // Stopping the old request keeps its listener from reporting for an earlier edit.
        if (lockBleHelper != null) {
            lockBleHelper.stopProcessResult();
            lockBleHelper = null;
        }

        lockBleHelper = new BleDoorUserEditRequest();
        lockBleHelper.setListener(new BleDoorUserEditRequest.DoorUserEditListener() {
            @Override
            public void onResult(int result) {
                hideLoadProgress();
                isRequesting = false;
                if (result == 0) {
                    returnToMemberSet(authorizedId);
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }

        });
        isRequesting = true;
        lockBleHelper.editDoorUserBindField(doorUserBind, lockCode, name, 0L);
    }

    private void validateAndSave() {
        // The typed text is stored in name before validation, so saveMember and addBleMember read
        // it. Empty text gets a mode-specific toast, names rejected by isIllegalName get a format
        // error, and only valid names reach saveMember.
        name = nameEditText.getText().toString();
        if (StringUtil2.isEmpty(name)) {
            if (editType == TYPE_NAME) {
                ToastUtil.showToast(R.string.ble_lock_username_not_empty);
            } else if (editType == TYPE_FINGER) {
                ToastUtil.showToast(R.string.ble_lock_finger_not_empty);
            } else if (editType == TYPE_PASSWORD) {
                ToastUtil.showToast(R.string.ble_lock_pwd_not_empty);
            } else if (editType == TYPE_RF) {
                ToastUtil.showToast(R.string.edit_rf_name_hint);
            }
        } else if (StringUtil2.isIllegalName(name)) {
            ToastUtil.showMessage(getString(R.string.name_format_error));
        } else {
            saveMember(name);
        }
    }

    /**
     * <功能详细描述> 保存本地的 任务
     */
    private void saveLocalMember(String memberName, String d_uid) {
        // Writes the change through DoorUserRecordHelper and goes straight to the member list; no
        // result is checked here, and BleAddMemberActivity is closed as after adding.
        lockMemberSender = new DoorUserRecordHelper();
        lockMemberSender.setItem(memberName);
        lockMemberSender.setValue(d_uid);
        DoorUserBind doorUserBind;
        if (isUidLock) {
            doorUserBind = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId);
        } else {
            doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), authorizedId);
        }
        lockMemberSender.updateDoorUser(device.getUid(), doorUserBind);
        Intent intent = new Intent();
        intent.putExtra("authorizedId", authorizedId);
        intent.putExtra("device", device);
        intent.putExtra("type_to", typeTo);
        ActivityNavigator.startActivityWithIntent(BleLockMemberNameActivity.this, BleLockMemberSetActivity.class, intent);
        ActivityStackManager.getInstance().finishActivityByName(BleAddMemberActivity.class.getName());
        finish();
        isRequesting = false;
    }

    /**
     * <功能详细描述> 初始化函数
     */
    private void init() {
        // Binds the views and applies the mode-specific titles through initViews. It then installs
        // a text listener that greys out the active save control while the field is empty.
        navigationBar = (NavigationBar) this.findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(this.getString(R.string.device_name_change_hint));
        nameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        nameEditText.setMaxLength(32);

        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        initViews();// 初始化视图

        // In name mode the bottom button saves, so its enabled state follows the text; in key
        // modes that button deletes, so only the navigation bar's Save text is toggled.
        if (editType == 0) {
            nameEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 0) {
                        saveButton.setEnabled(true);
                        // fontColor, when set, replaces the default green.
                        if (!TextUtils.isEmpty(fontColor)) {
                            saveButton.setTextColor(Color.parseColor(fontColor));
                        } else {
                            saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                        }
                        saveButton.setBackgroundResource(R.drawable.common_item_selector);
                    } else {
                        saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.security_gray_white));
                        saveButton.setBackgroundResource(R.color.white);
                        saveButton.setEnabled(false);
                    }
                }
            });
        } else {

            nameEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 0) {
                        //允许保存
                        navigationBar.getRightTextView().setClickable(true);
                        if (!TextUtils.isEmpty(fontColor)) {
                            navigationBar.getRightTextView().setTextColor(Color.parseColor(fontColor));
                        } else {
                            navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                        }
                    } else {
                        navigationBar.getRightTextView().setClickable(false);
                        navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_deep));
                    }
                }
            });
        }

        // The preset name is shown and the keyboard opened for editing.
        nameEditText.setText(name);
        nameEditText.requestFocus();
        KeyboardUtils.showKeyboard(getApplicationContext(), nameEditText);
    }

    /**
     * <功能详细描述> 初始化界面
     */
    private void initViews() {
        // An unknown editType returns here, leaving the defaults set in init.
        switch (editType) {
            case TYPE_NAME://name
                if (authorizedId <= 0) {// 添加
                    navigationBar.setCenterTitleText(getString(R.string.title_add_lock_member));
                    saveButton.setText(R.string.add);
                    nameEditText.setHint(R.string.ble_lock_username_not_empty);
                    nameEditText.requestFocus();
                } else {// 编辑名称
                    nameEditText.setHint(R.string.ble_lock_username_not_empty);
                    navigationBar.setCenterTitleText(getString(R.string.title_edit_lock_member));
                }


                // The right text is hidden in name mode because the bottom button does the saving.
                navigationBar.setRightTextVisibility(View.GONE);
                break;

            case TYPE_FINGER://fingerprint
                if (fingerPos < 3) {//0-2 为普通指纹
                    navigationBar.setCenterTitleText(getString(R.string.title_common_finger));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.title_emergency_finger));
                }
                nameEditText.setHint(R.string.ble_lock_finger_not_empty);
                saveButton.setText(getString(R.string.btn_delete_finger));
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                navigationBar.setRightText(getString(R.string.save));
                // The right text renames through saveClickListener, while the red bottom button
                // deletes.
                navigationBar.getRightTextView().setOnClickListener(saveClickListener);
                break;

            case TYPE_PASSWORD://password
                // Passwords and cards treat position 0 as common and any higher position as
                // emergency, unlike fingerprints' 0 to 2; e.g. fingerPos 1 gives the emergency
                // password title.
                if (fingerPos < 1) {
                    navigationBar.setCenterTitleText(getString(R.string.title_common_password));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.title_emergency_password));
                }
                nameEditText.setHint(R.string.ble_lock_pwd_not_empty);
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                saveButton.setText(getString(R.string.btn_delete_password));
                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(saveClickListener);
                break;
            case TYPE_RF:
                if (fingerPos < 1) {
                    navigationBar.setCenterTitleText(getString(R.string.lock_card));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.lock_urgent_card));
                }
                nameEditText.setHint(R.string.edit_rf_name_hint);
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                saveButton.setText(getString(R.string.delete_rf_text));
                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(saveClickListener);
                break;

            default:
                return;
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops every helper so none of their listeners, which navigate and finish this activity,
        // run after it is destroyed; wifiLockManager is stopped but not cleared.
        if (bleAddHelper != null) {
            bleAddHelper.reset();
            bleAddHelper = null;
        }
        if (lockBleHelper != null) {
            lockBleHelper.stopProcessResult();
            lockBleHelper = null;
        }

        if (bleDeleteHelper != null) {
            bleDeleteHelper.stop();
            bleDeleteHelper = null;
        }

        if (wifiLockManager != null) {
            wifiLockManager.stopAllRequests();
        }

        super.onDestroy();
    }
}
