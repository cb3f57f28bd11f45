package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.callback.ResultListener;
import com.blankj.utilcode.util.ColorUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Instruction;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.om.set.DurationPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.fenrofen.setting.FenrofenSettingFragment;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.device.vrv.VrvControlActivity;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateBean;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.request.GetInstructionsRequest;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetRoundDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AutoDisplayUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ProductIdLists;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import command.ActionKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Settings screen for a single device. The static getters below read a given instance's private
 * fields.
 */
public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback, ResultListener {


    private Device device;
    private ModifyDeviceTask deviceSetRequest;
    private ActionSheetRoundDialog actionSheet;
    private SubDeviceTypeSetRequest deviceStateHelper;
    private final int optionTwo;
    private String deviceKey;
    private FrameLayout contentLayout;
    private NavigationBar navigationBar;
    private CustomItemView firstItem;
    private CustomItemView fifthItem;
    private CustomItemView sixthItem;
    private CustomItemView blackoutMemoryM2View;
    private CustomItemView alarmItem;
    private CustomItemView linkageItem;
    private CustomItemView belongItem;
    private CustomItemView nameItem;
    private CustomItemView roomItem;
    private CustomItemView roomItem2;
    private CustomItemView bottomItem;
    private CustomItemView actionItem;

    private int homepageHiddenValue;

    private int deviceType;
    private CustomizeDialog confirmDialog;

    private Handler handler;

    private DeviceControlCommands controlCallback;

    private boolean isDeleting;

    private CustomizeDialog alertDialog;
    private TextView deviceInfoText;
    private DeviceSettingModel deviceModelHelper;
    private DeleteDeviceRequest deleteTask;
    private final int optionThree;
    private final int optionFour;
    private final int optionFive;
    private Button actionButton;
    /**
     * Before changing the room, this looks for other devices with the same uid and extAddr. Only a
     * list of two or more triggers the confirmation; null, empty or a single result goes straight
     * to the room picker.
     */
    private void checkSharedDeviceRoom() {
        List<Device> deviceList = DeviceDao2.getInstance().queryOthersByExtAddr(device.getUid(), device.getExtAddr());
        if (deviceList != null && deviceList.size() > 1) {
            final CustomizeDialog dialog = new CustomizeDialog(this);
            String format = String.format(getString(R.string.sensor_change_room_tip), buildDeviceNamesText(deviceList));
            // The confirm button only dismisses and calls refreshSettings. It does not open the
            // room picker itself.
            dialog.showTwoBtnCustomDialog(format, ButtonTextStyle.MODIFY, null, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    refreshSettings(BaseDeviceSettingActivity.this);
                }
            });
        } else {
            showRoomSelectPopup();
        }
    }

    static Handler getHandler(BaseDeviceSettingActivity activity) {
        return activity.handler;
    }

    /**
     * Builds the device list for the room-change tip, with each name quoted and entries separated
     * by commas, e.g. "Lamp","Sensor". The current device and below-default endpoints are skipped.
     * The result is an empty string when every entry is skipped.
     */
    private String buildDeviceNamesText(List<Device> devices) {
        StringBuffer sb = new StringBuffer();
        int size = devices.size();
        String thisDeviceId = device.getDeviceId();
        for (int i = 0; i < size; i++) {
            Device thisDevice = devices.get(i);
            if (DeviceHelper2.isEndpointBelowDefault(thisDevice)) {
                continue;
            }
            if (thisDevice.getDeviceId().equals(thisDeviceId)) {
                continue;
            }
            // For a current device of type 513 / sub 416, siblings of type 513 / sub 1118 are also
            // left out of the list.
            if (device.getDeviceType() == 513 && device.getSubDeviceType() == 416) {
                if (thisDevice.getDeviceType() == 513 && thisDevice.getSubDeviceType() == 1118) {
                    continue;
                }
            }
            // A comma is added only once something has already been written, so there is never a
            // leading or trailing separator.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("\"" + thisDevice.getDeviceName() + "\"");
        }
        return sb.toString();
    }
    /**
     * Accepts a version when its major number is above 3. When the major number equals 3, the
     * second segment must parse to a non-negative number. Examples: "v4.0.0" true, "V3.0.1" true,
     * "2.9.9" false. Null or empty input returns false.
     */
    private boolean isFirmwareVersionSupported(Device device) {
        final int defaultVersion = 3;
        if (device == null) {
            return false;
        }
        String version = device.getVersion();
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // Only a single leading "v" or "V" is stripped before the length and dot checks.
        if (version.startsWith("v") || version.startsWith("V")) {
            version = version.substring(1, version.length());
        }
        // Strings shorter than five characters are rejected after the prefix is removed, so "3.1"
        // and "v3.10" both return false.
        if (version.length() < 5) {
            return false;
        }
        int firstAppear = version.indexOf(".");
        boolean supported = false;
        try {
            int firstVersion = Integer.parseInt(version.substring(0, firstAppear));
            if (firstVersion > defaultVersion) {
                supported = true;
            } else if (firstVersion == defaultVersion) {
                String subVersion = version.substring(firstAppear + 1, version.length());
                int secondAppear = subVersion.indexOf(".");
                if (Integer.parseInt(subVersion.substring(0, secondAppear)) >= 0) {
                    supported = true;
                }
            }
        } catch (NumberFormatException e) {
            MyLogger.wlog().i("checkSwitchElvesFirmwareVersion(), numberFormatException");
        }
        return supported;
    }

    static int getHomepageHiddenValue(BaseDeviceSettingActivity activity) {
        return activity.homepageHiddenValue;
    }

    /**
     * Returns every device under this device's uid, minus the entries that isSameDevice matches.
     * Those entries are removed in place from the queried list.
     */
    private List<Device> getFilteredDevices() {
        List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtra(device.getUid(), null, true);
        CollectionUtils.removeIf(devices, item -> isSameDevice(item));
        return devices;
    }
    private void showWirelessBindDialog() {
        // A tap while the sheet is already showing must not stack a second sheet or replace the
        // listener.
        if (actionSheet != null && actionSheet.isShowing()) {
            return;
        }
        actionSheet = new ActionSheetRoundDialog(this, new String[]{getString(R.string.start_wireless_bind), getString(R.string.delete_wireless_bind)}, null);
        actionSheet.setOnOperItemClickListener(new OnOperItemClickListener() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends "startPair" and position 1 sends "clearPair". Any other
                // position only dismisses the sheet.
                if (position == 0) {
                    dismissPopups();
                    controlCallback.sendCmdEvent(device, ActionKeys.pairCommand.getKey(), ActionKeys.pairCommand.generateCmdJson("startPair"));
                } else if (position == 1) {
                    dismissPopups();
                    controlCallback.sendCmdEvent(device, ActionKeys.pairCommand.getKey(), ActionKeys.pairCommand.generateCmdJson("clearPair"));
                }
                actionSheet.dismiss();
            }
        });
        // Item 1, the delete option, is shown in red.
        actionSheet.setTitleShown(false)
                .setTitleText(null)
                .setItemTextColor(1, ColorUtils.getColor(R.color.red)).show();
    }

    static boolean isDeletingInProgress(BaseDeviceSettingActivity activity) {
        return activity.isDeleting;
    }

    /**
     * Informational only. The single button just closes the dialog and starts no unbind action.
     */
    private void showUnbindTerminalDialog() {
        final CustomizeDialog deleteDialog = new CustomizeDialog(mContext);
        deleteDialog.showSingleBtnDialog(getString(R.string.please_unbind_terminal), ButtonTextStyle.KNOW_BTN,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        deleteDialog.dismiss();
                    }
                });
    }

    static String getDeviceKey(BaseDeviceSettingActivity activity) {
        return activity.deviceKey;
    }

    /**
     * Only local sub-device types are considered, and then only when the model is in group three.
     * Null and all other types return false.
     */
    private boolean isModelSupported(Device device) {
        if (device == null) {
            return false;
        }
        if (DeviceTypeUtil.isLocalSubDeviceType(device.getDeviceType())) {
            return ProductIdLists.isInGroupThree(device.getModel());
        }
        return false;
    }

    static DeviceControlCommands getControlCallback(BaseDeviceSettingActivity activity) {
        return activity.controlCallback;
    }

    /**
     * A device flagged as type 135, 136 or 137 is judged by its own firmware version. A flag6
     * type-1 device is judged by a sibling with the same uid and extAddr instead.
     */
    private boolean isRelatedFirmwareSupported(Device device) {
        if (device == null) {
            return false;
        }
        if (ProductManager.getInstance().isFlag8Type135(device) ||
                ProductManager.getInstance().isFlag6Or8Type136(device) ||
                ProductManager.getInstance().isFlag6Or8Type137(device)) {
            return isFirmwareVersionSupported(device);
        } else if (ProductManager.getInstance().isFlag6Type1(device)) {
            // Siblings are tried in the order 135, 136, 137. The first sibling found decides the
            // result: a 135 or 136 sibling without the matching flag returns false, and later
            // types are never checked.
            Device targetDevice = DeviceDao2.getInstance().findByUidExtAddrType(device.getUid(), device.getExtAddr(),
                    135);
            if (targetDevice != null) {
                if (ProductManager.getInstance().isFlag8Type135(targetDevice)) {
                    return isFirmwareVersionSupported(targetDevice);
                } else {
                    return false;
                }
            }
            targetDevice = DeviceDao2.getInstance().findByUidExtAddrType(device.getUid(), device.getExtAddr(),
                    136);
            if (targetDevice != null) {
                if (ProductManager.getInstance().isFlag6Or8Type136(targetDevice)) {
                    return isFirmwareVersionSupported(targetDevice);
                } else {
                    return false;
                }
            }
            targetDevice = DeviceDao2.getInstance().findByUidExtAddrType(device.getUid(), device.getExtAddr(),
                    137);
            if (targetDevice != null && ProductManager.getInstance().isFlag6Or8Type137(targetDevice)) {
                return isFirmwareVersionSupported(targetDevice);
            }
            return false;
        }
        return false;
    }

    static Device getDevice(BaseDeviceSettingActivity activity) {
        return activity.device;
    }

    /**
     * The label changes only for online-supported or lock-like devices. Other devices keep the
     * default name label.
     */
    private void updateIrRemoteName() {
        if (!DeviceTypeUtil.isOnlineSupported(device) && !ProductManager.isLockLike(device)) {
            return;
        }
        nameItem.setLeftText(getString(R.string.device_set_ir_remote_name_text));
    }

    static DeviceSettingModel getDeviceModelHelper(BaseDeviceSettingActivity activity) {
        return activity.deviceModelHelper;
    }

    /**
     * Two chained requests: a channel token first, then instruction templates for this device's
     * models. Failures at either step are ignored, so the instruction item keeps whatever
     * visibility it had before.
     */
    private void loadInstructions() {
        Context context = ViHomeApplication.getContext();
        String sessionId = SessionPrefs.getSessionId(context);
        //1.获取令牌(getAccess_token)
        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // Results that arrive after the activity is finishing or destroyed are dropped, so
                // no views of a closing screen are touched.
                if (!isFinishingOrDestroyed()) {
                    //2.获取设备模板（getInstructions）
                    DeviceDescDao descDao = new DeviceDescDao();
                    List<String> modelList = descDao.getModelsByProductName(device, familyId, CommonUtil2.getLanguage(ViHomeApplication.getContext()));
                    String access_token = result.getData().getAccess_token();
                    String userName = CommonUtil2.getLanguage(BaseDeviceSettingActivity.this);
                    new GetInstructionsRequest(access_token, userId, userName, modelList).request(new HttpCallBack<List<Instruction>>() {
                        @Override
                        public void onSuccess(HttpResult<List<Instruction>> result) {
                            if (!isFinishingOrDestroyed()) {
                                final List<Instruction> instructions = result.getData();
                                //写到主线程
                                Handler handler = new Handler(Looper.getMainLooper());
                                // The view updates always run on the main looper, whatever thread
                                // delivered the callback.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<String> names = new ArrayList<>();
                                        for (Instruction instruction : instructions) {
                                            names.add(instruction.getUrl());
                                        }
                                        // The tag holds the instruction URLs in response order.
                                        // The item is visible only when the response list is
                                        // non-empty.
                                        getInstructionItem(BaseDeviceSettingActivity.this).setTag(names);
                                        //有指示说明的设备才显示“使用指示”
                                        getInstructionItem(BaseDeviceSettingActivity.this).setVisibility(CollectionUtils.isNotEmptyCollection(instructions) ? View.VISIBLE : View.GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(int resultCode, String message) {
                        }
                    });
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
            }
        });

    }
    /**
     * The alarm row becomes a switch without an arrow. It starts on only when the stored
     * leave-home value's enable equals the on-status value; a missing value means off.
     */
    private void initRightCheckItem() {
        alarmItem.setRightArrowVisibility(View.GONE); //不显示最右的箭头
        alarmItem.setShowRightCheck(true);
        //获取当前开关状态
        DurationPropertyMap.Duration value = ObjectModelPropertyMap.leaveHomeEnable.getObjectValue(device.getDeviceId());
        if (value != null) {
            alarmItem.setRightCheck(ObjectModelPropertyMap.onoffStatus.getValueOn().equals(value.enable));
        } else {
            alarmItem.setRightCheck(false);
        }
        alarmItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton view, View v, boolean isOn) {
                setAlarmEnabled(isOn);
            }
        });
    }

    static CustomizeDialog getConfirmDialog(BaseDeviceSettingActivity activity) {
        return activity.confirmDialog;
    }

    private void initOperationCallback() {
        // Result handler for room changes. dismissDialog runs first for every result code.
        deviceSetRequest = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int resultCode) {
                dismissDialog();
                // On success, the room name, the room row text and the bound state are refreshed.
                // Auto display is started with action type 4 for device type 114 and 1 otherwise.
                // An incremental update is queued and Flutter is told about the family reload and
                // the new room.
                if (resultCode == 0) {
                    setRoomName(BaseDeviceSettingActivity.this, FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId()));
                    getSelectRoomView(BaseDeviceSettingActivity.this).setRightText(getDeviceName2(BaseDeviceSettingActivity.this));
                    setRoomBound(BaseDeviceSettingActivity.this, true);
                    Intent intent = new Intent(BaseDeviceSettingActivity.this, AutoDisplayToMixPadService.class);
                    int actionType = device.getDeviceType() == 114 ? 4 : 1;
                    AutoDisplayAction autoDisplayAction = new AutoDisplayAction(actionType, 1,
                            device.getDeviceId(), device.getRoomId());
                    intent.putExtra("auto_display_action", autoDisplayAction);
                    ServiceLauncher.start(BaseDeviceSettingActivity.this, intent);
                    IncrementalUpdateBean updateBean = new IncrementalUpdateBean();
                    if (ProductManager.isControllerType(device)) {
                        Set<String> updateGroupList = new HashSet<>();
                        updateGroupList.add(device.getDeviceId());
                        updateBean.setUpdateGroupIds(updateGroupList);
                    } else {
                        Set<String> updateGroupList = new HashSet<>();
                        updateGroupList.add(device.getDeviceId());
                        updateBean.setUpdateGroupIds(updateGroupList);
                    }
                    IncrementalUpdateManager.getInstance().
                            incrementalUpdate(true, updateBean.getUpdateDeviceIds(), updateBean.getUpdateGroupIds());
                    FlutterFamilyReporter.reportFamilyDataReload();
                    // The room-change report passes deviceKey first and then the room id.
                    ArrayList<String> args = new ArrayList<>();
                    args.add(deviceKey);
                    args.add(device.getRoomId());
                    FlutterFamilyReporter.reportDeviceRoomChanged(device.getDeviceId(), args);
                    setLightName(BaseDeviceSettingActivity.this, device.getRoomId());

                    if (ProductManager.getInstance().isType518Sub1018(device)) {
                        AutoDisplayUtils.startAutoDisplay(device);
                    }

                } else {
                    // On failure, the in-memory roomId is reset from the stored device, so the
                    // screen does not keep a room the server rejected. If the device is no longer
                    // stored, the current value stays.
                    Device newDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                    if (newDevice != null) {
                        device.setRoomId(newDevice.getRoomId());
                    }
                    // For result code 8, the latest device of type 114 or 510 under this uid is
                    // checked. If that device is known to be offline, error 10373 is shown instead
                    // of the code itself. No such device, or a missing status, falls through to
                    // the generic error.
                    if (resultCode == 8) {
                        Device hub = DeviceDao2.getInstance().findLatestByUidTypes(device.getUid(), 114, 510);
                        if (hub != null) {
                            DeviceStatus status = DeviceStatusDao.getInstance().queryByDeviceId(hub.getDeviceId());
                            if (status != null && !status.isOnline()) {
                                ToastUtil.showErrorToast(10373);
                                return;
                            }
                        }
                    }
                    ToastUtil.showErrorToast(resultCode);
                }
            }
        };

    }

    static ModifyDeviceTask getDeviceSetRequest(BaseDeviceSettingActivity activity) {
        return activity.deviceSetRequest;
    }

    /**
     * Only device type 162 shows the reboot button. A tap does nothing unless the current setting
     * fragment is a FenrofenSettingFragment, which then shows its own reboot confirmation.
     */
    private void initRebootButton() {
        if (deviceType == 162) {
            Button btReboot = findViewById(R.id.rebootBtn);
            btReboot.setVisibility(View.VISIBLE);
            btReboot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getSettingFragment(BaseDeviceSettingActivity.this) == null){
                        return ;
                    }
                    if (getSettingFragment(BaseDeviceSettingActivity.this) instanceof FenrofenSettingFragment) {
                        ((FenrofenSettingFragment)getSettingFragment(BaseDeviceSettingActivity.this)).showRebootConfirm();
                    }
                }
            });
        }
    }

    static CustomizeDialog getAlertDialog(BaseDeviceSettingActivity activity) {
        return activity.alertDialog;
    }

    private void initTitle() {
        navigationBar.setCenterTitleText(getResources().getString(R.string.device_set_title));
        MyLogger.ylog().i("initTitle: " + ProductManager.checkModel(device.getModel()) + ","
                + ProductManager.checkModelAndType(device.getModel(), device.getDeviceType()) + ","
                + ProductManager.checkDevice(device) + ","
                + ProductManager.checkModelFlag(device.getModel()) + ",");

        // The "more" button appears only when the screen was opened with from="deviceManagerPage",
        // for device types other than 11, 16, 150 and 81, and for models that are not excluded.
        if ("deviceManagerPage".equals(getIntent().getStringExtra("from"))
                && device.getDeviceType() != 11 && device.getDeviceType() != 16 &&
                device.getDeviceType() != 150
                && device.getDeviceType() != 81 && !ProductManager.isExcludedModel(device.getModel())) {
            navigationBar.setRightTextClickable(true);
            navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
            navigationBar.setRightImageVisibilityState(View.VISIBLE);
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing order matters because a device can match several branches. The order
                    // is: type 114 or M4, then VRV, then type 405 sub, then the generic device
                    // activity, then the Flutter click handler.
                    if (ProductManager.getInstance().isType114OrM4(device)) {
                        // The device id is stored under the current family key before the Flutter
                        // device page opens.
                        DeviceStatusPrefs.putDeviceId(FamilyPrefs.getCurrentKey(), device.getDeviceId());
                        FlutterBoostRouter.getInstance().openDevicePage(device);
                    } else if (device.getDeviceType() == 81 ||
                            DeviceIconUtil.getDeviceActivityName(device).equals(VrvControlActivity.class.getName())) {
                        final Intent intent = new Intent(v.getContext(), VrvControlActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                    } else if (ProductManager.isType405Sub(device)) {
                        final String isDirectionSet = ObjectModelPropertyMap.installationIsDirectionSet
                                .getObjectValue(device.getDeviceId());
                        MyLogger.hzqLog().i("go into flutter page, sound strip install direction, isDirectionSet: " + isDirectionSet);
                        // An empty value counts as already set. The install-direction page opens
                        // only when the value is exactly "notSet".
                        if (TextUtils.isEmpty(isDirectionSet) || !isDirectionSet.equals("notSet")) {
                            try {
                                Map<String, Object> arguments = new HashMap<>();
                                HmDevice hmDevice = HmDevice.fromDevice(device, null);
                                arguments.put("device", hmDevice.toMap());
                                MyLogger.hzqLog().i("go into flutter page, sound strip page " + arguments);
                                ActivityTool.openFlutterPage(BaseDeviceSettingActivity.this, "lightColorStripAction",
                                        arguments, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The install-direction page needs the device to be online. Offline
                            // devices get a toast and no navigation.
                            if (!DeviceStatusDao.getInstance().isDeviceIdOnline(device.getDeviceId())) {
                                ToastUtil.showMessage(getString(R.string.OFFLINE_DEVICE));
                                return;
                            }
                            DeviceStatus ds = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                            HmDevice hmDevice = HmDevice.fromDevice(device, ds);

                            Map<String, Object> deviceData = new HashMap<>();
                            deviceData.put("device", hmDevice.toMap());
                            deviceData.put("fromPage", "flutter_common_card_page");
                            MyLogger.hzqLog().i("go into flutter page, sound strip install direction: " + deviceData);
                            ActivityTool.openFlutterPage(BaseDeviceSettingActivity.this, "lightColorStripInstallDirection",
                                    deviceData, 1);
                        }
                    } else if (!ActivityTool.tryStartDeviceActivity(BaseDeviceSettingActivity.this, device)) {
                        DeviceClickHandler handler = DeviceClickHandler.getInstance((BaseActivity) FlutterBoost.instance().currentActivity());
                        handler.handleDeviceClick(device, "deviceManagerPage", true);
                    }
                }
            });
        }
    }

}
