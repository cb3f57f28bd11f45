/*
 * Collects a numeric password for one slot of a door lock user and writes it to the lock. The slot
 * is the common or the emergency slot, chosen by passwordPos. On success it opens
 * AddPasswordResultActivity. Typed input, the keyboard action and the random-code button all go
 * through checkSimplePassword, which warns on entries from the simple_passwords resource before
 * addPassword picks a route. For family-model locks where isSub401 holds the route is a server
 * request; for other family-model locks it is a DoorUserItemCommand once WifiUtils reports the
 * device ready; for all other locks it is a DoorFingerBinder over a UART BLE link, connecting
 * first when there is none. The inputReady flag, shared by the dialogs, the lifecycle callbacks
 * and focusHandler, decides whether the input grid takes focus again after a dialog closes or the
 * screen resumes.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.event.lock.olock.AddLockPwdEvent;
import com.zenlavex.homemate.model.ble.DoorFingerBinder;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserItemCommand;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.olock.AddLockPwdRequest;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.inputpassword.GridPasswordView;
import com.zenlavex.homemate.view.custom.inputpassword.PasswordType;
import app.ble.protocol.DoorPasswordHelper;
import app.theme.ThemeDrawables;

import java.util.Arrays;
import java.util.List;

/**
 * Desc  添加密码
 *
 */
public class AddPasswordActivity extends BaseBleConnectActivity implements View.OnClickListener {

    private GridPasswordView passwordView;

    private TextView generateRandomView;

    /**
     * 密码位置 0==普通密码 1==胁迫密码
     */
    private int passwordPos;
    /**
     * Lock user whose slot is being set; its authorized id and stored passwords feed the
     * non-sub-401 routes, and it may be null when isSub401 holds for the device.
     */
    DoorUserBind doorUser;
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * Entries of the simple_passwords array resource; a match opens the warning dialog, and the
     * random-code generator tries to avoid them.
     */
    private List<String> simplePasswords;


    /**
     * Request code for LockConnectActivity; a RESULT_OK reply to it retries addPasswordViaBle.
     */
    private static final int REQUEST_CODE_CONNECT = 101;
    /**
     * 设置密码管理类
     */
    private DoorFingerBinder bleAddPasswordManager;

    private BleDoorUserEditRequest bleLockManager;
    private DoorUserItemCommand lockManager;
    /**
     * True only when the device exists and its model is a family model; it sends addPassword to
     * the family-lock routes instead of the UART BLE route.
     */
    private boolean isOLock;
    /**
     * When true, resuming the screen or closing a dialog gives the grid focus again after a delay;
     * it is cleared only when the user keeps a simple password, so the grid stays unfocused while
     * that write runs.
     */
    private boolean inputReady = true;
    /**
     * Value stored for this slot in the door user record, or the slot's label when that is empty;
     * passed to DoorFingerBinder along with the new password.
     */
    private String defaultPassword;
    /**
     * Key naming the slot, derived from passwordPos by DoorPasswordHelper and sent with every
     * write.
     */
    String passwordTypeName;
    private TextView passwordTipsView;
    /**
     * Grid contents captured on each addPassword call; the result screen receives this value, so
     * later edits to the grid do not change what it shows.
     */
    private String password;
    //是否是新增了管理员密码
    private boolean isAddAdmin = false;
    private static final int MSG_FOCUS_INPUT = 1;
    private static final int MAX_RANDOM_ATTEMPTS = 20;
    /**
     * Read from the intent, with -1 when absent; only the server request in addOLockPassword uses
     * it, while the other routes take the id from doorUser.
     */
    private int authorizedId=-1;

    /**
     * Delays focus requests so the grid asks for focus and the keyboard after the window has
     * settled; onPause drops pending requests and onDestroy clears every message.
     */
    private Handler focusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FOCUS_INPUT:
                    passwordView.forceInputViewGetFocus();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password);
        // passwordPos defaults to the common slot (0) when the extra is missing.
        passwordPos = getIntent().getIntExtra("ble_pwd_pos", 0);
        doorUser = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        isAddAdmin = getIntent().getBooleanExtra("extra_key_is_add_admin", false);
        authorizedId=getIntent().getIntExtra("authorizedId",-1);
        // Without a door user, only sub-401 devices are meant to stay; for others finish() is
        // requested, but the rest of onCreate still runs.
        if (doorUser==null&&!ProductManager.getInstance().isSub401(device)) {
            MyLogger.hlog().e("ble door user is null");
            finish();
        }
        passwordTypeName = DoorPasswordHelper.passwordKey(passwordPos);
        // Falls back to the slot's label when the user record holds nothing for this slot.
        defaultPassword = DoorPasswordHelper.getPassword(doorUser, passwordPos);
        if (StringUtil2.isEmpty(defaultPassword)) {
            defaultPassword = LockUserLabels.getPasswordLabel(passwordPos);
        }
        simplePasswords = Arrays.asList(getResources().getStringArray(R.array.simple_passwords));
        isOLock=device!=null&& ProductManager.getInstance().isFamilyModel(device.getModel());
        init();
    }

    private void init() {
        passwordView = (GridPasswordView) findViewById(R.id.et_password);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        generateRandomView = (TextView) findViewById(R.id.tv_generate_random_pwd);
        passwordTipsView = (TextView) findViewById(R.id.tv_password_tips);
        // Theme colour from the base class, applied only when set; Color.parseColor throws on a
        // malformed string.
        if (!StringUtil2.isEmpty(fontColor)) {
            navigationBar.setLeftTextColor(Color.parseColor(fontColor));
        }
        Drawable leftDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_gennrate_random);
        // Tints the random-code icon with the current theme before placing it at the start edge.
        leftDrawable = ThemeDrawables.getInstance().getTopicDrawable(leftDrawable);
        generateRandomView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, null, null, null);
        generateRandomView.setOnClickListener(this);
        // Position 1 is the emergency slot; every other value gets the common-password title.
        if (passwordPos == 1) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_password));
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_password));
        }

        //如果是添加管理员
        if(isAddAdmin){
            passwordTipsView.setText(getString(R.string.lock_add_admin_setup_pwd));
            generateRandomView.setVisibility(View.INVISIBLE);
        }
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String password) {
            }

            // Fired when the grid is full, so a complete entry goes straight to the
            // simple-password check and then to the write.
            @Override
            public void onInputFinish(String psw) {
                checkSimplePassword(psw);
            }
        });
        passwordView.setOnActionEnterListener(new GridPasswordView.OnActionEnterListener() {

            // The keyboard action can arrive with a partial entry; fewer than MIN_PASSWORD_LENGTH
            // (6) digits only shows a length error and writes nothing.
            @Override
            public void onActionDone(String s) {
                if (!StringUtil2.isEmpty(s) && s.length() >= MIN_PASSWORD_LENGTH) {
                    checkSimplePassword(s);
                } else {
                    ToastUtil.showMessage(getString(R.string.ble_lock_pwd_length_error));
                    MyLogger.hlog().e("密码长度不对");
                }

            }
        });
        // Shows digits in clear, limits input to numbers and requests focus at once; onResume
        // schedules another request after a delay.
        passwordView.togglePasswordVisibility();
        passwordView.setPasswordType(PasswordType.NUMBER);
        passwordView.forceInputViewGetFocus();
    }


    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The device comes from the base class; every route needs it, so the screen closes without
        // it.
        if (device == null) {
            finish();
            return;
        }
        if (inputReady) {
            // The 200 ms delay lets the window finish resuming before the grid asks for focus.
            focusHandler.sendEmptyMessageDelayed(MSG_FOCUS_INPUT, 200);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reset so the next onResume refocuses, even if keeping a simple password had cleared the
        // flag.
        inputReady = true;
        focusHandler.removeMessages(MSG_FOCUS_INPUT);
        KeyboardUtils.hideKeyboard(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                addPassword();
                break;

            case R.id.tv_generate_random_pwd:
                // Regenerates while the code is in the simple list and stops once count exceeds
                // MAX_RANDOM_ATTEMPTS, which allows up to 21 regenerations; if the last code is
                // still simple, the check below shows the warning.
                String random = LockAuthTextUtil.generateRandomCode();
                boolean find = true;
                int count = 0;
                while (find) {
                    if (!simplePasswords.contains(random)) {
                        break;
                    } else {
                        random = LockAuthTextUtil.generateRandomCode();
                    }
                    count++;
                    if (count > MAX_RANDOM_ATTEMPTS) {
                        break;
                    }
                }
                // The generated code takes the same check as typed input, so choosing it starts
                // the write at once unless it is simple.
                passwordView.setPassword(random);
                checkSimplePassword(random);
                break;
        }
    }

    private void addPassword() {
        // Read fresh on every call, including re-entries from onScanStopped and from the
        // simple-password dialog.
        password = passwordView.getPassWord();
        if(isOLock){
            if(ProductManager.getInstance().isSub401(device)){
                addOLockPassword();
            }else{
                addPasswordViaBle();
            }
        }else{
            // The network check applies only to the UART BLE route.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToastWithDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
                return;
            }
            // With an open link the write starts now; otherwise connectBleDevice is asked to
            // connect, and onScanStopped later re-enters this method, which checks the link again.
            if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                showLoadProgress();
                addPasswordViaBleConnection(doorUser.getAuthorizedId(), passwordTypeName, password);
            } else {
                connectBleDevice(device.getBlueExtAddr());
            }
        }

    }

    /**
     * 添加门锁密码
     */
    private void addOLockPassword() {
        showLoadProgress();
        // Result codes: 0 opens the result screen; 32 shows the Wi-Fi error, refreshes the stored
        // authorized id when there is a door user and closes; 37 shows the "already added" message
        // and writes the slot label into the local user record when there is one; 38 shows the
        // "exists" dialog; anything else shows a general failure.
        AddLockPwdRequest addLockPwdRequest = new AddLockPwdRequest(this) {
            @Override
            public void onAddLockPwdResult(AddLockPwdEvent event) {
                hideLoadProgress();
                int resultCode = event.getResult();
                if (resultCode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("ble_pwd_pos", passwordPos);
                    intent.putExtra("ble_pwd", password);
                    ActivityNavigator.startIntentAndFinish(AddPasswordActivity.this, AddPasswordResultActivity.class, intent);
                } else if (resultCode == 32) {
                    ToastUtil.showBleError(FailType.WIFI_C1, resultCode);
                    // doorUser can be null on sub-401 devices (see onCreate), so this call is
                    // skipped then.
                    if (doorUser != null) {
                        DoorUserRecordHelper.updateAuthorizedId(device.getUid(), doorUser.getAuthorizedId(), doorUser.getUniqueId(), doorUser.getModifiedRecord());
                    }
                    finish();
                } else if (resultCode == 37) {
                    String text = getString(R.string.title_common_password);
                    if (passwordPos == 1) {
                        text = getString(R.string.title_emergency_password);
                    }
                    ToastUtil.showMessage(String.format(getString(R.string.c1_validation_added), text));

                    //查询最新的数据实时更新
                    if (doorUser != null) {
                        doorUser = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), doorUser.getAuthorizedId());
                        DoorUserRecordHelper userRecordHelper = new DoorUserRecordHelper();
                        userRecordHelper.setItem(DoorPasswordHelper.passwordKey(passwordPos));
                        userRecordHelper.setValue(LockUserLabels.getPasswordLabel(passwordPos));
                        userRecordHelper.updateDoorUser(device.getUid(), doorUser);
                    }
                    finish();
                } else if (resultCode == 38) {
                    showErrorDialog(getString(R.string.dialog_content_ble_pwd_exist));
                } else {
                    showErrorDialog(getString(R.string.dialog_content_ble_pwd_fail));
                }

            }
        };
        // Sends the intent's authorizedId rather than the door user's, since doorUser may be null
        // on this route.
        addLockPwdRequest.requestAddLockPwd(AppUtils.generateSerial(), device.getUid(), password,
                DoorPasswordHelper.passwordKey(passwordPos),authorizedId);
    }

    /**
     * A match in simple_passwords opens the warning dialog instead of writing, and anything else
     * is written at once. The dialog's keep button calls addPassword directly, so the check is not
     * repeated.
     */
    private void checkSimplePassword(String psw) {
        if (simplePasswords.contains(psw)) {
            showSimplePasswordDialog();
        } else {
            addPassword();
        }
    }

    private void addPasswordViaBle() {
        //检查CL连接状态
        if (WifiUtils.isDeviceWifiReady(this, device)) {
            showLoadProgress();
            lockManager = new DoorUserItemCommand(getApplicationContext());
            lockManager.setListener(new DoorUserItemCommand.ItemResultListener() {
                @Override
                public void onItemResult(int resultCode, BaseLockEvent event) {
                    hideLoadProgress();
                    if (resultCode == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        intent.putExtra("ble_pwd_pos", passwordPos);
                        intent.putExtra("ble_pwd", password);
                        ActivityNavigator.startActivityWithIntent(AddPasswordActivity.this, AddPasswordResultActivity.class, intent);
                        finish();
                    } else if (resultCode == 32) {
                        ToastUtil.showBleError(FailType.WIFI_C1, resultCode);
                        DoorUserRecordHelper.updateAuthorizedId(device.getUid(), doorUser.getAuthorizedId(), doorUser.getUniqueId(), doorUser.getModifiedRecord());
                        finish();
                    } else if (resultCode == 37) {
                        String text = getString(R.string.title_common_password);
                        if (passwordPos == 1) {
                            text = getString(R.string.title_emergency_password);
                        }
                        ToastUtil.showMessage(String.format(getString(R.string.c1_validation_added), text));

                        //查询最新的数据实时更新
                        doorUser = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), doorUser.getAuthorizedId());
                        DoorUserRecordHelper userRecordHelper = new DoorUserRecordHelper();
                        userRecordHelper.setItem(DoorPasswordHelper.passwordKey(passwordPos));
                        userRecordHelper.setValue(LockUserLabels.getPasswordLabel(passwordPos));
                        userRecordHelper.updateDoorUser(device.getUid(), doorUser);
                        finish();
                    } else if (resultCode == 38) {
                        showErrorDialog(getString(R.string.dialog_content_ble_pwd_exist));
                    } else {
                        showErrorDialog(getString(R.string.dialog_content_ble_pwd_fail));
                    }
                }
            });
            // Writes the slot key, the new password and the slot label for the door user's
            // authorized id on this device.
            lockManager.updateItem(device.getUid(), doorUser.getAuthorizedId(), passwordTypeName, password, LockUserLabels.getPasswordLabel(passwordPos));
        } else {
            ActivityNavigator.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_CODE_CONNECT);
        }
    }

    /**
     * Replaces any open dialog. The button sets inputReady before dismissing so the dismiss
     * listener refocuses the grid, then clears the entry for a fresh attempt.
     */
    private void showErrorDialog(String content) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.setCancelable(false);
        // Focuses the grid at once and again after 200 ms, first dropping any pending request so
        // only one remains.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                MyLogger.hlog().v("点击了知道按钮：" + inputReady);
                if (inputReady) {
                    passwordView.forceInputViewGetFocus();
                }
                focusHandler.removeMessages(MSG_FOCUS_INPUT);
                if (inputReady) {
                    focusHandler.sendEmptyMessageDelayed(MSG_FOCUS_INPUT, 200);
                }
            }
        });
        dialog.showSingleBtnDialog(content, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                inputReady = true;
                dialog.dismiss();
                passwordView.clearPassword();
            }
        });
    }

    /**
     * The first button clears the grid and refocuses. The second sets inputReady to false, so the
     * dismiss listener leaves focus alone, and writes the simple password as entered.
     */
    private void showSimplePasswordDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                MyLogger.hlog().v("点击了重新设置按钮：" + inputReady);
                if (inputReady) {
                    passwordView.forceInputViewGetFocus();
                }

            }
        });
        dialog.setCancelable(false);
        dialog.setMultipleBtnText(getString(R.string.user_new_password_set), getString(R.string.dialog_btn_use_yet));
        if (!StringUtil2.isEmpty(fontColor)) {
            int fontColorInt = Color.parseColor(fontColor);
            dialog.btnTextColor(new int[]{fontColorInt, fontColorInt});
        }
        dialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_ble_password_simple), 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        inputReady = true;
                        dialog.dismiss();
                        passwordView.clearPassword();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        inputReady = false;
                        dialog.dismiss();
                        addPassword();
                    }
                }
        );
    }

    /**
     * 通过BLE连接设置密码
     *
     * @param authorizedId 授权id
     * @param name         密码类型
     * @param password     要设置的密码
     */
    private void addPasswordViaBleConnection(int authorizedId, String name, String password) {
        // Kept in a field so onDestroy can reset it if the screen closes mid-write.
        bleAddPasswordManager = new DoorFingerBinder(doorUser);
        bleAddPasswordManager.setListener(new DoorFingerBinder.FingerAddListener() {

            @Override
            public void onFailure(FailType failType, int errorCode) {
                hideLoadProgress();
                // On this route code 37 shows the already-exists dialog; on the family-lock routes
                // that dialog comes from 38, and 37 shows the already-added message.
                if (failType == FailType.BLE && errorCode == 37) {
                    showErrorDialog(getString(R.string.dialog_content_ble_pwd_exist));
                } else if (errorCode == 26) {
                    if (device != null) {
                        DeviceDao2.getInstance().deleteByDeviceId(device.getDeviceId());
                    }
                    ToastUtil.showErrorToast(26);
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    finish();
                } else {
                    showErrorDialog(getString(R.string.dialog_content_ble_pwd_fail));
                }
            }

            @Override
            public void onSuccess(int userId) {
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("ble_pwd_pos", passwordPos);
                // Qualified because the parameter named password hides the field; both hold the
                // same value, since addPassword passes the field.
                intent.putExtra("ble_pwd", AddPasswordActivity.this.password);
                ActivityNavigator.startActivityWithIntent(AddPasswordActivity.this, AddPasswordResultActivity.class, intent);
                finish();
            }
        });
        // Passes the slot's stored value, or its label, as the fourth argument next to the new
        // password.
        bleAddPasswordManager.addPassword(authorizedId, name, password, defaultPassword);

    }

    @Override
    protected void onConnectAborted() {
        super.onConnectAborted();
        inputReady = true;
        dialog.dismiss();
        passwordView.clearPassword();
        focusHandler.removeMessages(MSG_FOCUS_INPUT);
        if (inputReady) {
            focusHandler.sendEmptyMessageDelayed(MSG_FOCUS_INPUT, 200);
        }
    }

    @Override
    protected void onConnectFailed() {
        // Hides the spinner shown by onDeviceFound or addPassword.
        super.onConnectFailed();
        hideLoadProgress();
    }

    @Override
    protected void onScanStopped() {
        addPassword();
    }

    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        showLoadProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleAddPasswordManager != null) {
            bleAddPasswordManager.reset();
            bleAddPasswordManager = null;
        }
        if (focusHandler != null) {
            focusHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONNECT) {
            if (resultCode == Activity.RESULT_OK) {
                addPasswordViaBle();
            } else {
                MyLogger.hlog().w("c1 lock connect fail!!!");
            }
        }
    }
}
