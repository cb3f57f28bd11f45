package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import com.google.common.base.Function;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.om.set.DurationPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.lock.olock.ExitSetupModeRequest;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.user.family.FamilyMapClassNames;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import action.ActionKeys;

/**
 * Settings screen for one Device, taken from the "device" intent extra. If there is no device, the
 * screen finishes at once. The class is its own Handler.Callback because handler is built with
 * this. ResultListener results arrive in onResultReturn.
 */
public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback, ResultListener {
    private Button actionButton;
    private Fragment fragment;
    private ModifyHomeNameRequest deviceCtrlHelper;
    private ModifyDeviceTask deviceInfoHelper;
    private Device device;
    private String roomName;
    private String deviceName;
    private String deviceKey;
    private String configValue;
    private int deviceType;
    private boolean enableEdit;
    private boolean firstEdit;
    private CustomItemView belongItem;
    private CustomItemView bottomItem;
    private CustomItemView detailItem;
    private boolean isDeleting;
    private Handler handler;
    private Intent launchIntent;
    private DeviceControlCommands controlCallback;
    private DeviceCommandSender deviceModelHelper;
    private CustomItemView typeItem;
    private CustomItemView nameItem;
    private CustomItemView roomItem2;
    private String extAddress;
    private CustomItemView normalQaView;
    private final int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        enableEdit = getIntent().getBooleanExtra("is_goto_main", true);
        launchIntent = getIntent();
        setContentView(R.layout.activity_base_device_set);
        firstEdit = getIntent().getBooleanExtra("first_edit_device", false);
        isDeleting = getIntent().getBooleanExtra("isNoPop", false);
        configValue = getIntent().getStringExtra("from");
        handler = new Handler(this);
        // The intent extra wins. The saved-state copy, written by onSaveInstanceState under the
        // same "device" key, is used only when the extra is missing, as when the activity is
        // recreated.
        if (device == null && savedInstanceState != null && savedInstanceState.getSerializable("device") != null) {
            device = (Device) savedInstanceState.getSerializable("device");
        }
        MyLogger.kLog().d(device);
        if (device != null) {
            deviceName = device.getDeviceName();
            deviceType = device.getDeviceType();

            deviceKey = device.getRoomId();
            initView();
            setDeviceTypeLeftText();
            initTitle();
            updateIrRemoteName();
            showSettingFragment();
            initLightSettings();
            // The control callback is created once; an existing one is kept.
            if (controlCallback == null) {
                controlCallback = new DeviceControlCommands(mAppContext) {
                    /**
                     * 操作结果
                     */
                    @Override
                    public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                        // A result can arrive after the screen started finishing. Returning here
                        // keeps dialogs and views of a dead activity untouched.
                        if (BaseDeviceSettingActivity.this.isFinishingOrDestroyed()) {
                            return;
                        }
                        BaseDeviceSettingActivity.this.dismissDialog();
                        BaseDeviceSettingActivity.this.refreshAfterControl();
                        // Two result paths. Devices for which isType300Sub402Or403 is false get a
                        // dialog on success. The rest decode pluseData on success and roll back
                        // switches on failure.
                        if (!ProductManager.isType300Sub402Or403(getDevice(BaseDeviceSettingActivity.this))) {
                            int errorCode = result.errorCode;
                            if (errorCode == 0) {
                                // The dialog is created once and reused for later results.
                                if (getConfirmDialog(BaseDeviceSettingActivity.this) == null) {
                                    setConfirmDialog(BaseDeviceSettingActivity.this, new CustomizeDialog(BaseDeviceSettingActivity.this));
                                }
                                // Mode 0x68 selects its own tip text. Every other mode gets the
                                // generic find-device text.
                                if (getDeviceMode(BaseDeviceSettingActivity.this) == 0x68) {
                                    getConfirmDialog(BaseDeviceSettingActivity.this).showSingleKnowBtnDialog(BaseDeviceSettingActivity.this.getString(R.string.distribox_light_tip));
                                } else {
                                    getConfirmDialog(BaseDeviceSettingActivity.this).showSingleKnowBtnDialog(BaseDeviceSettingActivity.this.getString(R.string.new_device_set_find_content));
                                }
                            } else {
                                ToastUtil.showErrorToast(errorCode);
                            }
                        } else {

                            int errorCode = result.errorCode;
                            // what stays -1 unless name is "startPair" (0) or "clearPair" (1). Any
                            // other name shows no toast.
                            int what = -1;
                            if (errorCode == 0) {

                                JSONObject pluseData = result.pluseData;
                                // Only a payload whose "server" equals the wireless-pair action
                                // key shows a toast. A JSONException while reading it is printed
                                // and otherwise ignored.
                                if (pluseData != null && pluseData.has("server")) {
                                    try {
                                        String server = result.pluseData.getString("server");
                                        if (server.equals(ActionKeys.WIRELESS_PAIR.getKey())) {
                                            String name = result.pluseData.getString("name");
                                            switch (name) {
                                                case "startPair":
                                                    what = 0;
                                                    break;
                                                case "clearPair":
                                                    what = 1;
                                                    break;
                                            }
                                            if (what == 0) {
                                                ToastUtil.showToast(R.string.start_wireless_bind_success);
                                            } else if (what == 1) {
                                                ToastUtil.showToast(R.string.delete_success);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                ToastUtil.showErrorToast(errorCode);
                                // On failure, the switch tied to the rejected property is reset to
                                // the locally stored value. This keeps the UI from showing a state
                                // the device did not accept.
                                if (ProductManager.isType300Sub402Or403(getDevice(BaseDeviceSettingActivity.this))) {
                                    if (result.pluseData.has(ObjectModelPropertyMap.onoffPowerdownMemory.getKey())) {
                                        String deviceId = getDevice(BaseDeviceSettingActivity.this).getDeviceId();
                                        boolean on = ObjectModelPropertyMap.onoffPowerdownMemory.isOn(deviceId);
                                        // Both power-down memory views share the one stored value.
                                        getBlackoutMemoryView(BaseDeviceSettingActivity.this).setRightCheck(on);
                                        getBlackoutMemoryM2View(BaseDeviceSettingActivity.this).setRightCheck(on);
                                    } else if (result.pluseData.has(ObjectModelPropertyMap.leaveHomeEnable.getKey())) {
                                        String deviceId = getDevice(BaseDeviceSettingActivity.this).getDeviceId();
                                        DurationPropertyMap.Duration duration = ObjectModelPropertyMap.leaveHomeEnable.getObjectValue(deviceId);
                                        // With no stored duration, holiday mode is shown off.
                                        // Otherwise it is on only when enable equals the
                                        // onoffStatus "on" value.
                                        if (duration != null) {
                                            String enable = duration.enable;
                                            boolean open = ObjectModelPropertyMap.onoffStatus.getValueOn().equals(enable);
                                            getHolidayModeView(BaseDeviceSettingActivity.this).setRightCheck(open);
                                        } else {
                                            getHolidayModeView(BaseDeviceSettingActivity.this).setRightCheck(false);
                                        }
                                    }
                                }

                            }
                        }
                    }
                };

            }
            // Only a Boolean true acts here. Null, false or any other type leaves the bottom item
            // as it is.
            DeviceIconUtil.checkDeviceReady(device, new Function() {
                @Override
                public Object apply(Object deviceState2) {
                    if (deviceState2 != null && deviceState2 instanceof Boolean) {
                        boolean ready = (boolean) deviceState2;
                        if (ready) {
                            refreshSubtitle(BaseDeviceSettingActivity.this);
                            // The visibility change is posted to the main looper, so it runs on
                            // the UI thread whatever thread apply is called on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    getBottomItem(BaseDeviceSettingActivity.this).setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                    return null;
                }
            });
            // Only this exact model id shows the QA item.
            if (device.getModel().equals("396483ce8b3f4e0d8e9d79079a35a420")) {
                normalQaView.setVisibility(View.VISIBLE);
            }

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (device != null) {
            FlutterDeviceUtil.getInstance().updateDeviceById(device.getDeviceId());
        }
        // Devices whose model passes isSub401Str are asked to leave setup mode when the screen
        // closes.
        if (device != null && ProductManager.getInstance().isSub401Str(device.getModel())) {
            ExitSetupModeRequest.newInstance().exitSetupMode(device.getUid());
        }
        // Pending requests of both helpers are stopped before super.onDestroy().
        if (deviceCtrlHelper != null) {
            BaseRequest2.stopRequests(deviceCtrlHelper);
        }
        if (deviceInfoHelper != null) {
            BaseRequest2.stopRequests(deviceInfoHelper);
        }
        super.onDestroy();
    }


    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean fromDeniedDialog) {
        super.onPermissionsChecked(report, fromDeniedDialog);
        if (report != null) {
            List<PermissionGrantedResponse> grantedPermissionResponses = report.getGrantedPermissionResponses();
            // The family map opens only if at least one permission was granted. It gets the
            // current family, the device and isNeedSaveCountryCode=true.
            if (CollectionUtils.isNotEmptyCollection(grantedPermissionResponses)) {
                Intent intent = new Intent();
                String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                intent.putExtra("family", FamilyDao.getInstance().getByFamilyId(currentFamilyId));
                intent.putExtra("device", device);
                intent.putExtra("isNeedSaveCountryCode", true);
                try {
                    // Chinese locale, online mode and the feature flag off together pick
                    // FamilyMapActivity; otherwise the address class is used. Both are looked up
                    // by name. Any exception from the lookup or the start is printed, and nothing
                    // opens.
                    if (CommonUtil2.isChinese() && AppConfig2.isOnlineMode() && !AppConfig2.isFeatureEnabled()) {
                        ActivityStackManager.startActivityWithIntent(this, Class.forName("com.zenlavex.homemate.user.family.position.FamilyMapActivity"), intent);
                    } else {
                        ActivityStackManager.startActivityWithIntent(this, Class.forName(FamilyMapClassNames.FAMILY_ADDRESS_CLASS_NAME), intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        if (needsTypeRefresh()) {
            MyLogger.wlog().i("ViewEvent 刷新子设备类型：" + getString(DeviceIconUtil.getDeviceTypeNameRes(device)));
            typeItem.setRightText(getString(DeviceIconUtil.getDeviceTypeNameRes(device)));
        }
        // On a "device" table change, only the name and room id are copied from the database into
        // the held device. Other fields keep their old values. Each item is rewritten only when
        // its value differs.
        if (viewEvent.tableNames.contains("device") && device != null) {
            Device oldTemp = device;
            Device device1 = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (device1 != null && !StringUtil2.isSameString(device1.getDeviceName(), oldTemp.getDeviceName())) {
                oldTemp.setDeviceName(device1.getDeviceName());
                device = oldTemp;
                nameItem.setRightText(device.getDeviceName());
            }
            if (device1 != null && !StringUtil2.isSameString(device1.getRoomId(), oldTemp.getRoomId())) {
                oldTemp.setRoomId(device1.getRoomId());
                device = oldTemp;
                roomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
                roomItem2.setRightText(roomName);
            }

        }
        // The refresh is passed on to the hosted fragment when it is a BaseFragment.
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment currentBaseFragment = (BaseFragment) fragment;
            currentBaseFragment.onRefresh();
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Result 0 reloads the device from the database. device becomes null if the row is gone.
        if (baseEvent.getResult() == 0) {
            if (device != null) {
                Device device1 = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                device = device1;
                if (device1 != null) {

                    // IR and hub devices also trigger a widget update and a "device" view event.
                    if (DeviceIconUtil.isIrDeviceType(device.getDeviceType()) || DeviceIconUtil.isHubDeviceType(device.getDeviceType())) {
                        EventBus.getDefault().post(new WidgetUpdateEvent(0));
                        ViewEvent.postViewEvent("device");
                    }


                }
            }
        }
        // The dialog is dismissed and onResultHandled runs for every result, success or not.
        dismissDialog();
        onResultHandled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDeviceState();
        // extAddress is cleared on every resume.
        extAddress = null;
        // Controller devices only refresh the related count and data. Other devices, except types
        // 44 and 45, are reloaded from the database.
        if (ProductManager.isControllerType(device)) {
            showRelatedCount();
            if (device != null) {
                initData();
            }
        } else if (device != null && (device == null
                || DeviceDao2.getInstance().findByDeviceId(device.getDeviceId()) != null)
                && !ProductManager.getInstance().isType44Or45(device.getDeviceType())) {
            Device device1 = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            // If the reload finds no row, the caller gets RESULT_CANCELED with the last known
            // device in "device", and the screen closes.
            if (device1 == null) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                return;
            }
            device = device1;
            initData();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (device != null) {
            // Stored under the key onCreate reads back. Nothing is stored when device is null.
            outState.putSerializable("device", device);
        }
        super.onSaveInstanceState(outState);
    }

}
