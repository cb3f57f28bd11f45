/*
 * Shows the settings screen for a smart lock. The Device comes from the "device" intent extra, or
 * from saved state after recreation, and a LockSettingFragment is embedded beneath the name and
 * room rows. Click handlers do four things: open a rename screen and read its result in
 * onActivityResult; move the device to another room through ModifyDeviceTask; delete it after a
 * confirm dialog through DeleteDeviceRequest; or open info, help, service and record pages.
 * Instruction links load asynchronously through a description check, then a channel token, then an
 * instruction request, and the final UI update is posted to the main looper. The shared device
 * field is changed in place by room selection and replaced by the rename result, and every later
 * handler reads it.
 */
package com.zenlavex.homemate.device.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.common.base.Function;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Instruction;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppConfigInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.NewDeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.device.smartlock.LockSettingFragment;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.device.AppConfigInfo;
import com.zenlavex.homemate.model.device.QueryAppConfigsRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.request.GetInstructionsRequest;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门锁设置页面
 */

public class BaseSmartLockSettingActivity extends BaseActivity {
    /**
     * 删除设备成功
     */
    public static final int RESULT_DELETED = 0;
    /**
     * Request code for the rename screen. onActivityResult only takes a device back when both this
     * code and RESULT_OK match.
     */
    private static final int REQUEST_NAME = 0x03;

    private CustomItemView deviceNameItem;
    private CustomItemView roomItem;
    private FrameLayout fragmentContainer;
    private Button deleteButton;
    /**
     * Room selection writes the new room ID into this object before the request is sent, and the
     * rename result replaces it. Every handler and callback therefore reads the latest values from
     * here.
     */
    private Device device;
    /**
     * Rebuilt by initRoomRequest on each room-row click. Its callback relies on onSelect having
     * already written the new room ID into device.
     */
    private ModifyDeviceTask modifyDeviceRequest;
    private DeleteDeviceRequest deleteDeviceRequest;
    private DeviceSetSelectRoomPopup roomPopup;
    private int deviceType;
    /**
     * 改变房间前的房间ID
     */
    private String beforeModifyRoomId;
    private CustomItemView helpItem;
    private CustomItemView instructionsItem;
    private CustomItemView normalQaItem;//常见问题
    private CustomItemView serverItem;
    private CustomItemView ctrlRecordItem;
    private View ctrlRecordDivision;
    /**
     * Holds either a newly built LockSettingFragment or the one the fragment manager restored into
     * the container. onRefresh forwards refresh events to it.
     */
    BaseFragment fragment;

    /**
     * Read from "is_goto_main" and true by default. backToHome uses it to choose between opening a
     * home screen and simply finishing.
     */
    private boolean isGotoMain = true;

    private boolean roomChanged = false;

    /**
     * 是否是第一次进入编辑设备信息页面
     */
    private boolean firstEditDevice = false;
    /**
     * Read from the "isNoPop" extra. Together with from, it can stop a successful delete from
     * reopening the device card.
     */
    private boolean isNoPop = false;
    private String from;
    private Intent launchIntent;
    /**
     * Created in onCreate from the device. It supplies the serialized info list that is passed to
     * NewDeviceInfoActivity for devices that pass isType3Or2.
     */
    DeviceInfoListProvider deviceInfoBeanProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        device = (Device) getIntent().getSerializableExtra("device");
        isGotoMain = getIntent().getBooleanExtra("is_goto_main", true);
        launchIntent = getIntent();
        setContentView(R.layout.activity_base_smart_lock_set);
        firstEditDevice = getIntent().getBooleanExtra("first_edit_device", false);
        // The saved copy is used only when the launch intent carried no device, so a device in the
        // intent takes priority over the one saved before recreation.
        if (device == null && savedInstanceState != null
                && savedInstanceState.getSerializable("device") != null) {
            device = (Device) savedInstanceState.getSerializable("device");
        }
        isNoPop = getIntent().getBooleanExtra("isNoPop", false);
        from = getIntent().getStringExtra("from");
        MyLogger.kLog().d(device);
        // initView must run first, because showLockSettingFragment and initData write into the
        // views it looks up. With no device from either source, the screen closes at once.
        if (device != null) {
            deviceType = device.getDeviceType();
            beforeModifyRoomId = device.getRoomId();
            initView();
            showLockSettingFragment();
            initData();
            deviceInfoBeanProvider = new DeviceDetailInfo(device);
        } else {
            finish();
        }
    }

    private void initData() {
        Device device = this.device;
        if (device != null) {
            deviceNameItem.setRightText(device.getDeviceName());
            String roomFullName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
            roomItem.setRightText(roomFullName);
            // Only a Boolean true from the check starts the instruction fetch and shows the Q&A
            // row. null, a non-Boolean value or false leaves both unchanged. The row change is
            // posted to the main looper so it runs on the UI thread, whichever thread calls apply.
            DeviceDescUtils.checkAsync(device, new Function() {
                @Override
                public Object apply(Object o) {
                    if (o != null && o instanceof Boolean && (boolean) o) {
                        requestInstructions();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                normalQaItem.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    return null;
                }
            });
        }
    }

    private void initView() {
        deviceNameItem = (CustomItemView) findViewById(R.id.deviceNameLayout);
        roomItem = (CustomItemView) findViewById(R.id.selectRoomLayout);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContent);
        helpItem = (CustomItemView) findViewById(R.id.view_help);
        deleteButton = (Button) findViewById(R.id.deleteBtn);
        View deviceInfo = (CustomItemView) findViewById(R.id.deviceInfo);
        instructionsItem = (CustomItemView) findViewById(R.id.view_instructions);
        normalQaItem = (CustomItemView) findViewById(R.id.view_normal_qa);
        serverItem = (CustomItemView) findViewById(R.id.view_server);
        ctrlRecordItem = (CustomItemView) findViewById(R.id.view_ctrl_record);
        ctrlRecordDivision = findViewById(R.id.view_ctrl_record_division);
        ctrlRecordItem.setOnClickListener(this);
        // The record row and its divider are shown or hidden together, so a divider never stays
        // visible without its row.
        if(DeviceDescUtils.isRecordSupported(device)){
            ctrlRecordItem.setVisibility(View.VISIBLE);
            ctrlRecordDivision.setVisibility(View.VISIBLE);
        }else{
            ctrlRecordItem.setVisibility(View.GONE);
            ctrlRecordDivision.setVisibility(View.GONE);
        }
        instructionsItem.setOnClickListener(this);
        normalQaItem.setOnClickListener(this);
        serverItem.setOnClickListener(this);
        deviceInfo.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        deleteButton.setText(getString(R.string.delete_device));
        deleteButton.setOnClickListener(this);
        deviceNameItem.setOnClickListener(this);
        roomItem.setOnClickListener(this);

        // The help row appears only for Chinese. Even then, clicking it opens a page for just two
        // lock subtypes.
        if (CommonUtil2.isChinese()) {
            helpItem.setVisibility(View.VISIBLE);
        } else {
            helpItem.setVisibility(View.GONE);
        }
        // The stored config is applied right away. For overseas users, queryOverseasService then
        // fetches a fresh value and applies the visibility again when the result arrives.
        updateServerVisibility();
        queryOverseasService();
    }

    /**
     * Two requests run in a chain: a channel token is fetched first, and its access token, with
     * userId, the language and the product's model list, feeds the instruction request. Both
     * failure callbacks are empty, so on any failure the instruction row keeps its layout
     * visibility and no tag is set.
     */
    private void requestInstructions() {
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // The screen may have finished while the request was in flight. Returning here
                // avoids starting the second request or touching views.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                DeviceDescDao deviceDescDao = new DeviceDescDao();
                // familyId and userId are fields inherited from the base activity.
                List<String> modelList = deviceDescDao.getModelsByProductName(device, familyId, CommonUtil2.getLanguageCode(ViHomeApplication.getContext()));
                String accessToken = result.getData().getAccess_token();
                String languageCode = CommonUtil2.getLanguageCode(BaseSmartLockSettingActivity.this);
                GetInstructionsRequest getInstructionsRequest = new GetInstructionsRequest(accessToken, userId, languageCode, modelList);
                getInstructionsRequest.request(new HttpCallBack<List<Instruction>>() {
                    @Override
                    public void onSuccess(HttpResult<List<Instruction>> result) {
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        List<Instruction> instructions = result.getData();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The URLs are collected in response order and stored as the row's
                                // tag, which onClick reads back as an ArrayList<String>. A null
                                // response still stores an empty list and hides the row.
                                List<String> targets = new ArrayList<>();
                                if (instructions != null) {
                                    for (Instruction instruction : instructions) {
                                        targets.add(instruction.getUrl());
                                    }
                                }
                                instructionsItem.setTag(targets);
                                instructionsItem.setVisibility(CollectionUtil.isNotEmptyCollection(instructions) ? View.VISIBLE : View.GONE);
                                // Once the instruction row may be hidden, the parent group is
                                // checked. If no child is visible, for example with both the
                                // instruction and Q&A rows gone, the whole group is hidden. A
                                // single visible child returns early and keeps the group.
                                ViewGroup parentView = (ViewGroup) instructionsItem.getParent();
                                int childCount =  parentView.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    if (parentView.getChildAt(i).getVisibility() == View.VISIBLE) {
                                        return;
                                    }
                                }
                                parentView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });

    }

    /**
     * 初始化转移房间的网络请求
     */
    private void initRoomRequest() {
        modifyDeviceRequest = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long localSocketId, int result) {
                dismissDialog();
                if (result == 0) {
                    // device already holds the new room ID because onSelect set it before sending,
                    // so the row shows the room just chosen.
                    String roomFullName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
                    roomItem.setRightText(roomFullName);
                    roomChanged = true;
                    Intent intent = new Intent(BaseSmartLockSettingActivity.this, AutoDisplayToMixPadService.class);
                    // The display type depends only on the device type. For example, type 114
                    // gives display type 4, and any other type gives 1.
                    int displayType = device.getDeviceType() == 114 ? 4 : 1;
                    AutoDisplayAction autoDisplayAction = new AutoDisplayAction(displayType, 1, device.getDeviceId(), device.getRoomId());
                    intent.putExtra("auto_display_action", autoDisplayAction);
                    ServiceLauncher.startServiceSafely(BaseSmartLockSettingActivity.this, intent);
                    FlutterFamilyReporter.reportFamilyDataReload();
                    // The list reports the move as [old room, new room]. beforeModifyRoomId is
                    // updated only after the report, so the next move starts from this room.
                    ArrayList<String> roomList = new ArrayList<>();//0索引是修改前的房间ID，1索引是修改后的房间ID
                    roomList.add(beforeModifyRoomId);
                    roomList.add(device.getRoomId());
                    FlutterFamilyReporter.reportDeviceRoomChanged(device.getDeviceId(), roomList);
                    beforeModifyRoomId = device.getRoomId();

                } else {
                    //再查询一次设备信息，恢复房间ID
                    Device temp = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                    if (temp != null) {
                        device.setRoomId(temp.getRoomId());
                    }
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    private void queryOverseasService() {
        if (!CommonUtil2.isChinese()) {//海外才走这里
            // The overridden callback lets the superclass handle the result first.
            // updateServerVisibility then reads the stored "overseasService" config again.
            QueryAppConfigsRequest request = new QueryAppConfigsRequest("overseasService") {
                @Override
                public void queryAppConfigResult(int result) {
                    super.queryAppConfigResult(result);
                    updateServerVisibility();
                }
            };
            request.request();
        }
    }


    private void showLockSettingFragment() {
        Bundle arguments = new Bundle();
        fragment = new LockSettingFragment();
        // Firmware arguments are added only for type 107 devices or their subtypes, and only when
        // the launch intent has a non-empty version list. is_force_update defaults to 0.
        if (ProductManager.isType107OrSub(device)) {
            if (null != launchIntent) {
                int isForceUpdate = launchIntent.getIntExtra("is_force_update", 0);
                List list = (List) launchIntent.getSerializableExtra("firmware_versions");
                if (!CollectionUtil.isEmptyCollection(list)) {
                    arguments.putInt("is_force_update", isForceUpdate);
                    arguments.putSerializable("firmware_versions", (Serializable) list);
                }
            }
        }
        // The container gets wrap-content size and a top margin of 0 dp.
        LinearLayout.LayoutParams fragmentContainerLayTpuoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int top = DisplayUtil.dipToPx(getApplicationContext(), 0);
        fragmentContainerLayTpuoParams.setMargins(0, top, 0, 0);
        fragmentContainer.setLayoutParams(fragmentContainerLayTpuoParams);
        arguments.putSerializable("device", device);
        arguments.putSerializable("first_edit_device", firstEditDevice);
        fragment.setArguments(arguments);
        // After recreation the fragment manager has already put a fragment in the container. That
        // one is reused so no duplicate is added, and the freshly built fragment and its arguments
        // are dropped.
        BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        if (restored != null) {
            fragment = restored;
            return;
        }
        // commitAllowingStateLoss lets the add go through even after state has been saved, but the
        // transaction may then be lost if the activity is restored.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContent, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * For Chinese the service row is always visible. Otherwise it is visible only when the stored
     * "overseasService" content parses as true, ignoring case. For example, "TRUE" shows the row,
     * while "yes", empty content or a missing record hides it.
     */
    private void updateServerVisibility() {
        if (!CommonUtil2.isChinese()) {
            AppConfigInfoDao aciDao = new AppConfigInfoDao();
            AppConfigInfo configInfo = aciDao.getByParamId("overseasService");
            if (configInfo != null) {
                String content = configInfo.getContent();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        boolean needShow = Boolean.parseBoolean(content);
                        if (needShow) {
                            serverItem.setVisibility(View.VISIBLE);
                        } else {
                            serverItem.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverItem.setVisibility(View.GONE);
                    }
                } else {
                    serverItem.setVisibility(View.GONE);
                }
            } else {
                serverItem.setVisibility(View.GONE);
            }
        } else {
            serverItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示删除对话框
     */
    @SuppressLint("StringFormatInvalid")
    private void showDeleteDialog() {
        String tip = getString(R.string.app_delete_device_from_family);
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // The first button has no listener and only closes the dialog. The second one confirms the
        // delete.
        dialog.showTwoBtnCustomDialog(tip, ButtonTextStyle.DELETE_BTN, new OnBtnClickL[]{null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The confirm dialog closes and a progress dialog opens before the
                        // request. deleteDevice's callback closes the progress dialog on both
                        // success and failure.
                        dialog.dismiss();
                        showDialog();
                        deleteDevice();
                    }
                }});
    }

    /**
     * 显示移动房间选择
     */
    private void showRoomSelect() {
        // A new modify task is built on every click, while the popup is created once and reused,
        // so its onSelect always reads the current device.
        initRoomRequest();
        if (null == roomPopup) {
            roomPopup = new DeviceSetSelectRoomPopup(mContext) {

                @Override
                public void onSelect(Floor floor, Room room) {
                    MyLogger.kLog().d("floor:" + floor + ",room:" + room);
                    // A null room becomes an empty ID. If it equals the current room ID, no
                    // request is sent and no progress dialog appears.
                    String newRoomId = room != null ? room.getRoomId() : "";
                    if (StringUtil2.isSameString(newRoomId, device.getRoomId())) {
                        MyLogger.wlog().i("房间没有修改，不发送修改房间命令");
                        return;
                    }
                    // The old room ID is captured before device is overwritten, so the success
                    // callback can report the move and a failure can be rolled back.
                    beforeModifyRoomId = device.getRoomId();
                    MyLogger.hzqLog().d("modify device room, mBeforeModifyRoomId: " + beforeModifyRoomId);
                    device.setRoomId(newRoomId);
                    showDialog();
                    String extAddress = null;
                    // The extended address is sent only for these device kinds. For all others it
                    // stays null.
                    if (DeviceTypeUtil.isSpecialType2(deviceType)||DeviceTypeUtil.isAirConditionerType(device)||
                        ProductManager.isModelE1b7(device)|| (device != null && device.getDeviceType() == 142)) {
                        extAddress = device.getExtAddr();
                    }
                    modifyDeviceRequest.modifyDevice(device.getUid(), userName, device.getDeviceName(), device.getDeviceType(), device.getRoomId(),
                            device.getIrDeviceId(), device.getDeviceId(), extAddress);
                }
            };
        }
        // The popup opens with the device's current room as its starting selection.
        roomPopup.show(device.getRoomId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned device replaces the field, so later clicks and callbacks use the renamed
        // copy.
        if (requestCode == REQUEST_NAME && resultCode == RESULT_OK) {
            device = (Device) data.getSerializableExtra("device");
            if (device != null) {
                String deviceName = device.getDeviceName();
                deviceNameItem.setRightText(deviceName);
                roomChanged = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.deviceInfo://设备信息列表
                // Devices that pass isType3Or2 open NewDeviceInfoActivity with a prebuilt info
                // list. Others open DeviceInfoActivity with only the device.
                if (ProductManager.getInstance().isType3Or2(device)) {
                    Intent intent = new Intent(this, NewDeviceInfoActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("deviceInfoBean", (Serializable) deviceInfoBeanProvider.createDeviceInfoBeanList(this, device));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, DeviceInfoActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
            case R.id.deviceNameLayout://设备名称
                Intent intent = new Intent(this, DeviceNameActivity.class);
                intent.putExtra("device", device);
                // The rename screen gets this row's left label as its title.
                intent.putExtra("deviceNameTitle", deviceNameItem.getLeftText());
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.selectRoomLayout:
                showRoomSelect();
                break;
            case R.id.deleteBtn:
                showDeleteDialog();
                break;
            case R.id.view_server:
                Intent intent2 = new Intent(this, StoreActivity.class);
                // The web address is a base URL from DisplayUtil with the current user ID
                // appended.
                String url = DisplayUtil.getQiyuUrl() + VelravikSharedPrefs.getCurrentUserId(this);
                intent2.putExtra("webURL", url);
                intent2.putExtra("show_delete", false);
                intent2.putExtra("singleViewUrl", true);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;
            case R.id.view_normal_qa:
                Map<String, Object> params = new HashMap<>();
                params.put("deviceId", device.getDeviceId());
                // Controller-type devices are looked up under a fixed group key instead of their
                // own model.
                params.put("model", ProductManager.isControllerType(device) ?
                        "APPCommonProblemDeviceGroup" : device.getModel());
                params.put("deviceType", device.getDeviceType());

                // The problem page is started from the top activity in the stack, with -1 as its
                // request code.
                Activity activity = ActivityStackManager.getInstance().getTopActivity();
                ActivityTool.startProblemPage(activity,
                        "ProblemListPage", params, -1);
                break;
            case R.id.view_ctrl_record:
                FlutterBoostRouter.getInstance().openDeviceControlRecord(this, device);
                //此处没有break，继续执行下一个分支
            case R.id.view_instructions:
                // The tag is set only after the instruction fetch succeeds. Before that it is
                // null, and a click opens nothing.
                Object tag = v.getTag();
                if (tag != null) {
                    Intent i = new Intent(this, ProductInstructionsActivity.class);
                    i.putStringArrayListExtra("target", (ArrayList<String>) tag);
                    startActivity(i);
                }
                break;
            case R.id.view_help:
                // Each of the two subtypes opens its own fixed product page. For any other device,
                // clicking does nothing.
                if (ProductManager.getInstance().isSub462(device)) {
                    String productPageUrl = "https://www.vendor.example/mobile/cn/support/productDetail?id=209&qrCodeNo=802";
                    SmartLockUtils.openStoreWebPage(this, device, productPageUrl);
                } else if (ProductManager.getInstance().isSub463(device)) {
                    String productPageUrl = "https://www.vendor.example/mobile/cn/support/productDetail?id=208&qrCodeNo=794";
                    SmartLockUtils.openStoreWebPage(this, device, productPageUrl);
                }
                break;
        }
    }

    private void deleteDevice() {
        String deviceId = device.getDeviceId();
        deleteDeviceRequest = new DeleteDeviceRequest(mAppContext) {
            @Override
            public void onDeleteDeviceResult(String deviceId, long localSocketId, int result) {
                MyLogger.hzqLog().d("onDeleteDeviceResult-> result: " + result);
                if (result == 0) {
                    // On success, callers get the deleted device in the "device" extra with
                    // RESULT_DELETED, and widgets are told to refresh.
                    dismissDialog();
                    ToastUtil.showToastWithDuration(R.string.device_delete_success, Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    setResult(RESULT_DELETED, intent);
                    EventBus.getDefault().post(new WidgetUpdateEvent(0));
                    // Bluetooth is disconnected only for type 107 devices and subtypes, and only
                    // when the current BLE connection goes to this device's Bluetooth address.
                    if (ProductManager.isType107OrSub(device) &&
                            UartBleManager.getInstance().isConnectedTo(device.getBlueExtAddr())) {//连接了"移除设备"，则断开蓝牙连接
                        UartBleManager.getInstance().disconnect();
                    }
                    if (DeviceDescUtils.isMenuDevice(device)) {
                        // The device card is reopened only for menu devices, only when the screen
                        // was not opened from "device_card_menu" and isNoPop is false, and only
                        // when the activity beneath the top one is MainActivity.
                        if (!StringUtil2.isSameString(from, "device_card_menu") && !isNoPop) {
                            Activity activity = ActivityStackManager.getInstance().getSecondActivity();
                            if (activity != null) {
                                String name = activity.getClass().getName();
                                if (MainActivity.class.getName().equals(name)) {
                                    ActivityTool.startDeviceCard(device, 0L);
                                }
                            }
                        }
                    }

                    IncrementalUpdateManager.getInstance().scheduleUpdate(false, null,
                            null, 0);
                    backToHome();
                } else {
                    dismissDialog();
                    // Result 10322 shows a retry message. Every other non-zero result goes to the
                    // generic error toast.
                    if (result == 10322) {
                        ToastUtil.showToastWithDuration(R.string.del_fail_please_retry, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            }
        };
        // The uid identifies the device, and the user name is the last login name from shared
        // preferences.
        deleteDeviceRequest.deleteDevice(device.getUid(), VelravikSharedPrefs.getLastLoginUserName(this));
    }

    /**
     * When isGotoMain is true, the voice screen is opened if that class loads and an instance of
     * it is in the activity stack; otherwise MainActivity is opened. In every case this screen
     * finishes.
     */
    public void backToHome() {
        MyLogger.hlog().d("是否回到首页：" + isGotoMain);
        if (isGotoMain) {
            Class voiceActivityClass = null;
            try {
                // The class is looked up by name. If it cannot be loaded, voiceActivityClass stays
                // null and the MainActivity branch runs.
                voiceActivityClass = Class.forName("com.zenlavex.homemate.voice.VoiceActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (voiceActivityClass != null && ActivityStackManager.getInstance().containsActivity(voiceActivityClass.getName())) {
                Intent intent = new Intent(this, voiceActivityClass);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        // fragment stays null when onCreate finished without a device, so refresh events are
        // ignored.
        if (fragment != null) {
            fragment.onRefresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The device is saved under the same "device" key that onCreate reads when the launch
        // intent has none.
        if (device != null) {
            outState.putSerializable("device", device);
        }
        super.onSaveInstanceState(outState);

    }
}
