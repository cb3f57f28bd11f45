package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicHelper;
import com.zenlavex.homemate.device.control.coAndFormalin.ConcentrationHelper;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.group.groupset.GroupSetPresenter;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.DeviceStatePrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;

import de.greenrobot.event.EventBus;
import java.util.Iterator;
import java.util.List;

/**
 * 设备的界面基类
 */

public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback,
        ResultListener {
    private FrameLayout contentLayout;
    private CustomItemView nameItem;
    private CustomItemView belongItem;
    private CustomItemView firstItem;
    private CustomItemView actionItem;
    private CustomItemView linkageItem;
    private CustomItemView alarmItem2;
    private CustomItemView advancedItem;
    private CustomItemView sixthItem;
    private CustomItemView fifthItem;
    private String deviceName;
    private String roomName;
    private Device device;
    private int deviceType;
    private DeviceSetSelectRoomPopup roomPopup;
    private GroupSetPresenter groupSetController;
    private Button actionButton;
    private NavigationBar navigationBar;
    private int[] deviceTypeIds;
    private DeviceSettingModel deviceSettingModel;
    private SubDeviceTypeSetRequest deviceStateHelper;
    private CustomItemView bottomItem;
    private DeleteDeviceRequest deleteTask;
    private boolean isDeleting;
    private String extAddress;
    private boolean firstEdit;
    private final int firstMessageWhat;
    private final int secondMessageWhat;
    private final int thirdMessageWhat;
    private float touchX;
    private float touchY;
    private boolean isChanged;

    /**
     * Only type 1 devices get this dialog. Confirming sends no request here: it finishes at once
     * with result code -1000 and the device id under "result_disable_device_id", the same result a
     * successful disable returns.
     */
    private void showDisableDeviceDialog() {
        int deviceType = device.getDeviceType();
        if (deviceType == 1) {
            final CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.showTwoBtnCustomDialog(getString(R.string.disable_device_singleSwtich_msg),
                    ButtonTextStyle.DISABLE, new OnBtnClickL[]{null, new OnBtnClickL() {

                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            showDialog();
                            String deviceId = BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this)
                                    .getDeviceId();
                            Intent data = new Intent();
                            data.putExtra("result_disable_device_id", deviceId);
                            setResult(-1000, data);
                            finish();
                        }
                    }});
        }
    }

    static CustomItemView getActionItem(BaseDeviceSettingActivity activity) {
        return activity.actionItem;
    }

    private CustomizeDialog alertDialog;

    /**
     * 按设备类型选择删除请求
     */
    private void deleteDevice() {
        final String deviceId = device.getDeviceId();
        // Every result path dismisses the dialog opened by showDialog() before anything else, so a
        // new path must do the same.
        deleteTask = new DeleteDeviceRequest(mAppContext) {
            @Override
            public void onDeleteDeviceResult(String uid, long serial, int result) {
                MyLogger.hzqLog().d("onDeleteDeviceResult-> result: " + result);
                // 0 is success. In disable mode the activity returns -1000 with the id, as
                // showDisableDeviceDialog does. A normal delete returns result code 0 with the
                // whole Device under "device".
                if (result == 0) {
                    dismissDialog();
                    if (BaseDeviceSettingActivity.isDisableMode(BaseDeviceSettingActivity.this)) {// 禁用设备
                        ToastUtil.showToastWithDuration(R.string.disable_device_suc_msg, Toast.LENGTH_SHORT);
                        Intent data = new Intent();
                        data.putExtra("result_disable_device_id", deviceId);
                        setResult(-1000, data);
                        finish();
                    } else {
                        ToastUtil.showToastWithDuration(R.string.device_delete_success, Toast.LENGTH_SHORT);
                        // Cleanup of local data kept per device: type 65 data goes through
                        // ConcentrationHelper, and type 116 settings are cleared from
                        // DeviceStatePrefs.
                        if (BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this) != null
                                && BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getDeviceType() == 65) {
                            ConcentrationHelper helper = new ConcentrationHelper(BaseDeviceSettingActivity.this, 0);
                            helper.deleteDeviceData(BaseDeviceSettingActivity.this.familyId,
                                    BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this));
                        }
                        if (ProductManager.getInstance().isType116(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this))) {
                            DeviceStatePrefs.clearDeviceSettings(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this)
                                    .getDeviceId());
                        }
                        Intent data = new Intent();
                        data.putExtra("device", BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this));
                        setResult(0, data);
                        EventBus.getDefault().post(new WidgetUpdateEvent(0));//删除设备，通知刷新小组件
                        // The BLE session is dropped only for a type 107 device, and only when it
                        // is connected to this device's Bluetooth address.
                        if (ProductManager.isType107OrSub(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this))
                                && UartBleManager.getInstance().isConnected(
                                BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getBlueExtAddr())) {
                            UartBleManager.getInstance().disconnect();
                        }
                        onDeviceDeleted();
                    }
                    // Runs after both disable and delete. No hide record is written when opened
                    // from the "device_card_menu" config or with pairing enabled. It is written
                    // only when the activity below this one is MainActivity.
                    if (DeviceDescUtils.isHideableDevice(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this))
                            && !StringUtil2.isEqual(BaseDeviceSettingActivity.getConfigValue(BaseDeviceSettingActivity.this), "device_card_menu")
                            && !BaseDeviceSettingActivity.isPairingEnabled(BaseDeviceSettingActivity.this)) {
                        Activity secondActivity = ActivityStackManager.getInstance().getSecondActivity();
                        if (secondActivity != null) {
                            Class<? extends Activity> secondClass = secondActivity.getClass();
                            String className = secondClass.getName();
                            // 上一个界面是首页时记录设备隐藏
                            if (MainActivity.class.getName().equals(className)) {
                                ActivityTool.hideDevice(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this), 0L);
                            }
                        }
                    }
                    // Scheduled after every successful result, disable included.
                    IncrementalUpdateManager.getInstance().scheduleUpdate(false, null, null, 0);
                } else {
                    dismissDialog();
                    Device device2 = BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this);
                    // For hub-owned devices an offline hub takes precedence over the server code.
                    // It counts as offline when the code marks it so or the cached online state
                    // says so. The early return skips the generic error toast below.
                    if (device2 != null && ProductManager.getInstance().isHubUid(device2.getUid())) {
                        if (DeviceTypeUtil.isHubOfflineError(result)
                                || !OnlineCache.isOnline(BaseDeviceSettingActivity.this.mAppContext,
                                BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getUid())) {
                            if (BaseDeviceSettingActivity.isDisableMode(BaseDeviceSettingActivity.this)) {// 禁用设备
                                ToastUtil.showToastWithDuration(R.string.scene_linkage_hub_offline, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToastWithDuration(R.string.device_delete_failure_hub_offline, Toast.LENGTH_SHORT);
                            }
                            return;
                        }
                    }
                    // 10322 gets a retry prompt instead of the generic message for the code.
                    if (result == 10322) {
                        ToastUtil.showToastWithDuration(R.string.del_fail_please_retry, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            }
        };
        String userName = UserAccountPreferences.getLastLoginUserName(mAppContext);
        MyLogger.wlog().w("---开始走删除流程1");
        // Request selection. Type 116 always uses the checked call. Devices that are supported,
        // not remote controlled, not special flag and not 501/1007 are deleted by uid alone. Types
        // 44, 45 and 113 inside the first group are deleted the same way.
        if (deviceType == 116) {
            deleteTask.deleteDeviceWithCheck(device.getUid(), userName, device.getDeviceId());
        } else if (!ProductManager.getInstance().isSupportedUid(device) || ProductManager.isRemoteControlled(device)
                || ProductManager.getInstance().isSpecialFlag(device)
                || ProductManager.isType501Sub1007(device)) {
            if (deviceType != 44 && deviceType != 45 && deviceType != 113) {
                // With more than one device under the same uid, only this device id is removed,
                // with type argument 102. With one or none, the whole uid is deleted.
                if (ProductManager.getInstance().isSpecialFlag(device)) {
                    MyLogger.wlog().w("---开始走删除流程3");
                    List<Device> deviceList = DeviceDao2.getInstance().queryByUid(device.getUid());
                    if (CollectionUtils.isNotEmptyCollection(deviceList) && deviceList.size() > 1) {
                        MyLogger.wlog().w("---开始走删除流程4");
                        deleteTask.sendDeleteDeviceRequest(device.getUid(), userName, device.getDeviceId(), "", 102);
                    } else {
                        MyLogger.wlog().w("---开始走删除流程5");
                        deleteTask.deleteDevice(device.getUid(), userName);
                    }
                } else if (ProductManager.getInstance().isSelfTypeMatch(device)) {
                    // Entries of type 513 and 511 at the same extAddr do not count as siblings.
                    // This and the next branches share one rule: the extAddr argument is "" while
                    // other entries still share the address, and the real address is sent only for
                    // the last one.
                    List<Device> deviceList = DeviceDao2.getInstance().findByExtAddr(device.getExtAddr());
                    Iterator<Device> iterator = deviceList.iterator();
                    while (iterator.hasNext()) {
                        Device deviceTmp = iterator.next();
                        if (deviceTmp.getDeviceType() == 513
                                || deviceTmp.getDeviceType() == 511) {
                            iterator.remove();
                        }
                    }
                    if (CollectionUtils.isNotEmptyCollection(deviceList) && deviceList.size() > 1) {
                        MyLogger.wlog().w("---开始走删除流程6");
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), "",
                                device.getDeviceType());
                    } else {
                        MyLogger.wlog().w("---开始走删除流程7");
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                .getExtAddr(), device.getDeviceType());
                    }
                } else if (deviceType == 153) {
                    // Only type 153 entries with this uid and address are counted.
                    List<Device> deviceList = DeviceDao2.getInstance().queryByUidExtAddrType(device.getUid(),
                            device.getExtAddr(), 153);
                    if (deviceList.size() > 1) {
                        MyLogger.wlog().w("---开始走删除流程8");
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(),
                                "", device.getDeviceType());
                    } else {
                        MyLogger.wlog().w("---开始走删除流程9");
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                .getExtAddr(), device.getDeviceType());
                    }
                } else if (device.getSubDeviceType() == 443) {
                    // For subtype 443 the count is over type 507 entries at the address, not over
                    // this device's own type.
                    List<Device> deviceList = DeviceDao2.getInstance().queryByUidExtAddrType(device.getUid(),
                            device.getExtAddr(), 507);
                    if (deviceList.size() > 1) {
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), "",
                                device.getDeviceType());
                    } else {
                        deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                .getExtAddr(), device.getDeviceType());
                    }
                } else {
                    String extAddr;
                    // Switch variants go to the sibling count at the end. Every other device
                    // computes extAddr in the branch below.
                    boolean isType102 = ProductManager.getInstance().isType102Flag1Or3(device)
                            || ProductManager.getInstance().isType102Flag0(device)
                            || ProductManager.getInstance().isType102Flag2(device);
                    boolean isSingleSwitch = ProductManager.getInstance().isType1Or102Flag5(device)
                            || ProductManager.getInstance().isType1Flag7(device)
                            || ProductManager.getInstance().isFlag6Type1(device)
                            || ProductManager.isType501Linked(device)
                            || ProductManager.isType102Model(device)
                            || (device.getDeviceType() == 501 && device.getSubDeviceType() == 429);
                    if (!isType102 && !isSingleSwitch) {
                        // For these models the address comes from the extAddress field, not from
                        // the device record.
                        boolean isLV6 = ProductManager.isModelBf57(device != null ? device.getModel() : "")
                                || device.getDeviceType() == 500;
                        if (isLV6) {
                            extAddr = extAddress;
                        } else {
                            MyLogger.wlog().w("---开始走删除流程99");
                            List<Device> acDeviceList = DeviceDao2.getInstance().queryByExtAddrAndType(
                                    device.getExtAddr(), device.getDeviceType());
                            MyLogger.wlog().w("---开始走删除流程10 acDeviceList.size=" + (acDeviceList != null ? acDeviceList.size() : 0));
                            // A single entry with this address and type means this is the last
                            // one, so its address is sent. An empty result does not count as the
                            // last one; it falls through to the type rules below.
                            if (CollectionUtils.isNotEmptyCollection(acDeviceList)
                                    && acDeviceList.size() <= 1) {
                                extAddr = device.getExtAddr();
                            } else if (deviceType != 1 && deviceType != 102
                                    && (deviceType != 501 || device.getSubDeviceType() == 428)) {
                                // Reached for types other than 1, 102 and 501, and for 501 with
                                // subtype 428. Here only 513 with subtype 416 keeps its address;
                                // all others send null.
                                if (deviceType == 513 && device.getSubDeviceType() == 416) {
                                    extAddr = device.getExtAddr();
                                } else {
                                    extAddr = null;
                                }
                            } else if (!ProductManager.getInstance().isType102Flag1Or3(device)
                                    && !ProductManager.getInstance().isType102Flag2(device)
                                    && !ProductManager.getInstance().isType102Flag0(device)
                                    && !ProductManager.getInstance().isType1Or102Flag5(device)
                                    && !ProductManager.getInstance().isType1Flag7(device)
                                    && !ProductManager.getInstance().isSelfTypeMatch(device)
                                    && !ProductManager.getInstance().isFlag6Type1(device)
                                    && !ProductManager.isType102Model(device)
                                    && (deviceType != 501 || device.getSubDeviceType() == 428)) {
                                // Only types 1 and 102 can get here, because 501 with subtype 428
                                // was taken above and other 501 subtypes end in null. The address
                                // is sent even though several entries share it.
                                extAddr = device.getExtAddr();
                            } else {
                                extAddr = null;
                            }
                        }
                        // Overrides every choice made above.
                        if (ProductManager.getInstance().isType5Or6(device)) {
                            extAddr = null;
                        }
                        MyLogger.wlog().w("---开始走删除流程11 extAddr=" + extAddr);
                        // Type 107 also sends its Bluetooth address. Hub type 150 sends "" plus
                        // the extra true option. Types 135, 136, 137, 143 and 10 always send their
                        // own address and ignore the computed extAddr.
                        if (device != null && device.getDeviceType() == 107) {
                            MyLogger.wlog().w("---开始走删除流程12");
                            deleteTask.startDeleteDeviceRequest(device.getUid(), userName, device.getDeviceId(), extAddr, device.getBlueExtAddr(), device.getDeviceType());
                        } else if (ProductManager.isHubType150(device)) {
                            MyLogger.wlog().w("---开始走删除流程13");
                            deleteTask.deleteDeviceWithOption(device.getUid(), userName, device.getDeviceId(), "", device.getDeviceType(), true);
                        } else if (deviceType != 135 && deviceType != 136 && deviceType != 137
                                && deviceType != 143 && deviceType != 10) {
                            MyLogger.wlog().w("---开始走删除流程15");
                            deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(),
                                    extAddr, device.getDeviceType());
                        } else {
                            MyLogger.wlog().w("---开始走删除流程14");
                            deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                    .getExtAddr(), device.getDeviceType());
                        }
                    } else {
                        List<Device> deviceList = DeviceDao2.getInstance().queryByUidExtAddr(device.getUid(), device
                                .getExtAddr());
                        // Entries that must not count as siblings are dropped before the size
                        // test.
                        removeUnsupportedDevices(deviceList);
                        MyLogger.hzqLog().d("deleteDevice-> count: " + deviceList.size() + "devices: " + deviceList);
                        // Cleared before the request is sent.
                        AddZigBeeActivity.isDeviceListEnabled = false;
                        if (deviceList.size() > 1) {
                            deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), "",
                                    device.getDeviceType());
                        } else {
                            deleteTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), device
                                    .getExtAddr(), device.getDeviceType());
                        }
                    }
                }
            } else {
                MyLogger.wlog().w("---开始走删除流程2");
                deleteTask.deleteDevice(device.getUid(), userName);
            }
        } else {
            MyLogger.wlog().w("---开始走删除流程2");
            deleteTask.deleteDevice(device.getUid(), userName);
        }
    }

    private void showDeleteConfirmDialog() {
        // Created once and reused for later prompts.
        if (alertDialog == null) {
            alertDialog = new CustomizeDialog(this);
        }
        String comfirmText = getString(R.string.device_setting_delete_allone_tip);
        // Type 11 shows its own prompt text.
        if (deviceType == 11) {
            comfirmText = getString(R.string.device_set_modify_ir_repeater_room_tips);
        }
        alertDialog.showTwoBtnCustomDialog(comfirmText, getString(R.string.lock_continue_modify_password),
                new OnBtnClickL[]{null, new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                // The confirm button continues the room change; the first button slot has no
                // listener.
                BaseDeviceSettingActivity.getAlertDialog(BaseDeviceSettingActivity.this).dismiss();
                BaseDeviceSettingActivity.continueModifyRoom(BaseDeviceSettingActivity.this);
            }
        }});
    }

    static int getDeviceType(BaseDeviceSettingActivity activity) {
        return activity.deviceType;
    }

    /**
     * 删除向往音乐设备，向往服务器上已无该设备时继续删除流程
     */
    private void deleteHopeMusicDevice() {
        // The device is deleted on the HopeMusic service first. The local delete starts only once
        // that service no longer has the device.
        final HopeMusicHelper helper = HopeMusicHelper.getInstance();
        helper.deleteDevice(device.getIrDeviceId(), new HopeMusicHelper.DeleteHopeMusciListener() {
            @Override
            public void DeleteDeviceFail(String error) {
                // A failure is not final. If the service reports it no longer holds the device,
                // the local delete goes ahead as if removal had succeeded.
                if (!isFinishingOrDestroyed()) {
                    // 判断向往服务器是否还有该设备
                    String intoHopeMusciDeviceId = BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this)
                            .getIrDeviceId();
                    helper.judgeIsHaveDevice(intoHopeMusciDeviceId, new HopeMusicHelper
                            .JudgeIsHaveListener() {
                        @Override
                        public void isHave(boolean isHave) {
                            if (isHave == false) {
                                // 向往服务器没有该设备
                                BaseDeviceSettingActivity.startDeleteDevice(BaseDeviceSettingActivity.this);
                            } else {
                                // 向往服务器有该设备，删除失败
                                dismissDialog();
                                ToastUtil.showToastWithDuration(R.string.device_delete_failure, 0);
                                MyLogger.wulog().i("向往服务器有该设备但是删除不掉");
                            }

                        }

                        @Override
                        public void error(String errorMsg) {
                            MyLogger.wulog().i("判断向往服务器是否有该设备时异常");
                            dismissDialog();
                            ToastUtil.showToastWithDuration(R.string.device_delete_failure, 0);

                        }
                    });
                }
            }

            @Override
            public void DeleteDeviceSuccess(String success) {
                if (!isFinishingOrDestroyed()) {
                    BaseDeviceSettingActivity.startDeleteDevice(BaseDeviceSettingActivity.this);
                }
            }
        });
    }

    static String getDeviceName(BaseDeviceSettingActivity activity) {
        return activity.deviceName;
    }

    private void showRoomSelectPopup() {
        // The operation callback is set up again on every open. The popup itself is built only
        // once, so it reads the device through the accessor at selection time.
        initOperationCallback();
        if (roomPopup == null) {
            roomPopup = new DeviceSetSelectRoomPopup(mContext) {
                @Override
                public void onSelect(Floor floor, Room room) {
                    MyLogger.kLog().d("floor:" + floor + ",room:" + room);
                    // A null room is sent as "".
                    String roomId = room != null ? room.getRoomId() : "";
                    // Choosing the current room sends no request.
                    if (StringUtil2.isEqual(roomId, BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getRoomId())) {
                        MyLogger.wlog().i("房间没有修改，不发送修改房间命令");
                        return;
                    }
                    // The previous room id is saved before the device is changed in memory.
                    BaseDeviceSettingActivity.setBeforeModifyRoomId(BaseDeviceSettingActivity.this,
                            BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getRoomId());
                    MyLogger.hzqLog().d("modify device room, mBeforeModifyRoomId: "
                            + BaseDeviceSettingActivity.getBeforeModifyRoomId(BaseDeviceSettingActivity.this));
                    // The device record is changed locally before the server answers.
                    BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).setRoomId(roomId);
                    showDialog();
                    // Controller types move the group whose id equals the device id. Other devices
                    // go through modifyDevice.
                    if (ProductManager.isControllerType(BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this))) {
                        DeviceGroup group = DeviceGroupDao.getInstance().getGroupById(
                                BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this).getDeviceId());
                        if (group != null) {
                            group.setRoomId(roomId);
                        }
                        BaseDeviceSettingActivity.getGroupSetPresenter(BaseDeviceSettingActivity.this).modifyGroup(group);
                    } else {
                        Device selectedDevice = BaseDeviceSettingActivity.getDevice(BaseDeviceSettingActivity.this);
                        // Only address-based types, extAddr devices, model e1b7 and type 142 send
                        // their extAddr; all others send null.
                        String extAddr = DeviceTypeUtil.isExtAddrDeviceType(BaseDeviceSettingActivity.getDeviceType(BaseDeviceSettingActivity.this))
                                || DeviceTypeUtil.isExtAddrDevice(selectedDevice)
                                || ProductManager.isModelE1b7(selectedDevice)
                                || (selectedDevice != null && selectedDevice
                                .getDeviceType() == 142) ? selectedDevice.getExtAddr() : null;
                        BaseDeviceSettingActivity.getOperationCallback(BaseDeviceSettingActivity.this).modifyDevice(
                                selectedDevice.getUid(), BaseDeviceSettingActivity.this.userName,
                                selectedDevice.getDeviceName(), selectedDevice.getDeviceType(),
                                selectedDevice.getRoomId(), selectedDevice.getIrDeviceId(),
                                selectedDevice.getDeviceId(), extAddr);
                    }
                }
            };
        }
        // Opens with the device's current room preselected.
        roomPopup.show(device.getRoomId());
    }

    static GroupSetPresenter getGroupSetPresenter(BaseDeviceSettingActivity activity) {
        return activity.groupSetController;
    }

    /**
     * Removes entries that must not count as siblings: type 511 with subtype 413, type 128 and
     * type 510. The list is changed in place.
     */
    private void removeUnsupportedDevices(List<Device> deviceList) {
        // A null or empty list is left untouched, and null entries stay in the list.
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            Iterator<Device> iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                Device tmpDevice = iterator.next();
                if (tmpDevice != null && ProductManager.getInstance().isType511Sub413(tmpDevice)) {
                    iterator.remove();
                } else if (tmpDevice != null && tmpDevice.getDeviceType() == 128) {
                    iterator.remove();
                } else if (tmpDevice != null && tmpDevice.getDeviceType() == 510) {
                    iterator.remove();
                }
            }
        }
    }
}
