/*
 * Runs one fingerprint enrollment on a smart lock for the door user identified by authorizedId and
 * the finger slot fingerPos taken from the launching intent. In onCreate, family-model locks are
 * handled through a DoorUserEventDispatcher that calls back onLockEvent and onDoorUserUpdated;
 * other locks register for BLE AddFingerReport callbacks in onPropertyReport. Status 48 and 49 in
 * either path advance the progress image. Success labels the fingerprint and reveals the finish
 * button; failure removes the fingerprint and forces a closing dialog. Back navigation and
 * onDestroy release the listeners and requests this screen started.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.AddIdentifyRequest;
import com.zenlavex.homemate.ble.BleNameRequest;
import com.zenlavex.homemate.ble.BleReportDispatcher;
import com.zenlavex.homemate.ble.UserOperationRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserEventDispatcher;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserQueryCommand;
import com.zenlavex.homemate.model.lock.apcommand.LockUserAddRequest;
import com.zenlavex.homemate.model.lock.apcommand.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import app.ble.protocol.DoorPasswordHelper;
import com.zenlavex.homemate.ble.listener.OnAddFingerReportListener;

/**
 * 添加指纹层
 */
public class AddFingerActivity extends BaseBleConnectActivity implements View.OnClickListener, OnAddFingerReportListener, DoorUserEventDispatcher.DoorUserListener {
    /**
     * True when the device model is a family model, so progress arrives as lock events rather than
     * BLE reports; it also selects the seven-image progress set.
     */
    private boolean isProductLock;
    /**
     * Created only for family-model locks; onDestroy checks it for null before removing the
     * listener and unregistering.
     */
    private DoorUserEventDispatcher lockPresenter;
    private NavigationBar titleBar;
    private Button finishButton;
    private ImageView fingerImage;
    private TextView tipsText;
    private DoorUserBind doorUser;
    private LockUserAddRequest removeValidator;
    private AddIdentifyRequest bleFingerManager;
    private BleNameRequest deleteManager;
    private BleDoorUserEditRequest addManager;
    /**
     * Door user id from the intent extra "authorizedId", default 0; every add, delete and query
     * request here targets it.
     */
    private int authorizedId;
    /**
     * Finger slot from "ble_finger_pos", default 0; it keys the fingerprint item and label, and
     * the value 3 switches texts to the emergency variants.
     */
    private int fingerPos;

    /**
     * Set once enrollment succeeds; from then on back navigation is ignored and only the finish
     * button leaves the screen.
     */
    private boolean fingerAdded;

    /**
     * Five progress frames, used when the lock is neither a family model nor on upgraded firmware;
     * the last frame is the completed image.
     */
    private int[] commonFingerImages = new int[]{R.drawable.pic_t1_fingerprint_0, R.drawable.pic_t1_fingerprint_1,
            R.drawable.pic_t1_fingerprint_2, R.drawable.pic_t1_fingerprint_3, R.drawable.pic_t1_fingerprint_6};

    /**
     * Seven progress frames for family-model locks or upgraded firmware; it ends with the same
     * completed frame as the five-frame set.
     */
    private int[] emergencyFingerImages = new int[]{R.drawable.pic_t1_fingerprint_0, R.drawable.pic_t1_fingerprint_1,
            R.drawable.pic_t1_fingerprint_2, R.drawable.pic_t1_fingerprint_3, R.drawable.pic_t1_fingerprint_4,
            R.drawable.pic_t1_fingerprint_5, R.drawable.pic_t1_fingerprint_6};

    /**
     * Minimum gateway system version, compared after any leading "v" is stripped, at which the
     * seven-frame set is used.
     */
    public static final String T1_MCU_VERSION = "1.6.6";
    /**
     * Stays false when no gateway record is found, so such locks fall back to the five-frame set.
     */
    private boolean isMcuUpdate = false;

    private void startAddFinger(AddFingerReport report) {
        // Only onPropertyReport calls this, with a non-null report, so the 0 fallback is not
        // reached from the shown calls.
        final long timestamp = (report != null) ? report.getTimestamp() : 0;
        // The bind is read before the asynchronous edit so the callback can use its extAddr to
        // stamp the update time.
        final DoorUserBind bind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), authorizedId);
        String item = DoorPasswordHelper.fingerprintKey(fingerPos);
        String value = LockUserLabels.getFingerLabel(fingerPos);
        addManager = new BleDoorUserEditRequest();
        addManager.setListener(new BleDoorUserEditRequest.DoorUserEditListener() {
            @Override
            public void onResult(int result) {
                // A zero result means the label write succeeded; the screen then switches to the
                // same finished state that onDoorUserUpdated produces.
                if (result == 0) {
                    if (3 == fingerPos) {
                        tipsText.setText(getString(R.string.ble_lock_add_emergency_finger_success));
                    } else {
                        tipsText.setText(getString(R.string.ble_lock_add_common_finger_success));
                    }
                    DeviceSettingModel.updateUserUpdateTime(bind.getExtAddr(), timestamp);
                    setFingerImage(0, 0);
                    // The back text is hidden and disabled so the user cannot leave through the
                    // title bar once the fingerprint exists.
                    titleBar.getLeftTextView().setVisibility(View.GONE);
                    titleBar.getLeftTextView().setClickable(false);
                    fingerAdded = true;
                    finishButton.setVisibility(View.VISIBLE);
                } else {
                    // A failed label write removes the enrolled fingerprint, and the dialog then
                    // ends the activity.
                    deleteFinger();
                    showSingleButtonDialog(getString(R.string.dialog_content_ble_lock_finger_fail));
                }
            }
        });
        // Writes the fingerprint key and label for this slot into the bind, passing along the
        // report timestamp.
        addManager.editDoorUserBindField(bind, item, value, timestamp);
    }

    /**
     * 验证失败删除指纹
     */
    private void validateDoorUser() {
        // Any earlier request is stopped so that only one LockUserAddRequest is in flight;
        // onDestroy stops the latest one.
        if (removeValidator != null) {
            removeValidator.stopAllRequests();
        }
        removeValidator = new LockUserAddRequest(getApplicationContext());
        // The listener only logs, so the outcome does not change the UI; the failure dialog shown
        // by the caller ends the screen on its own.
        removeValidator.setListener(new LockUserAddRequest.UserAddListener() {
            @Override
            public void onUserAdded(String deviceId, int authorizedId) {
                MyLogger.hlog().d("onRemoveDoorValidationReport result is:" + authorizedId);
            }

            @Override
            public void onError(int errorCode) {
                MyLogger.hlog().d("onRemoveDoorValidationResult result is:" + errorCode);
            }
        });
        // Sends the device uid, the user id and the slot's fingerprint key.
        removeValidator.addUser(device.getUid(), authorizedId, DoorPasswordHelper.fingerprintKey(fingerPos));
    }

    /**
     * 指纹添加失败后删除指纹
     */
    private void deleteFinger() {
        // A new request object replaces any earlier one on each call; its callbacks only log and
        // record the timestamp.
        deleteManager = new BleNameRequest();
        deleteManager.setListener(new BleNameRequest.BleNameListener() {
            @Override
            public void onReport(int result, String item, long timestamp) {
                MyLogger.hlog().d("the delete property result is:" + result);
            }

            @Override
            public void onResult(int result, long timestamp) {
                // The timestamp returned by the lock is saved as the user-update time for this
                // device's extAddr.
                DeviceSettingModel.updateUserUpdateTime(device.getExtAddr(), timestamp);
                MyLogger.hlog().d("the delete result is:" + result);
            }
        });
        // Identifies the fingerprint to remove by the user id and the slot key.
        deleteManager.requestName(authorizedId, DoorPasswordHelper.fingerprintKey(fingerPos));
    }

    /**
     * 发起添加开门方式请求
     *
     * @param openType 开门类型
     * @param openName 开门方式名称
     */
    private void startBleFingerRecord(int openType, String openName) {
        bleFingerManager = new AddIdentifyRequest();
        bleFingerManager.setListener(new AddIdentifyRequest.AddIdentifyListener() {
            @Override
            public void onResult(int result, int pos, long timestamp) {
                // The waiting dialog is closed for every result; only a non-zero code goes on to
                // show an error toast.
                dismissDialog();
                if (result == 0) {
                    return;
                }
                //设置失败，弹出提示
                ToastUtil.showBleError(FailType.BLE, result);
            }
        });
        bleFingerManager.requestAddIdentifyNoExtra(openType, openName);
    }

    /**
     * 录入指纹失败后的弹框，点确定退回上级页面
     *
     * @param title 弹框内容
     */
    private void showSingleButtonDialog(String title) {
        // The shared dialog is created lazily and reused; it is dismissed first so it can be
        // reconfigured without stacking.
        if (dialog == null) {
            dialog = new CustomizeDialog(this);
        }
        dialog.dismiss();
        // With cancel disabled, the confirm button is the only way out, and it finishes the
        // activity.
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(title, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 根据返回的状态码替换指纹图片
     */
    private void setFingerImage(int position, int status) {
        // Negative counts are clamped to 0 so the array lookup below cannot go out of range at the
        // low end.
        position = position < 0 ? 0 : position;
        if (!isProductLock && !isMcuUpdate) {
            if (status == 0) {
                // Status 0 means enrollment finished and always shows the final, completed frame.
                fingerImage.setImageResource(commonFingerImages[commonFingerImages.length - 1]);
            } else {
                // Counts beyond the set are capped at the last index; for example, count 7 with
                // five frames shows index 4, the completed frame.
                position = Math.min(position, commonFingerImages.length - 1);
                fingerImage.setImageResource(commonFingerImages[position]);
            }
        } else {
            if (status == 0) {
                fingerImage.setImageResource(emergencyFingerImages[emergencyFingerImages.length - 1]);
            } else {
                // With seven frames, count 3 shows index 3, and count 9 is capped at index 6.
                position = Math.min(position, emergencyFingerImages.length - 1);
                fingerImage.setImageResource(emergencyFingerImages[position]);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        fingerImage = (ImageView) findViewById(R.id.iv_add_finger);
        titleBar = (NavigationBar) findViewById(R.id.navigationBar);
        // fontColor is applied only when it is non-empty, because Color.parseColor would throw on
        // an invalid string.
        if (!StringUtil2.isEmpty(fontColor)) {
            titleBar.setLeftTextColor(Color.parseColor(fontColor));
        }
        finishButton = (Button) findViewById(R.id.btnFinish);
        tipsText = (TextView) findViewById(R.id.tv_add_finger_tips);
        finishButton.setOnClickListener(this);
        // Slot 3 is the emergency finger; only the title differs here, and the success text
        // differs later.
        if (3 == fingerPos) {
            tipsText.setText(getString(R.string.ble_lock_add_common_finger_tips));
            titleBar.setCenterTitleText(getString(R.string.title_add_emergency_finger));
        } else {
            tipsText.setText(getString(R.string.ble_lock_add_common_finger_tips));
            titleBar.setCenterTitleText(getString(R.string.title_add_common_finger));
        }
    }

    @Override
    public void onPropertyReport(AddFingerReport report) {
        // Null reports are ignored, and unlisted status codes fall through to the default case
        // without any effect.
        if (report != null) {
            int status = report.getStatus();
            switch (status) {
                case 0:
                    //指纹录入成功
                    startAddFinger(report);
                    break;
                case 1:
                    //指纹录入失败，删除指纹
                    MyLogger.hlog().d("指纹录入失败");
                    // Unregistering first keeps later reports for this failed attempt from
                    // reaching this screen while the dialog is showing.
                    BleReportDispatcher.getInstance().unregisterListener(AddFingerActivity.this);
                    deleteFinger();
                    showSingleButtonDialog(getString(R.string.dialog_content_ble_lock_finger_fail));
                    break;
                // Status 37 means the fingerprint already exists; a toast is shown and enrollment
                // continues.
                case 37:
                    ToastUtil.showMessage(getString(R.string.dialog_content_ble_lock_finger_exist));
                    break;
                // Statuses 48 and 49 both advance the image by the lock's count of accepted
                // presses, so a rejected press does not reset it.
                case 48:
                    MyLogger.hlog().d("当前指纹录入成功" + report.getCur_valid_nbr());
                    setFingerImage(report.getCur_valid_nbr(), status);
                    break;
                case 49:
                    MyLogger.hlog().d("当前指纹录入失败" + report.getCur_valid_nbr());
                    setFingerImage(report.getCur_valid_nbr(), status);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDoorUserUpdated(DoorUserBind doorUser) {
        // Kept so the finish button can forward this object instead of reading it back from the
        // database.
        this.doorUser = doorUser;
        setFingerImage(0, 0);
        titleBar.getLeftTextView().setVisibility(View.GONE);
        titleBar.getLeftTextView().setClickable(false);
        if (3 == fingerPos) {
            tipsText.setText(getString(R.string.ble_lock_add_emergency_finger_success));
        } else {
            tipsText.setText(getString(R.string.ble_lock_add_common_finger_success));
        }
        fingerAdded = true;
        finishButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLockEvent(BaseLockEvent event, int errorCode, int validNbr) {
        // Family-model counterpart of onPropertyReport: status 52 takes the role of 37, and
        // completion arrives separately through onDoorUserUpdated.
        if (event != null) {
            int status = event.getStatus();
            switch (status) {
                case 1:
                    //指纹录入失败，删除指纹
                    MyLogger.hlog().d("指纹录入失败");
                    // Unlike the BLE path, failure here issues validateDoorUser rather than
                    // deleteFinger.
                    validateDoorUser();
                    showSingleButtonDialog(getString(R.string.dialog_content_ble_lock_finger_fail));
                    break;
                case 52:
                    ToastUtil.showMessage(getString(R.string.dialog_content_ble_lock_finger_exist));
                    break;
                case 48:
                    MyLogger.hlog().d("当前指纹录入成功" + validNbr);
                    setFingerImage(validNbr, status);
                    break;
                case 49:
                    MyLogger.hlog().d("当前指纹录入失败" + validNbr);
                    setFingerImage(validNbr, status);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDeviceFound() {
        // Once the lock is found, the inherited waiting dialog is shown; startBleFingerRecord's
        // callback is what dismisses it.
        super.onDeviceFound();
        showDialog();
    }

    @Override
    public void onBackPressed() {
        // After success, back navigation does nothing, so the user must leave through the finish
        // button.
        if (fingerAdded) {
            return;
        }
        // The tips screen that led here is closed too, so going back skips past it.
        ActivityStackManager.getInstance().finishActivityByName(AddFingerTipsActivity.class.getName());
        if (isProductLock) {
            // An empty uid is sent when device is null, so the query call still runs.
            DoorUserQueryCommand.query(device != null ? device.getUid() : "", authorizedId);
        } else {
            // On non-family locks, the user operation for this authorizedId is sent before the
            // screen closes.
            UserOperationRequest.sendUserOperation(authorizedId);
        }
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFinish:
                Intent intent = new Intent();
                intent.putExtra("device", device);
                // Family-model locks prefer the bind delivered by onDoorUserUpdated and fall back
                // to a lookup by uid; other locks look up by extAddr.
                if (isProductLock) {
                    if (doorUser != null) {
                        intent.putExtra("ble_door_user", doorUser);
                    } else {
                        intent.putExtra("ble_door_user", DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId));
                    }
                } else {
                    intent.putExtra("ble_door_user", DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), authorizedId));
                }
                ActivityNavigator.startActivityWithIntent(this, BleLockMemberSetActivity.class, intent);
                // The tips screen is closed as well, so back from the member settings screen does
                // not return to the enrollment flow.
                ActivityStackManager.getInstance().finishActivityByName(AddFingerTipsActivity.class.getName());
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_finger);
        authorizedId = getIntent().getIntExtra("authorizedId", 0);
        fingerPos = getIntent().getIntExtra("ble_finger_pos", 0);
        // Family-model detection depends on device already being set by the base class when
        // super.onCreate returns.
        if (device != null && ProductManager.getInstance().isFamilyModel(device.getModel())) {
            isProductLock = true;
            lockPresenter = new DoorUserEventDispatcher();
            String item = DoorPasswordHelper.fingerprintKey(fingerPos);
            String value = LockUserLabels.getFingerLabel(fingerPos);
            // The dispatcher receives the same fingerprint key and label that startAddFinger
            // writes on the BLE path.
            lockPresenter.setItemAndValue(item, value);
            lockPresenter.addListener(this);
        } else {
            BleReportDispatcher.getInstance().registerListener(this);
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getBlueExtAddr());
            MyLogger.hlog().v("gateway:" + gateway);
            if (gateway != null) {
                String version = gateway.getSystemVersion();
                // A leading "v" or "V" is stripped, so "v1.7.0" becomes "1.7.0" before it is
                // compared with T1_MCU_VERSION.
                if (!TextUtils.isEmpty(version) && (version.startsWith("v")
                        || version.startsWith("V") && version.length() >= 2)) {
                    version = version.substring(1);
                }
                isMcuUpdate = VersionUtil.isVersionAtLeast(version, T1_MCU_VERSION);
                MyLogger.hlog().d("isT1McuUpdate:" + isMcuUpdate);
            }
        }
        // The views are bound only after fingerPos is known, because init picks its texts from
        // that slot.
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregistering runs on both paths; only the family-model path also has a lock presenter
        // to release.
        BleReportDispatcher.getInstance().unregisterListener(this);
        if (lockPresenter != null) {
            lockPresenter.removeListener(this);
            lockPresenter.unregister();
            lockPresenter = null;
        }
        // Stops any outstanding LockUserAddRequest so that its callbacks do not run after the
        // activity is gone.
        if (removeValidator != null) {
            removeValidator.stopAllRequests();
        }
        super.onDestroy();
    }
}
