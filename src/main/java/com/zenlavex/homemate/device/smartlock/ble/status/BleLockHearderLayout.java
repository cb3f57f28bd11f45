/*
 * A LinearLayout header for a Bluetooth lock's status screen. It inflates its own child views and
 * shows either a status panel or an add-hub panel, and it sends taps to hub setup, the
 * safety-problem page and the temporary-password page. showFirmwareDialog must run first, because
 * it stores the activity and device that nearly every other method reads, and it hands this view
 * to a LockStatusPresenterImpl. Status can arrive through the BleLockContracts.DeviceView methods,
 * through onDeviceStatusChange while the view is attached to a window, or through onViewEvent.
 * Each of these ends in showDeviceStatus, which spreads one DeviceStatus across the per-indicator
 * update methods. The securityState and hubStatusQuery fields connect what is drawn to what the
 * click handlers and the hub online query do.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import app.callback.DeviceStatusListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.device.smartlock.ble.AddAlarmGateWayActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import app.ble.protocol.DeviceHelper2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 智能门锁的头布局
 */
public class BleLockHearderLayout extends LinearLayout implements BleLockContracts.DeviceView,
        View.OnClickListener, DeviceStatusListener {

    /**
     * Bundle key under which onClick passes the safety-problem list to
     * BleLockSecurityProblemFragment; it is public so other classes can use the same key.
     */
    public static final String lockProblemsKey = "lockProblems";

    /**
     * Null until showFirmwareDialog stores them. Click handlers, status callbacks and the attach
     * hooks all read these two fields.
     */
    private BaseFragmentActivity activity;
    private Device device;
    LinearLayout statusLayout;
    LinearLayout noHubLayout;
    LinearLayout securityStateLayout;
    private ImageView safeStatusImage;
    private Button temporaryPasswordButton;

    private TextView onlineStatusText;
    private TextView doorStatusText;
    private TextView lockStatusText;
    private TextView reverseLockStatusText;
    private TextView securityStatusText;
    private TextView powerStatusText;
    private TextView addHubText;
    private TextView lockStatusTitleText;
    private TextView lockStatusTipText;
    private TextView unsafeCountText;
    private ImageView unsafeArrowImage;

    /**
     * Created once on the first showFirmwareDialog, reused on later calls, and released in
     * onDetachedFromWindow.
     */
    private LockStatusPresenterImpl presenter;
    /**
     * Updated only when the device uid is non-empty, so an empty uid keeps the previous value.
     */
    private String deviceUid;
    private NavigationBar navigationBar;

    /**
     * Created lazily by the first queryHubOnlineStatus call and reused after that, so
     * onDetachedFromWindow has a single request to stop.
     */
    private OnlineStatusRequest hubStatusQuery;
    /**
     * Rebuilt on every status render. It stays null until showDeviceStatus first runs, which is
     * why the security-state click checks for null.
     */
    private BleLockSecurityState securityState;

    /**
     * The layout is inflated in the constructor, so all cached child views exist before any
     * contract method or setter is called.
     */
    public BleLockHearderLayout(Context context) {
        super(context);
        initView(context);
    }

    private String getResourceString(int res) {
        return getResources().getText(res).toString();
    }

    /**
     * If DeviceTypeUtil reports a special family device, this goes to the hub online query, whose
     * callback continues to BLE configuration. Otherwise it opens DeviceAddTwoPageActivity and
     * passes the lock plus a product type as extras.
     */
    private void startAddDevice() {
        if (DeviceTypeUtil.hasSpecialFamilyDevice()) {
            queryHubOnlineStatus();
            return;
        }

        // The product type is chosen by matching the small icon file name, not by an id.
        AppProductType hasLockProduce = new AppProductTypeDao().findBySmallIconUrlLike(activity.getApplicationContext(),
                "device_120_infrared_host.png", 1);
        Intent intent = new Intent(activity, DeviceAddTwoPageActivity.class);
        intent.putExtra("ble_device", device);
        intent.putExtra("productType", hasLockProduce);
        activity.startActivity(intent);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this LinearLayout,
     * so findViewById on this view finds them. There are three click targets: the
     * temporary-password button, the no-hub panel and the security-state panel. All three are
     * routed to onClick.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_ble_lock_record, this, true);
        statusLayout = (LinearLayout) findViewById(R.id.ll_status);
        noHubLayout = (LinearLayout) findViewById(R.id.ll_no_hub);
        securityStateLayout = (LinearLayout) findViewById(R.id.ll_lock_security_state);
        safeStatusImage = (ImageView) findViewById(R.id.iv_lock_safe_status);
        temporaryPasswordButton = (Button) findViewById(R.id.btn_temporary_password);
        temporaryPasswordButton.setOnClickListener(this);
        onlineStatusText = (TextView) findViewById(R.id.tv_online_status);
        doorStatusText = (TextView) findViewById(R.id.tv_status_door);
        lockStatusText = (TextView) findViewById(R.id.tv_status_lock);
        reverseLockStatusText = (TextView) findViewById(R.id.tv_status_reserver_lock);
        securityStatusText = (TextView) findViewById(R.id.tv_status_security);
        powerStatusText = (TextView) findViewById(R.id.tv_status_power);
        addHubText = (TextView) findViewById(R.id.tv_add_hub);
        lockStatusTitleText = (TextView) findViewById(R.id.tv_lock_status_title);
        lockStatusTipText = (TextView) findViewById(R.id.tv_lock_status_tip);
        unsafeCountText = (TextView) findViewById(R.id.tv_ble_lock_unsafe_count);
        unsafeArrowImage = (ImageView) findViewById(R.id.iv_ble_lock_unsafe_arrow);
        noHubLayout.setOnClickListener(this);
        securityStateLayout.setOnClickListener(this);
    }

    private void queryHubOnlineStatus() {
        if (hubStatusQuery == null) {
            // The anonymous request is kept in a field, so repeated taps reuse one object and
            // detach can stop it.
            hubStatusQuery = new OnlineStatusRequest() {
                @Override
                protected void onOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    super.onOnlineStatusResult(result, hubOnlineStatuses);
                    MyLogger.kLog().w("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                    if (navigationBar != null) {
                        // The progress bar shown before the query is cancelled here on every
                        // result, including errors.
                        navigationBar.cancelLoadProgressBar(true);
                    }
                    // A result of 0 leads to the hub search. Any other result goes to
                    // showErrorToast. Example: for {uidA:0, uidB:1} where uidB is a hub uid, the
                    // loop skips uidA and opens configuration for uidB. An empty map, or one with
                    // no online hub uid, falls through to the gateway_offline toast.
                    if (result == 0) {
                        if (CollectionUtil.isNotEmptyMap(hubOnlineStatuses)) {
                            for (Map.Entry<String, Integer> hubOnlineStatusEntry : hubOnlineStatuses.entrySet()) {
                                String uid = hubOnlineStatusEntry.getKey();
                                int onlineStatus = hubOnlineStatusEntry.getValue();
                                if (onlineStatus == 1 && ProductManager.isHubUid(uid)) {
                                    if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                                        //已连接则直接配网，未连接则先连接
                                        ActivityNavigator.startDeviceActivity(activity, BleDeviceConfig2Activity.class, device);
                                    } else {
                                        // The connect screen receives the device, the calling
                                        // activity's class name and BleDeviceConfig2Activity's
                                        // class name as extras.
                                        Intent intent = new Intent();
                                        intent.putExtra("device", device);
                                        intent.putExtra("activity_from", activity.getClass().getName());
                                        intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
                                        ActivityNavigator.startActivityWithIntent(activity, CommonBleConnectActivity.class, intent);
                                    }
                                    // Returning at the first matching hub opens only one screen
                                    // and skips the offline toast below.
                                    return;
                                }
                            }
                        }
                        ToastUtil.showToast(R.string.gateway_offline);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
        // Called on the shared request object before each new query is sent.
        hubStatusQuery.stopProcessResult();
        if (navigationBar != null) {
            // Shown only when a NavigationBar has been set. It is cancelled in
            // onOnlineStatusResult.
            navigationBar.showLoadProgressBar();
        }
        hubStatusQuery.queryOnlineStatus(FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Text depends only on powerLevel: 0 shows low, and 1 or 2 shows normal. Any other level
     * leaves the previous text. When online, 0 gets the highlight color and the low icon, 1 or 2
     * get black text and the high icon, and other levels only turn black. When offline the text is
     * gray and only 0, 1 and 2 swap the icon. Example: offline with level 5 changes the color to
     * gray and keeps both the text and the icon.
     */
    private void updatePowerView(boolean isOnline, int powerLevel) {
        switch (powerLevel) {
            case 0:
                setTextValue(powerStatusText, getResourceString(R.string.ble_status_power_low));
                break;
            case 1:
            case 2:
                setTextValue(powerStatusText, getResourceString(R.string.sensor_normal));
                break;
            default:
                break;
        }

        if (isOnline) {
            switch (powerLevel) {
                case 0:
                    setHighlightDrawable(powerStatusText, R.drawable.ble_lock_battery_low);
                    break;
                case 1:
                case 2:
                    setTextColorFromResource(powerStatusText, R.color.black);
                    setTopDrawable(powerStatusText, R.drawable.ble_lock_battery_hight);
                    break;
                default:
                    setTextColorFromResource(powerStatusText, R.color.black);
                    break;
            }
        } else {
            setTextColorFromResource(powerStatusText, R.color.gray_ble_lock_offline);
            switch (powerLevel) {
                case 0:
                    setTopDrawable(powerStatusText, R.drawable.ble_lock_battery_low_offline);
                    break;
                case 1:
                case 2:
                    setTopDrawable(powerStatusText, R.drawable.ble_lock_battery_hight_offline);
                    break;
            }
        }
    }

    /**
     * Reads the device's MessagePush row for 23 in the current family. If there is no row, or its
     * isPush is not 0, the indicator is greyed with an open or closed offline icon and the method
     * returns before setting any text. In that case the text stays at whatever the layout or an
     * earlier call left.
     */
    private void updateDoorView(boolean isOnline, int doorState) {
        MessagePush messagePush = new MessagePushDao().findOrCreateForDevice(
                FamilyHelper.getCurrentFamilyId(), device, 23);
        if (messagePush == null || messagePush.getIsPush() != 0) {
            setTextColorFromResource(doorStatusText, R.color.gray_ble_lock_offline);
            if (doorState == 0) {
                setTopDrawable(doorStatusText, R.drawable.ble_lock_door_open_offline);
            } else {
                setTopDrawable(doorStatusText, R.drawable.ble_lock_door_close_offline);
            }
            return;
        }

        // Only doorState 0 counts as open. Any other value, including an unexpected one, reads as
        // closed.
        if (doorState == 0) {
            setTextFromResource(doorStatusText, R.string.ble_door_opened);
        } else {
            setTextFromResource(doorStatusText, R.string.closed);
        }

        if (isOnline) {
            if (doorState == 0) {
                setHighlightDrawable(doorStatusText, R.drawable.ble_lock_door_open);
            } else {
                setTextColorFromResource(doorStatusText, R.color.black);
                setTopDrawable(doorStatusText, R.drawable.ble_lock_door_close);
            }
        } else {
            setTextColorFromResource(doorStatusText, R.color.gray_ble_lock_offline);
            if (doorState == 0) {
                setTopDrawable(doorStatusText, R.drawable.ble_lock_door_open_offline);
            } else {
                setTopDrawable(doorStatusText, R.drawable.ble_lock_door_close_offline);
            }
        }
    }

    /**
     * Only lockStatus 1 counts as locked. Every other value shows not locked. Online and offline
     * differ only in text color and icon set.
     */
    private void updateLockView(boolean isOnline, int lockStatus) {
        if (lockStatus == 1) {
            setTextFromResource(lockStatusText, R.string.ble_status_locked);
        } else {
            setTextFromResource(lockStatusText, R.string.ble_status_not_locked);
        }
        if (isOnline) {
            setTextColorFromResource(lockStatusText, R.color.black);
            if (lockStatus == 1) {
                setTopDrawable(lockStatusText, R.drawable.ble_lock_locked);
            } else {
                setTopDrawable(lockStatusText, R.drawable.ble_lock_unlock);
            }
        } else {
            setTextColorFromResource(lockStatusText, R.color.gray_ble_lock_offline);
            if (lockStatus == 1) {
                setTopDrawable(lockStatusText, R.drawable.ble_lock_locked_offline);
            } else {
                setTopDrawable(lockStatusText, R.drawable.ble_lock_unlock_offline);
            }
        }
    }

    /**
     * Keeps exactly one of the two panels visible: the status panel when a hub exists, otherwise
     * the add-hub panel.
     */
    private void setHubView(boolean isHasHub) {
        statusLayout.setVisibility(isHasHub ? VISIBLE : GONE);
        noHubLayout.setVisibility(isHasHub ? GONE : VISIBLE);
    }

    /**
     * Offline uses the highlight color through setHighlightDrawable, while online uses black text
     * and the normal icon.
     */
    private void setOnlineView(boolean isOnline) {
        if (isOnline) {
            setTextColorFromResource(onlineStatusText, R.color.black);
            setTextFromResource(onlineStatusText, R.string.ble_status_online);
            setTopDrawable(onlineStatusText, R.drawable.ble_lock_online);
        } else {
            setHighlightDrawable(onlineStatusText, R.drawable.ble_lock_offline);
            setTextFromResource(onlineStatusText, R.string.ble_status_offline);
        }
    }

    /**
     * Builds a fresh BleLockSecurityState from the application context, device and status, and
     * replaces the field the click handler reads. States 1 and 2 show the arrow, and 0 or any
     * other state hides it. A positive unsafe count is shown as plain text, so 3 becomes "3". Zero
     * or below hides the badge.
     */
    private void setSecurityState(DeviceStatus deviceStatus) {
        securityState = new BleLockSecurityState(activity.getApplicationContext(), device, deviceStatus);
        MyLogger.kLog().d("mBleLockSecurityState:" + securityState);
        // Clickability is set again on every render so that the panel always forwards taps to
        // onClick.
        securityStateLayout.setClickable(true);

        switch (securityState.getBlelockState()) {
            case 0:
                unsafeArrowImage.setVisibility(GONE);
                break;
            case 1:
            case 2:
                unsafeArrowImage.setVisibility(VISIBLE);
                break;
            default:
                unsafeArrowImage.setVisibility(GONE);
                break;
        }

        securityStateLayout.setBackgroundDrawable(activity.getResources().getDrawable(securityState.getHeaderRes()));
        lockStatusTitleText.setText(securityState.getStateTitle());
        lockStatusTipText.setText(securityState.getStateTip());
        safeStatusImage.setImageResource(securityState.getIconRes());

        if (securityState.getUnsafeCount() > 0) {
            unsafeCountText.setVisibility(VISIBLE);
            unsafeCountText.setText(securityState.getUnsafeCount() + "");
        } else {
            unsafeCountText.setVisibility(GONE);
        }
    }

    /**
     * The text shows inner-locked only when value51 is 1. The icon shows the no-reverse image only
     * when value51 is 0.
     */
    private void updateReverseLockView(boolean isOnline, int value51) {
        if (value51 == 1) {
            setTextFromResource(reverseLockStatusText, R.string.ble_status_inner_locked);
        } else {
            setTextFromResource(reverseLockStatusText, R.string.ble_status_inner_not_locked);
        }
        if (isOnline) {
            setTextColorFromResource(reverseLockStatusText, R.color.black);
            if (value51 == 0) {
                setTopDrawable(reverseLockStatusText, R.drawable.ble_lock_no_reverse);
            } else {
                setTopDrawable(reverseLockStatusText, R.drawable.ble_lock_reverse);
            }
        } else {
            setTextColorFromResource(reverseLockStatusText, R.color.gray_ble_lock_offline);
            if (value51 == 0) {
                setTopDrawable(reverseLockStatusText, R.drawable.ble_lock_no_reverse_offline);
            } else {
                setTopDrawable(reverseLockStatusText, R.drawable.ble_lock_reverse_offline);
            }
        }
    }

    /**
     * The raw value2 is first passed through DeviceHelper2.mapIn28To29. Only a result of 1 is
     * shown as defended, and every other result is shown as undefended.
     */
    private void updateSecurityView(boolean isOnline, int val28) {
        int val29 = DeviceHelper2.mapIn28To29(val28);
        if (val29 == 1) {
            setTextFromResource(securityStatusText, R.string.ble_lock_defend);
        } else {
            setTextFromResource(securityStatusText, R.string.ble_lock_undefend);
        }
        if (isOnline) {
            setTextColorFromResource(securityStatusText, R.color.black);
            if (val29 == 1) {
                setTopDrawable(securityStatusText, R.drawable.ico_ble_lock_defend);
            } else {
                setTopDrawable(securityStatusText, R.drawable.ico_ble_lock_undefend);
            }
        } else {
            setTextColorFromResource(securityStatusText, R.color.gray_ble_lock_offline);
            if (val29 == 1) {
                setTopDrawable(securityStatusText, R.drawable.ico_ble_lock_defend_offline);
            } else {
                setTopDrawable(securityStatusText, R.drawable.ico_ble_lock_undefend_offline);
            }
        }
    }

    private void setTextFromResource(TextView textView, int res) {
        textView.setText(getResourceString(res));
    }

    private void setTextValue(TextView textView, String res) {
        textView.setText(res);
    }

    private void setTextColorFromResource(TextView textView, int res) {
        textView.setTextColor(getContext().getResources().getColor(res));
    }

    /**
     * Replaces all four compound drawables with a single top drawable at its intrinsic size, which
     * removes any start, end or bottom drawable.
     */
    private void setTopDrawable(TextView textView, int res) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(res), null, null);
    }

    /**
     * Applies the alert color stroke_auth_code together with the top icon. It is used for low
     * battery, an open door and offline status.
     */
    private void setHighlightDrawable(TextView textView, int res) {
        textView.setTextColor(activity.getResources().getColor(R.color.stroke_auth_code));
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity.getResources().getDrawable(res), null, null);
    }

    /**
     * Stores the activity and device used by every later call, keeps the uid if present, creates
     * the presenter once with this view, and passes it the current device. Calling it again swaps
     * the device on the same presenter.
     */
    @Override
    public void showFirmwareDialog(BaseFragmentActivity activity, Device device) {
        this.activity = activity;
        this.device = device;
        MyLogger.kLog().d("device:" + device);

        if (!TextUtils.isEmpty(device.getUid())) {
            deviceUid = device.getUid();
        }

        if (presenter == null) {
            presenter = new LockStatusPresenterImpl(activity, this);
        }
        presenter.setDevice(this.device);

    }

    /**
     * Shows the add-hub panel. Admins see a right arrow and the add-hub tip. Other users see no
     * arrow and two strings joined by a comma. The panel stays clickable for both, and onClick
     * ignores taps from non-admins.
     */
    @Override
    public void hideFirmwareDialog() {

        setHubView(false);
        noHubLayout.setClickable(true);
        if (FamilyHelper.isCurrentUserAdmin()) {
            addHubText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getContext(), R.drawable.arrow_right_small), null);
            addHubText.setText(getContext().getText(R.string.ble_lock_status_add_hub_tip));
        } else {
            addHubText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            addHubText.setText(getContext().getText(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE_TITLE)
                    + "," + getContext().getText(R.string.no_permission_tip));
        }
    }

    @Override
    public void showDeviceStatus(DeviceStatus deviceStatus) {
        MyLogger.kLog().i(deviceStatus);

        // Any status delivery switches to the status panel, even if hideFirmwareDialog showed the
        // add-hub panel earlier.
        setHubView(true);

        if (statusLayout.getVisibility() != VISIBLE) {
            return;
        }

        // Rebuilds the security summary before the indicators, so the panel and its click target
        // describe the same status.
        setSecurityState(deviceStatus);

        // value2 drives three indicators through different DeviceHelper2 mappings: the lock bolt
        // here, the reverse lock on the next line, and defence in updateSecurityView.
        int lockStatus = DeviceHelper2.mapIn30To32(deviceStatus.getValue2());
        int value51 = DeviceHelper2.mapIn29To30(deviceStatus.getValue2());
        boolean isOnline = deviceStatus.isOnline();
        // For devices where ProductManager reports isV0ById, a reported online state is checked
        // again against OnlineCache. This can only turn online into offline, never the other way
        // round.
        if (isOnline && device != null && ProductManager.getInstance().isV0ById(device.getUid())) {
            isOnline = OnlineCache.isOnline(activity, device.getUid());
        }
        setOnlineView(isOnline);
        updateDoorView(isOnline, deviceStatus.getValue1());     //状态1,门状态
        updateLockView(isOnline, lockStatus);   //状态2,锁舌状态
        updateReverseLockView(isOnline, value51);    //内反锁
        updateSecurityView(isOnline, deviceStatus.getValue2());       //状态2,门锁有无设防
        // Signal-level models take their level from value4 through toSignalLevel. Other models use
        // getBatteryLevel on the whole status. In both cases updatePowerView maps 0 to low and 1
        // or 2 to normal.
        updatePowerView(isOnline,
                (device != null && ProductManager.getInstance().isSignalLevelModel(device.getModel()))
                        ? DeviceHelper2.toSignalLevel(deviceStatus.getValue4())
                        : DeviceHelper2.getBatteryLevel(deviceStatus));
    }

    /**
     * Events for other devices are dropped by comparing deviceId, and so are all events before
     * showFirmwareDialog has set the device. For devices where needsStoredStatus is true, the
     * pushed status is replaced by the stored one from DeviceStatusDao, and nothing is drawn if
     * none is stored.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData
            payloadData) {
        MyLogger.kLog().d(device + "\n" + payloadData);
        if (this.device == null || !StringUtil2.isEqual(this.device.getDeviceId(), device.getDeviceId())) {
            return;
        }

        if (ProductManager.needsStoredStatus(device)) {
            deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
            if (deviceStatus == null) {
                return;
            }
        }

        showDeviceStatus(deviceStatus);
    }

    /**
     * Reloads the stored status when the deviceStatus or messagePush table changes. messagePush
     * matters because updateDoorView reads the MessagePush row. A missing stored status leaves the
     * view unchanged.
     */
    public void onViewEvent(ViewEvent viewEvent) {
        List<String> tables = viewEvent.tableNames;
        if (tables.contains("deviceStatus") || tables.contains("messagePush")) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
            if (deviceStatus != null) {
                showDeviceStatus(deviceStatus);
            }
        }
    }

    /**
     * Status listening is tied to window attachment and paired with the unregister call in
     * onDetachedFromWindow. It uses the activity stored by showFirmwareDialog.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DeviceStatusManager.getInstance(activity).registerNewPropertyReport2(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach the presenter is released, the status listener is removed, and any hub online
        // request is stopped, so no callback reaches a detached view.
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.release();
        }
        DeviceStatusManager.getInstance(activity).unregisterNewPropertyReport(this);
        BaseRequest2.stopRequests(hubStatusQuery);
    }

    @Override
    public void onClick(View view) {
        // Handles all three click targets registered in initView. Each branch returns early when
        // its precondition fails.
        MyLogger.kLog().d("Click " + view);
        switch (view.getId()) {
            case R.id.ll_no_hub:
                //没有网关
                //检查用户是否为管理员,普通则不处理
                if (!FamilyHelper.isCurrentUserAdmin()) {
                    // Only admins may continue to hub setup. Other users get a log line and no
                    // navigation.
                    MyLogger.kLog().w("Not admin,could not connect ble");
                    return;
                }

                //网关是否是预置的，预置则进入添加预报警网关页面
                if (device.getIsPreset() == 1) {
                    //蓝牙是否连接，未连接则进行连接，连接则直接进入配网
                    if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        // For a preset device, a connected lock opens AddAlarmGateWayActivity
                        // directly. Otherwise CommonBleConnectActivity receives the device, the
                        // caller's class name and AddAlarmGateWayActivity's class name as extras.
                        ActivityNavigator.startDeviceActivity(activity, AddAlarmGateWayActivity.class, device);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        intent.putExtra("activity_from", activity.getClass().getName());
                        intent.putExtra("type_to_when_connect", AddAlarmGateWayActivity.class.getName());
                        ActivityNavigator.startActivityWithIntent(activity, CommonBleConnectActivity.class, intent);
                    }
                } else {
                    // Non-preset devices take the same path as startAddDevice, which may first
                    // query hub online status.
                    startAddDevice();
                }
                break;
            case R.id.ll_lock_security_state:
                //不安全状态
                ArrayList<LockSafetyProblem> problems = securityState == null ? null : securityState.getSafetyProblems();
                // A null securityState or an empty problem list ends the tap without opening the
                // problem page.
                if (!CollectionUtil.isNotEmptyCollection(problems)) {
                    MyLogger.kLog().i("T1 Safty");
                    return;
                }

                // The device and the problem list are passed as Serializable extras to the problem
                // fragment, the list under lockProblemsKey.
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                bundle.putSerializable(lockProblemsKey, problems);
                BleLockSecurityProblemFragment fragment = new BleLockSecurityProblemFragment();
                fragment.setArguments(bundle);
                activity.startFragment(fragment);
                if (CollectionUtil.isNotEmptyCollection(problems)) {
                    // Only the first problem in the list is checked. When its type is one of the
                    // listed values, its update time is saved under the device id, and a "device"
                    // view event is posted so that listeners for that name refresh.
                    LockSafetyProblem lockSafetyProblem = problems.get(0);
                    int problemType = lockSafetyProblem.getProblemType();
                    switch (problemType) {
                        case 5:
                        case 6:
                        case 7:
                        case 11:
                        case 8:
                        case 9:
                        case 10:
                            //安全隐患有新增时需要及时更新
                            SmartLockCache.saveUnsafeLatestTime(device.getDeviceId(), lockSafetyProblem.getUpdateTime());
                            //提示设备页面
                            ViewEvent.postViewEvent("device");
                            break;
                    }
                }
                break;
            case R.id.btn_temporary_password:
                // ClickUtil.isFastClick drops rapid repeat taps, so only one fragment or activity
                // is opened.
                if (ClickUtil.isFastClick()) {
                    MyLogger.kLog().w("fast double click,don't handle click event.");
                    return;
                }
                // A valid, not timed-out password in SmartLockCache goes straight to the
                // temporary-password fragment. Otherwise GestureActivity is started from the
                // activity's current fragment with request code 1, carrying the device and this
                // class's name as extras.
                if (SmartLockCache.isPasswordValid() && !SmartLockCache.isPasswordTimedOut()) {
                    Bundle args = new Bundle();
                    args.putSerializable("device", device);
                    BleTemporaryPasswordFragment tempFragment = new BleTemporaryPasswordFragment();
                    tempFragment.setArguments(args);
                    activity.startFragment(tempFragment);
                } else {
                    //跳去输入手势页面
                    Intent startFragmentIntent = new Intent();
                    startFragmentIntent.putExtra("device", device);
                    startFragmentIntent.setClass(activity, GestureActivity.class);
                    //传入一个参数作为标记
                    startFragmentIntent.putExtra("toMainSource", getClass().getName());
                    activity.getCurrentFragment().startActivityForResult(startFragmentIntent, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Optional. Without a NavigationBar the hub query runs with no progress indicator.
     */
    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }
}
