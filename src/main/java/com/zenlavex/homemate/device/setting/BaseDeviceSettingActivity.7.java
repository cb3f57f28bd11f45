package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppConfigInfoDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.om.set.DurationPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.bind.SelectDeviceTypeActivity;
import com.zenlavex.homemate.device.distributionbox.SetMainBreakActivity;
import com.zenlavex.homemate.device.light.LightModelIds;
import com.zenlavex.homemate.device.light.action.SingleActionLightActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.device.manage.edit.SignalEnhancementActivity;
import com.zenlavex.homemate.device.fenrofen.setting.FenrofenSettingFragment;
import com.zenlavex.homemate.device.sweeper.SweeperSettingFragment;
import com.zenlavex.homemate.device.timing.LeaveHomeModeActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.message.FlutterMessageRouter;
import com.zenlavex.homemate.group.groupset.GroupSetPresenter;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.AppConfigInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetRoundDialog;
import com.zenlavex.homemate.sharedPreferences.UserSharedPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketTimeCache;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.webview.WebViewActivity;
import com.zenlavex.fenrofen.FenrofenDeviceRenamer;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback, ResultListener {

    private Device device;
    private int deviceType;

    private NavigationBar navigationBar;
    private FrameLayout contentLayout;
    private Fragment fragment;
    // 名称
    private CustomItemView nameItem;
    private CustomItemView belongItem;
    private CustomItemView advancedItem;
    private CustomItemView alarmItem;
    private CustomItemView bottomItem;
    private CustomItemView extraItem;
    private CustomItemView roomItem2;
    private CustomItemView fifthItem;
    private CustomItemView normalQaView;
    private TextView deviceInfoText;
    // 删除按钮
    private Button actionButton;

    private final int optionThree;
    private final int optionFour;

    private GroupSetPresenter groupSetController;

    private boolean enableEdit;

    private int[] lightBrightIds;
    private int[] lightColorIds;

    private String instructionManualUrl;
    private String deviceKey;

    private DeviceSettingModel deviceModelHelper;
    private DeviceControlCommands controlCallback;
    private ActionSheetRoundDialog actionSheet;

    private String roomName;
    private boolean isTouching;
    private boolean firstEdit;
    /**
     * 是否修改了设备信息
     */
    private boolean isCanceled;
    private int selectedPosition;

    /**
     * 是否显示联动设备项
     */
    private boolean isShowLinkDevice() {
        if (ProductManager.isLinkDeviceHidden(device)) {
            return false;
        }
        if (device != null && DeviceDescUtils.isSensorType(device.getDeviceType())
                && ProductManager.getInstance().isSensorLinkSupported(device)) {
            MyLogger.hzqLog().i("isShowLinkDevice1");
            return true;
        }
        // A switch type with linkable devices returns here and never reaches the later rules. It
        // is refused for type 19 or a special light.
        if (device != null && DeviceDescUtils.isSwitchType(device.getDeviceType())
                && ProductManager.hasLinkableDevice(this, device.getUid())) {
            if (device.getDeviceType() != 19 && !LightModelIds.isSpecialLight(device)) {
                MyLogger.hzqLog().i("isShowLinkDevice2");
                return true;
            }
            return false;
        }
        // Type 38 is shown unless it is a special light, whether or not linkable devices exist.
        if (device != null && device.getDeviceType() == 38 && !LightModelIds.isSpecialLight(device)) {
            return true;
        }
        if (device != null && ProductManager.getInstance().isLinkSupported(device)) {
            MyLogger.hzqLog().i("isShowLinkDevice3");
            return true;
        }
        if (ProductManager.isDimmingCalibrationSupported(device)) {
            return true;
        }
        if (ProductManager.isLinkableProduct(device)) {
            return true;
        }
        // Among lights, the linkable list wins over the non-linkable list and the special-light
        // flag. Only types 500 to 505 fall back to isLightLinkSupported, and any other light type
        // ends as false.
        if (ProductManager.isLightProduct(device)) {
            if (ProductManager.isLinkableLight(device)) {
                return true;
            }
            if (ProductManager.isNonLinkableLight(device)) {
                return false;
            }
            if (LightModelIds.isSpecialLight(device)) {
                return false;
            }
            switch (device.getDeviceType()) {
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                    return ProductManager.isLightLinkSupported(device);
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 显示设备详细信息或在线服务
     *
     * @param deviceInfo deviceInfo
     */
    public static void setOnLineServiceByConfig(View deviceInfo) {
        if (!CommonUtil2.isChinese()) {
            AppConfigInfoDao appConfigInfoDao = new AppConfigInfoDao();
            AppConfigInfo appConfigInfo = appConfigInfoDao.getByParamId("overseasService");
            if (appConfigInfo != null) {
                String overSeasService = appConfigInfo.getContent();
                if (!TextUtils.isEmpty(overSeasService)) {
                    try {
                        boolean config = Boolean.parseBoolean(overSeasService);
                        if (config) {
                            deviceInfo.setVisibility(View.VISIBLE);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            deviceInfo.setVisibility(View.GONE);
        } else {
            deviceInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置返回结果
     */
    private void setResult() {
        Intent intent;
        intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("modify_info_flag", isCanceled);
        setResult(RESULT_OK, intent);
    }

    // 供内部类访问
    static CustomItemView getRoomItem2(BaseDeviceSettingActivity activity) {
        return activity.roomItem2;
    }

    /**
     * The item is shown unless one of the hide conditions holds. forceShow or a listed model
     * overrides hiding.
     */
    private boolean shouldShowItem() {
        boolean forceShow = ProductManager.isItemForceShown(device);
        boolean hideOnlineService = DeviceHelper2.isNonPrimaryEndpoint(device) ||
                DeviceTypeUtil.isOnlineSupported(device) ||
                ProductManager.getInstance().isTypeSetAlt(deviceType, device.getSubDeviceType()) ||
                ProductManager.isItemHidden(device);
        return !hideOnlineService || forceShow || ProductManager.getInstance().isItemShownModel(device.getModel());
    }

    static CustomItemView getFifthItem(BaseDeviceSettingActivity activity) {
        return activity.fifthItem;
    }

    private boolean isEditableType102() {
        return enableEdit && ProductManager.getInstance().isType102Flag1Or3(device);
    }

    static CustomItemView getNormalQaView(BaseDeviceSettingActivity activity) {
        return activity.normalQaView;
    }

    /**
     * True if any one source offers an extra option. ProductManager.hasExtraOption counts only
     * while editing is enabled.
     */
    private boolean hasExtraOptions() {
        return isEditableType102() ||
                isEditableType102Flag2() ||
                hasPanelSupport() ||
                hasDeviceSupport() ||
                hasLightSupport() ||
                hasModeSupport() ||
                isEditableFlag6Type1() ||
                isDeviceFlag7() ||
                hasExtendedLightSupport() ||
                (enableEdit && ProductManager.hasExtraOption(device));
    }

    static ActionSheetRoundDialog getActionSheet(BaseDeviceSettingActivity activity) {
        return activity.actionSheet;
    }

    private boolean isEditableFlag6Type1() {
        return enableEdit && ProductManager.getInstance().isFlag6Type1(device);
    }

    static void setRoomName(BaseDeviceSettingActivity activity, String roomName) {
        activity.roomName = roomName;
    }

    private boolean isEditableType102Flag2() {
        return enableEdit && ProductManager.getInstance().isType102Flag2(device);
    }

    static void setCanceled(BaseDeviceSettingActivity activity, boolean canceled) {
        activity.isCanceled = canceled;
    }

    /**
     * Reads the flag from DeviceDescDao on every call. The device must not be null.
     */
    private boolean isTypeSixtyThreeWithModel() {
        return deviceType == 63 && new DeviceDescDao().getDeviceFlag(device.getModel()) == 2;
    }

    static void setSelectedPosition(BaseDeviceSettingActivity activity, int position) {
        activity.selectedPosition = position;
    }

    /**
     * For a root plug with no "general_gate" setting, the first call opens SetMainBreakActivity
     * and clears firstEdit. Any later call that still finds no setting finishes this screen, so
     * the user cannot stay here without a main break.
     */
    private void checkMainBreakSetting() {
        if (DeviceHelper2.isRootPlug(device)) {
            if (DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "general_gate") == null) {
                MyLogger.wulog().i("deviceSetting = null");
                if (!firstEdit) {
                    finish();
                    return;
                }
                firstEdit = false;
                Intent intent = new Intent(this, SetMainBreakActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("from", "BaseDeviceSettingActivity");
                startActivity(intent);
            } else {
                MyLogger.wulog().i("deviceSetting != null");
            }
        }
    }

    /**
     * Refreshes the Flutter copy of the device and the app widgets. Fenrofen devices and type 162 are
     * also renamed on their own side, using the current name.
     */
    protected void onDeviceUpdated() {
        FlutterDeviceUtil.getInstance().updateDeviceById(device.getDeviceId());
        EventBus.getDefault().post(new WidgetUpdateEvent(0));

        if (ProductManager.isFenrofenDevice(device) || device.getDeviceType() == 162) {
            new FenrofenDeviceRenamer().renameDevice2(device.getUid(), device.getDeviceName());
        }
    }

    /**
     * Removes every element equal to itemCode. The iterator avoids
     * ConcurrentModificationException. The list must support remove, and a null element throws
     * here. A null itemCode removes nothing.
     */
    public void removeFromList(List<String> sORCodes, String itemCode) {
        Iterator<String> iterator = sORCodes.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            if (value.equals(itemCode)) {
                iterator.remove();
            }
        }
    }

    public void setCenterTitle(String title) {
        navigationBar.setCenterTitleText(title);
    }

    // 设置底部项是否可点击
    public void setBottomItemEnabled(boolean enable) {
        // The arrow and clickability change together, so the item never looks clickable while it
        // is not, or the other way round.
        if (enable) {
            bottomItem.setRightArrowVisibility(View.VISIBLE);
            bottomItem.setClickable(true);
        } else {
            bottomItem.setRightArrowVisibility(View.GONE);
            bottomItem.setClickable(false);
        }
    }

    /**
     * Sends the property directly only while the SocketTimeCache flag is still unset and a stored
     * leave-home duration exists. Once the flag is set, every later call takes the else branch.
     */
    void setLeaveModeEnabled(boolean enable) {
        DurationPropertyMap.Duration value = ObjectModelPropertyMap.leaveHomeDuration.getObjectValue(device.getDeviceId());
        if (!SocketTimeCache.isFlagSet() && value != null) {
            navigationBar.showLoadProgressBar();
            controlCallback.sendProperty(device, ObjectModelPropertyMap.leaveHomeDuration.getKey(),
                    ObjectModelPropertyMap.leaveHomeDuration.generatePropertyJson(
                            enable ? ObjectModelPropertyMap.onOffSwitch.getValueOn()
                                    : ObjectModelPropertyMap.onOffSwitch.getValueOff(),
                            value.startTime, value.endTime));
        } else {
            SocketTimeCache.setFlag();

            if (FamilyHelper.isCurrentUserAdmin()) {
                Intent intent = new Intent(this, LeaveHomeModeActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                // Nothing was sent here, so the switch goes back to its previous state.
                // LeaveHomeModeActivity makes the actual change.
                alarmItem.setRightCheck(!enable);
            } else {
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                // The window background and full-screen layout are set after show and
                // setContentView.
                dialog.show();
                dialog.setContentView(R.layout.dialog_vacation);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.btnStart) {
                            // With no stored duration, the start button just dismisses the dialog,
                            // the same as a tap on the root view.
                            if (value != null) {
                                // If the stored duration is already on, no command is sent and the
                                // dialog only closes.
                                if (ObjectModelPropertyMap.onOffSwitch.getValueOn().equals(value.enable)) {
                                    dialog.dismiss();
                                    return;
                                }
                                getControlManager(BaseDeviceSettingActivity.this).sendProperty(
                                        getDevice(BaseDeviceSettingActivity.this),
                                        ObjectModelPropertyMap.leaveHomeDuration.getKey(),
                                        ObjectModelPropertyMap.leaveHomeDuration.generatePropertyJson(
                                                ObjectModelPropertyMap.onOffSwitch.getValueOn(),
                                                value.startTime, value.endTime)
                                );
                            }
                        }
                        dialog.dismiss();
                    }
                };
                dialog.findViewById(R.id.viewRoot).setOnClickListener(onClickListener);
                dialog.findViewById(R.id.btnStart).setOnClickListener(onClickListener);
            }
        }
    }

    public void showLoadProgress() {
        //显示加载进度
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
    }

    public void hideLoadProgress() {
        //隐藏加载进度
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar();
        }
    }

    /**
     * Returns the matching entry of lightColorIds itself, not an index, or -1. It needs at least
     * two pairs of equal length, and the first name match wins. Example: if the device name
     * contains the string for lightBrightIds[1], the result is lightColorIds[1].
     */
    protected int getLightColorIndex() {
        //根据设备名称匹配对应的值
        if (lightBrightIds != null && lightColorIds != null && lightBrightIds.length > 1 && lightBrightIds.length == lightColorIds.length) {
            for (int i = 0; i < lightBrightIds.length; i++) {
                if (device.getDeviceName().contains(getString(lightBrightIds[i])))
                    return lightColorIds[i];
            }
        }
        return -1;
    }

    /**
     * 隐藏底部删除按钮
     */
    public void hideActionButton() {
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏文字提示
     */
    public void hideDeviceInfoText() {
        if (deviceInfoText != null) {
            deviceInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * When isTouching is set, the home screen is opened before this one finishes. Otherwise this
     * screen only finishes.
     */
    public void backToHomeOrFinish() {
        MyLogger.hlog().d("是否回到首页：" + isTouching);
        if (isTouching) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Every message on this callback is treated as a failed delete. It closes the dialog, shows
     * the toast and reports the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        dismissDialog();
        ToastUtil.showToast(R.string.device_delete_failure);
        return true;
    }

    /**
     * Each request code is checked on its own, so one result can pass more than one branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            //获取修改名字后的设备
            device = (Device) data.getSerializableExtra("device");
            // The name item and the modified flag change only when a device came back. setResult
            // then reports the change to the caller.
            if (device != null) {
                String message = device.getDeviceName();
                nameItem.setRightText(message);
                isCanceled = true;
            }

        }
        // Forwarded to the fragment whatever the result code is.
        if (requestCode == 2) {
            MyLogger.wulog().i("从蓝牙门锁连接页面返回");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Only SweeperSettingFragment receives this request code. Any other fragment ignores it.
        if (requestCode == 4404
                && fragment != null
                && fragment instanceof SweeperSettingFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // Leaves through onBackPressed so that setResult still runs before finishing.
        if (requestCode == 5 && resultCode == 1) {
            onBackPressed();
        }
    }

    /**
     * The result must be set before super finishes the activity, or the caller does not get it.
     */
    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    /**
     * Same as onBackPressed: the caller gets RESULT_OK with the current device on every exit.
     */
    @Override
    public void onBarLeftClick(View view) {
        setResult();
        super.onBarLeftClick(view);
    }

    @Override
    public void onClick(final View v) {
        int i = v.getId();
        Map<String, Object> maps = null;
        if (i == R.id.deviceNameLayout) { // 设备名称
            showModifyNameDialog();
        } else if (i == R.id.selectRoomLayout) { // 选择房间
            // The keyboard is hidden before any room flow starts, whichever branch runs.
            KeyboardUtils.hideKeyboard(mContext);
            if (deviceType == 11 || deviceType == 30 || deviceType == 67) {
                identifyDevice();
            } else if (DeviceTypeUtil.isSpecialType2(deviceType)) {
                checkSharedDeviceRoom();
            } else {
                showRoomSelectPopup();
            }
        } else if (i == R.id.deviceInfo) {
            // 查看设备详细信息
            Fragment fragment0 = fragment;
            // A Fenrofen fragment shows its own device info. Every other case opens
            // DeviceInfoActivity.
            if (fragment0 != null && fragment0 instanceof FenrofenSettingFragment) {
                ((FenrofenSettingFragment) fragment0).showDeviceInfo();
            } else {
                Intent intent = new Intent(this, DeviceInfoActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        } else if (i == R.id.linkDevice) {
            // 修改传感器设置类型
            Intent intent = new Intent(getApplicationContext(), SensorModifyTypeActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.signalEnhancementLayout) {//信号增强
            Intent intent = new Intent(getApplicationContext(), SignalEnhancementActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.setDeviceTypeLayout) { // 设置类型
            Intent intent = new Intent(getApplicationContext(), SelectDeviceTypeActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.supportVoiceCommandLayout) { // 支持语音命令
            Intent intent = new Intent(getApplicationContext(), SupportVoiceCommandActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.deleteBtn) {//删除
            // A group is deleted through the group presenter, using the group row that has the
            // same id as the device.
            if (ProductManager.isDeviceGroup(device)) {
                DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(device.getDeviceId());
                groupSetController.showDeleteDialog(deviceGroup);//分组删除
            } else {
                showDeleteDialog();
            }

        } else if (i == R.id.viewTimingCodown) {//倒计时
            Intent intent = new Intent(this, TimingCountdownActivity.class);
            intent.putExtra("isSingle", false);
            intent.putExtra("device", device);
            intent.putExtra("latestType", 0);
            startActivity(intent);
        } else if (i == R.id.viewHolidayMode) {//假日模式
            Intent intent = new Intent(this, LeaveHomeModeActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else if (i == R.id.unknownDevice) {//点击未知设备
            showDeleteConfirmDialog();
        } else if (i == R.id.electronicInstructionManualLayout) {//电子说明书
            if (!TextUtils.isEmpty(instructionManualUrl)) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("isTitleFromH5", true);
                intent.putExtra("webURL", instructionManualUrl);
                intent.putExtra("webTitle", " ");
                startActivity(intent);
            }
        } else if (i == R.id.view_server) {
            Intent intent = new Intent(this, StoreActivity.class);
            intent.putExtra("webURL",
                    DisplayUtil.getServiceUrl() + UserSharedPrefs.getCurrentUserId(this));
            intent.putExtra("show_delete", false);
            intent.putExtra("singleViewUrl", true);
            // Started with FLAG_ACTIVITY_NEW_TASK, so it opens as a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (i == R.id.viewMinBrightness) {//点击最小亮度
            if (ProductManager.getInstance().isDimmingCalibrationSupported(device)) {
                int value = ObjectModelPropertyMap.minBrightness.getObjectValue(device.getDeviceId());
                // A stored minimum of 0 or below counts as unset and opens the page at 35.
                // Example: stored 0 gives 35, stored 50 gives 50.
                int percent = (value <= 0 ? 35 : value);
                Map<String, Object> map = new HashMap<>();
                map.put("uid", device.getUid());
                map.put("deviceId", device.getDeviceId());
                map.put("currentPercent", percent);
                map.put("isFromCard", false);
                FlutterBoostRouteOptions params = new FlutterBoostRouteOptions.Builder()
                        .pageName("DimmingCalibrationSetPage")
                        .arguments(map)
                        .opaque(true)
                        .build();
                FlutterBoost.instance().open(params);
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, SingleActionLightActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("is_action", true);
                intent.putExtra("bindActionType", 12);
                startActivityForResult(intent, 1);
            }
        } else if (i == R.id.viewWirelessRemoteBind) {//点击无线遥控绑定
            showWirelessBindDialog();
        } else if (i == R.id.view_ctrl_record) {//点击控制记录
            FlutterMessageRouter.getInstance().openDeviceControlRecord(this, device);
        } else if (i == R.id.view_instructions) {
            // The tag must be an ArrayList of strings, or the cast throws. A missing tag does
            // nothing.
            Object uris = v.getTag();
            if (uris != null) {
                Intent intent = new Intent(this, ProductInstructionsActivity.class);
                intent.putStringArrayListExtra("target", (ArrayList<String>) uris);
                startActivity(intent);
            }
        } else if (i == R.id.view_help) {//点击帮助
            SmartLockUtils.openHelpPage(this, device);
        } else if (i == R.id.view_normal_qa) {//点击常见问题
            maps = new HashMap<>();
            maps.put("deviceId", device.getDeviceId());
            // Every device group shares one problem-list key instead of its own model.
            maps.put("model", ProductManager.isDeviceGroup(device) ? "APPCommonProblemDeviceGroup" : device.getModel());
            maps.put("deviceType", device.getDeviceType());
            // Opened from the top activity of the stack, which need not be this one.
            ActivityTool.M(ActivityStackManager.getInstance().getTopActivity(),
                    "ProblemListPage", maps, -1);
        }
    }
}
