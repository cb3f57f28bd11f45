/*
 * Runs the settings screen shown after a device is added: the user can rename the device, pick its
 * room and choose family members to share it with, then save. onCreate builds the request objects
 * and the room selector. createContentView binds the views and adapters. onActivityCreated reads
 * the arguments, sets up the screen and loads floors, rooms and members. save sends a rename
 * request through one of two callbacks, and that callback's result decides which screen opens
 * next. The device field, the selected room and the selected members are shared by all of these
 * steps; the name is taken from the name text view at save time.
 */
package com.zenlavex.homemate.device.ap.v2;

import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.StringUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.StringCallback;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.datamigration.AddMixPadFinishEvent;
import com.zenlavex.homemate.device.manage.add.quickconnect.AddingQuickConnectDeviceActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.fenrofen.FenrofenModelUtils;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.user.family.authority.device.AddAlarmHostFinishActivity;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AutoDisplayUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.ui.SelectRoom;
import com.zenlavex.fenrofen.FenrofenDeviceRenamer;

import app.theme.ThemeDrawables;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApDeviceSettingFragment extends BaseApAddFragment {
    private static final String TAG = "ApDeviceSettingFragment";
    /**
     * Extra key for the rename result code in the intent returned to the calling activity.
     * DEV_BLE_MAC_KEY below is used both as the argument key read into bleMac and as an extra in
     * that same result intent.
     */
    public static final String MODIFY_NAME_RESULT_KEY = "modify_name_result";
    public static final String DEV_BLE_MAC_KEY = "dev_ble_mac";
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.layoutProgress)
    View layoutProgress;
    @BindView(R.id.tv_device_name)
    AppCompatTextView tv_device_name;
    @BindView(R.id.cl_add_device_name)
    ConstraintLayout cl_add_device_name;
    @BindView(R.id.btnCompleted)
    TextView btnCompleted;
    @BindView(R.id.iv_arrow_icon_device_name)
    AppCompatImageView arrow_icon;
    /**
     * Device being configured. It comes from the "device" argument or, for Velravik/Fenrofen
     * schemes with exactly one added device, from the added-device list. setDeviceRoom changes its
     * room id locally, and that room id is sent with the rename request.
     */
    private Device device;
    /**
     * Name read from tv_device_name when save runs. The modify callback applies it to the device
     * only when the result code is 0.
     */
    private String newDeviceName;
    @BindView(R.id.btnFindDevice)
    View btnFindDevice;
    @BindView(R.id.layoutSettingContent)
    NestedScrollView layoutSettingContent;
    @BindView(R.id.rvRooms)
    RecyclerView rvRooms;
    @BindView(R.id.rvShares)
    RecyclerView rvShares;
    @BindView(R.id.tvRoom)
    TextView tvRoom;
    @BindView(R.id.pbAddDevicesProgress)
    ProgressBar pbAddDevicesProgress;
    /**
     * Family whose members are listed for sharing. It is filled in lazily with the current family
     * id the first time members are loaded, and reused after the invite screen returns.
     */
    private String memberFamilyId;
    /**
     * Members other than the current user. Index i here matches index i of shareAdapter.items, so
     * adapter positions can be used to look members up in this list.
     */
    private List<FamilyMember> memberList = new ArrayList<>();
    /**
     * Members chosen for sharing. It is kept in step with the adapter's selected user ids and
     * passed to ModifyAuthorityService after a successful modify callback, but only if it is not
     * empty.
     */
    private List<FamilyMember> selectedMembers = new ArrayList<>();
    private SelectionAdapter shareAdapter;
    private FloorRoomAdapter floorRoomAdapter;
    /**
     * 是否是添加成功
     */
    private Boolean addSuccessFlag = false;

    /**
     * 判断显示finish按钮还是save按钮
     */
    private Boolean showFinish = true;
    /**
     * 从设备添加流程跳转而来
     */
    private Boolean fromAddFlow = false;
    /**
     * 添加成功后，蓝牙配网返回的蓝牙MAC地址
     */
    private String bleMac = "";
    /**
     * Callback for the general modify-device request. It is created once in onActivityCreated, and
     * its result handler moves on to the next screen only when modifying is set.
     */
    private ModifyDeviceTask modifyDeviceCallback;
    private CustomizeDialog dialog;
    /**
     * Created on the first tap of the find-device button and reused for later taps.
     */
    private DeviceControlCommands deviceControlCallback;
    /**
     * Set from the "is_data_migration" argument. When true the settings content is hidden, and a
     * MixPad-type device posts AddMixPadFinishEvent instead of opening the alarm-host finish
     * screen.
     */
    private boolean dataMigration;


    /**
     * Returns true when the find-device button should show. That happens for type 501/sub 1007,
     * 518/sub 1018 and 581/sub 1088 devices, and for models whose wifi flag is 0 unless they are
     * sub 1027. A null device gives false.
     */
    private boolean shouldShowFindDevice(Device device) {
        boolean bShow = false;
        if (device != null) {
            boolean noWifiType = ProductManager.getInstance().getWifiFlagByModel(device.getModel()) == 0 && !ProductManager.getInstance().isSub1027(device);
            boolean isNewGateway = ProductManager.isType501Sub1007(device) || ProductManager.getInstance().isType518Sub1018(device) || noWifiType || ProductManager.getInstance().isType581Sub1088(device);
            bShow = isNewGateway;
        }
        return bShow;
    }

    @Override
    protected View createContentView() {
        // Inflates the layout, binds the views and wires the adapters and click listeners. It must
        // run before onActivityCreated, which writes to these views and adapters.
        View tempView = LayoutInflater.from(requireContext()).inflate(R.layout.activity_ap_device_setting, null, false);
        ButterKnife.bind(this, tempView);
        floorRoomAdapter = new FloorRoomAdapter();
        rvRooms.setAdapter(floorRoomAdapter);
        floorRoomAdapter.setFloorClickListener(this::openRoomManager);
        floorRoomAdapter.setRoomSelectListener(this::setDeviceRoom);
        // Members with userType 0 cannot be toggled and always show as selected. Any other member
        // shows as selected only while its user id is in the adapter's selectedItems.
        shareAdapter = new SelectionAdapter() {
            @Override
            public boolean isSelectable(final int position) {
                FamilyMember family = memberList.get(position);
                return family.getUserType() != 0;
            }

            @Override
            public boolean isSelected(final int position) {
                FamilyMember family = memberList.get(position);
                return family.getUserType() == 0 || selectedItems.contains(family.getUserId());
            }
        };
        rvShares.setAdapter(shareAdapter);
        rvShares.addItemDecoration(new DividerGridItemDecoration(0, DensityUtil2.dp2px(10),
                ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        shareAdapter.setListener(new SelectionAdapter.OnSelectListener() {

            @Override
            public void onItemClick(SelectionAdapter adapter, Boolean isInvite, Boolean isRemove, int position) {
                // The invite entry does not use position. It opens the invite screen with request
                // code 1, and onActivityResult reloads the member list when that screen returns.
                if (isInvite) {
                    Family group = FamilyDao.getInstance().getByFamilyId(memberFamilyId);
                    Intent it = new Intent(requireActivity(), FamilyInviteActivity.class);
                    it.putExtra("family_id_key", FamilyHelper.getCurrentFamilyId());
                    it.putExtra("family_creator_id_key", group.getCreator());
                    startActivityForResult(it, 1);
                    return;
                }
                FamilyMember family = memberList.get(position);
                MyLogger.ylog().i("onClickItem: " + family);
                // Selection lives in two places, the adapter's user-id set and selectedMembers.
                // Both are updated here, and the contains checks keep selectedMembers free of
                // duplicates when the same member is tapped again.
                if (isRemove) {
                    shareAdapter.removeSelected(family.getUserId());
                    if (selectedMembers.contains(family)) {
                        selectedMembers.remove(family);
                    }
                } else {
                    shareAdapter.addSelected(family.getUserId());
                    if (!selectedMembers.contains(family)) {
                        selectedMembers.add(family);
                    }
                }
                MyLogger.ylog().i("onClickItem: " + selectedMembers);
            }
        });

        btnCompleted.setOnClickListener(this);
        cl_add_device_name.setOnClickListener(this);
        ThemeDrawables.getInstance().setProgressBar(pbAddDevicesProgress, DensityUtil2.dp2px(3));
        btnFindDevice.setOnClickListener(this);
        return tempView;
    }

    private SelectRoom roomSelector;

    /**
     * Opens the room-manager page with request code 0x90. onActivityResult reloads floors and
     * rooms for that code whatever the result code is, so rooms added or renamed there show up.
     */
    private void openRoomManager() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", FamilyHelper.getCurrentFamilyId());
        Intent intent = ActivityTool.createPageIntent("roomManagerPage", params, 0x90);
        startActivityForResult(intent, 0x90);
    }

    /**
     * A null room clears the room by setting an empty id. Only the in-memory device changes here;
     * the room reaches the server as a parameter of the modify-device request in save.
     */
    private void setDeviceRoom(Room room) {
        String roomId = room != null ? room.getRoomId() : "";
        device.setRoomId(roomId);
    }

    /**
     * Starts an asynchronous query. Results arrive in familyUserPresenter.onUsersLoaded, which
     * rebuilds memberList and the share adapter.
     */
    private void loadFamilyMembers() {
        if (memberFamilyId == null) {
            memberFamilyId = FamilyHelper.getCurrentFamilyId();
        }
        familyUserPresenter.queryUsersByFamily(UserAccountPreferences.getCurrentUserId(mAppContext), memberFamilyId);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0x90 comes from the room manager and 1 from the family invite screen.
        if (requestCode == 0x90) {
            loadFloorsAndRooms();
        } else if (requestCode == 1) {
            loadFamilyMembers();
        }
    }

    /**
     * Rebuilds the floor-to-rooms map for the current family and hands it to floorRoomAdapter. It
     * needs roomSelector, which is created in onCreate.
     */
    private void loadFloorsAndRooms() {
        String familyId = FamilyHelper.getCurrentFamilyId();
        roomSelector.init(familyId);
        List<Floor> floors = roomSelector.getFloors();
        MyLogger.ylog().i("onActivityCreated: " + floors);
        HashMap<String, List<Room>> floorRooms = new HashMap<>();
        for (Floor floor : floors) {
            String floorId = floor.getFloorId();
            List<Room> rooms = roomSelector.getRooms(floorId);
            if (rooms != null && rooms.size() > 0) {
                // Walks backwards so that removing an "allRoom" entry does not shift the entries
                // still to be checked. For rooms [a, allRoom, b], i=2 keeps b, i=1 removes
                // allRoom, and i=0 keeps a, leaving [a, b].
                for (int i = rooms.size() - 1; i >= 0; i--) {
                    if ("allRoom".equals(rooms.get(i).getRoomId())) {
                        rooms.remove(i);
                    }
                }
            }
            MyLogger.ylog().i("onActivityCreated: foreach rooms -> " + rooms);
            floorRooms.put(floorId, rooms);
        }
        floorRoomAdapter.setData(floors, floorRooms);
    }

    /**
     * Queries family members. Its onUsersLoaded override fills the share list.
     */
    private QueryFamilyUsersRequest familyUserPresenter;

    /**
     * Fills the name and selected room from the device, hides sections for certain device types,
     * and sets the buttons and navigation bar. onActivityCreated calls this only after checking
     * that device is not null.
     */
    private void init() {
        if (device == null) {
            requireActivity().finish();
        }

        String deviceName = device.getDeviceName();
        tv_device_name.setText(deviceName);
        String roomId = device.getRoomId();
        Room room = RoomDao.getInstance().getRoom(roomId);
        floorRoomAdapter.setSelectedRoom(room);

        hideContentIfSmartDevice();
        //数据迁移时隐藏设备设置
        if (dataMigration) {
            layoutSettingContent.setVisibility(View.GONE);
        }
        // Types 501/sub 428, 507/sub 1006 and subs 1025/1026 have no room picker.
        if (ProductManager.isSub428(device) || ProductManager.isType507Sub1006(device)
                || ProductManager.getInstance().isSub1025Or1026(device)) {
            tvRoom.setVisibility(View.GONE);
            rvRooms.setVisibility(View.GONE);
        }

        // addSuccessFlag comes from the quickly-connect argument. With showFinish, the screen
        // shows a Finish button and no back arrow. Otherwise it shows Save with a back arrow, and
        // the result is returned to the caller in the modify callback.
        if (addSuccessFlag) {
            if (showFinish) {
                //如果不是从设备添加流程进来
                if (!fromAddFlow) {
                    navigationBar.setCenterTitleText(getString(R.string.add_device_success));
                }
                //添加成功后的新设备设置页面，不能返回
                btnCompleted.setText(R.string.finish);
                navigationBar.setLeftImageViewVisibility(View.GONE);
                navigationBar.setCbIconVisible(View.VISIBLE);
            } else {
                btnCompleted.setText(R.string.save);
                navigationBar.setLeftImageViewVisibility(View.VISIBLE);
                navigationBar.setLeftImage(R.drawable.nav_back_black_n);
            }
            btnCompleted.setTextColor(getResources().getColor(R.color.white));
            btnCompleted.setBackground(getResources().getDrawable(R.drawable.button_background_fba11e_radius_25));
            layoutProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sends an identify command to the device so it can be spotted physically. The result comes
     * back in onControlDeviceResult.
     */
    private void identifyDevice() {
        if (deviceControlCallback == null) {
            deviceControlCallback = new DeviceControlCommands(mAppContext) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    // For type 300/sub 402 or 403 devices the result is not shown at all. For
                    // others, error code 0 opens a tip dialog (type 104 gets its own text), and
                    // any other code shows an error toast.
                    if (!ProductManager.isType300Sub402Or403(device)) {
                        int result = controlResult.errorCode;
                        if (result == 0) {
                            if (dialog == null) {
                                dialog = new CustomizeDialog(requireActivity());
                            }
                            if (device.getDeviceType() == 104) {
                                dialog.showSingleKnowBtnDialog(getString(R.string.distribox_light_tip));
                            } else {
                                dialog.showSingleKnowBtnDialog(getString(R.string.new_device_set_find_content));
                            }
                        } else {
                            ToastUtil.showErrorToast(result);
                        }
                    }
                }
            };
        }
        deviceControlCallback.identify(device.getUid(), device.getDeviceId());
    }

    /**
     * Type 113 devices hide the whole settings section.
     */
    private void hideContentIfSmartDevice() {
        if (device != null && device.getDeviceType() == 113) {
            layoutSettingContent.setVisibility(View.GONE);
        }
    }

    private List<Device> addSuccessDevices;

    /**
     * Used for Velravik and Fenrofen schemes. Exactly one added device becomes the device, with a
     * Save label. More than one hides the settings and shows Finish, and save then goes straight
     * to the main screen. A null or empty list leaves device as it came from the arguments.
     */
    private void initFromAddSuccessList() {
        addSuccessDevices = (List<Device>) getArguments().getSerializable("add_success_device_list");
        if (addSuccessDevices != null && addSuccessDevices.size() == 1) {
            device = addSuccessDevices.get(0);
            btnCompleted.setText(R.string.save);
            String deviceName = device.getDeviceName();
            tv_device_name.setText(deviceName);
        } else if (addSuccessDevices != null && addSuccessDevices.size() > 1) {
            layoutSettingContent.setVisibility(View.GONE);
            btnCompleted.setText(R.string.finish);
        }
    }

    /**
     * Rename callback used by save for host device types other than 114/M4. Its result only picks
     * the next screen; the result code itself is not checked.
     */
    private ModifyHomeNameRequest apFinishCallback;

    /**
     * Set to true only when save sends the modify-device request. The modify callback navigates
     * away only while it is set.
     */
    private boolean modifying;

    /**
     * Builds the modify-device callback. On every result it tells the MixPad auto-display service
     * about the device, updates sharing rights, remembers the room and refreshes the floor view.
     * Then, if a save is in progress, it leaves the screen, and last it schedules an incremental
     * data update for the device.
     */
    private void initModifyDeviceCallback() {
        modifyDeviceCallback = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int result) {
                MyLogger.commLog().d("initModifyDevice-> result:" + result);
                dismissDialog();
                Intent service = new Intent(requireActivity(), AutoDisplayToMixPadService.class);
                // The first AutoDisplayAction argument is 1 by default and 4 for device type 114.
                int type = 1;
                if (device.getDeviceType() == 114) {
                    type = 4;
                }
                service.putExtra("auto_display_action", new AutoDisplayAction(type,
                        1, device.getDeviceId(), device.getRoomId()));
                ServiceLauncher.startServiceSafely(requireActivity(), service);

                // Sharing rights are changed only when at least one member was selected.
                if (CollectionUtils.isNotEmptyCollection(selectedMembers)) {
                    Intent intent = new Intent(requireActivity(), ModifyAuthorityService.class);
                    intent.putExtra("family_member_list", (Serializable) selectedMembers);
                    intent.putExtra("device", device);
                    ServiceLauncher.startServiceSafely(requireActivity(), intent);
                }
                // Stores the device's room as the last room for this user and family. The "floor"
                // view event and the reselection below bring the room display in line with it.
                RoomPrefs.saveRoom(requireActivity(), ApDeviceSettingFragment.this.userId,
                        ApDeviceSettingFragment.this.familyId, device.getRoomId());
                ViewEvent.postViewEvent("floor");
                Room room = RoomDao.getInstance().getRoom(device.getRoomId());
                floorRoomAdapter.setSelectedRoom(room);

                // Fenrofen devices are renamed with the new name when the result is 0, and keep
                // their old name otherwise.
                if (ProductManager.isFenrofenDevice(device)) {
                    new FenrofenDeviceRenamer().renameDevice(device.getUid(), result == 0 ? newDeviceName : device.getDeviceName());
                } else if (ProductManager.getInstance().isType518Sub1018(device)) {
                    AutoDisplayUtils.startAutoDisplay(device);
                }

                if (modifying) {
                    // && binds tighter than ||, so this is true for any type 113 device, or for a
                    // MixPad-prefixed model whose uid is not a hub string.
                    if (ProductManager.getInstance().isType113(device) ||
                            ProductManager.isMixpadPrefix(device.getModel()) &&
                                    !ProductManager.getInstance().isHubString(device.getUid())) {
                        if (dataMigration) {
                            EventBus.getDefault().post(new AddMixPadFinishEvent(device));
                            MyLogger.ylog().d("post new AddMixPadFinishEvent" + device);
                            requireActivity().finish();
                        } else {
                            Intent intent = new Intent(requireActivity(), AddAlarmHostFinishActivity.class);
                            intent.putExtra("device", device);
                            startActivity(intent);
                            requireActivity().finish();
                        }
                    } else if (ProductManager.getInstance().isP2Model(device) || ProductManager.getInstance().isType114E2(device)) {
                        DeviceStatusPrefs.setSelectedMixpad(FamilyPrefs.getCurrentFamilyId(), device.getDeviceId());
                        FlutterBoostRouter.getInstance().openMixPadMain(device);
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    } else {
                        // Handle add auto lamp back event.
                        if (getArguments() != null && getArguments().containsKey("from")
                                && (BindWithAutoLampFragment.class.getSimpleName().equals(getArguments().getString("from"))
                                    || AutoBindSuccessFragment.class.getSimpleName().equals(getArguments().getString("from")))) {
                            requireActivity().getSupportFragmentManager().popBackStack();
                        } else if (addSuccessFlag && !showFinish) {
                            if (result == 0) {
                                device.setDeviceName(newDeviceName);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("device", device);
                            intent.putExtra(MODIFY_NAME_RESULT_KEY, result);
                            intent.putExtra(DEV_BLE_MAC_KEY, bleMac);
                            intent.putExtra("modify_info_flag", true);
                            requireActivity().setResult(Activity.RESULT_OK, intent);
                            requireActivity().finish();
                        } else {
                            Intent openMainIntent = new Intent(requireActivity(), MainActivity.class);
                            //跳转首页的时候改成默认进入首页
                            openMainIntent.putExtra("tab", 0);
                            startActivity(openMainIntent);
                            requireActivity().finish();
                        }
                    }
                }

                // The set holds the device id and is passed as the uid set of the update request.
                Set<String> uids = new HashSet<String>();
                uids.add(device.getDeviceId());
                IncrementalUpdateManager.getInstance().scheduleUpdate(true, uids, null, 0);

            }
        };
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addDeviceScheme = getArguments().getString("add_device_scheme");
        addSuccessFlag = getArguments().getBoolean(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, false);
        showFinish = getArguments().getBoolean(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, true);
        fromAddFlow = getArguments().getBoolean(ApConfigV2Activity.EXTRA_KEY_HIDE_TITLE, false);
        bleMac = getArguments().getString(DEV_BLE_MAC_KEY);
        dataMigration = getArguments().getBoolean("is_data_migration", false);
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        device = (Device) getArguments().getSerializable("device");
        MyLogger.commLog().d("device: " + device);
        deviceTypeName = getArguments().getString("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // The title reads "Add" plus the device name, or plus deviceTypeName when there is no
        // device. It is blank when coming from the add flow or for types 520, 581/sub 1088,
        // flag-1088 gateways and 501/sub 428. For example, a type 501/sub 1007 device named "Hub"
        // outside the add flow gets "Add" followed by "Hub".
        if (!fromAddFlow && (device == null || (device.getDeviceType() != 520
                && !ProductManager.getInstance().isType581Sub1088(device)
                && !ProductManager.getInstance().isFlag1088Gateway(device.getUid())
                && (device.getDeviceType() != 501 || device.getSubDeviceType() != 428)))
        ) {
            String centerTitleTxt = StringUtils.getString(R.string.add);
            if (device != null) {
                centerTitleTxt += device.getDeviceName();
            } else if (!android.text.TextUtils.isEmpty(deviceTypeName)) {
                centerTitleTxt += deviceTypeName;
            }
            navigationBar.setCenterTitleText(centerTitleTxt);
        } else {
            navigationBar.setCenterTitleText("");
        }
        // When the find-device button is visible, the arrow next to the name is hidden.
        if (shouldShowFindDevice(device)) {
            btnFindDevice.setVisibility(View.VISIBLE);
            arrow_icon.setVisibility(View.GONE);
        } else {
            btnFindDevice.setVisibility(View.GONE);
        }
        // Velravik and Fenrofen schemes take their device from the added-device list. Every other
        // scheme needs a device from the arguments and closes the screen without one.
        if (!VelravikDeviceUtils.isKnownModel(addDeviceScheme) && !FenrofenModelUtils.isSupportedModel(addDeviceScheme)) {
            if (device == null) {
                requireActivity().finish();
                return;
            }
            init();
        } else {
            initFromAddSuccessList();
        }
        // initModifyDeviceCallback has to run here because save uses modifyDeviceCallback on every
        // path that calls modifyDevice. The return on a null device above skips the loads, since
        // the screen is closing.
        updateProgress(rootView, 5);
        initModifyDeviceCallback();
        loadFloorsAndRooms();
        loadFamilyMembers();
    }


    @Override
    public void onBarLeftClick(final View view) {
        if (requireActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            requireActivity().getSupportFragmentManager().popBackStack();
        } else {
            super.onBarLeftClick(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets a white status bar each time the fragment resumes.
        BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.white));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Result order: coming from BindWithAutoLampFragment pops the back stack, a type 113 or
        // MixPad-prefixed device opens the alarm-host finish screen, and anything else closes
        // every activity except MainActivity.
        apFinishCallback = new ModifyHomeNameRequest(requireContext()) {
            @Override
            public void onModifyResult(String uid, long serial, int result) {
                dismissDialog();
                if (getArguments() != null && getArguments().containsKey("from")
                        && BindWithAutoLampFragment.class.getSimpleName().equals(getArguments().getString("from"))) {
                    requireActivity().getSupportFragmentManager().popBackStack();
                } else if (ProductManager.getInstance().isType113(device)
                        || ProductManager.isMixpadPrefix(device.getModel())) {
                    Intent intent = new Intent(requireContext(), AddAlarmHostFinishActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                    requireActivity().finish();
                } else {
                    MyLogger.ylog().w(uid + "不是报警网关，跳转到首页");
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                }
            }
        };
        // The selection callbacks only log. The selector is used for its floor and room lists,
        // re-initialised in loadFloorsAndRooms with the current family id.
        roomSelector = new SelectRoom(requireContext(), FamilyHelper.getCurrentFamilyId(), true){

            /**
             * 选择楼层
             */
            @Override
            protected void onSelectFloor(final String floorId, final List<Room> roomList) {
                MyLogger.ylog().i("onSelectFloor: ");
            }

            /**
             * 楼层或房间被选择了
             */
            @Override
            protected void onSelected(final Floor floor, final Room room) {
                MyLogger.commLog().d("onSelected()-floor:" + floor + ",room:" + room);
            }
        };
        familyUserPresenter = new QueryFamilyUsersRequest() {

            /**
             * 查询群组成员
             */
            @Override
            public void queryUsersByFamily(String userId, String familyId) {
                super.queryUsersByFamily(userId, familyId);
                Log.i(TAG, "queryFamilyUsers: ");
            }

            /**
             * 异常
             */
            @Override
            protected void onAsyncException(String action, long serial, int error) {
                super.onAsyncException(action, serial, error);
                MyLogger.ylog().i("onAsyncException: " + error);
            }

            @Override
            public void onUsersLoaded(List<FamilyMember> familyMembers, int result) {
                super.onUsersLoaded(familyMembers, result);
                MyLogger.ylog().i("onQueryFamilyUserResult: " + familyMembers);
                memberList.clear();
                List<String> names = new ArrayList<>();
                shareAdapter.items.clear();
                if (familyMembers != null && familyMembers.size() > 0) {
                    for (int i = familyMembers.size() - 1; i >= 0; i--) {
                        FamilyMember member = familyMembers.get(i);
                        if (UserAccountPreferences.getCurrentUserId(ApDeviceSettingFragment.this.mAppContext).equals(member.getUserId())) {
                            familyMembers.remove(i);
                        } else {
                            names.add(0, FamilyMember.getHomeMateFamilyMemberName(member));
                        }
                    }
                    memberList.addAll(familyMembers);
                }
                MyLogger.ylog().i("onQueryFamilyUserResult filter -> " + names);
                shareAdapter.items.addAll(names);
                shareAdapter.notifyDataSetChanged();

            }

            @Override
            public void onQueryFinished(BaseEvent baseEvent) {
                super.onQueryFinished(baseEvent);
                MyLogger.ylog().i("onQueryFamilysResult: " + baseEvent);
            }
        };
    }

    @Override
    public boolean onBackPressed() {
        save(null);
        return true;
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnCompleted:
                save(v);
                break;
            case R.id.btnFindDevice:
                identifyDevice();
                break;
            // 修改设备名称
            case R.id.cl_add_device_name:
                // The dialog gets 10 when CommonUtil2.isChinese() is true and 32 otherwise. Its
                // result only updates the text view; the name is sent when save runs.
                ModifyNameDialog modifyDeviceNameDialog = new ModifyNameDialog(requireContext(), NameType.device, (CommonUtil2.isChinese() ? 10 : 32),
                        getString(R.string.device_setting_name_hint), tv_device_name.getText().toString(), new StringCallback() {
                    @Override
                    public void onResult(final String content) {
                        tv_device_name.setText(content);
                    }
                });
                modifyDeviceNameDialog.show(getParentFragmentManager(), "createDeviceName");
                break;
            default:
                break;
        }
    }

    /**
     * Rules run in order. No network means nothing is sent. Velravik/Fenrofen schemes with several
     * added devices go straight to the main screen. An empty name is refused. Host device types
     * other than 114/M4 are renamed through apFinishCallback and the rest through
     * modifyDeviceCallback. When device is null no request is made.
     */
    public void save(View view) {
        // Returning early here, or on an empty name, also skips the quick-connect activity cleanup
        // at the end.
        if (!NetworkUtil.isNetworkAvailable(requireActivity())) {
            ToastUtil.showMessage(getString(R.string.net_not_connect));
            return;
        }

        if ((VelravikDeviceUtils.isKnownModel(addDeviceScheme) || FenrofenModelUtils.isSupportedModel(addDeviceScheme))
                && (addSuccessDevices != null && addSuccessDevices.size() > 1)) {
            //无论点击保存还是箭头，都直接退到主页
            Intent openMainIntent = new Intent(requireActivity(), MainActivity.class);
            startActivity(openMainIntent);
            requireActivity().finish();
        } else {
            newDeviceName = tv_device_name.getText().toString();
            if (TextUtils.isEmpty(newDeviceName)) {
                ToastUtil.showMessage(getString(R.string.device_setting_name_empty));
                return;
            }
            // With a null device nothing is sent and no dialog is shown, but the quick-connect
            // cleanup below still runs.
            if (device != null) {
                showDialogNow(null);
                if (ProductManager.getInstance().isHostDeviceType(device.getDeviceType(), device.getSubDeviceType())
                        && !ProductManager.getInstance().isType114OrM4(device)) {
                    // This branch leaves modifying unchanged. Navigation therefore depends on
                    // apFinishCallback's result, and a modifyDeviceCallback result would not move
                    // on.
                    apFinishCallback.modifyHomeName(userName, device.getUid(), newDeviceName);
                } else {
                    modifying = true;
                    // A null IR device id is sent as "0".
                    modifyDeviceCallback.modifyDevice(device.getUid(), UserAccountPreferences.getLastLoginUserName(requireActivity()), newDeviceName, device.getDeviceType(),
                            device.getRoomId(), device.getIrDeviceId() == null ? "0" : device.getIrDeviceId(), device.getDeviceId(), null);
                }
            }
        }

        // The adding-quick-connect activity is closed when the connected list is null or holds
        // exactly one device. With several devices it stays open.
        List<DeviceQuicklyInfo> deviceList = QuicklyConnectBleManager.getInstance().getConnectedDeviceList();
        if (deviceList == null || deviceList.size() == 1) {
            ActivityStackManager stackManager = ActivityStackManager.getInstance();
            stackManager.finishActivityByName(AddingQuickConnectDeviceActivity.class.getName());
        }
    }

}
