package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.callback.ResultListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.group.groupset.GroupSetPresenter;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.GroupSettingModel;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.QueryAppConfigsRequest;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetRoundDialog;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceSubTypeUtil;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设备设置界面.
 */
public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback, ResultListener {

    public static final String MODIFY_INFO_FLAG = "modify_info_flag";
    public static final int DEFAULT_INT = 0;
    private Handler handler;
    private FrameLayout contentLayout;
    private int[] lightBrightIds;
    private Fragment fragment;
    private Intent settingIntent;
    private GroupSetPresenter groupSetPresenter;
    private CustomItemView seventhItem;
    private int[] lightColorIds;
    private CustomItemView eighthItem;
    private CustomItemView ninthItem;
    private CustomItemView tenthItem;
    private String extAddress;
    private String deviceKey;
    private CustomItemView eleventhItem;
    private CustomItemView twelfthItem;
    private CustomItemView thirteenthItem;
    private CustomItemView fourteenthItem;
    private TextView secondTextView;
    private CustomItemView fifteenthItem;
    private View contentView;
    private int[] lightModeIds;
    private CustomItemView sixteenthItem;
    private CustomItemView seventeenthItem;
    private TextView thirdTextView;
    private CustomItemView eighteenthItem;
    private NavigationBar navigationBar;
    private CustomItemView firstItem;
    private CustomItemView secondItem;
    private CustomItemView thirdItem;
    private DeviceSettingModel deviceSettingModel;
    private SubDeviceTypeSetRequest subDeviceTypeRequest;
    private CustomItemView typeItem;
    private CustomItemView fourthItem;
    private CustomItemView nineteenthItem;
    private String configValue;
    private CustomItemView fifthItem;
    private CustomItemView signalEnhancementItem;
    private CustomItemView sixthItem;
    private TextView firstTextView;
    private Button actionButton;
    private CustomItemView twentiethItem;
    private ModifyHomeNameRequest modifyHomeNameRequest;
    private String extraInfo;
    private Device device;
    private int position;
    private ModifyDeviceTask modifyDeviceTask;
    private DeleteDeviceRequest deleteDeviceRequest;
    private DeviceSetSelectRoomPopup roomPopup;
    private CustomizeDialog alertDialog;
    private ModifyDeviceTask modifyNameTask;
    private ActionSheetRoundDialog actionSheet;
    private CustomizeDialog confirmDialog;
    private DeviceControlCommands deviceControl;
    private String newName;
    private String modelName;
    private String deviceName;
    private final int optionTwo = 2;
    private final int optionThree = 3;
    private final int optionFour = 4;
    private final int optionFive = 5;
    private boolean isModified = false;
    private boolean isUpdating = false;
    private float brightnessValue = 16.0F;
    private float bottomMargin = 16.0F;
    private boolean isTouching = true;
    private boolean isFirstShow = true;
    private boolean isEditing = false;
    private int homepageHiddenValue = 0;

    /**
     * Static accessors like this let the anonymous callbacks set private fields of the activity.
     */
    static void accessSetConfigValue(BaseDeviceSettingActivity activity, String configValue) {
        activity.configValue = configValue;
    }

    /**
     * Matches by device id only; this.device and the argument must both be non-null.
     */
    private boolean isSameDevice(Device device) {
        return DigitTextUtil.equalsNonNull(this.device.getDeviceId(), device.getDeviceId());
    }

    static void accessSetDeviceSettingModel(BaseDeviceSettingActivity activity, DeviceSettingModel deviceSettingModel) {
        activity.deviceSettingModel = deviceSettingModel;
    }

    /**
     * 收集同房间内其他设备组的名称（不含类型8的组）
     */
    private void loadGroupNames(Emitter<List<String>> emitter) {
        // Assumes the group row exists; runs on the io scheduler when called from
        // showModifyNameDialog, so no view access belongs here.
        DeviceGroup mDeviceGroup = DeviceGroupDao.getInstance().getGroupById(device.getDeviceId());
        List<DeviceGroup> groups = DeviceGroupDao.getInstance().getGroupsByRoom(mDeviceGroup.getFamilyId(), mDeviceGroup.getRoomId());
        List<String> result = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            DeviceGroup group = groups.get(i);
            // Groups of type 8 and the group being renamed are left out, so the current name never
            // appears among the existing names.
            if (group != null && group.getGroupType() != 8
                    && !group.getGroupId().equals(mDeviceGroup.getGroupId())) {
                result.add(group.getGroupName());
            }
        }
        // Emits exactly one list and then completes; an empty room gives an empty list, not no
        // emission.
        emitter.onNext(result);
        emitter.onCompleted();
    }

    static void accessSetAlertDialog(BaseDeviceSettingActivity activity, CustomizeDialog alertDialog) {
        activity.alertDialog = alertDialog;
    }

    private void showModifyNameDialog() {
        // Hubs that are not sub-hubs are renamed through the home-name request instead of the
        // device request.
        boolean isUseHomeName = ProductManager.getInstance().isHubDevice(device.getDeviceType(), device.getSubDeviceType())
                && !ProductManager.getInstance().isSubHub(device);
        if (isUseHomeName) {
            // Created once and reused on later openings; the callback reads newName through the
            // accessor at result time, so it always sees the latest submitted name.
            if (modifyHomeNameRequest == null) {
                modifyHomeNameRequest = new ModifyHomeNameRequest(this) {
                    @Override
                    public void onModifyResult(String uid, long serial, int result) {
                        // Every result closes the progress dialog before branching.
                        BaseDeviceSettingActivity.this.dismissDialog();
                        if (result == 0) {
                            BaseDeviceSettingActivity.this.dismissDialog();
                            accessDevice(BaseDeviceSettingActivity.this).setDeviceName(accessNewName(BaseDeviceSettingActivity.this));
                            accessNameItem(BaseDeviceSettingActivity.this).setRightText(accessNewName(BaseDeviceSettingActivity.this));
                            accessSetModified(BaseDeviceSettingActivity.this, true);
                            accessSetDeviceName(BaseDeviceSettingActivity.this, accessNewName(BaseDeviceSettingActivity.this));
                            FlutterFamilyReporter.reportDeviceStatus2(HmDevice.fromDevice(accessDevice(BaseDeviceSettingActivity.this), null));
                        } else if (result == 10277) {
                            ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.TIMEOUT));
                        } else if (result == 30) {
                            // On 30 the screen goes back to MainActivity and closes itself.
                            ToastUtil.showErrorToast(30);
                            Intent backIntent = new Intent(BaseDeviceSettingActivity.this, MainActivity.class);
                            BaseDeviceSettingActivity.this.startActivity(backIntent);
                            BaseDeviceSettingActivity.this.finish();
                        } else {
                            ToastUtil.showErrorToast(result);
                        }
                    }
                };
            }
        } else {
            // Same lazy reuse as the home-name request; only one of the two is ever created per
            // device kind.
            if (modifyNameTask == null) {
                modifyNameTask = new ModifyDeviceTask(mAppContext) {
                    @Override
                    public void onModifyDeviceResult(String uid, long serial, int result) {
                        // Base handling runs before this screen reacts to the result.
                        super.onModifyDeviceResult(uid, serial, result);
                        if (result == 0) {
                            BaseDeviceSettingActivity.this.dismissDialog();
                            accessDevice(BaseDeviceSettingActivity.this).setDeviceName(accessNewName(BaseDeviceSettingActivity.this));
                            accessNameItem(BaseDeviceSettingActivity.this).setRightText(accessNewName(BaseDeviceSettingActivity.this));
                            accessSetModified(BaseDeviceSettingActivity.this, true);
                            accessSetDeviceName(BaseDeviceSettingActivity.this, accessNewName(BaseDeviceSettingActivity.this));
                            FlutterFamilyReporter.reportDeviceStatus2(HmDevice.fromDevice(accessDevice(BaseDeviceSettingActivity.this), null));
                            // For connectable lights a pending sub-type change is sent after the
                            // rename; onNameModified runs only when no sub-type request is sent.
                            if (LightDeviceUtil.isConnectableDevice(accessDevice(BaseDeviceSettingActivity.this))) {
                                int subDeviceType = BaseDeviceSettingActivity.this.getNewSubDeviceType();
                                // -1 from getNewSubDeviceType skips the sub-type update;
                                // subDeviceTypeRequest is only created in initLightIcons, so it is
                                // null for other devices.
                                if (subDeviceType != -1 && accessSubDeviceTypeRequest(BaseDeviceSettingActivity.this) != null) {
                                    // The local device gets the new sub-type before the request is
                                    // sent with it.
                                    accessDevice(BaseDeviceSettingActivity.this).setSubDeviceType(subDeviceType);
                                    accessSubDeviceTypeRequest(BaseDeviceSettingActivity.this)
                                            .setSubDeviceType(BaseDeviceSettingActivity.this.userName, accessDevice(BaseDeviceSettingActivity.this));
                                } else {
                                    BaseDeviceSettingActivity.this.onNameModified();
                                }
                            } else {
                                BaseDeviceSettingActivity.this.onNameModified();
                            }
                        } else {
                            BaseDeviceSettingActivity.this.dismissDialog();
                            if (result == 10277) {
                                ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.TIMEOUT));
                            } else if (result == 30 && ProductManager.getInstance().isHubDevice(
                                    accessDevice(BaseDeviceSettingActivity.this).getDeviceType(),
                                    accessDevice(BaseDeviceSettingActivity.this).getSubDeviceType())) {
                                ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.error_code_hub_deleteed));
                                Intent backIntent = new Intent(BaseDeviceSettingActivity.this, MainActivity.class);
                                BaseDeviceSettingActivity.this.startActivity(backIntent);
                                BaseDeviceSettingActivity.this.finish();
                            } else if (ResultCodes2.isPendingCode(result)) {
                                ToastUtil.showErrorToast(result);
                                // Pending result codes close every activity except MainActivity
                                // after the toast.
                                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                            } else if (result == 60) {
                                ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.NO_ADMIN_PERMISSIONS));
                            } else {
                                // Result 8 is shown as 10373 when the user lacks modify permission
                                // on this device.
                                if (result == 8 && !ProductManager.getInstance().hasModifyPermission(accessDevice(BaseDeviceSettingActivity.this))) {
                                    result = 10373;
                                }
                                ToastUtil.showErrorToast(result);
                            }
                        }

                    }
                };
            }
        }

        boolean isGroup = ProductManager.isDeviceGroup(device);
        boolean finalIsUseHomeName = isUseHomeName;
        // Name length limit is 10 in the China build and 32 otherwise.
        ModifyNameDialog dialog = new ModifyNameDialog(this, isGroup ? NameType.deviceGroup : NameType.device,
                CommonUtil2.isChinaVersion() ? 10 : 32,
                getString(isGroup ? R.string.set_device_group_name : R.string.device_setting_name_hint),
                device.getDeviceName(), newName -> {
            // newName is stored before any request so the result callbacks can read it.
            accessSetNewName(BaseDeviceSettingActivity.this, newName);
            // Groups are renamed through the group request and never reach the device or home-name
            // paths.
            if (isGroup) {
                accessModifyGroupName(BaseDeviceSettingActivity.this, newName);
            } else {
                showDialogNow();
                if (finalIsUseHomeName) {
                    accessModifyHomeNameRequest(BaseDeviceSettingActivity.this).modifyHomeName(userName,
                            accessDevice(BaseDeviceSettingActivity.this).getUid(),
                            accessNewName(BaseDeviceSettingActivity.this));
                } else {
                    Device current = accessDevice(BaseDeviceSettingActivity.this);
                    // Wi-Fi devices and device type 150 use modifyDeviceWithFlag with the flag set
                    // to true; all others use plain modifyDevice.
                    if (ProductManager.isWifiDevice(current) || 150 == current.getDeviceType()) {
                        accessModifyDeviceTask(BaseDeviceSettingActivity.this).modifyDeviceWithFlag(current.getUid(),
                                VelravikSharedPrefs.getUserId(mAppContext),
                                accessNewName(BaseDeviceSettingActivity.this),
                                current.getDeviceType(),
                                current.getRoomId(),
                                current.getIrDeviceId(), current.getDeviceId(),
                                null, true);
                    } else {
                        accessModifyDeviceTask(BaseDeviceSettingActivity.this).modifyDevice(current.getUid(),
                                VelravikSharedPrefs.getUserId(mAppContext),
                                accessNewName(BaseDeviceSettingActivity.this),
                                current.getDeviceType(),
                                current.getRoomId(),
                                current.getIrDeviceId(), current.getDeviceId(),
                                null);
                    }
                }
            }
        });
        // Names load off the main thread while the dialog is shown right away, so setExistingNames
        // may run after the dialog is already visible.
        if (isGroup) {
            Observable.<List<String>>create(emitter -> loadGroupNames(emitter), Emitter.BackpressureMode.NONE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dialog::setExistingNames);
        }
        dialog.show(getSupportFragmentManager(), "modifyDeviceName");
    }

    static void accessSetDeviceName(BaseDeviceSettingActivity activity, String deviceName) {
        activity.deviceName = deviceName;
    }

    private void modifyGroupName(String name) {
        DeviceGroup mDeviceGroup = DeviceGroupDao.getInstance().getGroupById(device.getDeviceId());
        // A missing group or empty group id only shows the not-found toast; no request is sent and
        // no progress dialog is opened.
        if (mDeviceGroup != null && !StringUtil2.isEmpty(mDeviceGroup.getGroupId())) {
            showDialogNow();
            // The name is changed on the loaded object first, but it is written to the DAO only on
            // success; on failure the object is dropped.
            mDeviceGroup.setGroupName(name);
            GroupSettingModel groupSettingModel = new GroupSettingModel(this) {
                @Override
                public void onGroupResult(String groupId, int cmd, SetGroupEvent event) {
                    if (event.isSuccess()) {
                        DeviceGroupDao.getInstance().saveGroup(mDeviceGroup);
                        ViewEvent ve = new ViewEvent();
                        List<String> tableNames = new ArrayList<String>();
                        // Listeners of ViewEvent are told the "device" table changed so device
                        // views reload.
                        tableNames.add("device");
                        ve.tableNames = tableNames;
                        EventBus.getDefault().post(ve);
                        FlutterFamilyReporter.reportDeviceStatus2(HmDevice.fromDevice(accessDevice(BaseDeviceSettingActivity.this), null));
                        // The UI update waits 1000 ms and the progress dialog stays up until then.
                        accessHandler(BaseDeviceSettingActivity.this).postDelayed(() -> {
                            BaseDeviceSettingActivity.this.dismissDialog();
                            // name and newName hold the same value here because newName is set
                            // before modifyGroupName is called.
                            accessDevice(BaseDeviceSettingActivity.this).setDeviceName(name);
                            accessNameItem(BaseDeviceSettingActivity.this).setRightText(accessNewName(BaseDeviceSettingActivity.this));
                            accessSetModified(BaseDeviceSettingActivity.this, true);
                            accessSetDeviceName(BaseDeviceSettingActivity.this, accessNewName(BaseDeviceSettingActivity.this));
                            FlutterDeviceUtil.getInstance().updateDeviceById(accessDevice(BaseDeviceSettingActivity.this).getDeviceId());
                        }, 1000L);
                    } else {
                        BaseDeviceSettingActivity.this.dismissDialog();
                        ToastUtil.showMessage(BaseDeviceSettingActivity.this.getString(R.string.family_modify_fail));
                    }
                }
            };
            groupSettingModel.sendGroupRequest(mDeviceGroup, null, null);
        } else {
            ToastUtil.showMessage(getString(R.string.DEVICE_NOT_FOUND));
        }
    }

    static void accessSetNewName(BaseDeviceSettingActivity activity, String newName) {
        activity.newName = newName;
    }

    static void accessUpdateDevice(BaseDeviceSettingActivity activity, Device device) {
        activity.updateDevice(device);
    }

    private void initLightIcons() {
        Device current = device;
        if (current != null && LightDeviceUtil.isConnectableDevice(current)) {
            (subDeviceTypeRequest = new SubDeviceTypeSetRequest(this)).setEventDataListener(this);
            // The three returned arrays are used in order as brightness, colour and mode icon ids,
            // so the result needs at least three entries.
            int[][] iconIds = DeviceSubTypeUtil.getLightIconIds(device.getDeviceType(), 3);
            lightBrightIds = iconIds[0];
            lightColorIds = iconIds[1];
            lightModeIds = iconIds[2];
        }
    }

    static void accessRefreshRoom(BaseDeviceSettingActivity activity) {
        activity.refreshRoom();
    }

    private void queryOverseasServiceConfig() {
        // The "overseasService" config is queried only outside the China build; the online-service
        // item is refreshed whatever the result code.
        if (!CommonUtil2.isChinaVersion()) {
            new QueryAppConfigsRequest("overseasService") {
                @Override
                public void queryAppConfigResult(int result) {
                    super.queryAppConfigResult(result);
                    BaseDeviceSettingActivity.setOnLineServiceByConfig(accessOnlineServiceItem(BaseDeviceSettingActivity.this));
                }
            }.request();
        }
    }

    static void accessRefreshDevice(BaseDeviceSettingActivity activity) {
        activity.refreshDevice();
    }

    private void updateTypeItemLabel() {
        Device current = device;
        // Only the listed types, sockets, outlets and power strips get the appliance-type label;
        // other devices keep the existing left text.
        if (current != null && (current.getDeviceType() == 0 || device.getDeviceType() == 1 || device.getDeviceType() == 102
                || device.getDeviceType() == 19 || device.getDeviceType() == 38 || device.getDeviceType() == 10
                || ProductManager.isSocket(device) || ProductManager.isOutlet(device) || ProductManager.isPowerStrip(device)
                || device.getDeviceType() == 500)) {
            typeItem.setLeftText(getString(R.string.electric_appliance_type));
        }
    }

    static void accessRefreshInfo(BaseDeviceSettingActivity activity) {
        activity.refreshInfo();
    }

    private void updateSignalEnhancementItem() {
        new ArrayList<>();
        boolean isPanel = ProductManager.getInstance().isMultiPanel(device);
        Device panelDevice = null;
        if (isPanel) {
            // 取同一物理地址下最后一个匹配的面板设备
            for (Device item : DeviceDao.getInstance().getDevicesByExtAddr(device.getExtAddr())) {
                if (!ProductManager.getInstance().isLightPanel(item) && !ProductManager.getInstance().isScenePanel(item)
                        && !ProductManager.getInstance().isCurtainPanel(item)) {
                    continue;
                }
                panelDevice = item;
            }
        }
        // Falls back to this device when it is not a multi-panel or no panel matched, so
        // findSetting always gets a non-null target.
        Device target = panelDevice == null ? device : panelDevice;
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(target.getDeviceId(), "signal_enhancement");
        // No stored "signal_enhancement" row is shown the same as a disabled one.
        if (setting == null) {
            signalEnhancementItem.setRightText(getResources().getString(R.string.action_close));
            return;
        }
        if (setting.isEnable()) {
            signalEnhancementItem.setRightText(getResources().getString(R.string.action_open));
            return;
        }
        signalEnhancementItem.setRightText(getResources().getString(R.string.action_close));
    }

    static boolean accessIsEditable(BaseDeviceSettingActivity activity) {
        return activity.isEditable();
    }

    static void accessModifyGroupName(BaseDeviceSettingActivity activity, String name) {
        activity.modifyGroupName(name);
    }

    static void accessRefreshItems(BaseDeviceSettingActivity activity) {
        activity.refreshItems();
    }
}
