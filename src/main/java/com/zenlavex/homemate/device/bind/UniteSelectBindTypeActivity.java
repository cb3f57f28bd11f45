/*
 * Lets the user choose what one key of a host device does: bind it to another device, a light, a
 * curtain, a scene or an application/security service, or, in MixPad screen-config mode, map a
 * screen slot to a device or scene. onCreate reads the host device and key from the intent and
 * rebuilds the current choice from a passed RemoteBind or a saved DeviceSetting. Pickers opened
 * from onClick answer through onActivityResult, and Flutter action events answer through
 * onEventMainThread; both update the shared fields checkedDevice, scene, action, bindedDeviceId
 * and selectType before setSelectType redraws the rows. The right bar button submits either a
 * screen-config DeviceSetting or a new or modified RemoteBind. A pending bind ends on the server
 * callback or, while idle is false, on a matching key property report.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ExtendedResultListener;
import app.callback.PayloadListener;
import app.callback.ResultListener;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.api.GetAcIrByStatus;
import com.seldeno.app.data.AcIr;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.bo.authority.AuthorityOperation;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.group.GroupUtils;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.bind.remote.RemoteBindTaskManager;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.RemoteBindParser;
import com.zenlavex.homemate.util.SceneRoomUtil;
import com.zenlavex.homemate.util.SecurityCodeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ThingModelActionUtil;
import com.zenlavex.homemate.util.TimingActionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定类型选择页面
 */
public class UniteSelectBindTypeActivity extends BaseActivity implements PayloadListener {

    /**
     * Values held in selectType. The value 0, used by none of them, means no row is ticked.
     * onClick also sets 0 while a picker screen is open, so the show*Selection methods may
     * auto-pick a row from what comes back.
     */
    private static final int TYPE_CURTAIN = 4; //窗帘绑定
    private static final int TYPE_SCENE = 5; //场景绑定
    private static final int TYPE_SERVICE = 6; // 服务

    /**
     * Title bar whose right button submits through onRightButtonClick; its progress bar stays
     * shown while each save request runs.
     */
    private NavigationBar navigationBar;

    /**
     * Hint above the rows; getTypeDescText leaves it empty in screen-config mode.
     */
    private TextView typeDesc;

    private static final int TYPE_OTHER_DEVICE = 1; //其他设备

    private static final int TYPE_LIGHT = 3; //灯光绑定

    private LinearLayout otherLayout;

    /**
     * Tick icon of the other-device row: showOtherSelection toggles it, while the light row uses
     * intelligentLightChecked.
     */
    private ImageView lightChecked;

    private ImageView intelligentLightChecked;

    /**
     * Tick icon of the curtain row, toggled by showDeviceSelection.
     */
    private ImageView curtainChecked;

    private ImageView sceneChecked;

    private ImageView applicationChecked;

    /**
     * Detail blocks under each row. A show*Selection(true) call makes its block VISIBLE; the false
     * branch makes it GONE unless that branch auto-selects the row.
     */
    private LinearLayout otherMessage;

    private LinearLayout intelligentLightMessage;

    private LinearLayout curtainMessage;

    private LinearLayout sceneMessage;

    private LinearLayout applicationMessage;

    /**
     * The whole application-and-service row. onCreate sets it GONE in screen-config mode and for
     * three host models, so the service picker cannot be opened from it there.
     */
    private LinearLayout applicationContainer;

    private TextView otherDeviceName;
    private TextView otherDeviceRoom;

    private TextView lightDeviceName;
    private TextView lightDeviceRoom;

    private TextView curtainDeviceName;
    private TextView curtainDeviceRoom;

    private TextView sceneName;
    private TextView sceneRoom;

    private TextView applicationName;

    /**
     * Action displays of the three device rows, filled by refreshActionView. When action has no
     * name, submitAction reads the ticked row's name as the title.
     */
    private ActionView otherAction;
    private ActionView lightAction;
    private ActionView curtainAction;

    /**
     * Host device whose key is configured. It comes from the "device" extra and onCreate requires
     * it, so the rest of the class reads it without null checks.
     */
    private Device device;
    private String uid;

    /**
     * Target device of the bind. For mixctrl2 light or ventilator binds, onCreate builds it as a
     * Device with no id. Choosing a scene in onActivityResult sets it to null.
     */
    private Device checkedDevice;
    /**
     * Target scene. Picking a scene clears checkedDevice, and picking a device with a different id
     * clears this field.
     */
    protected Scene scene;
    /**
     * Id stored in the bind or screen config when the page opened. confirmBind and submitAction
     * compare the chosen scene's number with it to detect an unchanged choice.
     */
    private String sceneNo;
    /**
     * Action the key will run. Action.setData copies it into the RemoteBind, and its command
     * decides the bind's device type there.
     */
    private Action action;
    /**
     * Id written as the bind's target: a device id, a scene number, a security order's family id,
     * or, for call actions, the action's own device id.
     */
    private String bindedDeviceId;

    /**
     * Ticked row, one of the TYPE_ constants or 0.
     */
    private int selectType = 0;
    /**
     * Type shown before a picker was opened; restored when the picker is cancelled.
     */
    private int typeBeforePick = 0;
    private final int defaultType = TYPE_OTHER_DEVICE;
    /**
     * False from the start of saveBind until a success result or onRemoteBindDone sets it back.
     * onPayloadReport only acts while it is false. The task manager's finishTask only closes the
     * page once it is true again. Being volatile, a write made in one thread is seen in the
     * others.
     */
    private volatile boolean idle = true;
    /**
     * Counter behind nextItemId. It starts at 0, so the first bind built gets item id 1.
     */
    private volatile int itemIdCounter;
    /**
     * Id of the bind the task manager reported as added. saveBind resets it to null, and
     * finishTask returns it to the caller for new binds.
     */
    private volatile String addBindId;
    /**
     * Created on first use by saveBind for uids where isAllowedModel is false. It is released both
     * in its own finishTask and in onDestroy.
     */
    private RemoteBindTaskManager remoteBindModel;
    /**
     * Key index from the "keyNo" extra. Its default of -1 makes onCreate throw unless
     * screen-config mode is on.
     */
    private int keyNo;
    /**
     * Key action from the "keyAction" extra, default 0; buildRemoteBind writes it into each new
     * bind.
     */
    private int keyAction;
    protected int smartConfig = 0;

    private ModifyDeviceTask deviceModifyModel;
    private ConfirmPopup confirmPopup;

    /**
     * Existing bind passed in for editing; null means a new bind is being created.
     */
    private RemoteBind remoteBind;
    private boolean newBind = false;
    /**
     * Chosen security service. It gives the bind its command, target family id and name, and it is
     * passed back to the service picker along with the current action.
     */
    private SecurityModelItem securityOrder;// 绑定服务
    private RemoteBindHelper remoteBindHelper; //绑定帮助类
    /**
     * Bind category sent with the bind: "device", "scene", "service" or "security". Whichever
     * show*Selection(true) call ran last sets it.
     */
    private String bindTypeDesc = "";
    /**
     * True when the page maps a MixPad screen slot to a device or scene through a DeviceSetting
     * instead of editing a key bind.
     */
    private boolean isMixPadScreenConfig = false;
    private DeviceSetSelectRoomPopup roomPopup;

    /**
     * Looks up every view from the inflated layout, so it has to run after setContentView. It also
     * wires the title bar's right button.
     */
    private void findViews() {
        navigationBar = findViewById(R.id.nbTitle);
        navigationBar.setBarRightListener(this::onRightButtonClick);
        //请选择设备或场景
        typeDesc = findViewById(R.id.tv_type_desc);
        otherLayout = findViewById(R.id.other_ll);
        lightChecked = findViewById(R.id.light_checked_iv);
        intelligentLightChecked = findViewById(R.id.intelligent_light_checked_iv);
        curtainChecked = findViewById(R.id.curtain_checked_iv);
        sceneChecked = findViewById(R.id.scene_checked_iv);

        otherMessage = findViewById(R.id.other_device_message_ll);
        intelligentLightMessage = findViewById(R.id.intelligent_light_message_ll);
        curtainMessage = findViewById(R.id.curtain_message_ll);
        sceneMessage = findViewById(R.id.scene_message_ll);
        otherDeviceName = findViewById(R.id.other_device_name_tv);
        otherDeviceRoom = findViewById(R.id.other_device_room_tv);
        otherAction = findViewById(R.id.av_bindaction);

        lightDeviceName = findViewById(R.id.intelligent_light_device_name_tv);
        lightDeviceRoom = findViewById(R.id.intelligent_light_device_room_tv);
        lightAction = findViewById(R.id.light_bindaction);

        curtainDeviceName = findViewById(R.id.curtain_device_name_tv);
        curtainDeviceRoom = findViewById(R.id.curtain_device_room_tv);
        curtainAction = findViewById(R.id.curtain_bindaction);

        sceneName = findViewById(R.id.scene_device_name_tv);
        sceneRoom = findViewById(R.id.scene_device_room_tv);

        applicationContainer = findViewById(R.id.application_and_service_ll);
        applicationMessage = findViewById(R.id.application_and_service_message_ll);
        applicationChecked = findViewById(R.id.application_and_service_checked_iv);
        applicationName = findViewById(R.id.application_and_service_name_tv);
    }

    /**
     * Builds the initial state from the intent. First come the host device, key and mode; then
     * either the passed RemoteBind (edit) or nothing (new bind); then, in screen-config mode, the
     * saved setting; finally setSelectType draws it. findViews must run before the intent is read,
     * because several steps below change view visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_unite_bind_type);
        findViews();
        Intent intent = getIntent();
        remoteBindHelper = new RemoteBindHelper();
        if (intent != null) {
            isMixPadScreenConfig = intent.getBooleanExtra("isMixPadScreenConfig", false);
            device = (Device) intent.getSerializableExtra("device");
            smartConfig = intent.getIntExtra("smartConfig", 0);
            keyNo = intent.getIntExtra("keyNo", -1);
            keyAction = intent.getIntExtra("keyAction", 0);
            // && binds tighter than ||, so this throws when device is missing, or when keyNo is -1
            // outside screen-config mode. For example, a screen-config launch without keyNo
            // passes, while a key launch without it throws.
            if (device == null || !isMixPadScreenConfig && keyNo == -1) {
                throw new RuntimeException("device or keyNo not set.");
            }
            MyLogger.hzqLog().d("mKeyNo：" + this.keyNo + "， mRemoteDevice：" + this.device);

            // Screen-config mode and these host models lose the application-and-service row.
            if (isMixPadScreenConfig || ProductManager.getInstance().isType518Sub1018(device)
                    || ProductManager.getInstance().isModelH2(device)
                    || ProductManager.getInstance().isModelK2Device(device)) {
                applicationContainer.setVisibility(View.GONE);
            }

            typeDesc.setText(getTypeDescText());
            uid = device.getUid();

            remoteBind = (RemoteBind) intent.getSerializableExtra("remoteBind");
            if (remoteBind != null) {
                newBind = false;

                // 先通过SceneNo 找到具体的scene
                sceneNo = remoteBind.getBindedDeviceId();
                scene = new SceneDao().getSceneByNo(sceneNo);

                // 然后再通过deviceId找到具体的Device
                bindedDeviceId = remoteBind.getBindedDeviceId();
                // Security orders and call actions become TYPE_SERVICE and skip the device and
                // scene lookups below.
                if (SecurityCodeUtil.isSecurityState(remoteBind.getCommand())) {//服务(离家布防、离家撤防、在家布防....)
                    securityOrder = remoteBindHelper.createSecurityModelItem(mAppContext, remoteBind);
                    action = Action.getAction(remoteBind);
                    selectType = TYPE_SERVICE;
                } else if (ActionChecks.isCallAction(remoteBind)) {
                    action = Action.getAction(remoteBind);
                    selectType = TYPE_SERVICE;
                } else {
                    // A mixctrl2 light or ventilator bind has no target id. For these, a
                    // placeholder Device with no id is built from the bind's stored name and room,
                    // falling back to a default name and the host's room. Any other command with
                    // an empty id leaves checkedDevice null and selectType 0.
                    if (StringUtil2.isEmpty(bindedDeviceId)) {
                        // 选择灯
                        if ("mixctrl2 light".equals(remoteBind.getCommand())) {
                            checkedDevice = new Device();
                            if (StringUtil2.isNotEmpty(remoteBind.getDeviceName())) {
                                checkedDevice.setDeviceName(remoteBind.getDeviceName());
                            } else {
                                checkedDevice.setDeviceName(getString(R.string.rf_lamp));
                            }
                            if (StringUtil2.isNotEmpty(remoteBind.getRoomId())) {
                                checkedDevice.setRoomId(remoteBind.getRoomId());
                            } else {
                                checkedDevice.setRoomId(device.getRoomId());
                            }
                            checkedDevice.setDeviceType(1);
                            selectType = TYPE_OTHER_DEVICE;
                        } else if ("mixctrl2 ventilator".equals(remoteBind.getCommand())) {
                            // 选择风扇
                            checkedDevice = new Device();
                            checkedDevice.setDeviceType(1);
                            checkedDevice.setSubDeviceType(10);
                            if (StringUtil2.isNotEmpty(remoteBind.getDeviceName())) {
                                checkedDevice.setDeviceName(remoteBind.getDeviceName());
                            } else {
                                checkedDevice.setDeviceName(getString(R.string.ventilator_fan));
                            }
                            if (StringUtil2.isNotEmpty(remoteBind.getRoomId())) {
                                checkedDevice.setRoomId(remoteBind.getRoomId());
                            } else {
                                checkedDevice.setRoomId(device.getRoomId());
                            }

                            selectType = TYPE_OTHER_DEVICE;
                        }
                    } else {
                        // For a real target id, the device is loaded (composite devices are
                        // swapped for a sub-device) and its row is derived from its type. An id
                        // that matches no device leaves selectType 0.
                        checkedDevice = findCheckedDevice(bindedDeviceId);
                        if (checkedDevice != null) {
                            selectType = resolveSelectType(checkedDevice);
                        }
                    }
                    // 初始化目标的action
                    if (ProductManager.isNormalDevice(checkedDevice)) {
                        action = Action.getAction(remoteBind);
                        action.setDeviceId(bindedDeviceId);
                        action.setUid(uid);
                    } else {
                        if (null != scene) {
                            action = Action.getAction(remoteBind);
                            action.setDeviceId(sceneNo);
                            action.setUid(uid);
                        } else {
                            action = Action.getAction(remoteBind);
                            action.setDeviceId(bindedDeviceId);
                            action.setUid(uid);
                        }
                    }

                    // A mixctrl2 action with no stored name gets the generic no-status label, so
                    // the action row is not blank.
                    if (TextUtils.isEmpty(action.getActionName())
                            && ("mixctrl2 ventilator".equals(remoteBind.getCommand())
                            || "mixctrl2 device".equals(remoteBind.getCommand())
                            || "mixctrl2 light".equals(remoteBind.getCommand())
                            || "mixctrl2 curtain".equals(remoteBind.getCommand()))) {
                        action.setActionName(getString(R.string.rf_switch_no_status));
                    }

                }
            } else {
                newBind = true; //新绑定
            }

            // Runs after the bind handling, so a saved screen config overrides the checkedDevice,
            // scene and selectType set above.
            if (isMixPadScreenConfig) {
                restoreFromScreenConfig();
            }
        }
        navigationBar.setCenterTitleText(getTitleText());

        // When setSelectType runs with selectType still 0, the rows auto-pick from checkedDevice
        // or scene, as described at setSelectType.
        confirmPopup = new ConfirmPopup();
        setSelectType(selectType);
        // Registers for property reports so onPayloadReport can end a pending bind; onDestroy
        // unregisters.
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).registerPropertyReport2(this);
    }

    /**
     * Sends row clicks to pickers. Each check_ll row, and other_device_name_rl, saves the current
     * type in typeBeforePick and zeroes selectType before opening its picker. A cancelled picker
     * then restores the old row, and a confirmed one lets onActivityResult resolve the new row.
     * The other *_rl picker rows reopen the picker for the current choice without that reset.
     */
    @Override
    public void onClick(View v) {
        // Drops repeated taps so a picker is not opened twice.
        if (ClickUtil.isFastClick()) {
            MyLogger.hlog().v("不处理快速点击");
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.application_and_service_check_ll:
                // The service row opens the picker only when service is not already ticked; the
                // _rl entry below reopens it either way.
                if (selectType != TYPE_SERVICE) {
                    typeBeforePick = selectType;
                    selectType = 0;
                    openApplicationSelect();
                }
                break;
            case R.id.application_and_service_check_rl:
                // 应用及服务
                openApplicationSelect();
                break;
            // Falls through into other_device_name_rl when the other-device row is not yet ticked;
            // clicking it while ticked does nothing.
            case R.id.other_check_ll:
                if (selectType == TYPE_OTHER_DEVICE) {
                    break;
                }
                // 未选中时继续执行下一分支
            case R.id.other_device_name_rl:
                typeBeforePick = selectType;
                selectType = 0;
                intent = new Intent(mContext, SelectSingleDeviceActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("checkDevice", checkedDevice);
                intent.putExtra("keyNo", keyNo);
                intent.putExtra("scene_keypad_id", device.getUid());
                intent.putExtra("device_other", true);
                intent.putExtra("isMixPadScreenConfig", isMixPadScreenConfig);
                // Request code 3 is the device pick. onActivityResult reads its "device" extra the
                // same way for this picker and the light and curtain pickers.
                startActivityForResult(intent, 3);
                break;
            case R.id.other_device_action_rl:
                // Choosing an action needs a target first. The action picker answers with request
                // code 2 and edits the current action for the bound device.
                if (StringUtil2.isEmpty(bindedDeviceId)) {
                    ToastUtil.showToast(R.string.device_bind_action_not_select_device);
                    return;
                }
                //选择的action需要返回到本界面
                ActivityTool.startDeviceActionForResult(this, 2, 4, DeviceIconUtil.getDeviceById(bindedDeviceId), action, device);
                break;
            case R.id.intelligent_light_check_ll:
                if (selectType != TYPE_LIGHT) {
                    typeBeforePick = selectType;
                    selectType = 0;
                    intent = new Intent(mContext, MixSwitchKeyBindLightActivity.class);
                    intent.putExtra("isRemoteBind", true);
                    intent.putExtra("device", device);
                    intent.putExtra("scene_keypad_id", device.getUid());
                    intent.putExtra("keyNo", keyNo);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.intelligent_light_check_device_rl:
                intent = new Intent(mContext, MixSwitchKeyBindLightActivity.class);
                intent.putExtra("isRemoteBind", true);
                intent.putExtra("device", device);
                intent.putExtra("checkDevice", checkedDevice);
                intent.putExtra("scene_keypad_id", device.getUid());
                intent.putExtra("keyNo", keyNo);
                startActivityForResult(intent, 3);
                break;
            case R.id.light_action_rl:
                if (StringUtil2.isEmpty(bindedDeviceId)) {
                    ToastUtil.showToast(R.string.device_bind_action_not_select_device);
                    return;
                }
                ActivityTool.startDeviceActionForResult(this, 2, 4, DeviceIconUtil.getDeviceById(bindedDeviceId), action, device);
                break;
            case R.id.curtain_check_ll:
                if (selectType != TYPE_CURTAIN) {
                    typeBeforePick = selectType;
                    selectType = 0;
                    intent = new Intent(mContext, MixSwitchKeyBindCurtainActivity.class);
                    intent.putExtra("isRemoteBind", true);
                    intent.putExtra("device", device);
                    intent.putExtra("scene_keypad_id", device.getUid());
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.curtain_check_device_rl:
                intent = new Intent(mContext, MixSwitchKeyBindCurtainActivity.class);
                intent.putExtra("isRemoteBind", true);
                if (checkedDevice != null) {
                    intent.putExtra("checkDevice", checkedDevice);
                }
                intent.putExtra("device", device);
                intent.putExtra("scene_keypad_id", device.getUid());
                startActivityForResult(intent, 3);
                break;
            case R.id.curtain_device_action_rl:
                //窗帘action
                if (StringUtil2.isEmpty(bindedDeviceId)) {
                    ToastUtil.showToast(R.string.device_bind_action_not_select_device);
                    return;
                }
                ActivityTool.startDeviceActionForResult(this, 2, 4, DeviceIconUtil.getDeviceById(bindedDeviceId), action, device);
                break;
            case R.id.scene_check_ll:
                if (selectType != TYPE_SCENE) {
                    typeBeforePick = selectType;
                    selectType = 0;
                    intent = new Intent(mContext, SelectSceneActivity.class);
                    intent.putExtra("isRemoteBind", true);
                    intent.putExtra("device", device);
                    intent.putExtra("scene_keypad_id", device.getUid());
                    intent.putExtra("can_select_light_scene", false);
                    startActivityForResult(intent, 5);
                }
                break;
            // Reopens the scene picker with the current scene. selectType is not zeroed here, so
            // the scene row stays ticked whatever the picker returns.
            case R.id.scene_check_device_rl:
                //SelectSceneActivity界面选择的场景需要返回到本界面
                intent = new Intent(mContext, SelectSceneActivity.class);
                intent.putExtra("isRemoteBind", true);
                intent.putExtra("device", device);
                if (null != scene) {
                    intent.putExtra("scene", scene);
                }

                intent.putExtra("can_select_light_scene", false);
                startActivityForResult(intent, 5);
                break;
            default:
                break;
        }
    }

    /**
     * popup of confirm or cancel
     */
    private class ConfirmPopup extends ConfirmAndCancelPopup {

        /**
         * Confirm only closes the popup; showRemoteBindTips opens it for the image tip.
         */
        @Override
        public void confirm() {
            dismiss();
        }
    }

    /**
     * Closes the popup, releases the bind task manager and removes this page from the property
     * listeners registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (confirmPopup != null && confirmPopup.isShowing()) {
            confirmPopup.dismiss();
        }
        if (remoteBindModel != null) {
            remoteBindModel.release();
        }

        PropertyReportManager.getInstance(
                        ViHomeProApp.getStaticContext())
                .unregisterPropertyReport(this);
    }

    /**
     * Draws the light row. With true, it fills the row from checkedDevice and the action. With
     * false, it either auto-selects the light row, when nothing is ticked and checkedDevice passes
     * isLightDevice, or hides it.
     */
    public void showLightSelection(boolean isShow) {
        if (isShow) {
            bindTypeDesc = "device";
            intelligentLightChecked.setVisibility(View.VISIBLE);
            intelligentLightMessage.setVisibility(View.VISIBLE);
            if (checkedDevice != null) {
                lightDeviceName.setText(checkedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(checkedDevice.getRoomId(), familyId);
                if (StringUtil2.isEmpty(roomName)) {
                    // INVISIBLE keeps the room line's layout space when the room name is empty.
                    lightDeviceRoom.setVisibility(View.INVISIBLE);
                } else {
                    lightDeviceRoom.setVisibility(View.VISIBLE);
                    lightDeviceRoom.setText(roomName);
                }
            } else {
                lightDeviceName.setText("");
                lightDeviceRoom.setVisibility(View.INVISIBLE);
            }
            refreshActionView(action, TYPE_LIGHT);
        } else {
            // This auto-select path sets selectType but refreshes neither the action view nor
            // bindTypeDesc.
            if (selectType == 0 && checkedDevice != null
                    && (ProductManager.isLightDevice(checkedDevice))) {
                selectType = TYPE_LIGHT;
                intelligentLightChecked.setVisibility(View.VISIBLE);
                intelligentLightMessage.setVisibility(View.VISIBLE);
                lightDeviceName.setText(checkedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(checkedDevice.getRoomId(), familyId);
                if (StringUtil2.isEmpty(roomName)) {
                    lightDeviceRoom.setVisibility(View.INVISIBLE);
                } else {
                    lightDeviceRoom.setVisibility(View.VISIBLE);
                    lightDeviceRoom.setText(roomName);
                }
            } else {
                intelligentLightChecked.setVisibility(View.INVISIBLE);
                intelligentLightMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws the curtain row the same way showLightSelection draws the light row. The name is shown
     * only for devices passing isEnergyCapable, and the auto-select path on false requires
     * isSensorType on the device type.
     */
    public void showDeviceSelection(boolean isShow) {
        if (isShow) {
            bindTypeDesc = "device";
            curtainChecked.setVisibility(View.VISIBLE);
            curtainMessage.setVisibility(View.VISIBLE);
            if (checkedDevice != null
                    && (DeviceTypeUtil.isEnergyCapable(checkedDevice))) {
                curtainDeviceName.setText(checkedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(checkedDevice.getRoomId(), familyId);
                if (StringUtil2.isEmpty(roomName)) {
                    curtainDeviceRoom.setVisibility(View.INVISIBLE);
                } else {
                    curtainDeviceRoom.setVisibility(View.VISIBLE);
                    curtainDeviceRoom.setText(roomName);
                }
            } else {
                curtainDeviceName.setText("");
                curtainDeviceRoom.setVisibility(View.INVISIBLE);
            }
            refreshActionView(action, TYPE_CURTAIN);
        } else {
            if (selectType == 0 && checkedDevice != null
                    && (DeviceTypeUtil.isSensorType(checkedDevice.getDeviceType()))) {
                selectType = TYPE_CURTAIN;
                curtainChecked.setVisibility(View.VISIBLE);
                curtainMessage.setVisibility(View.VISIBLE);
                curtainDeviceName.setText(checkedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(checkedDevice.getRoomId(), familyId);
                if (StringUtil2.isEmpty(roomName)) {
                    curtainDeviceRoom.setVisibility(View.INVISIBLE);
                } else {
                    curtainDeviceRoom.setVisibility(View.VISIBLE);
                    curtainDeviceRoom.setText(roomName);
                }
            } else {
                curtainChecked.setVisibility(View.INVISIBLE);
                curtainMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws the scene row. The room label comes from SceneRoomUtil when the scene has no room id,
     * from the all-rooms text for the ids allRoom, global and allHouse, and otherwise from the
     * room itself. An empty label hides the line with GONE.
     */
    public void showSceneSelection(boolean isShow) {
        if (isShow) {
            bindTypeDesc = "scene";
            sceneChecked.setVisibility(View.VISIBLE);
            sceneMessage.setVisibility(View.VISIBLE);
            if (scene != null) {
                sceneName.setText(scene.getSceneName());
                String roomName;
                if (StringUtil2.isEmpty(scene.getRoomId())) {
                    roomName = SceneRoomUtil.getSceneRoomTitle(scene, familyId);
                } else if ("allRoom".equals(scene.getRoomId())
                        || "global".equals(scene.getRoomId())
                        || "allHouse".equals(scene.getRoomId())) {
                    roomName = getString(R.string.all_room_scene);
                } else {
                    roomName = FloorRoomUtil.getRoomDisplayName(scene.getRoomId(), familyId);
                }

                if (StringUtil2.isEmpty(roomName)) {
                    sceneRoom.setVisibility(View.GONE);
                } else {
                    sceneRoom.setVisibility(View.VISIBLE);
                    sceneRoom.setText(roomName);
                }
            } else {
                sceneName.setText("");
                sceneRoom.setVisibility(View.INVISIBLE);
            }
        } else {
            if (selectType == 0 && scene != null) {
                selectType = TYPE_SCENE;
                sceneChecked.setVisibility(View.VISIBLE);
                sceneMessage.setVisibility(View.VISIBLE);
                sceneName.setText(scene.getSceneName());
                String roomName;
                if (StringUtil2.isEmpty(scene.getRoomId())) {
                    roomName = SceneRoomUtil.getSceneRoomTitle(scene, familyId);
                } else if ("allRoom".equals(scene.getRoomId())
                        || "global".equals(scene.getRoomId())
                        || "allHouse".equals(scene.getRoomId())) {
                    roomName = getString(R.string.all_room_scene);
                } else {
                    // The auto-select path reads the room through RoomDao and falls back to the
                    // all-rooms text when the room is not found, so its label can differ from the
                    // true branch.
                    Room room = RoomDao.getInstance().getRoom(scene.getRoomId());
                    if (room != null) {
                        roomName = room.getRoomName();
                    } else {
                        roomName = getString(R.string.all_room_scene);
                    }
                }

                if (StringUtil2.isEmpty(roomName)) {
                    sceneRoom.setVisibility(View.GONE);
                } else {
                    sceneRoom.setVisibility(View.VISIBLE);
                    sceneRoom.setText(roomName);
                }
            } else {
                sceneChecked.setVisibility(View.INVISIBLE);
                sceneMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws the other-device row. Unlike the light and curtain rows, the room text is set even
     * when empty, and the auto-select on false accepts any non-null checkedDevice.
     */
    public void showOtherSelection(boolean isShow) {
        if (isShow) {
            bindTypeDesc = "device";
            lightChecked.setVisibility(View.VISIBLE);
            otherMessage.setVisibility(View.VISIBLE);
            if (checkedDevice != null) {
                otherDeviceName.setText(checkedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(checkedDevice.getRoomId(), familyId);
                otherDeviceRoom.setText(roomName);
            } else {
                otherDeviceName.setText("");
                otherDeviceRoom.setText("");
            }
            refreshActionView(action, TYPE_OTHER_DEVICE);
        } else {
            if (selectType == 0 && checkedDevice != null) {
                selectType = TYPE_OTHER_DEVICE;
                lightChecked.setVisibility(View.VISIBLE);
                otherMessage.setVisibility(View.VISIBLE);
                otherDeviceName.setText(checkedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(checkedDevice.getRoomId(), familyId);
                otherDeviceRoom.setText(roomName);
            } else {
                lightChecked.setVisibility(View.INVISIBLE);
                otherMessage.setVisibility(View.GONE);
            }
        }
    }


    // 应用及服务 是否选中
    public void showServiceSelection(boolean isShow) {
        // The label depends on the action's command. && binds tighter than ||, so a "mixpad card"
        // command with value1 1, or any "song control", gets the music prefix. Security states
        // show the bare name and switch bindTypeDesc to "security". Anything else is shown as a
        // voice call.
        if (isShow) {
            bindTypeDesc = "service";
            applicationChecked.setVisibility(View.VISIBLE);
            applicationMessage.setVisibility(View.VISIBLE);
            if (action != null) {
                if (action.getCommand().equals("mixpad card") && action.getValue1() == 1
                        || action.getCommand().equals("song control")) {
                    applicationName.setText(getString(R.string.colorful_music) + ": "
                            + action.getActionName());
                } else if (SecurityCodeUtil.isSecurityState(action.getCommand())) { // 安防
                    bindTypeDesc = "security";
                    applicationName.setText(action.getActionName());
                } else {
                    applicationName.setText(getString(R.string.voice_call) + ": "
                            + action.getActionName());
                }
            } else {
                // No action yet, so the row shows a prompt to pick one.
                applicationName.setText(getString(R.string.select_app_or_server));
            }
        } else {
            applicationChecked.setVisibility(View.INVISIBLE);
            applicationMessage.setVisibility(View.GONE);
        }
    }


    /**
     * 选择绑定的类型按钮
     * @param bindType 按钮的类型
     */
    private void setSelectType(int bindType) {
        // Each show call gets true only for its own row. Because showOtherSelection runs first, a
        // call with 0 while checkedDevice is set settles on TYPE_OTHER_DEVICE, and the later light
        // and curtain auto-select checks then find selectType non-zero. With no device, a set
        // scene is picked by showSceneSelection.
        selectType = bindType;
        showOtherSelection(bindType == TYPE_OTHER_DEVICE);
        showLightSelection(bindType == TYPE_LIGHT);
        showDeviceSelection(bindType == TYPE_CURTAIN);
        showSceneSelection(bindType == TYPE_SCENE);
        showServiceSelection(bindType == TYPE_SERVICE);
    }

    /**
     * Adopts a picked device only when its id differs from checkedDevice. In that case the scene
     * is dropped and a default action is built from the device's stored status. Picking the same
     * device again keeps the action already chosen.
     */
    protected void onDeviceChosen(Device device, int checkType) {
        if (device != null && (checkedDevice == null || !device.getDeviceId()
                .equals(checkedDevice.getDeviceId()))) {
            scene = null;
            bindedDeviceId = device.getDeviceId();
            checkedDevice = device;
            action = ThingModelActionUtil.buildActionForDevice(device,
                    DeviceStatusDao.getInstance().getStatusOfDevice(device),
                    4, false, this.device);
        }
    }

    /**
     * 检查绑定所需的参数，并提交绑定
     */
    protected void confirmBind() {
        // Checks the network and the host's online status first; a host with online == 0 gets the
        // bind tips instead of a request. The rest runs only when a scene is chosen.
        MyLogger.commLog().d("onActivityResult()-mScene:" + scene);
        if (!NetworkUtil2.isNetworkConnected(this)) {
            ToastUtil.showToast(R.string.phone_net_error_tip);
            return;
        }
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
        if (deviceStatus != null && deviceStatus.getOnline() == 0) {
            showRemoteBindTips(device);
            return;
        }

        // Makes the action a scene control for the chosen scene. For scene id 12, an action with
        // command "scene control" and value1 12 is kept; any other action is rewritten in place,
        // and a missing one is created on the host device.
        if (null != scene) {
            bindedDeviceId = scene.getSceneNo();
            if (action == null || !"scene control".equals(action.getCommand())
                    || action.getValue1() != scene.getSceneId()) {
                if (action == null) {
                    action = new Action(device.getDeviceId(),
                            "scene control", scene.getSceneId(), 0, 0, 0, null,
                            0);
                } else {
                    action.setCommand("scene control");
                    action.setValue1(scene.getSceneId());
                }
            }

            // The same scene as when the page opened means nothing changed, so the page just
            // closes.
            if (scene.getSceneNo().equals(sceneNo)) {
                onBarLeftClick(null);
                return;
            }
            submitAction();
        }
    }

    /**
     * Shows action in the action view of the given row. TYPE_SCENE, TYPE_SERVICE and 0 have no
     * action view and only log a warning. A null action or empty command shows the empty state.
     */
    private void refreshActionView(Action action,
                                   int checkType) {
        MyLogger.kLog().d(action);
        ActionView actionView = null;
        if (checkType == TYPE_LIGHT) {
            actionView = lightAction;
        } else if (checkType == TYPE_CURTAIN) {
            actionView = curtainAction;
        } else if (checkType == TYPE_OTHER_DEVICE) {
            actionView = otherAction;
        }
        if (actionView != null) {
            if (action == null || StringUtil2.isEmpty(action.getCommand())) {
                actionView.setEmptyView(-1);
            } else {
                actionView.setAction(action);
            }
        } else {
            MyLogger.wlog().w("selectType = " + checkType + "actionView 为空");
        }
    }

    /**
     * Loads the device for an id, returning null for an empty id. For composite devices of the
     * three listed kinds, the record is replaced by the newest device with the same uid and the
     * type/sub-type pair given here. That lookup can itself return null.
     */
    private static Device findCheckedDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (ProductManager.isCompositeDevice(device)) {
            if (ProductManager.isCompositeType434(device)) {
                device = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(),
                        505, 434);
            } else if (ProductManager.isCompositeType435(device)) {
                device = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(),
                        503, 435);
            } else if (ProductManager.isCompositeType1068(device)) {
                device = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(),
                        503, 1068);
            }
        }
        return device;
    }

    /**
     * Maps a target device to a row. Types 1, 102 and 10 start as other-device. The first block
     * handles non-light devices outside type set 3; the second handles type-0 devices outside set
     * 3; the last covers the rest. Trace: type 1, sub-type 10, outside set 3, no sub-type match.
     * The first block needs type 0 or a match, so it is skipped. The second needs type 0, so it is
     * skipped. Sub-type 10 then returns TYPE_OTHER_DEVICE.
     */
    private int resolveSelectType(Device device) {
        int type = 0;
        if (1 == device.getDeviceType() || 102 == device.getDeviceType() || 10 == device.getDeviceType()) {
            type = TYPE_OTHER_DEVICE;
        }

        if (!ProductManager.getInstance().isTypeSet3(device.getDeviceType()) && (type == 0 || ProductManager.getInstance().isSubTypeMatch(device))
                && !ProductManager.isSpecialLightDevice(device) && !LightDeviceUtil.isLightSupported(device)) {
            if (type != 0 && device.getSubDeviceType() == 10) {
                return TYPE_OTHER_DEVICE;
            }
            if (DeviceTypeUtil.isSpecialType4(device.getDeviceType())) {
                // Here this.device is the host and device is the target. For these hosts, a target
                // passing isSpecialType4 is always a curtain; for other hosts, isBindAsOtherDevice
                // decides.
                if (ProductManager.getInstance().isType114OrM4(this.device)
                        || ProductManager.getInstance().isType510Sub440(this.device) || ProductManager.getInstance().isType518Sub1018(this.device)) {
                    return TYPE_CURTAIN;
                }
                return ProductManager.isBindAsOtherDevice(device) ? TYPE_OTHER_DEVICE : TYPE_CURTAIN;
            }

            return TYPE_OTHER_DEVICE;
        }


        if (type == 0 && !ProductManager.getInstance().isTypeSet3(device.getDeviceType())) {
            // Nested ternary: type 501 gives light if isBindAsLight holds and other-device
            // otherwise; every other type gives light.
            return device.getDeviceType() == 501 ? ProductManager.isBindAsLight(device) ? TYPE_LIGHT : TYPE_OTHER_DEVICE : TYPE_LIGHT;
        }

        if (device.getSubDeviceType() == 10 || ProductManager.getInstance().isSubTypeMatch(device)) {
            return TYPE_OTHER_DEVICE;
        } else if (ProductManager.isCompositeDevice(device) &&
                !LightDeviceUtil.isStandardProduct(device)) {
            return TYPE_OTHER_DEVICE;
        } else {
            return TYPE_LIGHT;
        }
    }

    /**
     * Applies a picker result. A cancelled picker restores the row saved in typeBeforePick, but
     * only if selectType is still 0. typeBeforePick is then cleared whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (resultCode != RESULT_OK && selectType == 0) {
            selectType = typeBeforePick;
        }
        typeBeforePick = 0;
        // Request codes: 3 device, 2 action, 5 scene, 1 device rename, 7 application or service.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                if (data.hasExtra("device")) {
                    Device device = (Device) data.getSerializableExtra("device");
                    if (device != null) {
                        // The row is resolved from the returned device even when onDeviceChosen
                        // then ignores it as the same device.
                        selectType = resolveSelectType(device);
                    }

                    MyLogger.commLog().d("onActivityResult()-device:" + device);
                    onDeviceChosen(device, selectType);

                }
            } else if (requestCode == 2) {
                // Keeps action and bindedDeviceId in step: an action without a device id inherits
                // the bound id, otherwise its id becomes the bound id.
                if (data.hasExtra("action")) {
                    action = (Action) data.getSerializableExtra("action");
                    MyLogger.commLog().d("onActivityResult()-mSelectedAction:" + action);
                    refreshActionView(action, selectType);
                    if (action != null) {
                        if (action.getDeviceId() == null) {
                            action.setDeviceId(bindedDeviceId);
                        } else {
                            bindedDeviceId = action.getDeviceId();
                        }
                    }
                }
            } else if (requestCode == 5) {
                if (data.hasExtra("scene")) {
                    scene = (Scene) data.getSerializableExtra("scene");
                    MyLogger.commLog().d("onActivityResult()-mScene:" + scene);
                    // A picked scene clears the device and turns the action into a scene control
                    // for that scene, reusing the current action object when there is one.
                    if (null != scene) {
                        checkedDevice = null;
                        bindedDeviceId = scene.getSceneNo();
                        if (action == null
                                || !"scene control".equals(action
                                .getCommand())
                                || action.getValue1() != scene.getSceneId()) {
                            if (action == null) {
                                action = new Action(device.getDeviceId(),
                                        "scene control",
                                        scene.getSceneId(), 0, 0, 0, null, 0);
                            } else {
                                action.setCommand("scene control");
                                action.setValue1(scene.getSceneId());
                            }
                        }
                    }
                }
            } else if (requestCode == 1) {
                String deviceName = data.getStringExtra("deviceName");
                if (checkedDevice != null) {
                    if (StringUtil2.isNotEmpty(deviceName)) {
                        checkedDevice.setDeviceName(deviceName);
                    }
                }
            } else if (requestCode == 7) { // 添加服务

                // A service pick replaces the action and selects TYPE_SERVICE; applySecurityOrder
                // then rewrites the action for security orders.
                action = (Action) data.getSerializableExtra("action");
                selectType = TYPE_SERVICE;
                applySecurityOrder(data);
                setSelectType(selectType);
            }
            MyLogger.commLog().i("onActivityResult()-mSelectedAction:" + action + " selectType: " + selectType);
            MyLogger.commLog().i("onActivityResult()-mSelectedDevice:" + checkedDevice);
            // Nothing is ticked after the result, as after a scene pick from the scene_check_ll
            // row. A device then resolves its row, a scene gives TYPE_SCENE, and with neither the
            // page is left as it is.
            if (selectType == 0) {
                if (checkedDevice != null) {
                    selectType = resolveSelectType(checkedDevice);
                } else if (scene != null) {
                    selectType = TYPE_SCENE;
                } else {
                    return;
                }
            }
            setSelectType(selectType);
        }
    }

    /**
     * Copies a returned security order into the bind state. Its family id becomes the target. An
     * existing action gets the order as command, with values and pulse data cleared; a missing one
     * is created with the order's delay time. Either way, the order's name becomes the action
     * name.
     */
    private void applySecurityOrder(Intent intent) {
        if (intent.hasExtra("security_order")) {
            securityOrder = (SecurityModelItem) intent.getSerializableExtra("security_order");
            if (securityOrder != null) {
                bindedDeviceId = securityOrder.getFamilyId();
                if (action == null) {
                    action = new Action(device.getDeviceId(), securityOrder.getSecurityOrder(),
                            0, 0, 0, 0, null, securityOrder.getDelayTime());
                } else {
                    action.setCommand(securityOrder.getSecurityOrder());
                    action.setValue1(0);
                    action.setValue2(0);
                    action.setValue3(0);
                    action.setValue4(0);
                    action.setPluseData(null);
                }
                action.setActionName(securityOrder.getSecurityName());
            }
        }
    }

    /**
     * Submits the page. Taps within 1000 ms of the last are ignored, and an empty page simply
     * closes. Screen-config mode saves a DeviceSetting instead of a bind.
     */
    public void onRightButtonClick(View v) {
        if (ClickUtil.isFastClickWithin(1000)) {
            return;
        }
        if (checkedDevice == null && scene == null && action == null) {
            finish();
            return;
        }

        if (isMixPadScreenConfig) {
            submitScreenConfig();
            return;
        }

        submitAction();
    }


    /**
     * 生成绑定的按键的action
     */
    private void submitAction() {
        // Turns the current choice into a RemoteBind and sends it. The title comes from the
        // action's name, falling back to the name in the ticked row's action view. Because title
        // starts empty, the first check depends only on the action.
        String title = "";
        if (TextUtils.isEmpty(title) && action != null && !TextUtils.isEmpty(action.getActionName())) {
            title = action.getActionName();
        }

        if (TextUtils.isEmpty(title)) {
            if (selectType == TYPE_OTHER_DEVICE && otherAction != null && !TextUtils.isEmpty(otherAction.getActionName())) {
                title = otherAction.getActionName();
            } else if (selectType == TYPE_LIGHT && lightAction != null && !TextUtils.isEmpty(lightAction.getActionName())) {
                title = lightAction.getActionName();
            } else if (selectType == TYPE_CURTAIN && curtainAction != null && !TextUtils.isEmpty(curtainAction.getActionName())) {
                title = curtainAction.getActionName();
            }
        }
        MyLogger.kLog().d("按键动作文案为：" + title);
        // Hosts matching isType518Device, except those matching isType518Sub1018, store curtain
        // and light targets under mixctrl2 commands.
        if (action != null && ProductManager.isType518Device(device)
                && (selectType == TYPE_CURTAIN || selectType == TYPE_LIGHT)
                && !ProductManager.getInstance().isType518Sub1018(device)) {
            action.setCommand(selectType == TYPE_CURTAIN ? "mixctrl2 curtain" : "mixctrl2 device");
        }

        RemoteBind remoteBindNew = null;
        RemoteBind remoteBindOld = null;
        // New bind: an action with a command is required before it is built.
        if (this.newBind) {

            if (action == null || TextUtils.isEmpty(action.getCommand())) {
                ToastUtil.showToast(R.string.please_select_action);
                return;
            }

            // 首先准备好新的
            remoteBindNew = buildRemoteBind();
            remoteBindNew.setActionName(title);
        } else {
            // 准备原始的
            if (518 == device.getDeviceType() || 510 == device.getDeviceType()) {
                // Edit: hosts of type 518 and 510 keep their key binds in the object model, read
                // by keyNo; other hosts are read from the local table by bind id. If neither
                // source has the bind, the passed bind is cloned and originalAction stays null.
                remoteBindOld = RemoteBindParser.parseObjectModelKeys(device.getDeviceId()).get(keyNo);
            } else {
                remoteBindOld = new RemoteBindDao().getByRemoteBindId(remoteBind.getRemoteBindId());
            }
            // 准备好新的action
            MyLogger.commLog().d("bind()-remoteBind:" + remoteBindOld
                    + ",mSelectedAction:" + action
                    + ",mKeyNo:" + keyNo
                    + ",mKeyAction:" + keyAction
                    + ",mRemoteBind:" + remoteBind);
            Action originalAction = null;
            if (remoteBindOld != null) {
                // The stored action is given the old bind's target and the host uid before
                // isActionEqual compares it with the current action.
                originalAction = Action.getAction(remoteBindOld);
                originalAction.setDeviceId(remoteBindOld.getBindedDeviceId());
                originalAction.setUid(uid);
            } else {
                remoteBindOld = remoteBind.clone();
            }
            // With no scene change, an action equal to the stored one means nothing needs sending,
            // so the page closes.
            if (scene == null || scene.getSceneNo().equals(sceneNo)) {
                if (Action.isActionEqual(originalAction, action)) {
                    onBarLeftClick(null);
                    return;
                }
            }

            if (action == null || TextUtils.isEmpty(action.getCommand())) {
                ToastUtil.showToast(R.string.please_select_action);
                return;
            }
            // Overwrites the old bind with the action and target, then sets its device type from
            // the command: scene 2; security 3, taking the command from securityOrder and a 600
            // delay for outside security; call 0, targeting the action's device; group 1;
            // isSupportedUid 4; anything else 0.
            Action.setData(remoteBindOld, action);
            remoteBindOld.setBindedDeviceId(bindedDeviceId);
            remoteBindOld.setDeviceId(device.getDeviceId());

            if ("scene control".equals(action.getCommand())) {
                if (scene != null) {
                    remoteBindOld.setBindedDeviceId(scene.getSceneNo());
                }
                remoteBindOld.setDeviceType(2);
            } else if ("outside security".equals(action.getCommand())
                    || "inside security".equals(action.getCommand())
                    || "cancel security".equals(action.getCommand())
                    || "security card".equals(action.getCommand())) {
                remoteBindOld.setCommand(securityOrder.getSecurityOrder());
                if ("outside security".equals(action.getCommand())) {
                    remoteBindOld.setDelayTime(600);
                }
                remoteBindOld.setDeviceType(3);
            } else if (ActionChecks.isCallAction(action)) {
                remoteBindOld.setDeviceType(0);
                remoteBindOld.setBindedDeviceId(action.getDeviceId());
            } else if (GroupUtils.hasGroup(bindedDeviceId)) {
                remoteBindOld.setDeviceType(1);
            } else if (ProductManager.getInstance().isSupportedUid(checkedDevice)) {
                remoteBindOld.setDeviceType(4);
            } else {
                remoteBindOld.setDeviceType(0);
            }
            remoteBindOld.setActionName(title);
        }
        // 再发送请求
        final RemoteBind finalNew = remoteBindNew;
        final RemoteBind finalOld = remoteBindOld;
        // saveBind runs only after requestAcIrData reports success. Targets needing no IR code
        // succeed at once; a failed lookup leaves the bind unsent and shows a request-failed
        // toast.
        requestAcIrData(action.getPluseData(), new IRequestResult<AcIr>() {
            @Override
            public void onSuccess(String msg, AcIr acIr) {
                saveBind(finalNew, finalOld);
            }

            @Override
            public void onFail(Integer code, String msg) {
                ToastUtil.showToast(R.string.REQUEST_FAIL);
            }
        });
    }

    /**
     * Looks up IR code data for targets of device type 5 where isType5NonDefault is false; every
     * other target gets an immediate onSuccess with a null AcIr. The pulse data is read as a
     * status map, and when it does not parse, the call also succeeds at once.
     */
    private void requestAcIrData(String pluseData, IRequestResult<AcIr> result) {
        if (checkedDevice != null && checkedDevice.getDeviceType() == 5 && !ProductManager.getInstance().isType5NonDefault(checkedDevice)) {
            Map<String, Object> statusMap = JsonUtil2.jsonToMap(pluseData);
            if (statusMap == null) {
                if (result != null) {
                    result.onSuccess("", null);
                }
                return;
            }
            GetAcIrByStatus request = TimingActionUtils.buildAcStatus(statusMap, action);
            TimingActionUtils.requestAcIr(request, checkedDevice.getIrDeviceId(), 1, new IRequestResult<AcIr>() {
                @Override
                public void onSuccess(String msg, AcIr acIr) {
                    // The answer counts only when its rid matches the target's IR device id. In
                    // that case, frequency, pulse count and pulse data from RemoteCodeInfo go into
                    // the action.
                    if (acIr != null && Integer.parseInt(checkedDevice.getIrDeviceId()) == acIr.rid) {
                        RemoteCodeInfo rci = new RemoteCodeInfo(acIr.frequency, acIr.pulse);
                        action.setFreq(rci.getType());
                        action.setPluseNum(rci.getCodeCount());
                        action.setPluseData(rci.getCodeList());

                        // value2 packs the status as concatenated digits: power code, mode code,
                        // speed, direction and temperature, with negatives replaced by 0. Codes 1
                        // and 2 with speed 3, direction 0 and temperature 26 give "123026", stored
                        // as 123026. parseInt drops a leading 0, so "023026" becomes 23026.
                        StringBuilder value2 = new StringBuilder();
                        value2.append(TimingActionUtils.toPowerCode(request.getPower()));
                        value2.append(TimingActionUtils.toModeCode(request.getMode()));
                        value2.append(request.getSpeed() >= 0 ? request.getSpeed() : 0);
                        value2.append(request.getDirect() >= 0 ? request.getDirect() : 0);
                        value2.append(request.getTemp() >= 0 ? request.getTemp() : 0);
                        action.setValue2(Integer.parseInt(value2.toString()));
                        MyLogger.hlog().w("getAcIrByStatus---action=" + action.toString());
                        refreshActionView(action, selectType);

                        // result may be null, as when onEventMainThread only wants the action
                        // updated.
                        if (result != null) {
                            result.onSuccess(msg, acIr);
                        }
                    } else {
                        MyLogger.hlog().w("current irData:" + checkedDevice.getIrDeviceId() + ", AcIr:" + acIr);
                        if (result != null) {
                            result.onFail(1, "");
                        }
                    }
                }

                @Override
                public void onFail(Integer code, String msg) {
                    MyLogger.hlog().w("current irData:" + checkedDevice.getIrDeviceId() + ", AcIr:" + msg);
                    if (result != null) {
                        result.onFail(code, msg);
                    }
                }
            });
        } else {
            if (result != null) {
                result.onSuccess("", null);
            }
        }
    }

    /**
     * 生成新增的绑定关系
     * @return 新的绑定关系
     */
    private RemoteBind buildRemoteBind() {
        // Builds a new bind for the host and key from the action. Device type follows the command:
        // scene control is 2, targeting the scene number; call actions are 0, targeting the
        // action's device; security orders are 3, targeting the order's family id, with a 600
        // delay for outside security; groups are 1; any other target is 0.
        RemoteBind bind = new RemoteBind();
        Action.setData(bind, action);
        bind.setUid(device.getUid());
        bind.setDeviceId(device.getDeviceId());
        bind.setDelayTime(0);
        bind.setItemId(nextItemId());
        bind.setKeyNo(keyNo);
        bind.setKeyAction(keyAction);
        if ("scene control".equals(action.getCommand())) {
            if (scene != null) {
                bind.setBindedDeviceId(scene.getSceneNo());
            }
            bind.setDeviceType(2);
            return bind;
        }
        if (!"outside security".equals(action.getCommand())
                && !"inside security".equals(action.getCommand())
                && !"cancel security".equals(action.getCommand())
                && !"security card".equals(action.getCommand())) {
            if (ActionChecks.isCallAction(action)) {
                bind.setDeviceType(0);
                bind.setBindedDeviceId(action.getDeviceId());
                return bind;
            }
            bind.setBindedDeviceId(bindedDeviceId);
            // Targets matched by isA1ById or isIrRemoteById are bound by the action's own device
            // id instead of bindedDeviceId.
            if (action != null && (ProductManager.isA1ById(action.getDeviceId())
                    || ProductManager.isIrRemoteById(action.getDeviceId()))) {
                bind.setBindedDeviceId(action.getDeviceId());
            }
            if (GroupUtils.hasGroup(bindedDeviceId)) {
                bind.setDeviceType(1);
                return bind;
            }
            bind.setDeviceType(0);
            return bind;
        }
        // 安防
        bind.setBindedDeviceId(securityOrder.getFamilyId());
        bind.setCommand(securityOrder.getSecurityOrder());
        if ("outside security".equals(action.getCommand())) {
            bind.setDelayTime(600);
        }
        bind.setDeviceType(3);
        return bind;
    }

    /**
     * Increments under the activity's lock and returns the new count, so successive binds get 1,
     * 2, 3 and so on.
     */
    private int nextItemId() {
        synchronized (this) {
            itemIdCounter++;
        }
        return itemIdCounter;
    }

    /**
     * 保存绑定关系
     * @param bindedNew 新增的绑定关系
     * @param bindedOld 修改的绑定关系
     */
    private void saveBind(RemoteBind bindedNew, RemoteBind bindedOld) {
        // Sends a bind and waits for the outcome with the loading dialog shown; submitAction
        // passes exactly one of the two binds. Uids passing isAllowedModel go straight through
        // DeviceApi. Others go through RemoteBindTaskManager, where a matching property report can
        // also finish the bind.
        addBindId = null;
        idle = false;
        navigationBar.showLoadProgressBar();
        showDialog();

        if (ProductManager.isAllowedModel(mAppContext, uid)) {
            if (bindedNew != null) {
                bindedNew.setBindTypeDesc(bindTypeDesc);
                MyLogger.hzqLog().d("bind-> mCurrentSelectBindTypeDesc: " + bindTypeDesc);
                // On success, the new bind's id goes back to the caller as addBindId and the page
                // closes. Codes 26 and 511 close it through handleBindFailCode; other errors only
                // show a toast.
                DeviceApi.addRemoteBindListener(uid, bindedNew, new ExtendedResultListener.ObjectEventListener() {
                    @Override
                    public void onObjectEvent(BaseEvent event, Object object) {
                        dismissDialog();
                        navigationBar.cancelLoadProgressBar();
                        if (event.isSuccess()) {
                            RemoteBind addBind = (RemoteBind) object;
                            if (addBind != null) {
                                Intent intent = new Intent();
                                intent.putExtra("addBindId", addBind.getRemoteBindId());
                                setResult(RESULT_OK, intent);
                            }
                            onBarLeftClick(null);
                        } else {
                            if (!handleBindFailCode(event.getResult())) {
                                ToastUtil.showErrorToast(event.getResult());
                            }
                        }
                    }
                });
            } else if (bindedOld != null) {
                bindedOld.setBindTypeDesc(bindTypeDesc);
                DeviceApi.addRemoteBindForDevice(uid, bindedOld, new ExtendedResultListener.ArrayEventListener() {
                    @Override
                    public void onArrayEvent(BaseEvent event, Object[] result) {
                        dismissDialog();
                        navigationBar.cancelLoadProgressBar();
                        if (event.isSuccess()) {
                            // The modified bind arrives as the second element of the result array.
                            RemoteBind addBind = (RemoteBind) result[1];
                            if (addBind != null) {
                                Intent intent = new Intent();
                                intent.putExtra("addBindId", addBind.getRemoteBindId());
                                setResult(RESULT_OK, intent);
                            }
                            onBarLeftClick(null);
                        } else {
                            if (!handleBindFailCode(event.getResult())) {
                                ToastUtil.showErrorToast(event.getResult());
                            }
                        }
                    }
                });
            }
        } else {
            if (remoteBindModel == null) {
                // Built once and reused for later saves from this page.
                remoteBindModel = new RemoteBindTaskManager(mAppContext) {
                    // Runs when the task ends. The page closes only if a success result set idle
                    // back to true, so after a failure it stays open, and onPayloadReport may
                    // still complete the bind.
                    @Override
                    protected void finishTask() {
                        super.finishTask();
                        release();
                        MyLogger.commLog().i("onLinkageFinish()");
                        dismissDialog();
                        navigationBar.cancelLoadProgressBar();
                        if (idle) {
                            if (newBind) {
                                Intent intent = new Intent();
                                intent.putExtra("addBindId", addBindId);
                                setResult(RESULT_OK, intent);
                            }
                            onBarLeftClick(null);
                        }
                    }

                    @Override
                    public void onAddRemoteResult2(String uid, int result,
                                                   List<RemoteBind> bindList, List<BindFail> failList) {
                        MyLogger.commLog().i("onAddBind()-" + uid + ",result:" + result + ",successBindList:" + bindList + ",failBindList:" + failList);
                        // Result 0 with failures: for a host with app device id 6 or device type
                        // 16, an offline host gets the bind tips; otherwise the first failure's
                        // code is shown. Result 0 with binds records the new id for new binds and
                        // marks success.
                        if (result == 0) {
                            if (failList != null && !failList.isEmpty()) {
                                if (device.getAppDeviceId() == 6 || device.getDeviceType() == 16) {
                                    DeviceStatus targetDevice = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                                    if (targetDevice != null) {
                                        if (targetDevice.getOnline() == 0) {
                                            showRemoteBindTips(device);
                                            return;
                                        }
                                        ToastUtil.showErrorToast(failList.get(0).getResult());
                                        return;
                                    }
                                    ToastUtil.showErrorToast(failList.get(0).getResult());
                                    return;
                                }
                                ToastUtil.showErrorToast(failList.get(0).getResult());
                            } else if (bindList != null && !bindList.isEmpty()) {
                                RemoteBind remoteBind = bindList.get(0);
                                if (newBind) {
                                    addBindId = remoteBind.getRemoteBindId();
                                }
                                idle = true;
                            }
                        } else {
                            ToastUtil.showErrorToast(result);
                        }
                    }

                    // Same as the add result, except that a failure on those host kinds shows the
                    // tips without checking online status, and no id is recorded.
                    @Override
                    public void onModifyRemoteResult(String uid, int result,
                                                     List<RemoteBind> bindList, List<BindFail> failList) {
                        MyLogger.commLog().i("onModifyBind()-" + uid + ",result:" + result + ",successBindList:" + bindList + ",failBindList:" + failList);
                        if (result == 0) {
                            if (failList != null && !failList.isEmpty()) {

                                if (device.getAppDeviceId() == 6 || device.getDeviceType() == 16) {
                                    showRemoteBindTips(device);
                                    return;
                                }
                                ToastUtil.showErrorToast(failList.get(0).getResult());
                            } else if (bindList != null && !bindList.isEmpty()) {
                                idle = true;
                            }
                        } else {
                            ToastUtil.showErrorToast(result);
                        }
                    }
                };
            }
            remoteBindModel.startBind(uid, bindedNew, bindedOld);
        }
    }

    /**
     * 显示选择已选设备所在房间的弹窗
     */
    private void showSelectRoomPopup() {
        initDeviceModifyModel();
        if (roomPopup == null) {
            roomPopup = new DeviceSetSelectRoomPopup(mContext) {
                @Override
                public void onSelect(Floor floor, Room room) {
                    MyLogger.kLog().d("floor:" + floor + ",room:" + room);
                    String roomId = room != null ? room.getRoomId() : "";
                    if (checkedDevice != null && StringUtil2.isEmpty(checkedDevice.getDeviceId())) {
                        checkedDevice.setRoomId(roomId);
                        setSelectType(selectType);
                        return;
                    }
                    checkedDevice.setRoomId(roomId);
                    UniteSelectBindTypeActivity.this.showDialog();
                    navigationBar.showLoadProgressBar();
                    deviceModifyModel.modifyDevice(checkedDevice.getUid(), UniteSelectBindTypeActivity.this.userName,
                            checkedDevice.getDeviceName(), checkedDevice.getDeviceType(), checkedDevice.getRoomId(),
                            checkedDevice.getIrDeviceId(), checkedDevice.getDeviceId(), null);
                }
            };
        }
        if (checkedDevice != null) {
            roomPopup.show(checkedDevice.getRoomId());
            return;
        }
        if (device != null) {
            roomPopup.show(device.getRoomId());
        }
    }

    /**
     * 打开应用及服务选择页面
     */
    private void openApplicationSelect() {
        // Opens the service picker with request code 7, passing the current action and security
        // order. Host device type 114 gets the mixpad settings type.
        Intent intent = new Intent(this, ApplicationAndServiceActivity.class);
        intent.putExtra("select_bind_action", "select application and services");
        intent.putExtra("device", device);
        intent.putExtra("action", action);
        intent.putExtra("security_order", securityOrder);
        intent.putExtra("security_setting_type", device.getDeviceType() == 114
                ? "security_setting_type_mixpad" : "security_setting_type_common");
        startActivityForResult(intent, 7);
    }

    /**
     * Returns the screen-config title in that mode. Hosts matched by isType300Sub411Or510 with a
     * non-zero key get a key title; keyNo 3 gives the key text formatted with "3" followed by the
     * set title. All others get the generic button title.
     */
    public String getTitleText() {
        if (isMixPadScreenConfig) {
            return getString(R.string.switch_settings_title);
        }
        if (device != null && ProductManager.getInstance().isType300Sub411Or510(device)) {
            if (keyNo != 0) {
                return String.format(getString(R.string.device_set_title_key), keyNo + "") + getString(R.string.device_set_title);
            }
            return getString(R.string.device_set_button);
        }
        return getString(R.string.device_set_button);
    }

    public String getTypeDescText() {
        if (isMixPadScreenConfig) {
            return "";
        }
        return getString(R.string.select_device_or_server);
    }

    private List<BaseAuthority> buildAuthorities() {
        List<BaseAuthority> listAuthority = new ArrayList<>();
        if (selectType == TYPE_SCENE) {
            BaseAuthority authority = new BaseAuthority();
            authority.objId = scene.getSceneNo();
            authority.isAuthorized = 1;
            listAuthority.add(authority);
        } else {
            BaseAuthority authority1 = new BaseAuthority();
            authority1.objId = checkedDevice.getDeviceId();
            authority1.isAuthorized = 1;
            if (checkedDevice.getDeviceType() == -2) {
                authority1.AuthorityType = 6;
            } else {
                authority1.AuthorityType = 1;
            }
            listAuthority.add(authority1);

            // 批量添加子设备的权限
            if (ProductManager.isType1068(checkedDevice)) {
                String enumSubDeviceList = ObjectModelPropertyMap.subDevManagerEnumSubDeviceList.getObjectValue(checkedDevice.getDeviceId());
                if (!TextUtils.isEmpty(enumSubDeviceList)) {
                    try {
                        JSONArray jsonArray = new JSONArray(enumSubDeviceList);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            String subDeviceId = obj.getString("deviceId");
                            BaseAuthority authority2 = new BaseAuthority();
                            authority2.objId = subDeviceId;
                            authority2.isAuthorized = 1;
                            if (checkedDevice.getDeviceType() == -2) {
                                authority2.AuthorityType = 6;
                            } else {
                                authority2.AuthorityType = 1;
                            }
                            listAuthority.add(authority2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return listAuthority;
    }

    private void modifyMixPadAuthority(AuthorityCallback callback) {
        AuthorityOperation authorityOperation = new AuthorityOperation() {
            @Override
            public void onRequestResult(BaseEvent event, List<BaseAuthority> successList) {
                MyLogger.ylog().i("modifyMixPadAuthorityResult: " + event.getResult());
                callback.onAuthorityResult(event, successList);
            }
        };
        int authorityType = selectType == TYPE_SCENE ? 2 : 1;
        authorityOperation.sendDeleteRequest(device.getUid(), familyId, authorityType, buildAuthorities());
    }

    private interface AuthorityCallback {
        void onAuthorityResult(BaseEvent event, List<BaseAuthority> successList);
    }

    /**
     * Saves a screen-config mapping when checkDuplicateConfig allows it. The result goes back
     * through returnEventResult before the page closes on success or shows the error.
     */
    private void submitScreenConfig() {
        if (checkDuplicateConfig()) {
            navigationBar.showLoadProgressBar();
            showDialog();
            DeviceSettingModel deviceSettingModel = new DeviceSettingModel(this);
            deviceSettingModel.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent baseEvent) {
                    MyLogger.ylog().i("onControlDeviceResult: " + baseEvent.getResult());
                    dismissDialog();
                    navigationBar.cancelLoadProgressBar();
                    returnEventResult(baseEvent);
                    if (baseEvent.isSuccess()) {
                        onBarLeftClick(null);
                    } else {
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                }
            });
            DeviceSetting deviceSetting = buildScreenConfigSetting();
            if (deviceSetting != null) {
                deviceSettingModel.sendDeviceSetting(deviceSetting);
            }
        }
    }

    /**
     * 将请求结果返回给上一页面
     * @param event 请求结果
     */
    private void returnEventResult(BaseEvent event) {
        // Sets RESULT_OK for success and failure alike; the caller reads the outcome from "status"
        // and, for setting events, the saved JSON from "paramValue".
        Intent intent = new Intent();
        intent.putExtra("status", event.getResult());
        if (event instanceof DeviceSettingEvent) {
            intent.putExtra("paramValue", ((DeviceSettingEvent) event).getDeviceSetting().getParamValue());
        }
        setResult(RESULT_OK, intent);
    }

    /**
     * 显示无法绑定弹窗
     * @param device 当前操作的设备
     */
    private void showRemoteBindTips(Device device) {
        // Hosts whose model matches isSpecialModelString get the image popup; others get a dialog
        // with a single acknowledge button.
        if (!StringUtil2.isEmpty(device.getModel()) && ProductManager.isSpecialModelString(device.getModel())) {
            confirmPopup.showPopupWithImage(mContext, getResources().getString(R.string.warm_tips),
                    null, getResources().getString(R.string.know), null);
        } else {
            new CustomizeDialog(this)
                    .showSingleKnowBtnDialog(getResources()
                            .getString(R.string.device_set_remote_bind_tips));
        }
    }

    /**
     * Checks if the current config item duplicates other config items
     *
     * @return true if there is no duplicate config, otherwise false
     */
    private boolean checkDuplicateConfig() {
        // checks if the saved config already maps to the selected object
        {
            // If the slot's saved JSON already names the chosen device or scene, the choice is
            // unchanged and is accepted without the duplicate check below. A parse error falls
            // through to that check.
            String paramId, objId;
            paramId = getIntent().getStringExtra("mixPadScreenConfigParamId");
            if (paramId != null) {
                DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), paramId);
                if (setting != null) {
                    try {
                        JSONObject config = new JSONObject(setting.getParamValue());
                        String objType = config.getString("objType");

                        if (objType.equals("device") && checkedDevice != null) {
                            objId = config.getString("objId");
                            if (objId.equals(checkedDevice.getDeviceId())) {
                                return true;
                            }
                        } else if (objType.equals("scene") && scene != null) {
                            objId = config.getString("objId");
                            if (objId.equals(scene.getSceneNo())) {
                                return true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // checks if the selected object is already used by other config items
        {
            // The extra is a comma list of ids used by other slots, such as "a,b,c". Choosing the
            // device or scene b is refused with a toast.
            String objIds = getIntent().getStringExtra("mixPadScreenConfigObjIDs");
            if (StringUtil2.isNotEmpty(objIds)) {
                List<String> idList = Arrays.asList(objIds.split(","));
                if (selectType == TYPE_SCENE) {
                    if (idList.contains(scene.getSceneNo())) {
                        ToastUtil.showToast(R.string.mixpad_screen_config_duplicate_tips);
                        return false;
                    }
                } else {
                    if (idList.contains(checkedDevice.getDeviceId())) {
                        ToastUtil.showToast(R.string.mixpad_screen_config_duplicate_tips);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds a device setting for action mapping when configuring a screen
     *
     * @return a setting to map an action to another screen object
     */
    private DeviceSetting buildScreenConfigSetting() {
        // Writes {"objId": ..., "objType": "scene" or "device"} as a JSON setting for the slot's
        // param id, the same shape restoreFromScreenConfig and checkDuplicateConfig read back. Any
        // selectType other than TYPE_SCENE is stored as a device.
        try {
            DeviceSetting setting = new DeviceSetting();
            setting.setUid(device.getUid());
            setting.setDeviceId(device.getDeviceId());
            setting.setUserName(userName);
            setting.setParamId(getIntent().getStringExtra("mixPadScreenConfigParamId"));
            setting.setParamType(DeviceSetting.ParmType.JSON.ordinal());

            JSONObject config = new JSONObject();
            String objType, objId;
            if (selectType == TYPE_SCENE) {
                objId = scene.getSceneNo();
                objType = "scene";
            } else {
                objId = checkedDevice.getDeviceId();
                objType = "device";
            }
            config.put("objId", objId);
            config.put("objType", objType);
            setting.setParamValue(config.toString());

            return setting;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 绑定进行中时，根据设备上报的按键绑定判断绑定是否完成
     */
    @Override
    public void onPayloadReport(String uid, String deviceId, int router, int endPoint,
                                int status, int brightness, int temperature, int colour, int action, int timeOff, PayloadData data) {
        // Reads the host's key binds again from the object model. Once the entry for keyNo targets
        // the chosen device or scene, the bind finishes with a success event; parse errors are
        // logged and ignored.
        if (idle) {
            return;
        }
        if (device.getDeviceId().equals(deviceId)) {
            MyLogger.ylog().i("onPropertyReport: " + data);
            try {
                Map<Integer, RemoteBind> remotes = RemoteBindParser.parseObjectModelKeys(deviceId);
                if (remotes != null) {
                    RemoteBind bind = remotes.get(keyNo);
                    if (bind != null && bind.getBindedDeviceId() != null) {
                        if (checkedDevice != null && checkedDevice.getDeviceId().equals(bind.getBindedDeviceId())
                                || scene != null && scene.getSceneNo().equals(bind.getBindedDeviceId())) {
                            onRemoteBindDone(new BaseEvent(0, this.uid), bind);
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends a pending bind only once: the idle check drops any later completion, such as a report
     * after the callback. On success, it reports the key change, marks the host's smart_config
     * setting as 1 and returns the bind id; the setting is created only for models passing
     * isModelWithSupport. Failures become toasts.
     */
    private void onRemoteBindDone(BaseEvent event, Object object) {
        dismissDialog();
        navigationBar.cancelLoadProgressBar();
        if (idle) {
            return;
        }
        idle = true;
        if (event.isSuccess()) {
            FlutterDeviceUtil.getInstance().reportKeyBindChanged(keyNo, device.getDeviceId());
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "smart_config");
            if (deviceSetting != null) {
                deviceSetting.setParamValue("1");
                DeviceSettingDao.getInstance().updateSetting(deviceSetting);
            } else {
                if (ProductManager.isModelWithSupport(DeviceDao2.getInstance().findByDeviceId(device.getDeviceId()))) {
                    DeviceSetting setting = new DeviceSetting();
                    setting.setDeviceId(device.getDeviceId());
                    setting.setParamId("smart_config");
                    setting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                    setting.setParamValue("1");
                    DeviceSettingDao.getInstance().save(setting);
                }
            }
            Intent intent = new Intent();
            if (object != null) {
                RemoteBind addBind = (RemoteBind) object;
                intent.putExtra("addBindId", addBind.getRemoteBindId());
            }
            setResult(RESULT_OK, intent);
            onBarLeftClick(null);
        } else {
            if (!handleBindFailCode(event.getResult())) {
                // Error 29 is shown as error 8 when the host is known to be offline, and as itself
                // otherwise.
                if (event.getResult() == 29) {
                    DeviceStatus status = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                    if (status != null && !status.isOnline()) {
                        ToastUtil.showErrorToast(8);
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                } else {
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        }
    }

    /**
     * 处理是否绑定失败
     * @param result 结果码
     * @return 错误码为26和511时返回true
     */
    private boolean handleBindFailCode(int result) {
        // Besides the toast, both codes finish the page, so callers do nothing more for them.
        if (result == 26 || result == 511) {
            ToastUtil.showToast(R.string.key_had_been_modify);
            finish();
            return true;
        }else {
            return false;
        }
    }

    /**
     * Flutter页面选择动作后的回调
     * @param event 选择的动作
     */
    public void onEventMainThread(FlutterSelectActionEvent event) {
        // Takes an action picked on a Flutter page for the chosen device, or for an A1 device by
        // id. In the A1 case, the chosen device is retargeted to that device's id and types.
        // Non-empty pulse data also sets the command, and the pulse data is stored as a JSON
        // object.
        MyLogger.ylog().i("onEventMainThread: onSelectPluseDate" + event);
        if (event.getDeviceId().equals(checkedDevice.getDeviceId())
                || ProductManager.isA1ById(event.getDeviceId())) {
            if (action == null) {
                action = DeviceUtil.createDefaultAction(checkedDevice,
                        DeviceStatusDao.getInstance().getStatusOfDevice(checkedDevice), 4, false, device);
            }
            if (ProductManager.isA1ById(event.getDeviceId())) { //A1 红外绑定数据利用，转发处理
                Device irDevice = DeviceDao2.getInstance().findByDeviceId(event.getDeviceId());
                action.setDeviceId(event.getDeviceId());
                checkedDevice.setDeviceId(event.getDeviceId());
                checkedDevice.setDeviceType(irDevice.getDeviceType());
                checkedDevice.setSubDeviceType(irDevice.getSubDeviceType());
                bindedDeviceId = event.getDeviceId();
            }
            if (event.getPluseData().size() > 0){
                action.setCommand(event.getOrder());
            }
            action.setPluseData(new JSONObject(event.getPluseData()).toString());
            MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: FlutterSelectActionEvent -> " + event);

            // For these target types, buildTimingAction rebuilds the action, and IR data is
            // fetched without a callback, refreshing the action view when it arrives. Other types
            // only get a display name.
            if (checkedDevice.getDeviceType() == 36 && checkedDevice.getSubDeviceType() == -2 || ProductManager.isType153Sub142Or140(checkedDevice) ||
                    ProductManager.isType153Sub142(checkedDevice) || ProductManager.isType153Sub140(checkedDevice) ||
                    checkedDevice.getDeviceType() == 5 || ProductManager.getInstance().isType5NonDefault(checkedDevice)) {
                    // 赋值 新的action
                    action = TimingActionUtils.buildTimingAction(event, action, checkedDevice);
                    requestAcIrData(action.getPluseData(), null);
            } else {
                String title = DeviceIconUtil.getActionName(ViHomeProApp.getAppContext(),
                        action);
                if (!TextUtils.isEmpty(title)) {
                    action.setActionName(title);
                    action.setName(title);
                }
            }
            refreshActionView(action, selectType);
            if (action != null) {
                if (action.getDeviceId() == null) {
                    action.setDeviceId(bindedDeviceId);
                } else {
                    bindedDeviceId = action.getDeviceId();
                }
            }
        }
    }

    /**
     * Restores previous configurations
     * <p>
     * 恢复上一次的绑定配置
     */
    private void restoreFromScreenConfig() {
        // Screen config maps only a device or scene, so the three action rows are hidden.
        findViewById(R.id.light_action_line).setVisibility(View.GONE);
        findViewById(R.id.light_action_rl).setVisibility(View.GONE);
        findViewById(R.id.curtain_device_action_line).setVisibility(View.GONE);
        findViewById(R.id.curtain_device_action_rl).setVisibility(View.GONE);
        findViewById(R.id.other_device_action_line).setVisibility(View.GONE);
        findViewById(R.id.other_device_action_rl).setVisibility(View.GONE);

        try {
            // Reads the slot's saved JSON and restores its target. A device id goes through
            // findCheckedDevice and resolveSelectType; a scene number selects TYPE_SCENE. Other
            // object types leave the state unchanged, and JSON errors are only logged.
            String paramId = getIntent().getStringExtra("mixPadScreenConfigParamId");
            if (paramId != null) {
                DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), paramId);
                if (setting != null) {
                    JSONObject config = new JSONObject(setting.getParamValue());
                    String objType, objId;
                    objType = config.getString("objType");

                    if (objType.equals("device")) {
                        objId = config.getString("objId");
                        bindedDeviceId = objId;
                        checkedDevice = findCheckedDevice(objId);
                        if (checkedDevice != null) {
                            selectType = resolveSelectType(checkedDevice);
                        }
                    } else if (objType.equals("scene")) {
                        objId = config.getString("objId");
                        sceneNo = objId;
                        scene = new SceneDao().getSceneByNo(sceneNo);
                        selectType = TYPE_SCENE;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initDeviceModifyModel() {
        if (deviceModifyModel != null) {
            return;
        }
        deviceModifyModel = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serialId, int result) {
                dismissDialog();
                navigationBar.cancelLoadProgressBar();
                if (result == 0) {
                    Intent intent = new Intent(UniteSelectBindTypeActivity.this, AutoDisplayToMixPadService.class);
                    int deviceType = checkedDevice.getDeviceType() == 114 ? 4 : 1;
                    intent.putExtra("auto_display_action", new AutoDisplayAction(deviceType, 1, checkedDevice.getDeviceId(), checkedDevice.getRoomId()));
                    ServiceLauncher.startServiceSafely(UniteSelectBindTypeActivity.this, intent);
                    FlutterDeviceUtil.getInstance().reportKeyBindChanged(keyNo, device.getDeviceId());
                } else {
                    Device lastDevice = DeviceDao2.getInstance().findByDeviceId(checkedDevice.getDeviceId());
                    if (lastDevice != null) {
                        checkedDevice.setRoomId(lastDevice.getRoomId());
                    }
                    ToastUtil.showErrorToast(result);
                }
                setSelectType(selectType);
            }
        };
    }
}
