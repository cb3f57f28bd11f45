package com.zenlavex.homemate.device.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.callback.ResultListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.group.GroupMemberManagerActivity;
import com.zenlavex.homemate.group.groupset.GroupSetPresenter;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback, ResultListener {

    private final int optionTwo;
    private final int optionThree;
    private final int optionFour;
    private boolean isCanceled;
    private GroupSetPresenter groupSetController;
    private String deviceKey;
    private NavigationBar navigationBar;
    private FrameLayout contentLayout;
    private Button actionButton;
    private TextView deviceInfoText;
    private CustomItemView firstItem;
    private CustomItemView unknownDeviceItem;
    private CustomItemView bottomItem;
    private CustomItemView typeItem;
    private CustomItemView nameItem;
    private CustomItemView belongItem;
    private CustomItemView alarmItem2;
    private CustomItemView linkageItem;
    private CustomItemView actionItem;// 帮助
    private CustomItemView alarmItem;// 假日模式
    private CustomItemView roomItem;// 支持语音
    private CustomItemView instructionManualView;// 电子说明书
    private CustomItemView wirelessRemoteBindItem;// 无线遥控匹配
    private CustomItemView bindItem;
    private CustomItemView blackoutMemoryM2View;
    private TextView blackoutMemoryM2Text;
    private CustomItemView infoItem;
    private CustomItemView fifthItem;// 更多说明
    private CustomItemView advancedItem;
    private CustomItemView normalQaView;
    private CustomItemView timingCountdownView; // 定时倒计时
    private CustomItemView hideInHomePageView; // 在首页隐藏
    private CustomItemView ctrlRecordView;
    private View contentView;
    private TextView hideInHomePageTipsText;

    private Device device;// 设备
    private String roomName; // 房间名称
    private String modelName;
    private String configValue;
    /**
     * When true, the delete button is hidden, the info text shows only for type 513, and the
     * isFirstEdit helpers can return true. Outside first edit they all return false.
     */
    private boolean firstEdit;
    private ModifyDeviceTask deviceInfoHelper;
    private ModifyHomeNameRequest deviceCtrlHelper;
    private SubDeviceTypeSetRequest deviceStateHelper;
    private DeleteDeviceRequest deleteTask;
    private float brightnessValue;
    private DeviceSettingModel deviceModelHelper;
    private int deviceType;

    /**
     * If device is null, nothing is refreshed and every row keeps its current state.
     */
    private void initData() {
        if (device != null) {

            nameItem.setRightText(device.getDeviceName());

            // 房间
            bottomItem.setVisibility(showRoomItem() ? View.VISIBLE : View.GONE);

            // This reads bottomItem's visibility, so it must follow the line above. The name row
            // loses its bottom divider only when the room row is hidden and no other rows follow
            // it.
            if (bottomItem.getVisibility() == View.GONE && !ProductManager.hasItemsBelowName(device)
                    && !ProductManager.isSettingsPanelDevice(device)) {
                nameItem.setBottomLine(false);
            }

            unknownDeviceItem.setVisibility(showUnknownDeviceItem() ? View.VISIBLE : View.GONE);
            // During first edit the info text is hidden, except for device type 513, which shows
            // it in every mode.
            deviceInfoText.setVisibility((!firstEdit && shouldShowDeviceInfo()) || device.getDeviceType() == 513
                    ? View.VISIBLE : View.GONE);

            // canDeleteDevice is not a pure check. For remote controls it also changes the button
            // label, so calling it here can rename the button even when it goes on to return
            // false.
            actionButton.setVisibility(!firstEdit && canDeleteDevice()
                            ? View.VISIBLE
                            : View.GONE);

            // This must come after the visibility line above. It shows the button and relabels it
            // no matter what firstEdit or the delete rules decided, and placing it earlier would
            // let that line hide the button again.
            if (showDisableButton()) {
                actionButton.setText(getString(R.string.disable_device));
                actionButton.setVisibility(View.VISIBLE);
            }
            // This depends on the visibility set for deviceInfoText a few lines up. The
            // unknown-device row keeps its divider only while the info text sits below it.
            if (deviceInfoText.getVisibility() == View.GONE) {
                unknownDeviceItem.setBottomLine(false);
            }

            // The room name is kept in roomName so the presenter callbacks can read it back.
            roomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
            bottomItem.setRightText(roomName);

            if (canSetDeviceType(device)) {
                alarmItem2.setVisibility(View.VISIBLE);
                alarmItem2.setOnClickListener(this);
                alarmItem2.setRightText(getString(DeviceIconUtil.getDeviceTypeNameRes(device.getDeviceType())));
            } else {
                alarmItem2.setVisibility(View.GONE);
            }

            if (showSubDeviceTypeItem()) { // 子设备类型
                MyLogger.wlog().i("initData 刷新子设备类型：" + getString(DeviceIconUtil.getSubDeviceTypeNameRes(device)));
                typeItem.setRightText(getString(DeviceIconUtil.getSubDeviceTypeNameRes(device)));
            }

            // refreshSettingItems runs before the disabling and hiding below, so those later calls
            // decide the final state. Nothing after this point turns an item back on.
            refreshSettingItems();

            if (device != null && device.getDeviceType() == 144) {
                setItemsEnabled(false);
            }
            if (ProductManager.isVirtualDevice(device) || ProductManager.isHubDevice(device)) {
                hideExtraItems();
            }
            if (ProductManager.isKeyPanel(device)) {
                setItemsEnabled(false);
            }
            if (ProductManager.isSharedControlDevice(device)) {
                setItemsEnabled(false);
            }
            if (device != null) {
                // Every sub-device type in this list hides the extra items. All of them except
                // 1027 also disable the items. The belong row is shown only when a main device
                // with the same uid is found; otherwise it keeps whatever visibility it already
                // had.
                switch (device.getSubDeviceType()) {
                    case 1025:
                    case 1026:
                    case 1027:
                    case 1028:
                    case 1029:
                    case 1030:
                    case 1031:
                    case 1032:
                    case 1073: {
                        if (device.getSubDeviceType() != 1027) {
                            setItemsEnabled(false);
                        }
                        hideExtraItems();
                        Device mainDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                        if (mainDevice != null) {
                            belongItem.setVisibility(View.VISIBLE);
                            belongItem.setRightNoArrowText(mainDevice.getDeviceName());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * This reads device and deviceType throughout, so both must be set before it runs.
     */
    private void initView() {
        actionButton = (Button) findViewById(R.id.deleteBtn);
        deviceInfoText = (TextView) findViewById(R.id.deviceInfo);
        unknownDeviceItem = (CustomItemView) findViewById(R.id.unknownDevice);
        bottomItem = (CustomItemView) findViewById(R.id.selectRoomLayout);
        typeItem = (CustomItemView) findViewById(R.id.linkDevice);
        nameItem = (CustomItemView) findViewById(R.id.deviceNameLayout);
        belongItem = (CustomItemView) findViewById(R.id.deviceBelongLayout);
        alarmItem2 = (CustomItemView) findViewById(R.id.setDeviceTypeLayout);

        linkageItem = (CustomItemView) findViewById(R.id.signalEnhancementLayout);
        contentLayout = (FrameLayout) findViewById(R.id.fragmentContent);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        actionItem = (CustomItemView) findViewById(R.id.view_help);
        roomItem = (CustomItemView) findViewById(R.id.supportVoiceCommandLayout);
        instructionManualView = (CustomItemView) findViewById(R.id.electronicInstructionManualLayout);
        alarmItem = (CustomItemView) findViewById(R.id.viewHolidayMode);
        wirelessRemoteBindItem = (CustomItemView) findViewById(R.id.viewWirelessRemoteBind);
        bindItem = (CustomItemView) findViewById(R.id.viewBlackoutMemory);
        blackoutMemoryM2View = (CustomItemView) findViewById(R.id.viewBlackoutMemoryM2);
        blackoutMemoryM2Text = (TextView) findViewById(R.id.tvBlackoutMemoryM2);
        infoItem = (CustomItemView) findViewById(R.id.viewMinBrightness);
        timingCountdownView = (CustomItemView) findViewById(R.id.viewTimingCodown);
        hideInHomePageView = (CustomItemView) findViewById(R.id.viewHideInHomePage);
        hideInHomePageTipsText = (TextView) findViewById(R.id.viewHideInHomePageTips);
        fifthItem = (CustomItemView) findViewById(R.id.view_instructions);
        normalQaView = (CustomItemView) findViewById(R.id.view_normal_qa);
        advancedItem = (CustomItemView) findViewById(R.id.view_server);
        ctrlRecordView = (CustomItemView) findViewById(R.id.view_ctrl_record);
        // contentView is the divider paired with the control-record row, and the two are always
        // shown or hidden together.
        contentView = findViewById(R.id.view_ctrl_record_division);
        ctrlRecordView.setOnClickListener(this);
        if (DeviceIconUtil.supportsControlRecord(device)) {
            ctrlRecordView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            ctrlRecordView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
        fifthItem.setOnClickListener(this);
        normalQaView.setOnClickListener(this);
        advancedItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);

        firstItem = (CustomItemView) findViewById(R.id.group_device_tv);

        // The button label set here can be replaced later: canDeleteDevice renames it for remote
        // controls, and showDisableButton renames it in initData.
        if (ProductManager.isDeviceGroup(device)) {
            actionButton.setText(getString(R.string.delete_group));
            deviceInfoText.setVisibility(View.GONE);
            unknownDeviceItem.setVisibility(View.GONE);
            nameItem.setLeftText(getString(R.string.group_name));
            firstItem.setVisibility(View.VISIBLE);
            initGroupMemberItem();
            // The group is looked up again by device id when the row is clicked. If no group is
            // found, the click does nothing. The result comes back with request code 5.
            firstItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseDeviceSettingActivity.this, GroupMemberManagerActivity.class);
                    String deviceId = getDevice(BaseDeviceSettingActivity.this).getDeviceId();
                    DeviceGroup group = DeviceGroupDao.getInstance().getGroupById(deviceId);
                    if (group != null) {
                        intent.putExtra("group", group);
                        intent.putExtra("group_type", group.getGroupType());
                        intent.putExtra("is_set_group_member", true);
                        startActivityForResult(intent, 5);
                    }
                }
            });
        } else {
            nameItem.setLeftText(getString(R.string.device_name));
            firstItem.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.delete_device));
            // For deviceType 153 the info text starts hidden, and the unknown-device row drops its
            // bottom divider to match.
            if (deviceType == 153) {
                deviceInfoText.setVisibility(View.GONE);
                unknownDeviceItem.setBottomLine(false);
            } else {
                deviceInfoText.setVisibility(View.VISIBLE);
            }
            unknownDeviceItem.setVisibility(View.VISIBLE);
        }

        deviceInfoText.setOnClickListener(this);
        unknownDeviceItem.setOnClickListener(this);
        bottomItem.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        
        if (canSetDeviceType(device)) {
            alarmItem2.setRightText(getString(DeviceIconUtil.getDeviceTypeNameRes(device.getDeviceType())));
            alarmItem2.setVisibility(View.VISIBLE);
            alarmItem2.setOnClickListener(this);
        } else {
            alarmItem2.setVisibility(View.GONE);
        }
        
        // When the sub-device type row is shown, it follows the room row, so the room row gets its
        // bottom divider back.
        if (showSubDeviceTypeItem()) {
            bottomItem.setBottomLine(true);
            typeItem.setVisibility(View.VISIBLE);
            typeItem.setOnClickListener(this);
        } else {
            typeItem.setVisibility(View.GONE);
        }

        groupSetController = new GroupSetPresenter(this, userId, new GroupSetPresenter.GroupSetView() {
            @Override
            public void onDeleteResult(boolean isSuccess, int errorCode) {
                MyLogger.hzqLog().d("delResult-> isSuc: " + isSuccess + ", status: " + errorCode);
                if (isSuccess) {
                    // MainActivity is told about the deletion only when it is directly below this
                    // screen on the stack. The screen then shows the unbind toast and finishes
                    // after 500 ms.
                    Activity activity = ActivityStackManager.getInstance().getSecondActivity();
                    if (activity != null) {
                        String clsName = activity.getClass().getName();
                        if (MainActivity.class.getName().equals(clsName)) {
                            ActivityTool.notifyDeviceDeleted(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this), 0L);
                        }
                    }
                    BaseDeviceSettingActivity.getHandler(BaseDeviceSettingActivity.this).postDelayed(this::onUnbindSuccess, 500L);
                } else {
                    // On failure the error code is shown and the device state is synced again, so
                    // the screen reflects what the server kept.
                    ToastUtil.showErrorToast(errorCode);
                    BaseDeviceSettingActivity.syncDeviceState(BaseDeviceSettingActivity.this);
                }
            }

            @Override
            public void onModifyResult(int status) {
                // Status 0 counts as success. The cached roomName and the room row are refreshed
                // from the device's current roomId, and AutoDisplayToMixPadService is started with
                // the device id and the new room id.
                if (status == 0) {
                    BaseDeviceSettingActivity.setRoomName(BaseDeviceSettingActivity.this,
                            FloorRoomUtil.getRoomFullName(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getRoomId(),
                                    FamilyHelper.getCurrentFamilyId()));
                    BaseDeviceSettingActivity.getBottomItem(BaseDeviceSettingActivity.this)
                            .setRightText(BaseDeviceSettingActivity.getRoomName(BaseDeviceSettingActivity.this));
                    ToastUtil.showToast(getString(R.string.control_success));
                    Intent intent = new Intent(BaseDeviceSettingActivity.this, AutoDisplayToMixPadService.class);
                    intent.putExtra("auto_display_action", new AutoDisplayAction(1, 1,
                            BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getDeviceId(),
                            BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getRoomId()));
                    ServiceLauncher.startServiceSafely(BaseDeviceSettingActivity.this, intent);
                } else {
                    ToastUtil.showToast(getString(R.string.FAIL));
                }
            }

            @Override
            public void showLoading() {
                showDialogNow();
            }

            @Override
            public void hideLoading() {
                dismissDialog();
            }

            private void onUnbindSuccess() {
                ToastUtil.showToast(getString(R.string.auth_unbind_success));
                finish();
            }
        });
        // The presenter receives deviceKey as the room id from before the change.
        groupSetController.setBeforeModifyRoomId(deviceKey);

        // The voice row appears only when the device supports voice control and voice commands are
        // enabled. Otherwise it keeps its layout visibility.
        if (DeviceTypeUtil.supportsVoiceControl(device) && CommonUtil2.isVoiceCommandEnabled()) { // 如果设备支持语音控制
            roomItem.setVisibility(View.VISIBLE);
            roomItem.setOnClickListener(this);
        }

        initInstructionManualItem();

        // This must run after initInstructionManualItem. When the voice row is the last visible
        // row of its group, it needs its own bottom divider.
        if (roomItem.getVisibility() == View.VISIBLE && instructionManualView.getVisibility() == View.GONE) {
            roomItem.setBottomLine(true);
        }
		if (ProductManager.supportsHolidayMode(device)) {
			alarmItem.setVisibility(View.VISIBLE);
			alarmItem.setOnClickListener(this);
			querySwitchSettings();
		}

        if (ProductManager.supportsHolidayMode(device)) {
            wirelessRemoteBindItem.setVisibility(View.VISIBLE);
            wirelessRemoteBindItem.setOnClickListener(this);
            timingCountdownView.setVisibility(View.VISIBLE);
            timingCountdownView.setOnClickListener(this);
        }

        // The timing-countdown row is shown when either holiday mode or minimum brightness is
        // supported.
        if (ProductManager.supportsMinBrightness(device)) {
            infoItem.setVisibility(View.VISIBLE);
            infoItem.setOnClickListener(this);
            timingCountdownView.setVisibility(View.VISIBLE);
            timingCountdownView.setOnClickListener(this);
			querySwitchSettings();
        }
        initBlackoutMemoryItems();
        initHideInHomePageItem();
        initHelpItems();
        setOnLineServiceByConfig(advancedItem);
        initExtraItems();
    }

    /**
     * These static accessors let the presenter callbacks and other classes in this package read
     * this activity's private fields.
     */
    static DeviceSettingModel getDeviceModelHelper(BaseDeviceSettingActivity activity) {
        return activity.deviceModelHelper;
    }

    private boolean isFirstEditWifiAlarm() {
        return firstEdit && ProductManager.isWifiAlarm(device);
    }

    static ModifyDeviceTask getDeviceInfoHelper(BaseDeviceSettingActivity activity) {
        return activity.deviceInfoHelper;
    }

    private boolean isFirstEditLock() {
        return firstEdit && ProductManager.getInstance().isLockProduct(device);
    }

    static CustomItemView getBottomItem(BaseDeviceSettingActivity activity) {
        return activity.bottomItem;
    }

    /**
     * This is true only during first edit, for deviceType 1 with a non-empty model. It then needs
     * either a description of that model with flag 5, or at least one device with the same uid and
     * extAddr whose type is 135, 136, 137 or 143.
     */
    private boolean isFirstEditWithSubDevices() {
        boolean result = false;
        if (firstEdit && deviceType == 1 && !TextUtils.isEmpty(device.getModel())) {
            MyLogger.wulog().i("mDevice.getModel() = " + device.getModel());
            DeviceDesc desc = new DeviceDescDao().getDeviceDescByModel(device.getModel());
            if (desc != null && desc.getDeviceFlag() == 5) {
                result = true;
            }
            if (!result && CollectionUtil.isNotEmpty(DeviceDao2.getInstance().findDevicesByExtAddrAndTypes(
                    device.getUid(), device.getExtAddr(), 135, 136, 137, 143))) {
                return true;
            }
        }
        return result;
    }

    static SubDeviceTypeSetRequest getDeviceStateHelper(BaseDeviceSettingActivity activity) {
        return activity.deviceStateHelper;
    }

    /**
     * This is like the check above but needs description flag 7. A missing description gives
     * false.
     */
    private boolean isFirstEditFlagSevenDevice() {
        if (firstEdit && deviceType == 1 && !TextUtils.isEmpty(device.getModel())) {
            MyLogger.wulog().i("mDevice.getModel() = " + device.getModel());
            DeviceDesc desc = new DeviceDescDao().getDeviceDescByModel(device.getModel());
            if (desc != null && desc.getDeviceFlag() == 7) {
                return true;
            }
            MyLogger.wulog().i("deviceDesc is null or deviceFlag not 7");
        }
        return false;
    }

    static String getConfigValue(BaseDeviceSettingActivity activity) {
        return activity.configValue;
    }

    private boolean isFirstEditOutlet() {
        return firstEdit && 501 == device.getDeviceType();
    }

    static String getModelName(BaseDeviceSettingActivity activity) {
        return activity.modelName;
    }

    private boolean isFirstEditAirPurifier() {
        return firstEdit && ProductManager.getInstance().isAirPurifier(device);
    }

    static CustomItemView getBindItem(BaseDeviceSettingActivity activity) {
        return activity.bindItem;
    }

    /**
     * The order of checks matters. Returning false for WiFi panels, Bluetooth devices and audio
     * devices happens before the remote-control relabel, so those devices keep the default label.
     * Deleting requires the current user to be the family admin.
     */
    private boolean canDeleteDevice() {
        if (ProductManager.getInstance().isWifiPanel(device)) {
            return false;
        }

        if (ProductManager.isBluetoothDevice(device) || ProductManager.isBluetoothSubDevice(device)
                || ProductManager.getInstance().isAudioDevice(device)) {
            return false;
        }

        if (ProductManager.isRemoteControl(device)) {
            actionButton.setText(R.string.delete_remote_control);
        }

        if (ProductManager.getInstance().isGatewayProduct(device)) {
            return false;
        }
        if (ProductManager.getInstance().isHiddenModel(device.getModel())) {
            return false;
        }
        if (device != null && device.getDeviceType() == 144) {
            return false;
        }
        if (!FamilyHelper.isCurrentUserAdmin()) {
            return false;
        }
        if (ProductManager.isVirtualDevice(device)) {
            return false;
        }
        if (ProductManager.isSharedControlDevice(device)) {
            return false;
        }
        if (device != null && device.getSubDeviceType() == 1119) {
            return false;
        }
        if (DeviceHelper2.isReadOnlyDevice(device)) {
            return false;
        }
        return true;
    }

    static CustomItemView getBlackoutMemoryM2View(BaseDeviceSettingActivity activity) {
        return activity.blackoutMemoryM2View;
    }

    /**
     * A null device returns false. Virtual, hub, central air conditioner and shared-control
     * devices skip every check and also end at false.
     */
    private boolean shouldShowDeviceInfo() {
        if (device == null) {
            return false;
        }
        if (ProductManager.isCameraDevice(device) && "0000000101".equals(device.getModel())) {
            return false;
        }
        if (!ProductManager.isVirtualDevice(device) && !ProductManager.isHubDevice(device)
                && !ProductManager.isCentralAirConditioner(device) && !ProductManager.isSharedControlDevice(device)) {
            if (device.getDeviceType() == 144) {
                return false;
            }
            // Type 153 returns true before the sub-type and model checks that follow.
            if (device.getDeviceType() == 153) {
                return true;
            }
            if (device.getDeviceType() == 555) {
                return false;
            }
            if (ProductManager.isAccessory(device)) {
                return false;
            }
            if (ProductManager.isCharger(device)) {
                return false;
            }
            if (ProductManager.isPowerStrip(device)) {
                return false;
            }
            // Sub types 1117 and 1119 skip this whole block and end at false, unless type 153
            // already returned true above.
            if (device.getSubDeviceType() != 1117 && device.getSubDeviceType() != 1119) {
                if (device.getDeviceType() == 554) {
                    return false;
                }
                if (device.getDeviceType() == 501 && ProductManager.getInstance().isBuiltInOutlet(device)) {
                    return false;
                }
                if (ProductManager.isDeviceGroup(device)) {
                    return false;
                }
                if (ProductManager.isBluetoothDevice(device)) {
                    return false;
                }
                if (ProductManager.isBluetoothSubDevice(device)) {
                    return false;
                }
                if (ProductManager.getInstance().isSensorProduct(device)) {
                    return false;
                }
                if (493 == device.getSubDeviceType()
                        && (device.getModel().equals("200000086a") || device.getModel().equals("200000085d"))) {
                    return false;
                }
                if (ProductManager.getInstance().isHiddenModel(device.getModel())) {
                    return false;
                }
                if (ProductManager.getInstance().isGatewayProduct(device)) {
                    return false;
                }
                DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByModel(device.getModel());
                if (ProductManager.getInstance().isWifiPanel(device)) {
                    return false;
                }
                // The flag 4 check returns true before the deviceType 153, third-party and
                // read-only checks, so a device with flag 4 shows its info even if those checks
                // would hide it.
                if (deviceDesc != null && deviceDesc.getDeviceFlag() == 4) {
                    return true;
                }
                if (deviceType == 153) {
                    return false;
                }
                if (ProductManager.isThirdPartyDevice(device)) {
                    return false;
                }
                if (!DeviceHelper2.isReadOnlyDevice(device) && !DeviceTypeUtil.isNoInfoDevice(device)
                        && !ProductManager.isDistributionBox(device) && !ProductManager.isUnlistedModel(device.getModel())) {
                    return true;
                }
            }
        }
        return false;
    }

    static CustomItemView getHideInHomePageView(BaseDeviceSettingActivity activity) {
        return activity.hideInHomePageView;
    }

    private boolean showUnknownDeviceItem() {
        if (ProductManager.isHubDevice(device)) {
            return false;
        } else if (ProductManager.isDeviceGroup(device)) {
            return false;
        } else if (device != null) {
            if (ProductManager.getInstance().isHiddenModel(device.getModel())) {
                return false;
            }
        }
        boolean show = !ProductManager.getInstance().isInfoHiddenProduct(device);
        // The listed types only set show to false and break without returning. A later branch,
        // such as air purifier or central air conditioner, can still return true for them. Types
        // 300 and 508 return at once for security hosts (true) and for WiFi alarms or sub types
        // 1117 and 1119 (false).
        switch (deviceType) {
            case 14:
            case 16:
            case 18:
            case 21:
            case 22:
            case 23:
            case 25:
            case 26:
            case 27:
            case 46:
            case 47:
            case 48:
            case 49:
            case 54:
            case 55:
            case 56:
            case 64:
            case 65:
            case 66:
            case 81:
            case 107:
            case 108:
            case 112:
            case 114:
            case 115:
            case 125:
            case 128:
            case 129:
            case 130:
            case 132:
            case 139:
            case 141:
            case 142:
            case 144:
            case 145:
            case 154:
            case 510:
            case 554:
            case 555:
            case 583:
            case 19999012:
            case 19999013:
				show = false;
				break;
            case 300:
            case 508:
                if (ProductManager.isSecurityHost(device)) {
                    return true;
                }
                if (ProductManager.isWifiAlarm(device) || device.getSubDeviceType() == 1117
                        || device.getSubDeviceType() == 1119) {
                    return false;
                }
                break;
            default:
                break;
		}

        // 电视盒子类设备
        if (deviceType == 36 || (deviceType == 5 && device.getAppDeviceId() == 65533)
                || device.getSubDeviceType() == 1109) {
            // Reached for type 36, for type 5 with appDeviceId 65533, or for sub type 1109. This
            // block always returns. A type 36 device with appDeviceId 0 and no hiding rule in its
            // description returns true. A type 5 device reaching here has appDeviceId 65533, so it
            // always returns false.
            if (ProductManager.isLegacyTvBox(device)) {
                return false;
            }
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(device != null ? device.getModel() : "");
            if (deviceDesc != null && ProductManager.hidesDeviceInfo(deviceType, deviceDesc.getDeviceFlag(),
                    device.getSubDeviceType())) {
                return false;
            } else if (device.getAppDeviceId() != 65533) {
                return true;
            } else {
                return false;
            }

        }
        // In this chain the first matching branch wins, so order matters. For example, an air
        // purifier returns true before the settings-panel and holiday-mode checks can hide the
        // row. Only the final else falls back to the show flag worked out above.
        if (DeviceTypeUtil.isNoInfoDevice(device)
                || ProductManager.getInstance().isNoInfoType(deviceType, device.getSubDeviceType())
                || DeviceTypeUtil.isNoInfoDeviceType(deviceType)) {
            return false;
        } else if (deviceType == 104) {
            return !DeviceHelper2.isUnknownItemHidden(device);
        } else if(ProductManager.getInstance().isAirPurifier(device)){
			return true;
		} else if(ProductManager.isSettingsPanelDevice(device)) {
            return false;
        } else if(ProductManager.supportsHolidayMode(device)) {
			return false;
		} else if(ProductManager.isCentralAirConditioner(device)) {
			return true;
		} else if (ProductManager.getInstance().isAcControlPanel(device)) {
            return true;
        }else if(ProductManager.isAccessory(device)) {
			return false;
        }else if(ProductManager.isVirtualDevice(device)) {
			return false;
		}else if (ProductManager.isCharger(device)) {
			return false;
		}else if (ProductManager.isPowerStrip(device)) {
			return false;
        } else {
            return show;
        }

    }

    static CustomItemView getAlarmItem(BaseDeviceSettingActivity activity) {
        return activity.alarmItem;
    }

}
