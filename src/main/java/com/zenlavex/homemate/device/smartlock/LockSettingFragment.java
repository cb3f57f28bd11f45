/*
 * Shows and edits the settings of one lock device. onCreate reads the Device, firmware list and
 * flags from the arguments and sets product flags from ProductManager checks. onCreateView binds
 * the rows, and onViewCreated then runs bindClickListeners, which picks the rows to show, wires
 * each row to a settings screen or a push switch, and finally calls refreshStatus and
 * refreshItemRadius. Row status text is read from locally stored property and setting records;
 * onResume and onRefresh reload it for devices in the BLE firmware group. Some alarm rows depend
 * on the gateway's firmware versions, checked directly or through an UpgradeChecker that onDestroy
 * unregisters.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.data.om.SwitchProperty;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.lock.RemoteUnlockSetting;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.ble.set.BleSettingPresenter;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeView;
import com.zenlavex.homemate.device.upgrade.UpgradeChecker;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.DeviceHelper2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * onLoadResult rewrites the force-warning row text after a successful load of either of the two
 * tables that onResume starts loading when the device network is not ready.
 */
public class LockSettingFragment extends BaseFragment implements LoadTableController.LoadStateListener {

    /**
     * Parent of the setting rows; refreshItemRadius walks its visible children to choose rounded
     * corners.
     */
    private LinearLayout groupLayout;

    private CustomItemView unlockView;

    private CustomItemView forceWarningView;

    private CustomItemView memberView;

    private CustomItemView lockedView;

    private CustomItemView magneticSettingView;

    private CustomItemView clearRecordView;

    private CustomItemView lockRecordSettingView;

    private RelativeLayout otaUpdateLayout;

    private View bottomLineUpgradeView;

    private CustomItemView volumeView;

    private CustomItemView childLockView;

    private CustomItemView stayAlarmView;
    private CustomItemView unclosedAlarmView;
    private CustomItemView keyUnlockAlarmView;
    private CustomItemView cameraView;

    private CustomItemView faceView;
    private CustomItemView autoLockView;
    private CustomItemView notifySoundView;
    private CustomItemView unLockInsideView;
    private CustomItemView remoteOpenDoorView;//远程开门
    /**
     * Minimum gateway software and system versions; needsGatewayUpgrade and hasUpgradeForVersions
     * compare formatted versions against these two values.
     */
    private String wifiMinVersion = "3.0.4";
    private String mcuMinVersion = "1.1.5";
    private TextView magneticTipsText;
    /**
     * Read from the "firmware_versions" argument and handed to the update presenter or helper in
     * initBleSetting.
     */
    private List<FirmwareUpGrateInfo> firmwareVersions;
    /**
     * Only assigned in the FirmwareUpgradeView branch of initBleSetting, so onActivityResult must
     * null-check it.
     */
    private FirmwareUpgradeView bleSettingHelper;
    /**
     * Read with getInt from "is_force_update", so it is 0 when the argument is absent.
     */
    private int forceUpdateFlag;
    /**
     * Four level names built in onCreate; refreshStatus indexes them either as level minus one or
     * by fixed bands.
     */
    private String[] volumeLevelNames;

    /**
     * Push record of type 7 behind the unlock switch; a successful request replaces it with the
     * server's record.
     */
    private MessagePush securityPush;

    /**
     * Push record of type 23 behind the magnetic switch, always looked up at family level.
     */
    private MessagePush magneticPush;
    /**
     * These Boolean wrappers are set once in onCreate from ProductManager checks and auto-unboxed
     * in every condition that reads them.
     */
    private Boolean isSmartLock = false;
    private Boolean isS2Lock = false;
    private Boolean hasFace = false;

    private Boolean hasCamera = false;

    /**
     * Both strings are passed to DeviceHelper2.needsFirmwareUpdate by isVersionSupported.
     */
    public static String FIRMWARE_MIN_VERSION_S2 = "1.0.5";
    public static String FIRMWARE_MIN_VERSION_S2_EXT = "1.1.0";

    /**
     * Re-read on every onResume; bindClickListeners uses it for the record-setting row and
     * updateBottomLine.
     */
    private boolean isFamilyAdmin;
    /**
     * From the "first_edit_device" argument; it hides the clear-record row and changes which rows
     * draw a bottom line.
     */
    private boolean firstEditDevice;
    /**
     * Application context, used for the LoadTableController loads started in onResume.
     */
    private Context context;
    private Device device;
    /**
     * Created lazily by createOrLoadPush or bindClickListeners.
     */
    MessagePushDao messagePushDao;
    /**
     * Built at most once by initUpgradeCheck and unregistered in onDestroy.
     */
    UpgradeChecker upgradeListener;
    boolean hasUpgrade = false;

    /**
     * Sets whether the unclosed-alarm and key-unlock-alarm rows show. If the gateway already meets
     * both minimum versions the rows show at once; otherwise an asynchronous check decides,
     * showing them only if the offered versions would pass the minimums. needsGatewayUpgrade also
     * returns false for a missing gateway or empty versions, so those cases show the rows too.
     */
    private void initUpgradeCheck() {
        // Reset first so a previous result never carries over into this check.
        hasUpgrade = false;
        if (!needsGatewayUpgrade()) {
            hasUpgrade = true;
            unclosedAlarmView.setVisibility(View.VISIBLE);
            keyUnlockAlarmView.setVisibility(View.VISIBLE);
            return;
        }

        // Reusing one listener means onDestroy has a single registration to release however often
        // this runs.
        if (upgradeListener == null) {
            upgradeListener = new UpgradeChecker() {
                @Override
                public void showVersionInfo(int result, List<DeviceNewVersionInfo> list) {
                    super.showVersionInfo(result, list);

                    // The result can arrive after the fragment has stopped working; the views are
                    // then left alone.
                    if (!isFragmentWork()) {
                        return;
                    }

                    // A non-zero result or an empty list counts as no upgrade and hides the rows.
                    if (result == 0 && CollectionUtil.isNotEmptyCollection(list)) {
                        hasUpgrade = hasUpgradeForVersions(list);
                    } else {
                        hasUpgrade = false;
                    }

                    if (hasUpgrade) {
                        unclosedAlarmView.setVisibility(View.VISIBLE);
                        keyUnlockAlarmView.setVisibility(View.VISIBLE);
                    } else {
                        unclosedAlarmView.setVisibility(View.GONE);
                        keyUnlockAlarmView.setVisibility(View.GONE);
                        // With the two alarm rows gone, a visible force-warning row drops its
                        // bottom line.
                        if (forceWarningView != null && forceWarningView.getVisibility() == View.VISIBLE) {
                            forceWarningView.setBottomLine(false);
                        }
                    }
                }
            };
        }

        // Starts a new check on every call, even when the listener already exists.
        upgradeListener.startCheck(device);
    }

    /**
     * Applied in onResume, initBleSetting and onLoadResult.
     */
    private String getSecurityWarningText() {
        return getResources().getString(R.string.security_warning_setting_app);
    }

    /**
     * An empty uid selects the family-level record, otherwise the user-level one, both keyed by
     * family, target and type. With no stored record a new one is built with the device uid, the
     * device id as task id, the given type and isPush 0, which callers show as a checked switch.
     * The new record takes the device's uid, not the uid argument.
     */
    private MessagePush createOrLoadPush(String uid, String familyId, String targetId, int type) {
        if (messagePushDao == null) {
            messagePushDao = new MessagePushDao();
        }
        MessagePush messagePush = StringUtil2.isEmpty(uid) ? messagePushDao.getFamilyMessagePush(familyId, targetId, type) :
                messagePushDao.getUserMessagePush(uid, familyId, targetId, type);
        MyLogger.hlog().i("messagePush:" + messagePush);
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setType(type);
        }
        return messagePush;
    }

    /**
     * Must run after onCreate and onCreateView, because it reads device, the flags and every view
     * field. Visibility is decided in several passes that can override each other, so
     * refreshItemRadius comes last, after all rows have their final visibility.
     */
    private void bindClickListeners() {
        memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The member screen gets the door users for this device and the device itself as
                // extras.
                intent.putExtra("doorUserData", (Serializable) DoorUserDao.getInstance().findByDeviceId(device.getDeviceId()));
                intent.putExtra("device", device);
                ActivityNavigator.startActivityWithIntent(getActivity(), LockMemberListActivity.class, intent);
            }
        });
        clearRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearRecordDialog();
            }
        });
        lockRecordSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startDeviceActivity(getActivity(), LockRecordSettingActivity.class, device);
            }
        });
        if (messagePushDao == null) {
            messagePushDao = new MessagePushDao();
        }
        //如果不是管理员，则隐藏记录设置选项
        if (isFamilyAdmin) {
            lockRecordSettingView.setVisibility(View.VISIBLE);
        } else {
            lockRecordSettingView.setVisibility(View.GONE);
        }
        // The first branch covers devices that are neither blacklisted nor 2d56. Within it,
        // devices matching none of the listed checks and flags either get the BLE member title
        // (type 130) or only a bottom-line change; all others go through initBleSetting.
        // Blacklisted and 2d56 devices take the else branch and get the unlock push switch.
        if (!ProductManager.isBlacklistModel(device) && !ProductManager.isModel2d56(device)) {
            if (!ProductManager.isType107OrSub(device) && !ProductManager.isBleLockModel(device) && !isSmartLock && !hasFace && !hasCamera) {
                if (ProductManager.isType130(device)) {
                    memberView.setLeftText(getString(R.string.title_ble_member_list));
                } else {
                    updateBottomLine();
                }
            } else {
                initBleSetting();
            }
        } else {
            // 2d56 hides the unlock and timing rows; 444 keeps them as laid out; any other model
            // shows both.
            if (ProductManager.isModel444(device) || ProductManager.isModel2d56(device)) {
                if (ProductManager.isModel2d56(device)) {
                    unlockView.setVisibility(View.GONE);
                    lockedView.setVisibility(View.GONE);
                    updateBottomLine();
                } else {
                    updateBottomLine();
                }
            } else {
                lockedView.setVisibility(View.VISIBLE);
                unlockView.setVisibility(View.VISIBLE);
                // The unlock row draws its bottom line except on the first edit.
                unlockView.setBottomLine(!firstEditDevice);
            }
            // This brand and model pair hides the timing row even if it was just shown.
            if (AppConstants.brandNameMutable.equals("OEM_FCSmartHome") && ProductManager.isModel447(device)) {
                lockedView.setVisibility(View.GONE);
            }
            // userId and familyId are inherited fields; a non-empty userId picks the user-level
            // record for push type 7.
            securityPush = createOrLoadPush(userId, familyId, device.getDeviceId(), 7);
            // The switch is checked when isPush is 0, so checked and isPush are inverted.
            unlockView.setRightCheck(securityPush.getIsPush() == 0);
            unlockView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

                @Override
                public void onSwitchButtonOnOff(SwitchButton btn, View view, boolean on) {
                    // A new request is made per toggle, and its callback closes over the
                    // fragment's fields.
                    MessagePushRequest messagePushRequest = new MessagePushRequest() {

                        @Override
                        public void onResult(int result, MessagePush messagePushResult) {
                            // A non-zero result only shows an error toast; the switch is not reset
                            // here.
                            if (result != 0) {
                                ToastUtil.showErrorToast(result);
                            } else {
                                ViewEvent.postViewEvent("messagePush");
                                // A null record on success is replaced by a default with isPush 0,
                                // so the switch shows checked.
                                if (messagePushResult == null) {
                                    messagePushResult = new MessagePush();
                                    messagePushResult.setUid(device.getUid());
                                    messagePushResult.setIsPush(0);
                                }
                                securityPush = messagePushResult;
                                unlockView.setRightCheck(messagePushResult.getIsPush() == 0);
                            }
                            // Runs on both outcomes, after the switch has been updated.
                            stopProcessResult();
                        }
                    };
                    // Flips the stored field before sending: 1 becomes 0 and any other value
                    // becomes 1. Example: isPush 0 is sent as 1, and a successful reply with 1
                    // unchecks the switch.
                    if (securityPush.getIsPush() == 1) {
                        securityPush.setIsPush(0);
                    } else {
                        securityPush.setIsPush(1);
                    }
                    messagePushRequest.sendMessagePush(securityPush);
                }
            });
        }
        // J6 devices get the version-gated alarm rows; the other listed types get camera, face and
        // alarm rows.
        if (ProductManager.getInstance().isJ6Device(device)) {
            initUpgradeCheck();
        } else if (ProductManager.getInstance().isSub400(device) || hasFace || hasCamera) {

            // When both flags are set, the camera branch wins and the face row stays hidden.
            if (hasCamera) {
                cameraView.setVisibility(View.VISIBLE);
                cameraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityTool.startCameraSetting(requireActivity(), device);
                    }
                });
            } else if (hasFace) {
                cameraView.setVisibility(View.VISIBLE);
                cameraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityTool.startCameraSetting(requireActivity(), device);
                    }
                });
                faceView.setVisibility(View.VISIBLE);
                faceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityTool.startFaceSetting(requireActivity(), device);
                    }
                });
            }
            unclosedAlarmView.setVisibility(View.VISIBLE);
            // In this branch the stay-alarm row shows only when neither face nor camera is set,
            // which leaves only isSub400 devices.
            stayAlarmView.setVisibility(!hasFace && !hasCamera ? View.VISIBLE : View.GONE);
        }

        lockedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LockTimingActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
        //门未关报警
        unclosedAlarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Object-model devices open a generic switch screen with a property key;
                // isSmartLock uses NOCLOSE_ALARM_SWITCH and face or camera use the
                // ObjectModelPropertyMap key. Other devices must pass the gateway version and
                // network checks first.
                if (isSmartLock || hasFace || hasCamera) {
                    Intent intent = new Intent(requireContext(), ObjectModelSwitchActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("object_model_property_key", isSmartLock ? PropertyRegistry.NOCLOSE_ALARM_SWITCH : ObjectModelPropertyMap.UNCLOSED_ALARM_SWITCH);
                    startActivity(intent);
                } else {
                    checkConnectAndOpen(LockUnclosedAlarmSettingActivity.class);
                }
            }
        });
        //钥匙开锁报警
        keyUnlockAlarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSmartLock || hasFace || hasCamera) {
                    Intent intent = new Intent(requireContext(), ObjectModelSwitchActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("object_model_property_key", PropertyRegistry.MANUAL_UNLOCK_ALARM_SWITCH);
                    startActivity(intent);
                } else {
                    checkConnectAndOpen(LockKeyUnlockAlarmSettingActivity.class);
                }
            }
        });
        // The listener is set for all devices, but the row only shows for these three flags.
        volumeView.setVisibility(isSmartLock || hasFace || hasCamera ? View.VISIBLE : View.GONE);
        volumeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Face and camera devices use a separate volume screen and skip
                // VolumeSettingActivity.
                if (hasFace || hasCamera) {
                    ActivityTool.startVolumeSetting(requireActivity(), device);
                    return;
                }
                Intent intent = new Intent(requireContext(), VolumeSettingActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
        // Only isSmartLock devices show the child-lock row.
        childLockView.setVisibility(isSmartLock ? View.VISIBLE : View.GONE);
        childLockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireContext(), ObjectModelSwitchActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("object_model_property_key", PropertyRegistry.CHILD_LOCK_SWITCH);
                startActivity(intent);
            }
        });
        stayAlarmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireContext(), ObjectModelSwitchActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("object_model_property_key", PropertyRegistry.STAY_SWITCH);
                startActivity(intent);
            }
        });
        // Shows five rows and shares one listener that dispatches on the clicked view's id.
        if (isS2Lock) {
            autoLockView.setVisibility(View.VISIBLE);
            unLockInsideView.setVisibility(View.VISIBLE);
            remoteOpenDoorView.setVisibility(View.VISIBLE);
            lockedView.setVisibility(View.VISIBLE);
            notifySoundView.setVisibility(View.VISIBLE);
            View.OnClickListener s2ClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row of this group is blocked while the lock is offline or
                    // isVersionSupported returns true.
                    if (!checkOfflineAndFirmware()) {
                        return;
                    }
                    // Auto lock and remote unlock open their own activities; the two remaining
                    // rows open the switch screen.
                    if(v.getId()== R.id.autoLockView){
                        Intent intent=new Intent();
                        intent.putExtra("device", device);
                        intent.setClass(requireContext(), AutoLockSettingActivity.class);
                        startActivity(intent);
                        return;
                    }else if(v.getId()== R.id.remoteOpenDoorView){
                        Intent intent=new Intent();
                        intent.putExtra("device", device);
                        intent.setClass(requireContext(), RemoteUnLockSettingActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // notifySoundView falls through to the tone property; only unLockInsideView
                    // swaps in the unlocked-alarm property.
                    SwitchProperty switchProperty = PropertyRegistry.TONE_SWITCH;
                    if (v.getId() == R.id.unLockInsideView) {
                        switchProperty = PropertyRegistry.UNLOCKED_ALARM_SWITCH;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("object_model_property_key", switchProperty);
                    intent.setClass(requireContext(), ObjectModelSwitchActivity.class);
                    startActivity(intent);
                }
            };
            autoLockView.setOnClickListener(s2ClickListener);
            notifySoundView.setOnClickListener(s2ClickListener);
            unLockInsideView.setOnClickListener(s2ClickListener);
            remoteOpenDoorView.setOnClickListener(s2ClickListener);
        }
        // Status text is filled before corner styles are computed, and both after all visibility
        // changes.
        refreshStatus();
        refreshItemRadius();
    }

    /**
     * Reads stored state from one of three sources: object-model properties for isSmartLock, face
     * or camera devices; for S2 locks the property list or DeviceSetting records, chosen by
     * isVersionSupported; otherwise DeviceSetting string parameters. It then writes on/off text
     * for the shared rows. A null device changes nothing.
     */
    private void refreshStatus() {

        if (device != null) {

            // Defaults of false and 0 make any row not read by the chosen branch show off, and a
            // volume of 0 leaves the other-devices volume text untouched.
            boolean childLockSwitch = false;
            boolean keyUnlockAlarm = false;
            boolean stayAlarmSwitch = false;

            int volumeLevel = 0;

            boolean unclosedSwitch = false;

            if (isSmartLock || hasFace || hasCamera) {
                List<DevicePropertyStatus> deviceParams = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
                keyUnlockAlarm = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.MANUAL_UNLOCK_ALARM_SWITCH, deviceParams);
                stayAlarmSwitch = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.STAY_SWITCH, deviceParams);
                childLockSwitch = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.CHILD_LOCK_SWITCH, deviceParams);
                boolean faceSwitch = false;
                if (hasCamera || hasFace) {
                    // Face and camera devices read volume and switches by device id from
                    // ObjectModelPropertyMap, not from the fetched list.
                    volumeLevel = ObjectModelPropertyMap.VOLUME_LEVEL.getObjectValue(device.getDeviceId());
                    unclosedSwitch = ObjectModelPropertyMap.UNCLOSED_ALARM_SWITCH.isOn(device.getDeviceId());
                    faceSwitch = ObjectModelPropertyMap.FACE_SWITCH.isOn(device.getDeviceId());
                } else {
                    volumeLevel = PropertyRegistry.getIntValueFromList(PropertyRegistry.VOLUME, deviceParams);
                    //门未关报警设置
                    unclosedSwitch = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.NOCLOSE_ALARM_SWITCH, deviceParams);
                }

                PropertyRegistry.isSwitchOnFromList(PropertyRegistry.DOOR_STATUS_SWITCH, deviceParams);
                PropertyRegistry.isSwitchOnFromList(PropertyRegistry.FP_TRIAL_SWITCH, deviceParams);

                // Written for every device in this branch, even when the face row is hidden.
                faceView.setRightText(StringUtils.getString(faceSwitch ? R.string.device_on : R.string.device_off));
            } else if (isS2Lock) {
                List<DevicePropertyStatus> deviceParams = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
                MyLogger.ylog().i("refreshData: " + device.getDeviceId() + "， " + deviceParams.toString());
                boolean tone_switch = false;
                boolean unlock_alarm_switch = false;
                int autoLock;
                // When isVersionSupported returns true the values come from the property list;
                // otherwise they come from per-device DeviceSetting records.
                if (isVersionSupported()) {
                    DevicePropertyStatus autoLockDevicePropertyStatus = PropertyRegistry.findPropertyStatus(PropertyRegistry.AUTO_LOCK, deviceParams);
                    // A missing or empty value gives -1; a non-numeric value throws
                    // NumberFormatException from parseInt. Example: "30" becomes 30 and is shown
                    // through convertDelayTime.
                    autoLock = autoLockDevicePropertyStatus == null || TextUtils.isEmpty(autoLockDevicePropertyStatus.getValue()) ? -1 : Integer.parseInt(autoLockDevicePropertyStatus.getValue());
                    tone_switch = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.TONE_SWITCH, deviceParams);
                    unlock_alarm_switch = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.UNLOCKED_ALARM_SWITCH, deviceParams);
                } else {
                    //自动上锁
                    DeviceSetting autoLockSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), PropertyRegistry.AUTO_LOCK.getKey());
                    autoLock = autoLockSetting == null || TextUtils.isEmpty(autoLockSetting.getParamValue()) ? -1 : Integer.parseInt(autoLockSetting.getParamValue());
                    DeviceSetting tone_switch_setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), PropertyRegistry.TONE_SWITCH.getKey());
                    // With no stored setting, the property's default value is used instead.
                    tone_switch = tone_switch_setting != null ? tone_switch_setting.isEnable() : PropertyRegistry.TONE_SWITCH.getDefaultValue();
                    if (tone_switch_setting != null) {
                        MyLogger.ylog().i("initS2Lock: olock tone -> " + tone_switch_setting.getParamValue());
                    }
                    DeviceSetting unlock_alarm_setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), PropertyRegistry.UNLOCKED_ALARM_SWITCH.getKey());

                    unlock_alarm_switch = unlock_alarm_setting != null ? unlock_alarm_setting.isEnable() : PropertyRegistry.UNLOCKED_ALARM_SWITCH.getDefaultValue();
                    if (unlock_alarm_setting != null) {
                        MyLogger.ylog().i("initS2Lock: olock unlock_alarm -> " + unlock_alarm_setting.getParamValue());
                    }
                }

                // 0, negatives and the -1 for a missing value all show off.
                if (autoLock > 0) {
                    autoLockView.setRightText(AutoLockSettingActivity.convertDelayTime(autoLock));
                } else {
                    autoLockView.setRightText(StringUtils.getString(R.string.device_off));
                }

                notifySoundView.setRightText(StringUtils.getString(tone_switch ? R.string.device_on : R.string.device_off));
                unLockInsideView.setRightText(StringUtils.getString(unlock_alarm_switch ? R.string.device_on : R.string.device_off));
                // Remote-unlock state is read by device id from RemoteUnlockSetting, not from the
                // stored lists.
                remoteOpenDoorView.setRightText(StringUtils.getString(RemoteUnlockSetting.isRemoteControlOpen(device.getDeviceId()) ? R.string.device_on : R.string.device_off));

            } else {
                //门未关报警设置
                String unclosedValue = DeviceSettingDao.getInstance().getParamValue(device.getDeviceId(), "unclosed_alarm");
                MyLogger.kLog().d("门未关报警设置：" + unclosedValue);
                // A missing or empty value counts as on, "1" as on, and any other number as off; a
                // non-numeric value makes Integer.valueOf throw. Example: "0" shows off.
                unclosedSwitch = TextUtils.isEmpty(unclosedValue) || Integer.valueOf(unclosedValue) == 1;
                //钥匙开锁报警
                String keyUnlockAlarmValue = DeviceSettingDao.getInstance().getParamValue(device.getDeviceId(), "key_alarm");
                MyLogger.kLog().d("钥匙开锁报警设置：" + keyUnlockAlarmValue);
                // Same rule as above: empty means on, so a lock with no stored value shows both
                // alarms on.
                keyUnlockAlarm = TextUtils.isEmpty(keyUnlockAlarmValue) || Integer.valueOf(keyUnlockAlarmValue) == 1;
            }
            unclosedAlarmView.setRightText(StringUtils.getString(unclosedSwitch ? R.string.device_on : R.string.device_off));
            keyUnlockAlarmView.setRightText(StringUtils.getString(keyUnlockAlarm ? R.string.device_on : R.string.device_off));
            stayAlarmView.setRightText(StringUtils.getString(stayAlarmSwitch ? R.string.device_on : R.string.device_off));
            childLockView.setRightText(StringUtils.getString(childLockSwitch ? R.string.device_on : R.string.device_off));
            // Face and camera levels fall into bands: up to 20 uses index 1, 21 to 60 index 2,
            // above 60 index 3; index 0 is never used here. Example: 45 shows the third name.
            if (hasFace || hasCamera) {
                if (volumeLevel <= 20) {
                    volumeView.setRightText(volumeLevelNames[1]);
                } else if (volumeLevel <= 60) {
                    volumeView.setRightText(volumeLevelNames[2]);
                } else {
                    volumeView.setRightText(volumeLevelNames[3]);
                }
            } else {
                // Other devices map levels 1 to 4 onto indexes 0 to 3; 0 leaves the text
                // unchanged, and a level above 4 throws ArrayIndexOutOfBoundsException.
                if (volumeLevel > 0) {
                    volumeView.setRightText(volumeLevelNames[volumeLevel - 1]);
                }
            }

        }
    }

    /**
     * Finds the gateway by the device uid and, only when both versions are non-empty, formats them
     * and compares them to the minimums. It reports an upgrade as needed when isVersionNewer is
     * false for either one. A missing gateway or any empty version returns false.
     */
    private boolean needsGatewayUpgrade() {
        boolean needUpgrade = false;
        Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
        if (gateway != null) {
            String wifiSoftVer = gateway.getSoftwareVersion();
            String mcuSoftVer = gateway.getSystemVersion();
            MyLogger.kLog().d("wifiSoftVer=" + wifiSoftVer + ",mcuSoftVer=" + mcuSoftVer);
            if (!TextUtils.isEmpty(wifiSoftVer) && !TextUtils.isEmpty(mcuSoftVer)) {
                wifiSoftVer = StringUtil2.formatVersion(wifiSoftVer);
                mcuSoftVer = StringUtil2.formatVersion(mcuSoftVer);
                boolean wifiUpgrade = DeviceDataUtil.isVersionNewer(wifiSoftVer, wifiMinVersion);
                boolean mcuUpgrade = DeviceDataUtil.isVersionNewer(mcuSoftVer, mcuMinVersion);
                needUpgrade = !wifiUpgrade || !mcuUpgrade;
            }
        }
        return needUpgrade;
    }

    /**
     * Decides from the offered versions whether updating would bring the gateway up to both
     * minimums. A type 4 entry that passes wifiMinVersion returns true at once if the current
     * system version already passes mcuMinVersion, else it sets hasMcu. Type 7 entries work the
     * same way against the other pair and set hasWifi. Other types are ignored. Example: both
     * current versions fail, but a passing type 4 and a passing type 7 are offered, so both flags
     * are set and the result is true.
     */
    private boolean hasUpgradeForVersions(List<DeviceNewVersionInfo> list) {
        boolean needs = false;
        boolean hasMcu = false;
        boolean hasWifi = false;
        String wifiSoftVersion = null;
        String mcuSoftVersion = null;
        // Current versions stay null when there is no gateway, and are formatted only when
        // non-empty.
        Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
        if (gateway != null) {
            wifiSoftVersion = gateway.getSoftwareVersion();
            mcuSoftVersion = gateway.getSystemVersion();
            MyLogger.kLog().d("wifiSoftVer=" + wifiSoftVersion + ",mcuSoftVer=" + mcuSoftVersion);
            if (!TextUtils.isEmpty(wifiSoftVersion)) {
                wifiSoftVersion = StringUtil2.formatVersion(wifiSoftVersion);
            }
            if (!TextUtils.isEmpty(mcuSoftVersion)) {
                mcuSoftVersion = StringUtil2.formatVersion(mcuSoftVersion);
            }
        }
        for (DeviceNewVersionInfo deviceNewVersionInfo : list) {
            int type = deviceNewVersionInfo.getType();
            String newVersion = deviceNewVersionInfo.getNewVersion();
            if (type == 4) {
                newVersion = StringUtil2.formatVersion(newVersion);
                boolean wifiUpgrade = DeviceDataUtil.isVersionNewer(newVersion, wifiMinVersion);
                if (wifiUpgrade) {
                    if (!DeviceDataUtil.isVersionNewer(mcuSoftVersion, mcuMinVersion)) {
                        hasMcu = true;
                    } else {
                        needs = true;
                        break;
                    }
                }
            } else if (type == 7) {
                newVersion = StringUtil2.formatVersion(newVersion);
                boolean mcuUpgrade = DeviceDataUtil.isVersionNewer(newVersion, mcuMinVersion);
                if (mcuUpgrade) {
                    if (!DeviceDataUtil.isVersionNewer(wifiSoftVersion, wifiMinVersion)) {
                        hasWifi = true;
                    } else {
                        needs = true;
                        break;
                    }
                }
            }
        }
        if (!needs && hasMcu && hasWifi) {
            needs = true;
        }
        return needs;
    }

    /**
     * Returns true only when the lock is online and isVersionSupported returns false; each failing
     * case shows its own message.
     */
    private boolean checkOfflineAndFirmware() {
        if (DeviceHelper2.isLockOffline(device)) {
            ToastUtil.showToast(R.string.OFFLINE_DEVICE);
            return false;
        }
        //是否需要判断设备固件版本
        if (isVersionSupported()) {
            showFirmwareLowDialog();
            return false;
        }
        return true;
    }

    /**
     * Only on the first edit: admins lose the line on the record-setting row, which only admins
     * see, and others lose it on the member row.
     */
    private void updateBottomLine() {
        if (firstEditDevice) {
            if (isFamilyAdmin) {
                lockRecordSettingView.setBottomLine(false);
            } else {
                memberView.setBottomLine(false);
            }
        }
    }

    /**
     * A gateway below the minimum versions gets the upgrade dialog. If the device network is not
     * ready, LockConnectActivity opens with the target class name under "target_to_activity";
     * otherwise the target opens directly. Returns true only in that last case.
     */
    private boolean checkConnectAndOpen(Class<?> cls) {
        if (needsGatewayUpgrade()) {
            showUpgradeDialog();
            return false;
        }
        //是否已配网
        if (!WifiUtils.isDeviceWifiReady(getActivity(), device)) {//未连接网络，则去连接网络
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("target_to_activity", cls.getName());
            ActivityNavigator.startActivityWithIntent(getActivity(), LockConnectActivity.class, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            ActivityNavigator.startActivityWithIntent(getActivity(), cls, intent);
            return true;
        }
        return false;
    }

    /**
     * Collects visible children, then gives a row top corners if it is first, has a top margin, or
     * follows a row with a bottom margin; bottom corners use the mirrored rule. The style is 1 for
     * top plus 2 for bottom. Example: three plain rows give 1, nothing, 2, and a single row gives
     * 3. Rows with neither keep their current style, and only CustomItemView rows are styled,
     * though any child counts as a neighbour.
     */
    private void refreshItemRadius() {
        final int childCount = groupLayout.getChildCount();
        List<View> visibleView = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childView = groupLayout.getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                visibleView.add(childView);
            }
        }
        int count = visibleView.size();
        LinearLayout.LayoutParams previousLayoutParams;
        LinearLayout.LayoutParams nextLayoutParams;
        for (int i = 0; i < count; i++) {
            View previousView = i - 1 >= 0 ? visibleView.get(i - 1) : null;
            View nextView = i + 1 < count ? visibleView.get(i + 1) : null;
            View view = visibleView.get(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            previousLayoutParams = previousView != null ? (LinearLayout.LayoutParams) previousView.getLayoutParams() : null;
            nextLayoutParams = nextView != null ? (LinearLayout.LayoutParams) nextView.getLayoutParams() : null;
            boolean showTopRadius = i == 0 || (layoutParams.topMargin > 0 || (previousLayoutParams != null && previousLayoutParams.bottomMargin > 0));
            boolean showBottomRadius = i == count - 1 || (layoutParams.bottomMargin > 0 || (nextLayoutParams != null && nextLayoutParams.topMargin > 0));
            if (showTopRadius || showBottomRadius) {
                if (view instanceof CustomItemView) {
                    CustomItemView customItemView = (CustomItemView) view;
                    customItemView.setRadiusStyle((showTopRadius ? 1 : 0) + (showBottomRadius ? 2 : 0));
                }
            }
        }
    }

    /**
     * Shows the OTA layout and starts an update check. BleSettingPresenter is used for family
     * models, the three flags or S2; any other device uses FirmwareUpgradeView, which needs the
     * host activity to be a BaseDeviceSettingActivity. It then hides or shows the timing,
     * force-warning, magnetic and member rows by hub status and product checks.
     */
    private void initBleSetting() {
        otaUpdateLayout.setVisibility(View.VISIBLE);
        boolean isBleFirmware = ProductManager.getInstance().isFamilyModel(device.getModel()) || isSmartLock || hasFace || hasCamera;
        if (isBleFirmware || isS2Lock) {
            BleSettingPresenter bleSettingPresenter = new BleSettingPresenter((BaseActivity) getActivity(), device, otaUpdateLayout);
            bleSettingPresenter.setMode(forceUpdateFlag);
            bleSettingPresenter.setParamInfos(firmwareVersions);
            bleSettingPresenter.checkUpdate();
        } else {
            bleSettingHelper = new FirmwareUpgradeView((BaseDeviceSettingActivity) getActivity(), device, otaUpdateLayout);
            bleSettingHelper.setForceMode(forceUpdateFlag);
            bleSettingHelper.setPendingUpgradeList(firmwareVersions);
            bleSettingHelper.checkUpdate();
        }
        // Non-hub devices outside the BLE firmware group lose the warning, timing and magnetic
        // rows.
        if (!ProductManager.isHubById(getActivity(), device.getUid()) && !isBleFirmware) {
            forceWarningView.setVisibility(View.GONE);
            lockedView.setVisibility(View.GONE);
            magneticSettingView.setVisibility(View.GONE);
            magneticTipsText.setVisibility(View.GONE);
            LinearLayout.LayoutParams otaLayoutParams = (LinearLayout.LayoutParams) otaUpdateLayout.getLayoutParams();
            // Sets only a top margin on the OTA layout; refreshItemRadius later reads this margin
            // to give that row top corners.
            otaLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.margin_x4), 0, 0);
            otaUpdateLayout.setLayoutParams(otaLayoutParams);
            updateBottomLine();
        } else {
            // The force-warning row shows only when CommonUtil2.isChinese returns true, and later
            // checks may hide it again.
            forceWarningView.setVisibility(CommonUtil2.isChinese() ? View.VISIBLE : View.GONE);
            if (!ProductManager.isSub462Device(device) && !isBleFirmware) {
                lockedView.setVisibility(View.VISIBLE);
                lockedView.setBottomLine(true);
            } else {
                lockedView.setVisibility(View.GONE);
            }
            // J6 devices always show the timing row, overriding the choice just made.
            if (ProductManager.getInstance().isJ6Device(device)) {
                lockedView.setVisibility(View.VISIBLE);
                lockedView.setBottomLine(true);
            } else if (!ProductManager.getInstance().isSub400(device) && !hasFace && !hasCamera) {
                if (ProductManager.getInstance().isSub401(device)) {
                    forceWarningView.setVisibility(View.GONE);
                    lockedView.setVisibility(View.VISIBLE);
                    lockedView.setBottomLine(true);
                    memberView.setVisibility(View.GONE);
                }
            } else {

                // isSub400, face and camera devices show the timing row and the upgrade bottom
                // line, and hide the member row.
                lockedView.setVisibility(View.VISIBLE);
                lockedView.setBottomLine(true);
                unclosedAlarmView.setBottomLine(false);
                memberView.setVisibility(View.GONE);
                bottomLineUpgradeView.setVisibility(View.VISIBLE);
            }
            // The magnetic push switch is offered only to devices outside the BLE firmware group.
            if (isBleFirmware) {
                magneticSettingView.setVisibility(View.GONE);
                magneticTipsText.setVisibility(View.GONE);
            } else {
                magneticSettingView.setVisibility(View.VISIBLE);
                magneticTipsText.setVisibility(View.VISIBLE);
                // The empty uid forces the family-level record for push type 23.
                magneticPush = createOrLoadPush("", familyId, device.getDeviceId(), 23);
                magneticSettingView.setRightCheck(magneticPush.getIsPush() == 0);
                magneticSettingView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

                    @Override
                    public void onSwitchButtonOnOff(SwitchButton btn, View view, boolean on) {
                        MessagePushRequest messagePushRequest = new MessagePushRequest() {

                            @Override
                            public void onResult(int result, MessagePush messagePushResult) {
                                if (result != 0) {
                                    // On failure the stored record is reloaded, undoing the local
                                    // flip, so the switch matches what was saved.
                                    magneticPush = createOrLoadPush("", familyId, device.getDeviceId(), 23);
                                    if (magneticPush != null) {
                                        magneticSettingView.setRightCheck(magneticPush.getIsPush() == 0);
                                    }
                                    ToastUtil.showErrorToast(result);
                                } else {
                                    ViewEvent.postViewEvent("messagePush");
                                    magneticPush = messagePushResult;
                                    // A null record on success becomes a default with isPush 0,
                                    // which shows the switch checked.
                                    if (magneticPush == null) {
                                        magneticPush = new MessagePush();
                                        magneticPush.setUid(device.getUid());
                                        magneticPush.setTaskId(device.getDeviceId());
                                        magneticPush.setType(23);
                                        magneticPush.setIsPush(0);
                                    }
                                    magneticSettingView.setRightCheck(magneticPush.getIsPush() == 0);
                                }
                                stopProcessResult();
                            }
                        };
                        // Same inverted flip as the unlock switch: 1 becomes 0 and anything else
                        // becomes 1.
                        if (magneticPush.getIsPush() == 1) {
                            magneticPush.setIsPush(0);
                        } else {
                            magneticPush.setIsPush(1);
                        }
                        messagePushRequest.sendMessagePush(magneticPush);
                    }
                });
            }
            forceWarningView.setRightText(getSecurityWarningText());
            // Overrides the earlier setBottomLine(true) calls on the timing row in this branch.
            lockedView.setBottomLine(!firstEditDevice);
        }
        otaUpdateLayout.setVisibility(View.VISIBLE);
        // Every device on this path hides the unlock row and uses the BLE member title.
        unlockView.setVisibility(View.GONE);
        memberView.setLeftText(getString(R.string.title_ble_member_list));
    }

    /**
     * The local status records for this family and device are deleted only when the confirm button
     * is pressed.
     */
    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTowBtnTitleCustomDialog(getString(R.string.tips),
                getString(R.string.dialog_content_clear_lock_record),
                getString(R.string.message_clear),
                null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        StatusRecordDao.getInstance().deleteByFamilyAndDevice(familyId, device.getDeviceId());
                        ToastUtil.showToast(R.string.tips_clear_lock_record_success);
                    }
                });
    }

    /**
     * One acknowledge button that only closes the dialog.
     */
    private void showFirmwareLowDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showSingleBtnDialog(
                getString(R.string.update_firmware_version_low_tips),
                ButtonTextStyle.KNOW_BTN,
                new OnBtnClickL[]{
                        null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }
                });
    }

    /**
     * The second button closes this dialog and opens the S2 update tip.
     */
    private void showUpgradeDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(
                getString(R.string.update_firmware_version_low_tips),
                ButtonTextStyle.UPGRADE,
                new OnBtnClickL[]{
                        null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                showS2UpdateTip();
                            }
                        }
                });
    }

    private void showS2UpdateTip() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        // Fills the format argument of the tip string with 2.
        dialog.showSingleKnowBtnDialog(String.format(getString(R.string.lock_s2_update_tip), 2));
    }

    /**
     * Applies a property list to the shared rows; a null or empty list changes nothing. The volume
     * uses level minus one, as in refreshStatus.
     */
    private void refreshPropertyStatus(List<DevicePropertyStatus> list) {
        if (list != null && !list.isEmpty()) {
            boolean unclosedSwitch = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.NOCLOSE_ALARM_SWITCH, list);
            boolean keyUnlockAlarm = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.MANUAL_UNLOCK_ALARM_SWITCH, list);
            boolean stayAlarmSwitch = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.STAY_SWITCH, list);
            boolean childLockSwitch = PropertyRegistry.isSwitchOnFromList(PropertyRegistry.CHILD_LOCK_SWITCH, list);
            int volumeLevel = PropertyRegistry.getIntValueFromList(PropertyRegistry.VOLUME, list);
            unclosedAlarmView.setRightText(StringUtils.getString(unclosedSwitch ? R.string.device_on : R.string.device_off));
            keyUnlockAlarmView.setRightText(StringUtils.getString(keyUnlockAlarm ? R.string.device_on : R.string.device_off));
            stayAlarmView.setRightText(StringUtils.getString(stayAlarmSwitch ? R.string.device_on : R.string.device_off));
            childLockView.setRightText(StringUtils.getString(childLockSwitch ? R.string.device_on : R.string.device_off));
            if (volumeLevel > 0) {
                volumeView.setRightText(volumeLevelNames[volumeLevel - 1]);
            }
        }
    }


    /**
     * The text is re-applied only after a successful load of one of the two tables that onResume
     * requests.
     */
    @Override
    public void onLoadResult(LoadTarget target, boolean result, int errorCode) {
        if (result && (target.tableName.equals("securityWarning") || target.tableName.equals("warningMember"))) {
            forceWarningView.setRightText(getSecurityWarningText());
        }
    }

    /**
     * Delegates to DeviceHelper2 with the two static S2 version strings. A true result makes
     * checkOfflineAndFirmware block the S2 rows and makes refreshStatus read the property list.
     */
    public boolean isVersionSupported() {
        return DeviceHelper2.needsFirmwareUpdate(device, FIRMWARE_MIN_VERSION_S2, FIRMWARE_MIN_VERSION_S2_EXT);
    }

    /**
     * Forwarded only when this method's isBleFirmware holds and the FirmwareUpgradeView helper
     * exists; presenter-based devices get nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.wulog().i("onActivityResult()" + "requestCode=" + requestCode + " " + "resultCode=" + resultCode);
        boolean isBleFirmware = ProductManager.isType107OrSub(device) || isSmartLock || hasFace || hasCamera;
        if (isBleFirmware && bleSettingHelper != null) {
            bleSettingHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Arguments must exist and hold "device", or the lookups here fail. The product flags are
     * computed once and never recomputed, and the volume names are built here because
     * refreshStatus indexes them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ViHomeProApp.getStaticContext();
        isFamilyAdmin = FamilyHelper.isCurrentUserCreator();
        device = (Device) getArguments().getSerializable("device");
        isSmartLock = ProductManager.getInstance().isSub400(device);
        isS2Lock = ProductManager.getInstance().isSub401(device);
        hasFace = ProductManager.getInstance().isSub462(device);
        hasCamera = ProductManager.getInstance().isSub463(device);
        firstEditDevice = getArguments().getBoolean("first_edit_device", false);
        firmwareVersions = (List<FirmwareUpGrateInfo>) getArguments().getSerializable("firmware_versions");
        forceUpdateFlag = getArguments().getInt("is_force_update");
        // The order matters: index 0 is level 1, up to index 3 for level 4.
        volumeLevelNames = new String[]{
                getResources().getString(R.string.volume_of_lock_value_one),
                getResources().getString(R.string.volume_of_lock_value_two),
                getResources().getString(R.string.volume_of_lock_value_three),
                getResources().getString(R.string.volume_of_lock_value_foure)};
    }

    /**
     * Only binds views; the clear-record visibility is set here because it depends only on
     * firstEditDevice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_setting, container, false);
        groupLayout = (LinearLayout) view.findViewById(R.id.group);
        unlockView = (CustomItemView) view.findViewById(R.id.unlockView);
        forceWarningView = (CustomItemView) view.findViewById(R.id.forceWarning);
        memberView = (CustomItemView) view.findViewById(R.id.memberView);
        lockedView = (CustomItemView) view.findViewById(R.id.lockedView);
        magneticSettingView = (CustomItemView) view.findViewById(R.id.civ_magnetic_setting);
        otaUpdateLayout = (RelativeLayout) view.findViewById(R.id.civ_ota_update);
        bottomLineUpgradeView = view.findViewById(R.id.bottomLineUpgrade);
        magneticTipsText = (TextView) view.findViewById(R.id.tv_magnetic_tips);
        clearRecordView = (CustomItemView) view.findViewById(R.id.civ_clear_record);
        clearRecordView.setVisibility(firstEditDevice ? View.GONE : View.VISIBLE);
        lockRecordSettingView = (CustomItemView) view.findViewById(R.id.civ_lock_record_setting);
        volumeView = (CustomItemView) view.findViewById(R.id.volumeView);
        childLockView = (CustomItemView) view.findViewById(R.id.childLockView);
        stayAlarmView = (CustomItemView) view.findViewById(R.id.stayAlarmView);
        autoLockView = (CustomItemView) view.findViewById(R.id.autoLockView);
        notifySoundView = (CustomItemView) view.findViewById(R.id.notifySoundView);
        unLockInsideView = (CustomItemView) view.findViewById(R.id.unLockInsideView);
        remoteOpenDoorView = (CustomItemView) view.findViewById(R.id.remoteOpenDoorView);
        unclosedAlarmView = (CustomItemView) view.findViewById(R.id.item_unclosedAlarm);
        keyUnlockAlarmView = (CustomItemView) view.findViewById(R.id.item_keyUnlockAlarm);
        cameraView = (CustomItemView) view.findViewById(R.id.lock_camera);
        faceView = (CustomItemView) view.findViewById(R.id.lock_face);
        return view;
    }

    /**
     * Releases the upgrade checker registered by initUpgradeCheck, if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (upgradeListener != null) {
            upgradeListener.unregister();
        }
    }

    /**
     * Only devices in this BLE firmware group reload status; the group differs from the one used
     * in onActivityResult.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        MyLogger.ylog().i("onRefresh: ");
        boolean isBleFirmware = ProductManager.getInstance().isJ6Device(device) || ProductManager.getInstance().isSub400(device) || ProductManager.getInstance().isSub401(device) || hasFace || hasCamera;
        if (!isBleFirmware) {
            return;
        }
        refreshStatus();
    }

    /**
     * Finishes the host when there is no device. Otherwise it fills the member count from the
     * store that matches the device type and, when the device network is not ready, starts the two
     * table loads reported back to onLoadResult. Devices in the BLE firmware group then reload
     * their status.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (device == null) {
            MyLogger.kLog().w("device is null");
            getActivity().finish();
            return;
        }
        // Refreshed here although the record-setting row's visibility was set earlier in
        // bindClickListeners.
        isFamilyAdmin = FamilyHelper.isCurrentUserCreator();
        List doorUsers;
        List memberList;
        if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device) || isSmartLock || hasFace || hasCamera) {
            // Checks are tried in order, so an isSub400 device uses its own lookup even when
            // another check also matches.
            if (ProductManager.getInstance().isSub400(device)) {
                memberList = DoorUserBindDao.getInstance().getUidBindsSinceFamilySync(device.getUid());
            } else if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                memberList = DoorUserBindDao.getInstance().getUidBindsUpTo25(device.getUid());
            } else if (ProductManager.isType130(device)) {
                memberList = DoorUserBindDao.getInstance().getDeviceBinds(device);
            } else {
                memberList = DoorUserBindDao.getInstance().getBindsForDevice(device.getExtAddr());
            }
            // An empty list shows the no_voice string; otherwise the number of binds is shown.
            if (CollectionUtil.isEmptyCollection(memberList)) {
                memberView.setRightText(getString(R.string.no_voice));
            } else {
                memberView.setRightText("" + memberList.size());
            }
            forceWarningView.setRightText(getSecurityWarningText());
            // The loads start only when the device network is not ready; both use the family id
            // and no device filter.
            if (!WifiUtils.isDeviceWifiReady(ViHomeProApp.getAppContext(), device)) {
                LoadParam securityWarningParam = LoadParam.getLoadDeviceSingleTableParam(context,
                        familyId, null, "securityWarning");
                LoadTableController.getInstance(context).startLoad(securityWarningParam);

                LoadParam memberWarningParam = LoadParam.getLoadDeviceSingleTableParam(context,
                        familyId, null, "warningMember");
                LoadTableController.getInstance(context).startLoad(memberWarningParam);
            }
        } else {
            // Devices outside these types count door users straight from DoorUserDao.
            doorUsers = DoorUserDao.getInstance().findByDeviceId(device.getDeviceId());
            memberView.setRightText("" + doorUsers.size());
        }

        // Same group test as onRefresh, so both reload status for the same devices.
        boolean isBleFirmware = ProductManager.getInstance().isJ6Device(device) || ProductManager.getInstance().isSub400(device) || ProductManager.getInstance().isSub401(device) || hasFace || hasCamera;
        if (!isBleFirmware) {
            return;
        }
        refreshStatus();
    }

    /**
     * Listeners are bound here, after onCreateView has set every view field they use.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }


}
