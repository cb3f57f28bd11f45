/*
 * Lets the user confirm the name and room of a newly added device, then chooses the next screen.
 * onCreate reads the intent extras and binds the views either from a success list or from a single
 * device. The room popup writes selectedRoomId and the name dialog writes the name label, and save
 * reads both. When a multi-device list is not being finished, save goes one of three ways: host
 * types use deviceNameModel, an unchanged name and room skip the server, and other edits go
 * through deviceUpdater. The last two ways end in navigateAfterSave, which navigates only when
 * saving was set first.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.StringCallback;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.datamigration.AddMixPadFinishEvent;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.device.fenrofen.FenrofenModelUtils;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.DriftCameraUpdateEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.album.FamilyAlbumActivity;
import com.zenlavex.homemate.user.family.authority.device.AddAlarmHostFinishActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;
import com.zenlavex.fenrofen.FenrofenDeviceRenamer;

import app.theme.ThemeDrawables;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shown after a device is added, to rename it and pick its room. A Velravik or Fenrofen scheme takes
 * the device from the success list; otherwise the "device" extra is required, and without it the
 * screen finishes at once.
 */
public class DeviceSettingActivity extends BaseActivity {

    private static final String TAG = "DeviceSettingActivity";
    Button saveButton;
    private String deviceTypeName;
    private TextView addDeviceTipView;
    /**
     * Built in onCreate and built again each time the room popup opens. Its reply applies
     * selectedRoomId to the device and calls navigateAfterSave(true).
     */
    private ModifyDeviceTask deviceUpdater;
    /**
     * Created on the first showRoomSelectPopup call and reused after that.
     */
    private DeviceSetSelectRoomPopup roomPopup;
    private TextView roomNameView;
    private TextView roomView;
    private AppCompatTextView deviceNameView;
    /**
     * Comes from the "device" extra, or is replaced by the only entry of a one-item success list.
     * save calls the server and navigation paths only while this is non-null.
     */
    private Device device;
    /**
     * Never null after onCreate, because a missing extra becomes "".
     */
    private String addDeviceScheme;
    private View deviceNameLayout;
    /**
     * Stays null on the single-device path. One entry is edited like a normal device. More than
     * one entry shows only a count, and save then returns to MainActivity.
     */
    private List<Device> successDevices;
    private boolean isDataMigration;
    private boolean isFamilyAlbum;

    /**
     * Handles the host-type path, which sends only the name, so selectedRoomId is ignored here. On
     * error 0, an alarm host or alarm gateway goes to the Flutter router if it is a Flutter
     * gateway, and to AddAlarmHostFinishActivity otherwise. Any other device pops back to
     * MainActivity. This path skips navigateAfterSave, so no room is stored and the auto-display
     * service is not notified.
     */
    private ModifyHomeNameRequest deviceNameModel = new ModifyHomeNameRequest(this) {

        @Override
        public void onModifyResult(String uid, long requestId, int error) {
            // A reply that arrives after the screen closed must not touch dialogs or start
            // activities.
            if (isFinishingOrDestroyed()) return;
            dismissDialog();
            if (error == 0) {
                if (ProductManager.getInstance().isAlarmHost(device) || ProductManager.getInstance().isAlarmGateway(device)) {
                    if (ProductManager.getInstance().isFlutterGateway(device)) {
                        FlutterBoostRouter.getInstance().openDevice(device);
                        finish();
                        return;
                    }
                    Intent intent = new Intent(DeviceSettingActivity.this, AddAlarmHostFinishActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                    finish();
                } else {
                    MyLogger.kLog().w(uid + "不是报警网关，跳转到首页");
                    /**
                     * 返回首页
                     */
                    ActivityStackManager.getInstance().finishActivitiesAboveNamed(MainActivity.class.getName());
                }
            } else if (error == 10277) {
                // Error 10277 gets the timeout text, and every other non-zero code gets the
                // generic error toast.
                ToastUtil.showMessage(getString(R.string.TIMEOUT));
            } else {
                ToastUtil.showErrorToast(error);
            }
        }
    };
    /**
     * Null means no room was picked, so save compares only the name. The popup stores "" when it
     * returns no room, and that counts as a change unless the device's room id is also "".
     */
    private String selectedRoomId = null;

    private void hideKeyboard(EditText textNeedFocus) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard with no extra conditions, using the window that holds the
        // given field.
        imm.hideSoftInputFromWindow(textNeedFocus.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_activity);
        Intent intent = getIntent();
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        isDataMigration = intent.getBooleanExtra("is_data_migration", false);
        isFamilyAlbum = intent.getBooleanExtra("family_album", false);
        // The scheme checks in onCreate and save expect a non-null string.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        device = (Device) intent.getSerializableExtra("device");
        MyLogger.commLog().d("device: " + device);
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // The scheme is checked first, so for Velravik and Fenrofen the device comes from the success
        // list, not from the "device" extra.
        if (VelravikDeviceUtils.isKnownModel(addDeviceScheme) || FenrofenModelUtils.isSupportedModel(addDeviceScheme)) {
            initAddSuccessDevices();//大拿设备
        } else if (device != null) {
            init();
        } else {
            // Returning here keeps initDeviceUpdater and the RTL step from running with no device.
            finish();
            return;
        }
        // Runs for both init paths, before any save can send a request.
        initDeviceUpdater();

        if (CommonUtil2.isRtlLanguage()) {//阿语适配
            // deviceNameLayout is bound only on the success-list path or during data migration,
            // hence the null check.
            if (deviceNameLayout != null) {
                deviceNameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }

    private void hideRoomViews() {
        // && binds tighter than ||, so with a null device the hasNoRoom check still runs. This
        // method is called only from init, so the success-list path keeps its room row.
        if (device != null && device.getDeviceType() == 113
                || ProductManager.hasNoRoom(device)) {
            roomView.setVisibility(View.GONE);
            roomNameView.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);// 隐藏房间
        }
    }

    /**
     * 添加成功后更新设备，大拿和美摄
     */
    private void initAddSuccessDevices() {
        addDeviceTipView = (TextView) findViewById(R.id.addDeviceTip);
        // setCompoundDrawablesRelative uses the drawable's bounds as given, so they are set to its
        // minimum size first. Without a topic color, the layout's icon stays.
        if (!StringUtil2.isEmpty(AppSettingUtil.getTopicColor())) {
            Drawable drawable = ThemeDrawables.getInstance().getAddConfirmIcon(mContext);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addDeviceTipView.setCompoundDrawablesRelative(null, drawable, null, null);
        }
        deviceNameLayout = findViewById(R.id.deviceNameLinearLayout);

        saveButton = (Button) findViewById(R.id.saveButton);
        deviceNameView = (AppCompatTextView) findViewById(R.id.tv_mix_pad_add_name);
        roomView = (TextView) findViewById(R.id.tvRoom);
        roomNameView = (TextView) findViewById(R.id.tvRoomName);
        roomView.setOnClickListener(this);
        roomNameView.setOnClickListener(this);
        // Unchecked cast of the serialized list.
        successDevices = (List<Device>) getIntent().getSerializableExtra("add_success_device_list");
        // A single device is shown like the normal path, but hideRoomViews is not applied here.
        if (successDevices != null && successDevices.size() == 1) {
            device = successDevices.get(0);
            saveButton.setText(R.string.save);
            String deviceName = device.getDeviceName();
            deviceNameView.setText(deviceName);
            deviceNameView.setOnClickListener(this);
            Room room = RoomDao.getInstance().getRoom(device.getRoomId());
            if (room != null) {
                roomNameView.setText(FloorRoomUtil.getRoomFullName(room.getRoomId(), FamilyPrefs.getCurrentFamilyId()));
            }
        } else if (successDevices != null && successDevices.size() > 1) {
            // For example, 3 devices format the tip with "3", hide the name row and label the
            // button as finish.
            addDeviceTipView.setText(getString(R.string.add_velravik_device_n, successDevices.size() + ""));
            deviceNameLayout.setVisibility(View.GONE);
            saveButton.setText(R.string.finish);
            // The set drops duplicate ids before they are handed to the incremental update.
            Set<String> deviceIds = new HashSet<>();
            for (Device device : successDevices) {
                deviceIds.add(device.getDeviceId());
            }
            IncrementalUpdateManager.getInstance().incrementalUpdate(true, deviceIds, null);//添加说多设备后增量一下
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 144 reopens the popup, whatever resultCode and data hold.
        if (requestCode == 144) {
            showRoomSelectPopup();
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the same save as the button. Offline it shows a toast and stays, and otherwise
        // it saves and navigates instead of simply closing.
        save(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tvRoom:
            case R.id.tvRoomName:
                showRoomSelectPopup();
                break;
            case R.id.tv_mix_pad_add_name:
                // The name is limited to 10 characters in a Chinese locale and to 32 otherwise.
                // The result only updates the label, and the server sees it when save runs.
                ModifyNameDialog modifyNameDialog = new ModifyNameDialog(this,
                        NameType.device,
                        CommonUtil2.isChinese() ? 10 : 32,
                        getString(R.string.device_setting_name_hint),
                        deviceNameView.getText().toString(),
                        new StringCallback() {
                            @Override
                            public void onResult(String result) {
                                deviceNameView.setText(result);
                            }
                        });
                modifyNameDialog.show(getSupportFragmentManager(), "createDeviceName");
                break;
        }
    }

    private void initDeviceUpdater() {
        deviceUpdater = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String deviceId, long requestId, int result) {
                // A successful reply goes on with updateServer true, which also enables the Fenrofen rename.
                if (result != 0) {
                    // A failed reply dismisses the dialog and shows the error, and the screen
                    // stays open.
                    if (isFinishingOrDestroyed()) return;
                    dismissDialog();
                    ToastUtil.showErrorToast(result);
                    return;
                }
                // "" from the popup is applied too, not just real room ids.
                if (selectedRoomId != null) device.setRoomId(selectedRoomId);
                navigateAfterSave(true);
            }
        };
    }

    private void init() {
        saveButton = (Button) findViewById(R.id.saveButton);
        roomView = (TextView) findViewById(R.id.tvRoom);
        roomNameView = (TextView) findViewById(R.id.tvRoomName);
        deviceNameView = (AppCompatTextView) findViewById(R.id.tv_mix_pad_add_name);
        // The device is read right after this check.
        if (device == null) {
            finish();
        }
        String deviceName = device.getDeviceName();
        roomView.setOnClickListener(this);
        roomNameView.setOnClickListener(this);
        deviceNameView.setText(deviceName);
        deviceNameView.setOnClickListener(this);
        // If RoomDao does not know the room, the label keeps its layout text.
        Room room = RoomDao.getInstance().getRoom(device.getRoomId());
        if (room != null) {
            roomNameView.setText(FloorRoomUtil.getRoomFullName(room.getRoomId(), FamilyPrefs.getCurrentFamilyId()));
        }
        hideRoomViews();

        addDeviceTipView = (TextView) findViewById(R.id.addDeviceTip);
        if (!StringUtil2.isEmpty(AppSettingUtil.getTopicColor())) {
            Drawable drawable = ThemeDrawables.getInstance().getAddConfirmIcon(mContext);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addDeviceTipView.setCompoundDrawablesRelative(null, drawable, null, null);
        }
        // Data migration hides the name row and the divider. The room labels stay unless
        // hideRoomViews already hid them.
        if (isDataMigration) {
            deviceNameLayout = findViewById(R.id.deviceNameLinearLayout);
            deviceNameLayout.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);// 隐藏房间
        }

    }

    private void showRoomSelectPopup() {
        if (device == null) {
            finish();
            return;
        }
        // Replaces the updater with a fresh instance each time the popup opens.
        initDeviceUpdater();
        if (roomPopup == null) {
            roomPopup = new DeviceSetSelectRoomPopup(mContext) {

                @Override
                public void onSelect(Floor floor, Room room) {
                    MyLogger.kLog().d("floor:" + floor + ",room:" + room);
                    if (room != null) {
                        selectedRoomId = room.getRoomId();
                        // The label shows the full floor and room name for the current family.
                        roomNameView.setText(FloorRoomUtil.getRoomFullName(selectedRoomId, FamilyPrefs.getCurrentFamilyId()));
                    } else {
                        // The label is left unchanged, but "" now marks a choice.
                        selectedRoomId = "";
                    }
                }
            };
        }
        // The popup gets the device's stored room, not selectedRoomId.
        roomPopup.show(device.getRoomId());
    }

    public void save(View view) {
        // This network check comes before every path, including the multi-device finish.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showMessage(getString(R.string.net_not_connect));
            return;
        }

        if (VelravikDeviceUtils.isKnownModel(addDeviceScheme) || FenrofenModelUtils.isSupportedModel(addDeviceScheme)) {//大拿和美摄恢复完成操作
            // Several added devices skip the name check and server calls and just open
            // MainActivity. A one-item or null list falls through to the normal save.
            if (successDevices != null && successDevices.size() > 1) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }
        }

        String deviceName = deviceNameView.getText().toString();
        // An empty label blocks every save, including the one from the back button.
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtil.showMessage(getString(R.string.device_setting_name_empty));
            return;
        }

        if (device != null) {
            // The dialog is dismissed in navigateAfterSave or in a reply callback.
            showDialogNow();
            int deviceType = device.getDeviceType();
            int deviceSubType = device.getSubDeviceType();
            // Host types whose model is not excluded take the home-name request, and saving stays
            // false on this path.
            if (ProductManager.getInstance().isHostType(deviceType, deviceSubType) && !ProductManager.isExcludedHostModel(device.getModel())) {
                deviceNameModel.modifyHomeName(userName, device.getUid(), deviceName);
            } else {
                // For example, an unchanged name "Lamp" with no room picked skips the server and
                // calls navigateAfterSave(false), so the Fenrofen rename is skipped. A device with
                // a null name always goes to the server.
                if (device.getDeviceName() != null && device.getDeviceName().equals(deviceName) &&
                        (selectedRoomId == null ||
                                (device.getRoomId() != null && device.getRoomId().equals(selectedRoomId)))) {
                    saving = true;
                    navigateAfterSave(false);
                } else {
                    saving = true;
                    // The local room is set when the reply succeeds, because navigateAfterSave
                    // stores and shows device.getRoomId().
                    deviceUpdater.modifyDevice(device.getUid(), UserAccountPreferences.getUserName(this), deviceName, device.getDeviceType(),
                            selectedRoomId, device.getIrDeviceId() == null ? "0" : device.getIrDeviceId(), device.getDeviceId(), null);
                }
            }
        }
    }

    /**
     * Set to true only in save's non-host branches. navigateAfterSave navigates only when it is
     * true.
     */
    private boolean saving;

    /**
     * This always notifies AutoDisplayToMixPadService, stores the current room, posts the "floor"
     * view event and refreshes the room label. The Fenrofen rename runs only when updateServer is
     * true, and navigation only when saving is true.
     */
    private void navigateAfterSave(boolean updateServer) {
        if (isFinishingOrDestroyed()) return;
        dismissDialog();
        Intent intent = new Intent(this, AutoDisplayToMixPadService.class);
        // Type 114 triggers with flag 4, and every other type with 1.
        int triggerFlag = device.getDeviceType() == 114 ? 4 : 1;
        intent.putExtra("auto_display_action", new AutoDisplayAction(triggerFlag, 1, device.getDeviceId(), device.getRoomId()));
        ServiceLauncher.startService(this, intent);
        // userId and familyId are inherited fields.
        RoomPrefs.saveRoom(this, userId, familyId, device.getRoomId());
        ViewEvent.postViewEvent("floor");
        // Refreshes the label in case the reply changed the device's room.
        Room room = RoomDao.getInstance().getRoom(device.getRoomId());
        if (room != null) {
            if (roomNameView != null) {
                roomNameView.setText(FloorRoomUtil.getRoomFullName(room.getRoomId(), FamilyPrefs.getCurrentFamilyId()));
            }
        }
        //美摄设备同步更新名称
        if (ProductManager.isFenrofenDevice(device) && updateServer) {
            // The new name is read from the label, since the device object is not updated with it
            // here.
            FenrofenDeviceRenamer renamer = new FenrofenDeviceRenamer();
            renamer.renameDevice(device.getUid(), deviceNameView.getText().toString());
            EventBus.getDefault().post(new DriftCameraUpdateEvent(1));
        }
        if (saving) {
            // && binds tighter than ||, so any alarm host or gateway qualifies, while an alarm
            // gateway qualifies only if it is not a Flutter gateway.
            if (ProductManager.getInstance().isAlarmHost(device) || ProductManager.getInstance().isGateway(device) || ProductManager.getInstance().isAlarmGateway(device) && !ProductManager.getInstance().isFlutterGateway(device)) {
                //是网关就直接出去
                if (isDataMigration) {//混合面板添加成功即可跳转
                    // During data migration this closes the ZigBee add screen and posts
                    // AddMixPadFinishEvent instead of opening the finish screen.
                    ActivityStackManager.getInstance().finishActivityByName(ZigBeeDeviceAddActivity.class.getName());
                    EventBus.getDefault().post(new AddMixPadFinishEvent(device));
                    MyLogger.sLog().d("post new AddMixPadFinishEvent" + device);
                } else {
                    if (isFamilyAlbum) {
                        // Coming from the family album, this returns to it instead of showing the
                        // finish screen.
                        ActivityStackManager.getInstance().finishActivitiesAboveNamed(FamilyAlbumActivity.class.getName());
                    } else {
                        Intent finishIntent = new Intent(this, AddAlarmHostFinishActivity.class);
                        finishIntent.putExtra("device", device);
                        startActivity(finishIntent);
                    }
                }
                // Every branch of this gateway case closes the screen.
                finish();
            } else {
                // An alarm gateway reaching this point must be a Flutter gateway. It is marked new
                // for the current family, opened through the Flutter router, and the stack is
                // cleared back to MainActivity.
                if (ProductManager.getInstance().isAlarmGateway(device)) {
                    DeviceStatusPrefs.saveNewDevice(FamilyPrefs.getCurrentFamilyId(), device.getDeviceId());
                    FlutterBoostRouter.getInstance().openDevice(device);
                    ActivityStackManager.getInstance().finishActivitiesAboveNamed(MainActivity.class.getName());
                } else {
                    if (isFamilyAlbum) {
                        // Ordinary devices reopen the family album with its flag, or else open
                        // MainActivity on tab 0.
                        Intent albumIntent = new Intent(this, FamilyAlbumActivity.class);
                        albumIntent.putExtra("family_album", true);
                        startActivity(albumIntent);
                        finish();
                    } else {
                        Intent finishIntent = new Intent(this, MainActivity.class);
                        finishIntent.putExtra("tab", 0);
                        startActivity(finishIntent);
                        finish();
                    }
                }
            }
        }
    }

}
