/*
 * Edits one name and hands it back to the caller through setResult: a device name, a device group
 * name, or a door lock member name, chosen from the "device" and "doorUserData" intent extras.
 * init reads the extras, fills the field, title and hint, and creates the device modify task. A
 * right bar click runs saveName. saveName checks network and input, then picks one request: group
 * setting, lock sync, hub home rename, or device modify with or without flag. For connectable
 * lights a successful rename can be followed by a sub device type request whose reply arrives in
 * onResultReturn, which then closes the screen.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.GroupSettingModel;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceSubTypeUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import app.callback.ExtendedResultListener;
import app.callback.ResultListener;
import com.tencent.wxop.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备名称更改
 */
public class MixSwitchEditeNameActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    /**
     * Every save path and finishWithDeviceName read this field's text, so the returned
     * "deviceName" is what was typed, not what the database holds.
     */
    private EditTextWithCompound nicknameEditText;
    /**
     * Device from the "device" extra. It may be null, and then a right bar click only returns the
     * typed text. onResultReturn replaces it with a fresh database copy.
     */
    private Device device;
    /**
     * When this is present, the field edits the lock member's name and saving goes through the
     * lock sync call instead of a device rename.
     */
    private DoorUserData doorUserData;
    /**
     * Delays closing the screen by one second after a group rename succeeds.
     */
    private Handler handler = new Handler(); //线程处理
    private ModifyDeviceTask deviceNameModel;
    /**
     * Label from the "deviceNameTitle" extra. init replaces it with the hub name for non-special
     * hubs. It drives the title, the hint and the empty-input toast.
     */
    private String deviceNameTitle;
    private NavigationBar navigationBar;
    /**
     * Created only for connectable lights in initSubDeviceTypes. Its replies reach onResultReturn
     * because this activity is set as its listener.
     */
    private SubDeviceTypeSetRequest subDeviceModel;
    /**
     * Three parallel arrays from one getCategoryArrays call. Entry i of the name ids pairs with
     * entry i of the codes.
     */
    private int[] subDeviceTypeValues;
    private int[] subDeviceTypeNameIds;
    private int[] subDeviceTypeCodes;

    /**
     * Hub rename path. On result 0 it returns the name saveName already stored on the device. On
     * 30 it opens the main screen and closes this one.
     */
    private ModifyHomeNameRequest deviceNameUpdateModel = new ModifyHomeNameRequest(this) {

        @Override
        public void onModifyResult(String homeId, long delayTime, int resultCode) {
            // Closed first so the progress dialog goes away for every result code, including the
            // ones that only show a toast.
            dismissDialog();
            if (resultCode == 0) {
                Intent intent = new Intent();
                intent.putExtra("deviceName",device.getDeviceName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultCode == 10277) {
                ToastUtil.showMessage(getString(R.string.TIMEOUT));

            } else if (resultCode == 30) {
                ToastUtil.showErrorToast(resultCode);
                Intent intent = new Intent(MixSwitchEditeNameActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            } else {
                ToastUtil.showErrorToast(resultCode);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_nickname);
        StatusBarHelper.setStatusBarColorAndDark(this,this.getResources().getColor(R.color.color_F2F2F7),true);
        // Read before init because init may overwrite it for hubs and then builds the title and
        // hint from it.
        deviceNameTitle = getIntent().getStringExtra("deviceNameTitle");
        init();

    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // With no device or no device id there is nothing to send to the server, so the typed text
        // is returned as is.
        if (device == null || StringUtil2.isEmpty(device.getDeviceId())) {
            finishWithDeviceName();
            return;
        }
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_SettingCOCO_DeviceName_Save), null);
        saveName();
    }

    private void saveName() {
        // The checks run in order: network first, then empty input, then the choice of request.
        // Each check returns early, so no dialog is shown when a check fails.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToastWithDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtil2.isEmpty(nicknameEditText.getText().toString())) {
            // For a lock member this message wins over the group and device messages.
            if(doorUserData != null){
                ToastUtil.showMessage(String.format(getString(R.string.common_enter),getString(R.string.lock_member_set_name).toLowerCase()));
                return;
            }
            if (ProductManager.isDeviceGroup(device)) {
                ToastUtil.showMessage(getString(R.string.toast_auth_not_input));
            } else {
                // Uses the lower-cased title inside the generic "enter" template when a title
                // exists, otherwise the plain device name prompt.
                ToastUtil.showMessage(deviceNameTitle != null ? String.format(
                        getString(R.string.common_enter), deviceNameTitle.toLowerCase()) : getString(R.string.device_setting_name_input));
            }
            return;
        }

        // The group check comes before the lock check, so a group is renamed as a group even when
        // a lock member was also passed.
        if (ProductManager.isDeviceGroup(device)) {
            updateGroupName();
            return;
        }

        if (doorUserData != null){
            showDialog();
            // The name is copied onto doorUserData only after result 0, so the returned
            // "doorUserData" carries the new name while "device" is returned unchanged.
            DeviceApi.startLockSync(userName, device.getUid(), doorUserData.getDoorUserId(), nicknameEditText.getText().toString(), new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    dismissDialog();
                    if (event.getResult() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        doorUserData.setName(nicknameEditText.getText().toString());
                        intent.putExtra("doorUserData",doorUserData);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else if (event.getResult() == 10277){
                        ToastUtil.showMessage(getString(R.string.TIMEOUT));
                    }else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            });
            return;
        }
        showDialog(null, getString(R.string.device_name_changing));
        // The name is set on the in-memory device before the request. Both branches below send it
        // from there, and the hub listener reads it back. On failure the object still holds the
        // typed name.
        device.setDeviceName(nicknameEditText.getText().toString());

        // Same hub test init uses to switch the title, so hubs titled as hubs are renamed through
        // the home name request.
        if (ProductManager.getInstance().isHub(device.getDeviceType(), device.getSubDeviceType()) && !ProductManager.isSpecialHubModel(device.getModel())) {
            deviceNameUpdateModel.modifyHomeName(userName, device.getUid(), device.getDeviceName());
        } else {
            // Device type 150 is sent to the flagged call together with the devices ProductManager
            // marks for it. Everything else uses the plain modify call.
            if (ProductManager.useFlaggedModify(device) || 150 == device.getDeviceType()) {
                deviceNameModel.modifyDeviceWithFlag(device.getUid(), UserAccountPreferences
                        .getUserId(mAppContext), device.getDeviceName(), device.getDeviceType(), device
                        .getRoomId(), device.getIrDeviceId(), device.getDeviceId(), null, true);
            } else {
                deviceNameModel.modifyDevice(device.getUid(), UserAccountPreferences
                        .getUserId(mAppContext), device.getDeviceName(), device.getDeviceType(), device
                        .getRoomId(), device.getIrDeviceId(), device.getDeviceId(), null);
            }
        }
    }

    /**
     * Looks up the group using the device id as the group id. If there is no group, or the group
     * id is empty, it only shows a toast and sends nothing.
     */
    private void updateGroupName() {
        final String name = nicknameEditText.getText().toString();
        DeviceGroupDao groupDao = DeviceGroupDao.getInstance();
        DeviceGroup group = groupDao.getGroupById(device.getDeviceId());
        if (group == null || StringUtil2.isEmpty(group.getGroupId())) {
            ToastUtil.showMessage(getString(R.string.DEVICE_NOT_FOUND));
            return;
        }

        showDialogNow();
        // The group name changes in memory before the request, but it is written to the database
        // only when the reply reports success.
        group.setGroupName(name);
        // 发送组信息修改请求，成功后更新数据库
        new GroupSettingModel(this) {

            @Override
            public void onGroupResult(String uid, int cmd, SetGroupEvent event) {
                if (event.isSuccess()) {
                    // Saving the group and then posting a ViewEvent for the "device" table lets
                    // views that watch that table reload the new name.
                    DeviceGroupDao.getInstance().saveGroup(group);
                    ViewEvent event1 = new ViewEvent();
                    List<String> tableNames = new ArrayList<>();
                    tableNames.add("device");
                    event1.tableNames = tableNames;
                    EventBus.getDefault().post(event1);
                    // Waits 1000 ms before closing. It then returns the device under "device" with
                    // its name set to the new group name.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            ToastUtil.showMessage(getString(R.string.floor_modify_success));
                            Intent intent = new Intent();
                            device.setDeviceName(name);
                            intent.putExtra("device", device);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }, 1000);
                } else {
                    dismissDialog();
                    // On failure the in-memory group keeps the new name but nothing is saved, and
                    // the screen stays open.
                    ToastUtil.showMessage(getString(R.string.family_modify_fail));
                }
            }
        }.sendGroupRequest(group, null, null);


    }

    /**
     * Receives the sub device type reply, since this activity is that request's listener. On
     * result 0 it reloads the device and, for widget or curtain types, posts a widget update and a
     * "device" view event. It finishes with the typed name whatever the result code is.
     */
    @Override
    public void onResultReturn(BaseEvent event) {
        if (event.getResult() == 0) {
            if (device != null) {
                // findByDeviceId can return null here, which is why the result is checked again
                // below.
                device = DeviceDao2.getInstance()
                        .findByDeviceId(device.getDeviceId());
                if (device != null) {
                    if (isWidgetType(device.getDeviceType())
                            || isWidgetControlType(device.getDeviceType())) {
                        EventBus.getDefault().post(new WidgetUpdateEvent(0));
                        ViewEvent.postViewEvent("device");
                    }
                }
            }
        }
        finishWithDeviceName();
    }

    /**
     * Device types shown in the device widget (type list 19).
     */
    private static boolean isWidgetType(int deviceType) {
        // Linear scan of the type array; the first equal entry returns true.
        for (int type : com.zenlavex.homemate.util.DeviceTypeUtil.getTypeArray(19)) {
            if (type == deviceType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Widget rows with open/close controls: the curtain types.
     */
    private static boolean isWidgetControlType(int deviceType) {
        return com.zenlavex.homemate.util.DeviceTypeUtil.isCurtainType(deviceType);
    }

    private void init() {
        // Order matters: views first, then extras, then the title and hint built from them.
        // initSubDeviceTypes comes last because it needs the device.
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_name_change_hint));
        nicknameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nicknameEditText.setWhiteBackground();

        device = (Device) getIntent().getSerializableExtra("device");
        doorUserData = (DoorUserData) getIntent().getSerializableExtra("doorUserData");

        // An empty default keeps the field blank and skips the cursor move below when no device
        // was passed.
        String deviceNameDefault = device != null ? device.getDeviceName() : "";

        if (device != null) {
            if (ProductManager.getInstance().isHub(device.getDeviceType(),
                    device.getSubDeviceType()) && !ProductManager.isSpecialHubModel(device.getModel())) {
                deviceNameTitle = getString(R.string.hub_name);
            }
        }

        // Caps input at 32 characters for every mode.
        nicknameEditText.setMaxLength(32);
        if (doorUserData != null) {
            nicknameEditText.setText(TextUtils.isEmpty(doorUserData.getName())?"":doorUserData.getName());
            navigationBar.setCenterTitleText(getString(R.string.smart_lock_member_set));
        }else {
            nicknameEditText.setText(deviceNameDefault);
            if (deviceNameTitle != null) {
                navigationBar.setCenterTitleText(deviceNameTitle);
                // Two brand builds get the generic device name hint instead of the title-based
                // one.
                if (AppConstants.brandNameMutable.equals("OEM_Mumbi")
                        || AppConstants.brandNameMutable.equals("YDHome2")) {
                    nicknameEditText.setHint(R.string.device_set_input_devicename_hint);
                } else {
                    nicknameEditText.setHint(String.format(getString(R.string.common_enter), deviceNameTitle.toLowerCase()));
                }
            } else {
                nicknameEditText.setHint(R.string.device_set_input_devicename_hint);
            }
        }

        // Puts the cursor at the trimmed length. For example, "Lamp " gives 4, which leaves the
        // cursor before the trailing space.
        if (!StringUtil2.isEmpty(deviceNameDefault)) {
            String deviceName = nicknameEditText.getText().toString().trim();
            nicknameEditText.setSelection(deviceName.length());
        }

        deviceNameModel = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long taskId, int resultCode) {
                super.onModifyDeviceResult(uid, taskId, resultCode);
                if (resultCode == 0) {
                    // 如果是灯，还需要修改子设备的类型
                    if (LightDeviceUtil.isConnectableDevice(device)) {
                        // If the new name contains a category label, the matching code is set as
                        // the sub type and sent. Closing then waits for onResultReturn.
                        int subDeviceType = getSubDeviceTypeIndex();
                        if (subDeviceType != -1 && subDeviceModel != null) {
                            device.setSubDeviceType(subDeviceType);
                            subDeviceModel.setSubDeviceType(userName, device);
                        } else {
                            // No label matched, or there is no request object, so the sub type
                            // stays unchanged and the screen closes now.
                            finishWithDeviceName();
                        }
                    } else {
                        finishWithDeviceName();
                    }
                } else {
                    dismissDialog();
                    if (resultCode == 10277) {
                        ToastUtil.showMessage(getString(R.string.TIMEOUT));
                    } else if (resultCode == 30
                            && ProductManager.getInstance().isHub(device.getDeviceType(), device.getSubDeviceType())) {
                        ToastUtil.showMessage(getString(R.string.error_code_hub_deleteed));
                        Intent intent = new Intent(MixSwitchEditeNameActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (ResultCodes2.needsReturnToMain(resultCode)) {
                        ToastUtil.showErrorToast(resultCode);
                        ActivityStackManager.getInstance().finishAllExcept(MainActivity.class.getName());
                    } else if (resultCode == 60) {
                        ToastUtil.showMessage(getString(R.string.NO_ADMIN_PERMISSIONS));
                    } else {
                        // Code 8 on a device that is offline is reported as 10373 instead. Online
                        // devices keep 8.
                        if (resultCode == 8) {
                            if (!ProductManager.getInstance().isDeviceOnline(device)) {
                                resultCode = 10373;
                            }
                        }
                        ToastUtil.showErrorToast(resultCode);
                    }
                }
            }
        };

        initSubDeviceTypes();
    }

    /**
     * Returns the entry from subDeviceTypeCodes, not a position. It gives -1 when either array is
     * missing, when there is only one name, or when the lengths differ. The first match wins and
     * the test is case-sensitive. With name ids [A, B] and codes [c0, c1], a name containing only
     * B's text returns c1.
     */
    protected int getSubDeviceTypeIndex() {
        if (subDeviceTypeNameIds == null || subDeviceTypeCodes == null
                || subDeviceTypeNameIds.length <= 1 || subDeviceTypeNameIds.length != subDeviceTypeCodes.length)
            return -1;

        String newDeviceName = device.getDeviceName();
        for (int i = 0; i < subDeviceTypeNameIds.length; i++) {
            if (newDeviceName.contains(getString(subDeviceTypeNameIds[i]))) {
                return subDeviceTypeCodes[i];
            }
        }
        return -1;
    }

    /**
     * Returns the field's text rather than device.getDeviceName(), so every path that ends here
     * reports what the user typed.
     */
    protected void finishWithDeviceName() {
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("deviceName", nicknameEditText.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Only connectable lights get the request object and the arrays. For other devices the arrays
     * stay null, so getSubDeviceTypeIndex returns -1.
     */
    protected void initSubDeviceTypes() {
        if (device != null && LightDeviceUtil.isConnectableDevice(device)) {
            subDeviceModel = new SubDeviceTypeSetRequest(this);
            subDeviceModel.setEventDataListener(this);
            int[][] subDeviceTypeArrays = DeviceSubTypeUtil
                    .getCategoryArrays(device.getDeviceType(), 3);
            subDeviceTypeValues = subDeviceTypeArrays[0];
            subDeviceTypeNameIds = subDeviceTypeArrays[1];
            subDeviceTypeCodes = subDeviceTypeArrays[2];
        }
    }
}
