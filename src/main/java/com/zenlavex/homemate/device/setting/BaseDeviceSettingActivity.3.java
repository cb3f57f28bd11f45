package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.BaseObjectDeviceSettingFragment;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.device.fenrofen.setting.FenrofenSettingFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置基类
 */
public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback, ResultListener {
    private FrameLayout contentLayout;
    private Fragment fragment;
    private CustomItemView firstItem;
    private CustomItemView instructionManualView;
    private String extAddress;
    private String groupName;
    private CustomItemView typeItem;
    private CustomItemView bindItem;
    private CustomItemView blackoutMemoryM2View;
    private TextView blackoutMemoryM2Text;
    private CustomItemView hideInHomePageView;
    private TextView hideInHomePageTipsText;
    private CustomItemView belongItem;
    private CustomItemView bottomItem;
    private DeviceSettingModel deviceSettingModel;
    private SubDeviceTypeSetRequest subDeviceTypeSetRequest;
    private CustomItemView blackoutMemoryItem;
    private Button actionButton;
    /**
     * 当前设备
     */
    private Device device;
    private DeviceControlCommands controlCallback;
    private final int optionThree;
    private final int optionFour;
    private float bottomMargin;
    private boolean isTouching;
    private boolean enableEdit;
    private int homepageHiddenValue;

    /**
     * Lets code outside this class's private scope trigger `refreshSettingItems`.
     */
    static void accessRefreshSettingItems(BaseDeviceSettingActivity activity) {
        activity.refreshSettingItems();
    }

    /**
     * 初始化产品信息的点击事件
     */
    private void initProductInfoItem() {
        // Null devices and type 128 return early, and the manual item's visibility is left as it
        // was.
        if (device == null || device.getDeviceType() == 128) {
            return;
        }
        String model = device.getModel();
        AppProductTypeLanguageDao appProductTypeLanguageDao = new AppProductTypeLanguageDao();
        String languageCode = CommonUtil2.getLanguageCode(mAppContext);
        // `groupName` holds the manual URL for this model and language. Empty means there is no
        // manual and the item stays hidden.
        groupName = appProductTypeLanguageDao.findManualUrl(model, languageCode);
        // Devices matched by `isType114OrM4` never show the manual item, even when a URL exists.
        if (TextUtils.isEmpty(groupName) || ProductManager.getInstance().isType114OrM4(device)) {
            return;
        }
        instructionManualView.setVisibility(View.VISIBLE);
        instructionManualView.setOnClickListener(this);
    }

    /**
     * 显示关联设备数量（或分类）
     */
    private void showRelatedCount() {
        // Counts group members whose group id equals this device's id, shown as plain digits (for
        // example "3"). `device` must be non-null.
        String typeCountStr = "" + GroupMemberDao.getInstance().countByGroupId(device.getDeviceId());
        firstItem.setRightText(typeCountStr);
    }

    /**
     * 显示所属设备名称
     */
    private void showDeviceName() {
        // If the object-model property has no physical id, the first type 518 / "1018" device in
        // the current family is used instead.
        String deviceId = ObjectModelPropertyMap.physicalDevInfoPhysicalDevId.getObjectValue(device.getDeviceId());
        MyLogger.wlog().w("物理设备的DeviceId：" + deviceId);
        // This local shadows the field. If no device is found, the owning-device row keeps its
        // existing visibility.
        Device device = null;
        if (TextUtils.isEmpty(deviceId)) {
            List<Device> list = DeviceDao2.getInstance().queryByFamilyTypeSub(FamilyPrefs.getCurrentFamilyId(), 518, "1018");
            if (CollectionUtils.isNotEmptyCollection(list)) {
                device = list.get(0);
            }
        } else {
            device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        }
        if (device != null) {
            belongItem.setVisibility(View.VISIBLE);
            belongItem.setRightNoArrowText(device.getDeviceName());
        }
    }

    /**
     * The model and its listener are created once, so the failure handler keeps the `mode` from
     * the call that created it. On failure both power-memory switches are set to the opposite of
     * that mode: off when it was 2, on otherwise.
     */
    private void setPowerOffMemory(final int mode) {
        if (deviceSettingModel == null) {
            deviceSettingModel = new DeviceSettingModel(getApplicationContext());
            deviceSettingModel.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent result) {
                    MyLogger.ylog().i("setPowerOffMemory onResultReturn: " + result);
                    dismissProgress();
                    if (!result.isSuccess()) {
                        if (mode == 2) {
                            accessPowerMemoryView(BaseDeviceSettingActivity.this).setRightCheck(false);
                            accessRelayPowerMemoryView(BaseDeviceSettingActivity.this).setRightCheck(false);
                        } else {
                            accessPowerMemoryView(BaseDeviceSettingActivity.this).setRightCheck(true);
                            accessRelayPowerMemoryView(BaseDeviceSettingActivity.this).setRightCheck(true);
                        }
                        ToastUtil.showErrorToast(result.getResult());
                    }
                }
            });
        }
        deviceSettingModel.setPowerStatus(device.getUid(), device.getDeviceId(), userName, mode, false);
    }

    /**
     * 初始化支持断电记忆
     */
    private void initPowerSwitch() {
        // Relay devices use the M2 row with its tip text, and the rest use `bindItem`.
        boolean relayType = ProductManager.getInstance().isRelayType(device);
        CustomItemView powerView;
        if (relayType) {
            powerView = blackoutMemoryM2View;
        } else {
            powerView = bindItem;
        }
        // The row is shown for object-model power-down memory support or for relay devices.
        if (ProductManager.supportsPowerdownMemory(device) || relayType) {//支持断电记忆
            blackoutMemoryM2Text.setVisibility(relayType ? View.VISIBLE : View.GONE);
            powerView.setVisibility(View.VISIBLE);
            powerView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton s, View view, boolean isOn) {
                    // The new state is taken from the stored value, not from `isOn`. Object-model
                    // devices get the inverse of the stored on/off property.
                    prepareRequest();
                    if (ProductManager.supportsPowerdownMemory(accessDevice(BaseDeviceSettingActivity.this))) {
                        boolean on = ObjectModelPropertyMap.onoffPowerdownMemory.isOn(accessDevice(BaseDeviceSettingActivity.this).getDeviceId());
                        accessControlCallback(BaseDeviceSettingActivity.this).sendProperty(accessDevice(BaseDeviceSettingActivity.this), ObjectModelPropertyMap.onoffPowerdownMemory.getKey(), on ? ObjectModelPropertyMap.onoffPowerdownMemory.getOffProperties() : ObjectModelPropertyMap.onoffPowerdownMemory.getOnProperties());
                    } else if (ProductManager.getInstance().isRelayType(accessDevice(BaseDeviceSettingActivity.this))) {
                        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(accessDevice(BaseDeviceSettingActivity.this).getDeviceId(), "power_status");
                        MyLogger.ylog().i("onSwitchButtonOnOff 当前数据：" + deviceSetting);
                        // A missing power_status row counts as 1. The value toggles between 1 and
                        // 2: stored "2" sends 1, while stored "1" or no row sends 2.
                        int powerStatus = deviceSetting != null ? StringUtil2.parseIntSafe(deviceSetting.getParamValue()) : 1;
                        accessSetPowerOffMemory(BaseDeviceSettingActivity.this, powerStatus != 2 ? 2 : 1);
                    }
                }
            });
            boolean on = false;
            if (ProductManager.supportsPowerdownMemory(device)) {
                on = ObjectModelPropertyMap.onoffPowerdownMemory.isOn(device.getDeviceId());
            } else if (relayType) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "power_status");
                MyLogger.ylog().i("onSwitchButtonOnOff 当前数据：" + deviceSetting);
                int powerStatus = deviceSetting != null ? StringUtil2.parseIntSafe(deviceSetting.getParamValue()) : 1;
                // Only power_status 2 shows the switch as on. A missing row counts as 1, which
                // shows it as off.
                on = powerStatus == 2;
            }
            powerView.setRightCheck(on);
        } else {
            // Only the row is hidden here. `blackoutMemoryM2Text` keeps its visibility.
            powerView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void showDeleteDialog() {
        final int deviceType;
        String message = getString(R.string.app_delete_device_from_family);
        deviceType = device.getDeviceType();
        String deleteDeviceNames;
        boolean onlineOnly = DeviceTypeUtil.isOnlineSupported(device);
        // The related-device lookup is skipped for online-supported, air-conditioner, no-linkage,
        // standalone, independent and type 81 devices, and for sub types 443 and 1117.
        if (!onlineOnly &&
                !DeviceTypeUtil.isAirConditionerType(device) &&
                !ProductManager.isNoLinkageDevice(device) &&
                !ProductManager.isStandaloneDevice(device) &&
                deviceType != 81 &&
                !ProductManager.isIndependentDevice(device) &&
                device.getSubDeviceType() != 443 &&
                device.getSubDeviceType() != 1117) {
            List<Device> relatedDevices = DeviceDao2.getInstance().queryOthersByExtAddr(device.getUid(), device.getExtAddr());
            // Zero or one result from the extAddr lookup is treated as having no related devices.
            if (relatedDevices != null && relatedDevices.size() > 1) {
                String multiLightStr = getString(R.string.device_set_delete_mul_device_content);
                if (deviceType == 11) {
                    message = getString(R.string.device_set_delete_mul_ir_device_content);
                    deleteDeviceNames = "";
                } else if (deviceType == 22 || deviceType == 23 || deviceType == 18 || deviceType == 26 || deviceType == 93) {
                    message = String.format(getString(R.string.device_set_delete_mul_temp_device_content), buildDeviceNamesText(relatedDevices));
                    deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                } else if (deviceType != 1 && deviceType != 102
                        && (deviceType != 501 || device.getSubDeviceType() == 428)) {
                    if (deviceType == 10 || "396483ce8b3f4e0d8e9d79079a35a420".equals(device.getModel())) {
                        message = String.format(getString(R.string.device_setting_delete_switch_relay_tip), DigitTextUtil.numberToText(relatedDevices.size()), buildDeviceNamesText(relatedDevices));
                        deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                    } else if (deviceType == 62) {
                        if (CollectionUtils.isNotEmptyCollection(relatedDevices)) {
                            message = String.format(getString(R.string.device_set_delete_mul_temp_device_content), buildDeviceNamesText(relatedDevices));
                            deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                        } else {
                            deleteDeviceNames = "";
                        }
                    } else if (deviceType == 135 || deviceType == 136 || deviceType == 137 || deviceType == 143) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(relatedDevices));
                        deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                        // `extAddress` is set only here and in the light branch.
                        extAddress = this.device.getExtAddr();
                    } else if (deviceType != 516 && deviceType != 153 && !ProductManager.isSingleDeleteDevice(device)) {
                        ProductManager.getInstance();
                        if (!ProductManager.isSimpleDeleteDevice(device) && deviceType != 500) {
                            if (deviceType == 518) {
                                message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(relatedDevices));
                                deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                            } else if (deviceType == 513 && device.getSubDeviceType() == 416) {
                                deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                                // The count is the number of comma-separated names. For example,
                                // "A,B,C" gives 3.
                                message = String.format(multiLightStr, "" + deleteDeviceNames.split(",").length, deleteDeviceNames);
                            } else {
                                message = usesTempContentMessage()
                                        ? String.format(getString(R.string.device_set_delete_mul_temp_device_content), buildDeviceNamesText(relatedDevices))
                                        : String.format(multiLightStr, "" + (relatedDevices.size() - 1), buildDeviceNamesText(relatedDevices));
                                deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                            }
                        } else {
                            message = getString(R.string.app_delete_device_from_family);
                            deleteDeviceNames = "";
                        }
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                        deleteDeviceNames = "";
                    }
                } else if (!ProductManager.getInstance().isSmartLightPanel(this.device) && !ProductManager.getInstance().isDualLightPanel(this.device)
                        && !ProductManager.getInstance().isColorLightDevice(this.device) && !ProductManager.getInstance().isLightStripDevice(this.device)
                        && !ProductManager.getInstance().isLightDriverDevice(this.device) && !ProductManager.getInstance().isLightModuleDevice(this.device)
                        && !ProductManager.getInstance().isLightControllerDevice(this.device)
                        && !ProductManager.isLightGroupDevice(this.device)
                        && (deviceType != 501 || device.getSubDeviceType() == 428)) {
                    message = String.format(getString(R.string.dialog_content_setting_delete_light), DigitTextUtil.numberToText(relatedDevices.size()), buildDeviceNamesText(relatedDevices));
                    deleteDeviceNames = buildDeviceNamesText(relatedDevices);
                    extAddress = this.device.getExtAddr();
                } else {
                    deleteDeviceNames = "";
                }
            } else {
                deleteDeviceNames = "";
            }
            // A second set of checks can replace the message while keeping `deleteDeviceNames`
            // from above. Types 30 and 67 always get the allone text.
            if (ProductManager.isAlloneSunDevice(device)) {
                message = getString(R.string.device_set_delete_allone_sun_content);
            } else if (deviceType != 30 && deviceType != 67) {
                if (ProductManager.isBleLock(device)) {
                    if (!ProductManager.getInstance().isSpecialBleLockModel(device.getModel())) {
                        message = getString(R.string.device_set_delete_ble_lock_content);
                    }
                } else if (deviceType == 520 && device.getSubDeviceType() == 456) {
                    // Pairs with the latest type 501 device on the same uid. If there is none, the
                    // generic family text is used.
                    Device aDevice = DeviceDao2.getInstance().findLatestByUidType(device.getUid(), 501);
                    if (aDevice != null) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(new ArrayList<Device>() {
                            {
                                add(aDevice);
                            }
                        }));
                        deleteDeviceNames = buildDeviceNamesText(new ArrayList<Device>() {
                            {
                                add(aDevice);
                            }
                        });
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                    }
                } else if (deviceType == 501 && device.getSubDeviceType() == 428) {
                    String physicalDeviceId = ObjectModelPropertyMap.physicalDevInfoPhysicalDevId.getObjectValue(device.getDeviceId());
                    // The main device is looked up by the physical device id taken from the
                    // object-model property.
                    Device mainDevice = DeviceDao2.getInstance().findByDeviceId(physicalDeviceId);
                    if (mainDevice != null) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(new ArrayList<Device>() {
                            {
                                add(mainDevice);
                            }
                        }));
                        deleteDeviceNames = buildDeviceNamesText(new ArrayList<Device>() {
                            {
                                add(mainDevice);
                            }
                        });
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                    }
                } else if (ProductManager.getInstance().isLinkedHostDevice(device)) {
                    List<Device> linkedDevices = DeviceDao2.getInstance().queryByUidTypesSorted(device.getUid(), 507, 501);
                    if (CollectionUtils.isNotEmptyCollection(linkedDevices)) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(linkedDevices));
                        deleteDeviceNames = buildDeviceNamesText(linkedDevices);
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                    }
                } else if (ProductManager.getInstance().isCombinedHostDevice(device)) {
                    List<Device> linkedDevices = getFilteredDevices();
                    if (CollectionUtils.isNotEmptyCollection(linkedDevices)) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), buildDeviceNamesText(linkedDevices));
                        deleteDeviceNames = buildDeviceNamesText(linkedDevices);
                    } else {
                        message = getString(R.string.app_delete_device_from_family);
                    }
                }
            } else {
                message = getString(R.string.device_set_delete_allone_content);
            }
        } else {
            deleteDeviceNames = "";
        }

        // Online-supported devices always end with this text here. Only the disable notice below
        // can still replace it.
        if (DeviceTypeUtil.isOnlineSupported(device)) {
            message = getString(R.string.device_set_delete_allone_sun_content);
        }
        int value = 0;
        // `value` 1 marks the disable case. It also skips the offline rewrite and selects the
        // DISABLE button style and the tips title.
        if (isSingleSwitchDisabled()) {
            value = 1;
            message = getString(R.string.disable_device_singleSwtich_msg);
        }
        // The offline wording applies only when no disable notice was set, the message is not the
        // linked-device text (compared as a string) and the device is not direct-connect.
        if (value == 0 && !message.equals(getString(R.string.device_set_delete_mul_temp_device_content_msg)) && !ProductManager.getInstance().isDirectConnectDevice(device)) {
            if (!OnlineCache.isOnline(this, device.getUid())) {
                // For the name, the latest special device on the same uid is tried first, then the
                // gateway's home name, then an empty string.
                String serverName = "";
                Device serverDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                if (serverDevice != null) {
                    serverName = serverDevice.getDeviceName();
                } else {
                    Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
                    if (gateway != null) {
                        serverName = gateway.getHomeName();
                    }
                }
                if (deviceType != 11) {
                    // With no related names the offline text uses `serverName` in both
                    // placeholders. With names, they are listed alongside `serverName`. Type 11
                    // keeps its earlier message.
                    if (deleteDeviceNames.isEmpty()) {
                        if (ProductManager.getInstance().usesAlloneSunTip(device)) {
                            message = getString(R.string.device_set_delete_allone_sun_content);
                        } else {
                            message = String.format(getString(R.string.app_delete_device_from_mixpad), serverName, serverName);
                        }
                    } else {
                        message = String.format(getString(R.string.app_delete_device_related_devices_from_mixpad), deleteDeviceNames, serverName);
                    }
                }
            }
        }
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(isSingleSwitchDisabled() ? R.string.tips : R.string.delete_device));
        dialog.titleTextSize(18.0F);
        dialog.contentTextSize(14.0F);

        // The first button has no handler. The second closes the dialog, shows progress and then
        // chooses how to delete by type.
        dialog.showTwoBtnCustomDialog(message, value != 0 ? ButtonTextStyle.DISABLE : ButtonTextStyle.DELETE_BTN, new OnBtnClickL[]{
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        showDialog();
                        if (deviceType == 14) {
                            CameraInfo info = new CameraInfoDao().findByUid(accessDevice(BaseDeviceSettingActivity.this).getUid());
                            // Type 14: when there is no camera info, or its type is neither 1 nor
                            // 2, non-NVR cameras are deleted directly. NVRs are sent to the Fenrofen
                            // fragment's status query.
                            if (info == null || info.getType() != 1 && info.getType() != 2) {
                                if (!FenrofenUtils.isNvrType(info)) {
                                    accessDeleteDevice(BaseDeviceSettingActivity.this);
                                } else if (accessFragment(BaseDeviceSettingActivity.this) != null
                                        && accessFragment(BaseDeviceSettingActivity.this) instanceof FenrofenSettingFragment) {
                                    ((FenrofenSettingFragment) accessFragment(BaseDeviceSettingActivity.this)).queryDeviceStatus();
                                }
                            }
                        } else if (deviceType == 162) {
                            if (accessFragment(BaseDeviceSettingActivity.this) != null
                                    && accessFragment(BaseDeviceSettingActivity.this) instanceof FenrofenSettingFragment) {
                                ((FenrofenSettingFragment) accessFragment(BaseDeviceSettingActivity.this)).queryDeviceStatus();
                            }
                        } else if (deviceType == 57) {
                            // Types 57 and 114 use host and linked deletion. Non-object-model
                            // devices use the plain request, and object-model devices delegate to
                            // the settings fragment.
                            accessDeleteHostDevice(BaseDeviceSettingActivity.this);
                        } else if (deviceType == 114) {
                            accessDeleteLinkedDevice(BaseDeviceSettingActivity.this, accessDevice(BaseDeviceSettingActivity.this));
                        } else if (!ProductManager.isObjectModelDevice(accessDevice(BaseDeviceSettingActivity.this))) {
                            accessDeleteDevice(BaseDeviceSettingActivity.this);
                        } else if (accessFragment(BaseDeviceSettingActivity.this) != null
                                && accessFragment(BaseDeviceSettingActivity.this) instanceof BaseObjectDeviceSettingFragment) {
                            ((BaseObjectDeviceSettingFragment) accessFragment(BaseDeviceSettingActivity.this)).deleteObjectDevice();
                        }

                    }
                }
        });
    }

    /**
     * 初始化屏蔽主页展示
     */
    private void initHomepageHidden() {
        if (!ProductManager.isHomepageHideSupported(device)) {
            return;
        }
        hideInHomePageView.setVisibility(View.VISIBLE);
        hideInHomePageTipsText.setVisibility(View.VISIBLE);
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "homepage_hidden");
        if (setting != null) {
            // Only "1" counts as hidden, and any other stored value means shown. Without a row the
            // field keeps its current value, which starts at 0.
            homepageHiddenValue = "1".equals(setting.getParamValue()) ? 1 : 0;
        }
        hideInHomePageView.setRightCheck(homepageHiddenValue == 1);
        hideInHomePageView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton s, View view, boolean isOn) {
                // The model is created on demand and cleared after every result, so each toggle
                // registers a fresh listener.
                if (accessSettingModel(BaseDeviceSettingActivity.this) == null) {
                    accessSetSettingModel(BaseDeviceSettingActivity.this, new DeviceSettingModel(BaseDeviceSettingActivity.this));
                    accessSettingModel(BaseDeviceSettingActivity.this).setEventDataListener(new ResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent result) {
                            dismissProgress();
                            if (!result.isSuccess()) {
                                // On failure the switch returns to the value read before the
                                // request. A "device" view event is posted whether the request
                                // succeeds or fails.
                                accessHomepageHiddenView(BaseDeviceSettingActivity.this).setRightCheck(accessHomepageHiddenValue(BaseDeviceSettingActivity.this) == 1);
                                ToastUtil.showErrorToast(result.getResult());
                            }
                            ViewEvent.postViewEvent("device");
                            accessSetSettingModel(BaseDeviceSettingActivity.this, null);
                        }
                    });
                }
                // The stored value is re-read before sending, and the request asks for its
                // inverse: stored 1 sends 0, and stored 0 or no row sends 1.
                DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(accessDevice(BaseDeviceSettingActivity.this).getDeviceId(), "homepage_hidden");
                if (setting != null) {
                    setHomepageHiddenValue(BaseDeviceSettingActivity.this, "1".equals(setting.getParamValue()) ? 1 : 0);
                }
                prepareRequest();
                accessSettingModel(BaseDeviceSettingActivity.this).setHomepageHidden(accessDevice(BaseDeviceSettingActivity.this).getUid(), accessDevice(BaseDeviceSettingActivity.this).getDeviceId(), userName, accessHomepageHiddenValue(BaseDeviceSettingActivity.this) == 1 ? 0 : 1, true);
            }
        });
    }

    /**
     * 发送指令，让设备闪烁
     */
    private void identifyDevice() {
        // Progress is shown before the identify command. `controlCallback` must already be set.
        showDialog();
        controlCallback.identify(device.getUid(), device.getDeviceId());
    }

    static Fragment accessFragment(BaseDeviceSettingActivity activity) {
        return activity.fragment;
    }

    //删除设备
    private void deleteDevice(Device device) {
        // Uses the last login user name, not `userName`. Result 0 means success: it shows a toast
        // and calls `onDeleteFinished`. Any other code is shown as an error toast.
        new DeleteDeviceRequest(mContext) {
            @Override
            public void onDeleteDeviceResult(String uid, long serial, int result) {
                // The parent handler runs first, then progress is dismissed in both outcomes.
                super.onDeleteDeviceResult(uid, serial, result);
                dismissDialog();
                if (result == 0) {
                    ToastUtil.showToastWithDuration(R.string.device_delete_success, 0);
                    onDeleteFinished();
                    return;
                }
                ToastUtil.showErrorToast(result);
            }
        }.deleteDevice(device.getUid(), UserAccountPreferences.getLastLoginUserName(mContext));
    }
}
