/*
 * Lets the user choose a new type, or for some curtains a type tag, for the Device passed in the
 * intent under "device", then saves it and leaves the page. onCreate calls initDeviceTypes, which
 * fills imageNames from one of three option sets and decides between a grid and a single-column
 * list with a save button. A click either saves the current choice again at once or asks, in a
 * rename dialog, whether to also adopt the option's label as the name. Confirming sends a
 * modifyDevice request, answered in onModifyDeviceResult, or for isFlag1088Gateway gateways a
 * curtain-type property, answered in onResultReturn. On success saveDeviceType either loads the
 * "deviceIr" table and opens key editing, or closes and reopens control pages and finishes.
 * savedType holds the last confirmed type, which is written back into device whenever a request
 * fails.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.bind.adapter.DeviceTypeAdapter;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceSubTypeUtil;
import com.zenlavex.homemate.util.ProductIdLists;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadTableController.LoadStateListener, ResultListener {
    private Device device;
    /**
     * Type id of the option clicked last; starts as the device's current type and is what
     * modifyDevice sends and saveDeviceType checks against 118.
     */
    int selectedType = 0;
    /**
     * Current tag of a subDeviceType 1111 curtain, read from the object model; the adapter uses it
     * to mark the current option.
     */
    private String curtainTag;
    private List<ImageName> imageNames = new ArrayList<>();
    private DeviceTypeAdapter adapter;
    private String deviceModel = "";
    /**
     * Set by initDeviceTypes; false only for the two-option list of the isType4Flag1/isFlag1Type35
     * curtains.
     */
    private boolean showTypeGrid = false;
    private NavigationBar navigationBar;
    private View bgView;
    private View bottomLine;
    private ModifyDeviceTask modifyModel;
    /**
     * Label offered in the rename dialog; later passed to reopenDeviceControl and addTimerTask,
     * and cleared after each modify result and on any failed result.
     */
    private String pendingName;
    /**
     * True when the user accepts the new name in the rename dialog; onResultReturn then makes a
     * second DeviceApi.addTimerTask call before finishing.
     */
    private boolean syncToServer;
    private SubDeviceTypeSetRequest resultProcessor;
    private DeviceControlCommands controlListener;
    /**
     * Last type confirmed by a request; restored into device when a request fails, so an in-memory
     * type change made on click is undone.
     */
    private int savedType;

    /**
     * 初始化设备图标数据，根据不同设备类型添加不同图标
     */
    private void initDeviceTypes() {

        // The first ImageName argument is the type id an option selects, since onItemClick copies
        // getId() into selectedType.
        ImageName windowCurtains = new ImageName(34, R.drawable.home_icon_window_curtains_on,R.string.device_type_CURTAIN_8);
        ImageName rollerCurtain = new ImageName(42, R.drawable.home_icon_juanlian, R.string.device_type_ROLLER_SHUTTERS_42);
        ImageName screen = new ImageName(73,R.drawable.home_icon_curtains_on,R.string.device_type_SCREEN_3);
        ImageName rollerGate = new ImageName(74,R.drawable.linkage_list_rolling_shutter_on,R.string.device_type_ROLLING_GATE_39);
        ImageName windowShades = new ImageName(75, R.drawable.icon_venetian_blinds_on, R.string.device_type_WINDOW_SHADES_4);
        ImageName pushWindow = new ImageName(76, R.drawable.home_icon_push_window_on, R.string.device_type_CURTAIN_37);
        /**awning 遮阳棚*/
        ImageName curtainAwning = new ImageName(70, R.drawable.home_icon_zheyangpeng_on, R.string.device_type_curtain_awning_70);
        /**windProtection 窗眉*/
        ImageName curtainWindProtection = new ImageName(126, R.drawable.home_icon_shutter_on, R.string.device_type_curtain_wind_protection_126);
        /**rollerShutter 卷帘*/
        ImageName curtainRollerShutter = new ImageName(127, R.drawable.home_icon_juanlianchuang_on, R.string.device_type_curtain_roller_shutter_127);

        ImageName garageDoor = new ImageName(155, R.drawable.icon_garagedoor_on, R.string.device_type_AOP_GARAGE_DOOR);
        ImageName slidingDoor = new ImageName(156, R.drawable.icon_slidingdoor_on, R.string.device_type_AOP_SLIDING_DOOR);
        ImageName rotationDoor = new ImageName(157, R.drawable.icon_revolvedoor_on, R.string.device_type_AOP_REVOLVE_DOOR);
        /**AOP_BARRIER*/
        ImageName aopBarrier = new ImageName(158, R.drawable.icon_barrierdoor_on, R.string.device_type_AOP_BARRER_DOOR);
        ImageName swingDoor = new ImageName(159, R.drawable.icon_autodoor_on, R.string.device_type_AOP_SWING_DOOR);
        /**AOP_PPCONTROL 通行王P1*/
        ImageName ppcontrol = new ImageName(160, R.drawable.icon_ppcontrol_on, R.string.device_type_AOP_PPCONTROL);
        // With no device, deviceModel stays "" and the else branch adds only its five base
        // options.
        if (device != null) {
            deviceModel = device.getModel();
        }
        // Curtain and door devices get thirteen options; ppcontrol is a fourteenth only when the
        // device company is exactly "GATE CONTROL".
        if (ProductManager.isCurtainDoorDevice(device)) {
            imageNames.add(windowCurtains);
            imageNames.add(rollerCurtain);
            imageNames.add(curtainRollerShutter);
            imageNames.add(screen);
            imageNames.add(rollerGate);
            imageNames.add(pushWindow);
            imageNames.add(curtainAwning);  // 遮阳棚
            imageNames.add(curtainWindProtection); // 窗眉
            imageNames.add(garageDoor);
            imageNames.add(slidingDoor);
            imageNames.add(rotationDoor);
            imageNames.add(aopBarrier);
            imageNames.add(swingDoor);
            /**通行王P1 只对该厂商的设备显示*/
            if ("GATE CONTROL".equals(device.getCompany())) {
                imageNames.add(ppcontrol);
            }
            showTypeGrid = true;
        } else if (isCurtainModel(deviceModel)) {
            // These two curtain variants get just roller shade (35) and venetian blind (4), shown
            // as a single-column list that is saved with the bar button.
            if (ProductManager.getInstance().isType4Flag1(device) || ProductManager.getInstance().isFlag1Type35(device)) {
                ImageName windowShades7 = new ImageName(4, R.drawable.bg_device_type_venetia_blinds, R.string.device_type_WINDOW_SHADES_4);
                ImageName rollerShades7 = new ImageName(35, R.drawable.bg_device_type_roller_blind, R.string.device_type_CURTAIN_35);
                imageNames.add(rollerShades7);
                imageNames.add(windowShades7);
                showTypeGrid = false;
            } else {
                // The other group-three models get six options, among them ids 109, 110 and 111 in
                // place of the 3, 37 and 39 used for plain curtains.
                ImageName screen7 = new ImageName(109, R.drawable.home_icon_curtains_on, R.string.device_type_SCREEN_3);
                ImageName windowShades7 = new ImageName(4, R.drawable.icon_venetian_blinds_on, R.string.device_type_WINDOW_SHADES_4);
                ImageName windowCurtain7 = new ImageName(34, R.drawable.home_icon_window_curtains_on, R.string.device_type_CURTAIN_8);
                ImageName rollerGate7 = new ImageName(111, R.drawable.linkage_list_rolling_shutter_on, R.string.device_type_ROLLING_GATE_39);
                ImageName pushWindows7 = new ImageName(110, R.drawable.home_icon_push_window_on, R.string.device_type_CURTAIN_37);
                ImageName rollerShades7 = new ImageName(35, R.drawable.home_icon_juanlian, R.string.device_type_CURTAIN_35);
                imageNames.add(rollerShades7);
                imageNames.add(windowCurtain7);
                imageNames.add(screen7);
                imageNames.add(rollerGate7);
                imageNames.add(windowShades7);
                imageNames.add(pushWindows7);
                showTypeGrid = true;
            }
        } else {
            // Five base options are always added here; the sixth depends on the gateway: IR
            // repeater (118) when its version is a valid channel, tagged "other" (118) for a
            // subDeviceType 1111 device on an older gateway, otherwise the -1 placeholder.
            ImageName screen3 = new ImageName(3, R.drawable.home_icon_curtains_on, R.string.device_type_SCREEN_3);
            ImageName windowCurtain = new ImageName(8, R.drawable.home_icon_window_curtains_on, R.string.device_type_CURTAIN_8);
            ImageName rollerGate39 = new ImageName(39, R.drawable.linkage_list_rolling_shutter_on, R.string.device_type_ROLLING_GATE_39);
            ImageName pushWindow37 = new ImageName(37, R.drawable.home_icon_push_window_on, R.string.device_type_CURTAIN_37);
            ImageName rollerCurtain42 = new ImageName(42, R.drawable.home_icon_juanlian, R.string.device_type_ROLLER_SHUTTERS_42);
            ImageName irRepeater = new ImageName(118, R.drawable.home_icon_relay_on, R.string.device_set_ir_repeater_self_define);
            // Placeholder with id -1 that fills the sixth cell; onItemClick ignores items whose id
            // is -1.
            ImageName none = new ImageName(-1, -1, -1);
            imageNames.add(windowCurtain);
            imageNames.add(rollerCurtain42);
            imageNames.add(screen3);
            imageNames.add(rollerGate39);
            imageNames.add(pushWindow37);
            if (device != null) {
                Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
                if (gateway != null) {
                    if (!VersionUtil.isValidChannel(gateway.getSoftwareVersion())) {
                        // 子设备类型 1111 的窗帘通过标签区分类型
                        if (1111 == device.getSubDeviceType()) {
                            curtainTag = ObjectModelPropertyMap.CURTAIN_TYPE.getObjectValue(device.getDeviceId());
                            // A missing or unset stored tag is treated as "SplitCurtain", so that
                            // option shows as current.
                            if (TextUtils.isEmpty(curtainTag) || DeviceSubTypeUtil.isNotSetValue(curtainTag)) {
                                curtainTag = "SplitCurtain";
                            }
                            // Tags let onItemClick compare a clicked option with the stored tag
                            // instead of with the device type.
                            windowCurtain.setTag("SplitCurtain");
                            rollerCurtain42.setTag("RollerCurtain");
                            screen3.setTag("ScreenCurtain");
                            rollerGate39.setTag("RollerGate");
                            pushWindow37.setTag("PushWindow");
                            ImageName other = new ImageName(118, R.drawable.home_icon_relay_on, R.string.device_position_other);
                            other.setTag("other");
                            imageNames.add(other);
                        } else {
                            imageNames.add(none);
                        }
                    } else {
                        imageNames.add(irRepeater);
                    }
                } else {
                    imageNames.add(none);
                }
            }
            showTypeGrid = true;
        }
        // modifyModel is created only here, so initDeviceTypes must run before any click or save.
        initModifyModel();
    }

    private void initModifyModel() {
        modifyModel = new ModifyDeviceTask(mContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int result) {
                super.onModifyDeviceResult(uid, serial, result);
                // On success the new type, already written into device by the click, becomes the
                // restore point before saveDeviceType closes or reopens pages.
                if (result == 0) {
                    savedType = device.getDeviceType();
                    saveDeviceType();
                } else if (result == 10277) {
                    device.setDeviceType(savedType);
                    dismissDialog();
                    ToastUtil.showMessage(getString(R.string.TIMEOUT));
                } else {
                    device.setDeviceType(savedType);
                    dismissDialog();
                    if (!ToastUtil.showCodeToast(result)) {
                        ToastUtil.showErrorToast(result);
                    }
                }
                // Runs after saveDeviceType, which has already passed pendingName on
                // synchronously.
                pendingName = null;
            }
        };
    }

    /**
     * 初始化控制监听
     */
    private void initControlListener() {
        // resultProcessor reports to this activity's onResultReturn and is stopped in onDestroy.
        resultProcessor = new SubDeviceTypeSetRequest(this);
        resultProcessor.setEventDataListener(this);
        controlListener = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                // Wraps a control result's error code and uid in a BaseEvent so property-set
                // results share onResultReturn with other events.
                SelectDeviceTypeActivity.this.onResultReturn(new BaseEvent(controlResult.errorCode, controlResult.uid));
            }
        };
    }

    private boolean isCurtainModel(String deviceModel) {
        // Group-three models get the second option set in initDeviceTypes and a two-column grid in
        // onCreate.
        return ProductIdLists.isInGroupThree(deviceModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_type);
        // The intent must carry the device: it is dereferenced below without a null check.
        device = (Device) getIntent().getSerializableExtra("device");
        bgView = findViewById(R.id.ll_bg);
        navigationBar = (NavigationBar) findViewById(R.id.navigationCocoBar);
        bottomLine = findViewById(R.id.view_bottom_line);
        GridView gridView = (GridView) findViewById(R.id.type_gv);

        // Must run before the adapter is built, since it fills imageNames, curtainTag, deviceModel
        // and showTypeGrid.
        initDeviceTypes();
        selectedType = device.getDeviceType();
        savedType = device.getDeviceType();
        adapter = new DeviceTypeAdapter(mContext, imageNames, device.getDeviceType(), curtainTag);
        if (showTypeGrid) {
            bgView.setBackgroundResource(R.color.white);
            bottomLine.setVisibility(View.GONE);
            // Group-three curtain grids use two columns, the others keep the layout's default.
            if (isCurtainModel(deviceModel)) {
                gridView.setNumColumns(2);
            }
            adapter.setDeviceTypeMode(showTypeGrid);
        }
        // 单列显示，由右上角保存按钮提交
        if (ProductManager.getInstance().isType4Flag1(device)||ProductManager.getInstance().isFlag1Type35(device) ) {
            bgView.setBackgroundResource(R.color.white);
            bottomLine.setVisibility(View.GONE);
            gridView.setNumColumns(1);
            adapter.setShowLine(true);
            navigationBar.setRightText(getResources().getString(R.string.save));
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        initControlListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener saveDeviceType registers for the "deviceIr" load, so a late load
        // result does not reach a destroyed page.
        LoadTableController.getInstance(ViHomeProApp.getStaticContext()).removeStateListener(this);
        resultProcessor.stopProcessResult();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        int itemId = (int) adapter.getItemId(position);
        // The -1 placeholder from initDeviceTypes is not selectable.
        if (itemId == -1) {
            MyLogger.hlog().w("the item id "+itemId+" is invalid");
            return;
        }
        ImageName imageName = (ImageName) adapter.getItem(position);
        selectedType = imageName.getId();//deviceType
        // 按标签区分类型的设备
        if (ProductManager.getInstance().isTypeInRange(device)) {
            String selectTag = ObjectModelPropertyMap.CURTAIN_TYPE.getObjectValue(device.getDeviceId());
            // Picking the current tag saves again without a request; the "other" option (118)
            // opens key editing directly instead.
            if (imageName.getTag().equals(selectTag)) {
                if(selectedType == 118){
                    ActivityNavigator.startDeviceActivity(this, EditCustomBoxKeyActivity.class, device);
                    finish();
                    return;
                }
                showDialog();
                saveDeviceType();
                return;
            }
            adapter.setSelectedTag(imageName.getTag());
            // Single-column variants only mark the choice here and wait for the save button.
            if (ProductManager.getInstance().isType4Flag1(device)||ProductManager.getInstance().isFlag1Type35(device)) {
                return;
            }
            pendingName = getString(imageName.getNameResId());
            showRenameDialog(pendingName, imageName.getTag());
        } else {
            // Picking the current type saves at once; saveDeviceType then closes pages and returns
            // the device.
            if (selectedType == device.getDeviceType()) {
                showDialog();
                saveDeviceType();
                return;
            }
            adapter.setSelectedId(selectedType);
            // Example: type 8, tapping option 39 sets device to 39 now; if the request then fails
            // with 10277, onModifyDeviceResult restores savedType 8.
            device.setDeviceType(selectedType);
            if (ProductManager.getInstance().isType4Flag1(device)||ProductManager.getInstance().isFlag1Type35(device)) {
                return;
            }
            pendingName = getString(imageName.getNameResId());
            showRenameDialog(pendingName, imageName.getTag());
        }
    }

    /**
     * Device types shown in the device widget (type list 19).
     */
    private static boolean isWidgetType(int deviceType) {
        // Linear scan of type list 19; false when the type is absent or the list is empty.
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

    @Override
    public void onResultReturn(BaseEvent event) {
        // Receives property-set and control results; result 0 means success.
        MyLogger.ylog().i("onResultReturn: "+event);
        dismissDialog();
        if (event.getResult() == 0) {
            if (device != null) {
                // Reloads the device from DeviceDao2 so the refresh below sees the stored type; if
                // the lookup finds nothing the page stays open.
                device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                // Only device types or products shown in the widget trigger a widget, view and
                // Flutter refresh.
                if (device != null && (isWidgetType(device.getDeviceType()) || isWidgetControlType(device.getDeviceType()) || ProductManager.isWidgetDevice(device) || ProductManager.isWidgetProduct(device))) {
                    EventBus.getDefault().post(new WidgetUpdateEvent(0));
                    ViewEvent.postViewEvent("device");
                    FlutterDeviceUtil.getInstance().updateDeviceById(device.getDeviceId());
                    FlutterFamilyReporter.reportFamilyDataReload();
                }
                // With syncToServer, the page closes only after the addTimerTask call also
                // succeeds; on its failure an error toast shows and the page stays.
                if (syncToServer) {
                    DeviceApi.addTimerTask(userName, device.getUid(), device.getDeviceId(), pendingName,
                            device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(), null, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent baseEvent) {
                            if (baseEvent.getResult() != 0) {
                                if (!ToastUtil.showCodeToast(baseEvent.getResult())) {
                                    ToastUtil.showErrorToast(baseEvent.getResult());
                                }
                            } else {
                                if (device != null && (isWidgetType(device.getDeviceType()) || isWidgetControlType(device.getDeviceType()) || ProductManager.isWidgetDevice(device) || ProductManager.isWidgetProduct(device))) {
                                    EventBus.getDefault().post(new WidgetUpdateEvent(0));
                                    ViewEvent.postViewEvent("device");
                                    FlutterDeviceUtil.getInstance().updateDeviceById(device.getDeviceId());
                                    FlutterFamilyReporter.reportFamilyDataReload();
                                }
                                finish();
                            }
                        }
                    });
                } else {
                    finish();
                }
            }
        } else {
            // Failure undoes the in-memory type change and forgets the proposed name.
            if (device != null) {
                device.setDeviceType(savedType);
            }
            if (!ToastUtil.showCodeToast(event.getResult())) {
                ToastUtil.showErrorToast(event.getResult());
            }
            pendingName = null;
        }
    }

    private void showRenameDialog(String newName, String tag) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // The first button keeps the current device name; the second applies newName and sets
        // syncToServer.
        dialog.showIgnoreAndYesTwoBtnDialog(String.format(getString(R.string.ask_modify_name), newName), new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        syncToServer = false;
                        dialog.dismiss();
                        showDialog();
                        // Gateways flagged by isFlag1088Gateway get the tag as an object-model
                        // property instead of a modifyDevice request, and the outcome is handled
                        // by onResultReturn rather than onModifyDeviceResult.
                        if (ProductManager.getInstance().isFlag1088Gateway(device.getUid())) {
                            sendProperty(tag);
                            return;
                        }
                        modifyModel.modifyDevice(device.getUid(), device.getUserName(), device.getDeviceName(), selectedType, device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), null);
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        syncToServer = true;
                        dialog.dismiss();
                        showDialog();

                        if (ProductManager.getInstance().isFlag1088Gateway(device.getUid())) {
                            sendProperty(tag);
                            return;
                        }
                        modifyModel.modifyDevice(device.getUid(), device.getUserName(), newName, selectedType,
                                device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), null);
                    }
                }
        );
    }

    private void saveDeviceType() {
        // Type 118 on a device whose subDeviceType is not 1111 is the IR repeater: the family's
        // "deviceIr" table is loaded first and onLoadResult opens key editing.
        if (selectedType == 118 && 1111 != device.getSubDeviceType()) {
            // 红外转发器：先读取 deviceIr 表，读完后进入按键编辑页
            LoadTableController.getInstance(mAppContext).addStateListener(this);
            LoadTableController.getInstance(mAppContext).startLoad(LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId,"deviceIr"));
        } else {
            // 类型变更后关闭旧的控制页并重新打开
            if(ProductManager.needReopenControlPage(device)){
                Activity curtainCommonActivity = ActivityStackManager.getInstance().getActivityFromTop(2);
                if (curtainCommonActivity!=null&&(curtainCommonActivity.getClass().getName().equals(CurtainCommonActivity.class.getName()) || curtainCommonActivity.getClass().getName().equals(MainActivity.class.getName()))) {
                    if(curtainCommonActivity.getClass().getName().equals(CurtainCommonActivity.class.getName())){
                        curtainCommonActivity.finish();
                    }else {
                        ActivityTool.refreshDeviceDelayed(device, 150L);
                    }
                    // The settings page is closed as well, so the reopened control page, shown
                    // after 200 ms with pendingName, is not left under a stale settings screen.
                    Activity baseDeviceSettingActivity = ActivityStackManager.getInstance().findActivityByName(BaseDeviceSettingActivity.class.getName());
                    if (baseDeviceSettingActivity!=null){
                        baseDeviceSettingActivity.finish();
                    }
                        dismissDialog();
                        ActivityTool.reopenDeviceControl(device, pendingName, 200L);
                        findViewById(R.id.rlLoading).setVisibility(View.VISIBLE);
                        // A loading overlay covers the 4000 ms before this page finishes, giving
                        // the delayed reopen time to start.
                        new Handler(Looper.getMainLooper()).postDelayed(this::finishPage, 4000L);
                        return;
                }
            }

            // Default path: closes any curtain control page and returns RESULT_OK with the updated
            // device under "device".
            ActivityStackManager.getInstance().finishActivityByName(CurtainCommonActivity.class.getName());
            dismissDialog();
            Intent intent = new Intent();
            intent.putExtra("device", device);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void sendProperty(String tag){
        if(ProductManager.isObjectModelDevice(device)){
            // Sends the tag as the CURTAIN_TYPE property; devices that are not object-model
            // devices send nothing.
            this.controlListener.sendProperty(device, ObjectModelPropertyMap.CURTAIN_TYPE.getKey(), ObjectModelPropertyMap.CURTAIN_TYPE_PROPERTY.generateProperties(tag));
        }
    }

    @Override
    public void onLoadResult(LoadTarget table, boolean isNew, int result) {
        dismissDialog();
        // Only a successful load on a live page moves on to key editing; a non-zero result shows
        // an error toast and leaves the user on this page.
        if (!isFinishingOrDestroyed() && result == 0 && table != null) {
            MyLogger.wlog().i(table.tableName+"读表完成");
            ActivityNavigator.startDeviceActivity(this,EditCustomBoxKeyActivity.class,device);//跳转到编辑页
            finish();
            return;
        }
        if (result != 0) {
            ToastUtil.showErrorToast(result);
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // Writes the selection into device; only the two single-column variants send it as a
        // modifyDevice request with the current name, answered in onModifyDeviceResult.
        device.setDeviceType(selectedType);
        if (ProductManager.getInstance().isType4Flag1(device)||ProductManager.getInstance().isFlag1Type35(device)) {
            showDialog();
            modifyModel.modifyDevice(device.getUid(), device.getUserName(), device.getDeviceName(), device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), null);
            return;
        }
    }

    /**
     * Target of the 4000 ms delayed finish posted by saveDeviceType.
     */
    private void finishPage(){
        finish();
    }
}
