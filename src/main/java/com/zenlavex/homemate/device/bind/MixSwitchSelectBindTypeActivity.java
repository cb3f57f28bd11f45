/*
 * Lets the user choose what one key of a remote or mix switch device triggers, and saves that key
 * binding. The target can be another device with an action, a light, a curtain or a scene; on
 * device type 510 it can also be an application or service. onCreate reads the remote, the key
 * number and any existing RemoteBind from the intent and preselects a type. Each choice row starts
 * a picker whose result onActivityResult turns into selectedDevice, mScene and selectedAction, and
 * applySelectType then redraws the five panels. The save button runs saveBindAction, which either
 * returns the bind to the caller as the activity result or, for cloud-bound remotes, sends it to
 * the server; the saving flag then stays false until handleBindEvent completes the save from the
 * server reply or from a matching payload report.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.api.GetAcIrByStatus;
import com.seldeno.app.data.AcIr;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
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
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.group.GroupUtils;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.bind.remote.RemoteBindTaskManager;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.RemoteBindParser;
import com.zenlavex.homemate.util.SceneRoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimingActionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;

import app.callback.ExtendedResultListener;
import app.callback.PayloadListener;

import java.util.Map;

import org.json.JSONObject;

public class MixSwitchSelectBindTypeActivity extends BaseActivity implements PayloadListener {
    /**
     * Set in onCreate to true when the intent carried no remoteBind, which makes saveBindAction
     * build a new bind instead of updating the existing one.
     */
    private boolean hasNoRemoteBind = false;// 是否未绑定过
    /**
     * Copied from the smartConfig intent extra, 0 when absent.
     */
    protected int smartConfig;
    private Device remoteDevice;             //遥控器设备
    /**
     * True while idle. saveBindAction sets it to false just before sending, handleBindEvent
     * handles an outcome only while it is false and sets it back to true, and onPayloadReport
     * ignores reports while it is true; so whichever of the server reply and the payload report
     * arrives first completes the save and the other is dropped.
     */
    private volatile boolean saving = true;

    /**
     * From the keyNo intent extra; onCreate throws when it is missing (-1). It picks the entry
     * from the parsed object-model map in getOldRemoteBind and onPayloadReport and is written into
     * new binds.
     */
    private int keyNo;  // 按键编号
    /**
     * From the keyAction intent extra (default 0) and copied unchanged into a newly built
     * RemoteBind.
     */
    private int keyAction;
    /**
     * The existing bind handed in by the caller, or null when the key has none; saveBindAction
     * clones it when no stored copy is found.
     */
    private RemoteBind remoteBind;
    /**
     * Family uid of the remote device; passed to the DeviceApi calls and set on actions rebuilt
     * from a stored bind.
     */
    private String uid;
    /**
     * Source of item ids for new binds; only nextItemId changes it, so each activity instance
     * numbers its binds from 1.
     */
    private volatile int bindCounter;
    private volatile String bindingFlag;
    /**
     * Target device of the bind: a record from DeviceDao2, one returned by a picker, or a Device
     * built in onCreate without a device id for mixctrl2 light and ventilator binds;
     * showRoomSelect uses that empty id to tell the cases apart.
     */
    private Device selectedDevice;
    /**
     * Command and values that saveBindAction copies into the RemoteBind; no bind is saved while
     * its command is empty.
     */
    private Action selectedAction; //被选择的动作
    /**
     * Choosing a device through setSelectedDevice clears it, and choosing a scene in
     * onActivityResult clears selectedDevice.
     */
    protected Scene mScene; //选中的场景
    /**
     * Released in onDestroy when set.
     */
    private RemoteBindTaskManager remoteBindPresenter;
    /**
     * Created in onCreate, shown by showRemoteBindTips and dismissed in onDestroy if still
     * showing.
     */
    private ConfirmPopup confirmPopup;

    private NavigationBar navigationBar;
    /**
     * Binded id of the original bind; saveBindAction and checkAndBind compare the chosen scene
     * number with it to detect an unchanged scene.
     */
    private String sceneNo;
    private TextView typeDescText; // 根据绑定类型，选择提示文字
    /**
     * Id written as bindedDeviceId: a device id, a group id or a scene number depending on the
     * choice. It is kept in step with selectedAction's device id after the action picker and after
     * the Flutter action event.
     */
    private String deviceId;
    private LinearLayout otherLayout; // 其它布局
    private LinearLayout otherMessageLayout;//其它选择信息
    private LinearLayout intelligentLightMessageLayout;// 灯选择的信息显示布局
    private LinearLayout curtainMessageLayout;// 窗帘选择的信息显示布局
    private LinearLayout sceneMessageLayout;// 场景选择的信息显示布局
    private LinearLayout applicationLayout;// 应用或服务布局
    private LinearLayout applicationMessageLayout;// 应用或服务选择的信息显示布局
    private TextView otherDeviceNameText;//其它选择的设备名
    private TextView otherDeviceRoomText;//其它选择的设备房间
    private ActionView actionView;//动作View

    private TextView intelligentLightNameText;//灯选择的设备名
    private TextView intelligentLightRoomText;//灯选择的设备房间

    private TextView curtainNameText;//窗帘选择的设备名
    private TextView curtainRoomText;//窗帘选择的设备房间

    private TextView sceneNameText;//场景选择的设备名
    private TextView sceneRoomText;//场景选择的设备房间

    private TextView applicationNameText;//应用或服务名
    /**
     * Check icon that showOtherPanel toggles for the OTHER row.
     */
    private ImageView lightCheckedIcon;
    private ImageView intelligentLightCheckedIcon;
    private ImageView curtainCheckedIcon;
    private ImageView sceneCheckedIcon;
    private ImageView applicationCheckedIcon;

    /**
     * Kind label set by whichever panel is shown (device, group, scene or service) and attached to
     * the bind on save; the light panel leaves it unchanged when deviceId is empty.
     */
    private String bindTypeDesc = "";

    /**
     * 选择的设备类型
     */
    private int selectType = 0;
    /**
     * Type shown before a picker was opened; restored when the picker is cancelled.
     */
    private int typeBeforePick = 0;
    /**
     * setSelectedDevice compares its clickKey with this: a device picked for the OTHER type gets a
     * default action built from its current status, any other type gets a key-specific action.
     */
    private final int initialSelectType = SELECT_TYPE_OTHER;
    /**
     * Type codes shared by selectType, applySelectType and resolveSelectType; 0 means no type yet
     * and is set while a type-switching picker is open.
     */
    private static final int SELECT_TYPE_OTHER = 1;
    private static final int SELECT_TYPE_LIGHT = 3;
    private static final int SELECT_TYPE_CURTAIN = 4;
    private static final int SELECT_TYPE_SCENE = 5;

    private static final int SELECT_TYPE_APPLICATION = 6;

    /**
     * Created on the first call of showRoomSelect and reused afterwards.
     */
    private DeviceSetSelectRoomPopup roomPopup;

    /**
     * Task that pushes a room change of the selected device to the server; created lazily by
     * initRemoteBindModel.
     */
    private ModifyDeviceTask remoteBindModel;

    /**
     * Static accessors and forwarders through which the anonymous popup, listener and task classes
     * below reach this activity's private fields and methods.
     */
    static int getKeyNo(MixSwitchSelectBindTypeActivity activity) {
        return activity.keyNo;
    }

    static ModifyDeviceTask getRemoteBindModel(MixSwitchSelectBindTypeActivity activity) {
        return activity.remoteBindModel;
    }

    static Device getRemoteDevice(MixSwitchSelectBindTypeActivity activity) {
        return activity.remoteDevice;
    }

    static Action getSelectedAction(MixSwitchSelectBindTypeActivity activity) {
        return activity.selectedAction;
    }

    static Device getSelectedDevice(MixSwitchSelectBindTypeActivity activity) {
        return activity.selectedDevice;
    }

    static NavigationBar getNavigationBar(MixSwitchSelectBindTypeActivity activity) {
        return activity.navigationBar;
    }

    static int getSelectType(MixSwitchSelectBindTypeActivity activity) {
        return activity.selectType;
    }

    static void forwardBindEvent(MixSwitchSelectBindTypeActivity activity, BaseEvent event, Object object) {
        activity.handleBindEvent(event, object);
    }

    static void forwardShowAction(MixSwitchSelectBindTypeActivity activity, Action action) {
        activity.showActionText(action);
    }

    static void forwardSelectType(MixSwitchSelectBindTypeActivity activity, int selectType) {
        activity.applySelectType(selectType);
    }

    // 右上角保存按钮改变绑定关系
    public void onRightButtonClick(View v) {

        // Clicks within 1000 ms of the previous one are ignored.
        if (ClickUtil.isFastClickWithin(1000)) {
            return;
        }
        // With no device, scene or action chosen there is nothing to save, so the screen simply
        // closes without a result.
        if (selectedDevice == null && mScene == null && selectedAction == null) {
            finish();
            return;
        }
        saveBindAction();
    }

    // 右上角点击按钮后 进行的绑定关系保存
    private void saveBindAction() {
        // newRemoteBind is filled when the key had no bind and oldRemoteBind otherwise; the send
        // and the returned result further down branch on which one is set.
        RemoteBind newRemoteBind = null;
        RemoteBind oldRemoteBind = null;
        String actionName = "";
        // The action name comes from selectedAction first and, for the OTHER type only, falls back
        // to the text shown in actionView; it may stay empty.
        if (TextUtils.isEmpty(actionName)) {
            if (selectedAction != null && !TextUtils.isEmpty(selectedAction.getActionName())) {
                actionName = selectedAction.getActionName();
            }
        }

        if (TextUtils.isEmpty(actionName)) {
            if (selectType == SELECT_TYPE_OTHER && actionView != null && !TextUtils.isEmpty(actionView.getActionName())) {
                actionName = actionView.getActionName();
            }
        }
        MyLogger.kLog().d("按键动作文案为：" + actionName);

        // On mix control remotes the picked command of a curtain or light target is replaced
        // before saving: mixctrl2 curtain for CURTAIN, mixctrl2 device for LIGHT. Other types keep
        // the picked command.
        if (selectedAction != null && ProductManager.getInstance().isMixControlDevice(remoteDevice)) {
            if (selectType == SELECT_TYPE_CURTAIN || selectType == SELECT_TYPE_LIGHT) {
                selectedAction.setCommand(selectType == SELECT_TYPE_CURTAIN ? "mixctrl2 curtain" : "mixctrl2 device");
            }
        }
        //未绑定过
        if (hasNoRemoteBind) {
            // A new bind needs an action with a command. Otherwise the user is asked to pick one
            // and nothing is built or sent.
            if (selectedAction == null || TextUtils.isEmpty(selectedAction.getCommand())) {
                ToastUtil.showToast(R.string.please_select_action);
                return;
            }
            // buildRemoteBind reads selectedAction, deviceId, mScene and selectedDevice, so they
            // must hold the final choice before this call.
            newRemoteBind = buildRemoteBind();
            newRemoteBind.setActionName(actionName);
        } else {
            // The bind is read again (from RemoteBindDao, or from the parsed object model for
            // device types 518 and 510) so the update starts from current values; when none is
            // found, the caller's bind is cloned instead.
            oldRemoteBind = getOldRemoteBind();
            MyLogger.commLog().d("bind()-remoteBind:" + oldRemoteBind + ",mSelectedAction:" + selectedAction
                    + ",mKeyNo:" + keyNo + ",mKeyAction:" + keyAction + ",mRemoteBind:" + remoteBind);

            Action action = null;

            // action holds the currently bound action for the equality check below; it stays null
            // when only the caller's copy is available.
            if (oldRemoteBind != null) {
                action = Action.getAction(oldRemoteBind);
                action.setDeviceId(oldRemoteBind.getBindedDeviceId());
                action.setUid(uid);
            } else {
                oldRemoteBind = remoteBind.clone();
            }
            // 如果绑定的场景已变更,则不用判断动作是否相等
            if (mScene == null || mScene.getSceneNo().equals(sceneNo)) {
                if (Action.isActionEqual(action, selectedAction)) {
                    onBarLeftClick(null);
                    return;
                }
            }
            // An update also needs a non-empty command; otherwise a toast asks for an action and
            // nothing is sent.
            if (selectedAction == null || TextUtils.isEmpty(selectedAction.getCommand())) {
                ToastUtil.showToast(R.string.please_select_action);
                return;
            }
            // Copies the action into the bind and points it at the chosen target and the remote
            // device; the branches below may replace bindedDeviceId again.
            Action.setData(oldRemoteBind, selectedAction);
            oldRemoteBind.setBindedDeviceId(deviceId);
            oldRemoteBind.setDeviceId(remoteDevice.getDeviceId());
            // deviceType is decided in this order: scene control gives 2 with the scene number as
            // target, a call action gives 0 with the action's own device id as target, a group id
            // gives 1, a mix light device gives 4, anything else 0. Example: a scene control
            // action with mScene null keeps deviceId as target and still gets 2.
            if ("scene control".equals(selectedAction.getCommand())) {// 如果选择的动作是执行场景
                if (mScene != null) {
                    oldRemoteBind.setBindedDeviceId(mScene.getSceneNo());
                }
                oldRemoteBind.setDeviceType(2);
            } else if (ActionChecks.isCallAction(selectedAction)) {
                oldRemoteBind.setDeviceType(0);
                oldRemoteBind.setBindedDeviceId(selectedAction.getDeviceId());
            } else if (GroupUtils.hasGroup(deviceId)) {// 如果绑定的是群组
                oldRemoteBind.setDeviceType(1);
            } else if (ProductManager.getInstance().isMixLightDevice(selectedDevice)) {
                oldRemoteBind.setDeviceType(4);
            } else {
                oldRemoteBind.setDeviceType(0);// 如果绑定的是设备
            }
            oldRemoteBind.setActionName(actionName);
        }
        // saving is cleared only after all early returns above, so a rejected save never leaves
        // the activity waiting for a reply.
        bindingFlag = null;
        saving = false;// 被设置成true之后,就不会收到推送而处理
        // Cloud-bound remotes send the bind to the server and finish through handleBindEvent; all
        // other remotes hand the bind back to the caller as the activity result.
        if (ProductManager.isCloudBindDevice(remoteDevice)) {
            showDialog();
            navigationBar.showLoadProgressBar();
            if (newRemoteBind != null) {// 新增一个绑定
                newRemoteBind.setBindTypeDesc(bindTypeDesc);
                ExtendedResultListener.OnObjectListener addObjectEventListener = new ExtendedResultListener.OnObjectListener() {
                    @Override
                    public void onObjectEvent(BaseEvent event, Object entity) {
                        forwardBindEvent(MixSwitchSelectBindTypeActivity.this, event, entity);
                        // Result code 504 closes the screen after handleBindEvent has handled the
                        // event.
                        if (event.getResult() == 504) {
                            MixSwitchSelectBindTypeActivity.this.finish();
                        }
                    }
                };
                // An empty binded id means no target id was chosen: the remote's own id is sent as
                // target, together with the selected device's name and room.
                if (StringUtil2.isEmpty(newRemoteBind.getBindedDeviceId())) {
                    newRemoteBind.setBindedDeviceId(remoteDevice.getDeviceId());
                    DeviceApi.addRemoteBindWithDevice(uid, selectedDevice.getDeviceName(), selectedDevice.getRoomId(), newRemoteBind, addObjectEventListener);
                } else {
                    DeviceApi.addRemoteBindListener(uid, newRemoteBind, addObjectEventListener);
                }
            } else if (oldRemoteBind != null) {// 更新绑定
                oldRemoteBind.setBindTypeDesc(bindTypeDesc);
                ExtendedResultListener.OnArrayListener setObjectEventListener = new ExtendedResultListener.OnArrayListener() {
                    @Override
                    public void onArrayEvent(BaseEvent event, Object[] objects) {
                        // Array replies carry the bind at index 1, which is passed on as the
                        // entity; a null array passes null.
                        forwardBindEvent(MixSwitchSelectBindTypeActivity.this, event, objects != null ? objects[1] : null);
                        if (event.getResult() == 504) {
                            MixSwitchSelectBindTypeActivity.this.finish();
                        }
                    }
                };
                // The name-and-room variant is used only when a selected device exists; otherwise
                // the bind goes out as it is through addRemoteBindForDevice.
                if (StringUtil2.isEmpty(oldRemoteBind.getBindedDeviceId()) && selectedDevice != null) {
                    oldRemoteBind.setBindedDeviceId(remoteDevice.getDeviceId());
                    DeviceApi.setRemoteBindWithDevice(uid, selectedDevice.getDeviceName(), selectedDevice.getRoomId(), oldRemoteBind, setObjectEventListener);
                } else {
                    DeviceApi.addRemoteBindForDevice(uid, oldRemoteBind, setObjectEventListener);
                }
            }
            // The activity stays open here; handleBindEvent or the 504 handling closes it once the
            // reply arrives.
            return;
        }
        // 把修改成功之后的设备传回去
        Intent intent = new Intent();
        // Local path: the caller receives the bind in the checkRemoteBind extra; when it has no
        // target id, the selected device's name and room travel inside the bind instead.
        if (newRemoteBind != null) {
            newRemoteBind.setBindTypeDesc(bindTypeDesc);
            if (StringUtil2.isEmpty(newRemoteBind.getBindedDeviceId())) {
                newRemoteBind.setDeviceName(selectedDevice.getDeviceName());
                newRemoteBind.setRoomId(selectedDevice.getRoomId());
            }
            intent.putExtra("checkRemoteBind", newRemoteBind);
            MyLogger.commLog().d("onBackPressed() - checkRemoteBind" + newRemoteBind);
        } else if (oldRemoteBind != null) {
            oldRemoteBind.setBindTypeDesc(bindTypeDesc);
            if (StringUtil2.isEmpty(oldRemoteBind.getBindedDeviceId())) {
                oldRemoteBind.setDeviceName(selectedDevice.getDeviceName());
                oldRemoteBind.setRoomId(selectedDevice.getRoomId());
            }
            intent.putExtra("checkRemoteBind", oldRemoteBind);
            MyLogger.commLog().d("onBackPressed() - checkRemoteBind" + oldRemoteBind);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Room picker for the selected device. A Device without an id only gets its room changed in
     * memory and the panels are redrawn; a stored device is sent to the server through
     * ModifyDeviceTask, whose result handler redraws or reverts the room.
     */
    private void showRoomSelect() {
        initRemoteBindModel();
        if (roomPopup == null) {
            roomPopup = new DeviceSetSelectRoomPopup(mContext) {
                @Override
                public void onSelect(Floor floor, Room room) {
                    MyLogger.kLog().d("floor:" + floor + ",room:" + room);
                    // Choosing no room gives an empty room id.
                    String roomId = room != null ? room.getRoomId() : "";
                    if (getSelectedDevice(MixSwitchSelectBindTypeActivity.this) != null && StringUtil2.isEmpty(getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getDeviceId())) {
                        getSelectedDevice(MixSwitchSelectBindTypeActivity.this).setRoomId(roomId);
                        forwardSelectType(MixSwitchSelectBindTypeActivity.this, getSelectType(MixSwitchSelectBindTypeActivity.this));
                    } else {
                        getSelectedDevice(MixSwitchSelectBindTypeActivity.this).setRoomId(roomId);
                        MixSwitchSelectBindTypeActivity.this.showDialog();
                        getNavigationBar(MixSwitchSelectBindTypeActivity.this).showLoadProgressBar();
                        // The room was set on the in-memory device just before, so the task sends
                        // the new room together with the device's other fields.
                        getRemoteBindModel(MixSwitchSelectBindTypeActivity.this).modifyDevice(getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getUid(),
                                MixSwitchSelectBindTypeActivity.this.userName, getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getDeviceName(),
                                getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getDeviceType(),
                                getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getRoomId(),
                                getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getIrDeviceId(),
                                getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getDeviceId(), null);
                    }
                }
            };
        }
        // The popup opens on the selected device's room, falling back to the remote's room; with
        // neither device it is not shown.
        if (selectedDevice != null) {
            roomPopup.show(selectedDevice.getRoomId());
        } else if (remoteDevice != null) {
            roomPopup.show(remoteDevice.getRoomId());
        }
    }

    /**
     * Stores the type and shows the matching panel. When the type is 0 the hide branches may claim
     * a type: showOtherPanel runs first and takes any selected device as OTHER, so the later
     * panels see a non-zero type; only showScenePanel can still claim, when there is a scene but
     * no device. With neither, every panel stays hidden and selectType stays 0.
     */
    private void applySelectType(int selectType) {
        this.selectType = selectType;
        showOtherPanel(selectType == SELECT_TYPE_OTHER);
        showLightPanel(selectType == SELECT_TYPE_LIGHT);
        showCurtainPanel(selectType == SELECT_TYPE_CURTAIN);
        showScenePanel(selectType == SELECT_TYPE_SCENE);
        showApplicationPanel(selectType == SELECT_TYPE_APPLICATION);
    }

    /**
     * Completes a save, called from the DeviceApi listeners or from onPayloadReport. Progress UI
     * is cleared on every call, but the outcome is handled only for the first event after
     * saveBindAction cleared saving.
     */
    private void handleBindEvent(BaseEvent event, Object entity) {
        dismissDialog();
        navigationBar.cancelLoadProgressBar();
        if (!saving) {
            saving = true;
            if (event.isSuccess()) {
                // On success the key change is reported to Flutter and the remote's smart_config
                // setting is stored as 1; a missing setting is inserted only when the stored
                // remote is cloud-bound.
                FlutterDeviceUtil.getInstance().reportKeyBindChanged(keyNo, getRemoteDevice(this).getDeviceId());
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().getSetting(getRemoteDevice(this).getDeviceId(), "smart_config");
                if (deviceSetting != null) {
                    deviceSetting.setParamValue("1");
                    DeviceSettingDao.getInstance().updateSetting(deviceSetting);
                } else {
                    if (ProductManager.isCloudBindDevice(DeviceDao2.getInstance().getDevice(getRemoteDevice(this).getDeviceId()))) {
                        deviceSetting = new DeviceSetting();
                        deviceSetting.setDeviceId(getRemoteDevice(this).getDeviceId());
                        deviceSetting.setParamId("smart_config");
                        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                        deviceSetting.setParamValue("1");
                        DeviceSettingDao.getInstance().insertSetting(deviceSetting);
                    }

                }
                Intent intent = new Intent();
                // The entity is cast to RemoteBind, so callers pass either a RemoteBind or null;
                // its id goes back to the caller as addBindId.
                if (entity != null) {
                    RemoteBind remoteBind = (RemoteBind) entity;
                    intent.putExtra("addBindId", remoteBind.getRemoteBindId());
                }
                setResult(RESULT_OK, intent);
                //修改接口成功
                onBarLeftClick(null);
            } else {
                // handleErrorCode consumes 26 and 511 by closing the screen. For result 29 the
                // toast shows error 8 instead when the remote's stored status says offline; any
                // other code is shown as it is.
                if (!handleErrorCode(event.getResult())) {
                    if (event.getResult() == 29) {
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(remoteDevice);
                        if (deviceStatus != null && !deviceStatus.isOnline()) {
                            ToastUtil.showErrorToast(8);
                            return;
                        }
                        ToastUtil.showErrorToast(event.getResult());
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            }
        }
    }

    /**
     * Popup used by showRemoteBindTips for models with an offline tips image; confirming only
     * dismisses it.
     */
    private class ConfirmPopup extends ConfirmAndCancelPopup {
        @Override
        public void confirm() {
            dismiss();
        }
    }

    /**
     * Makes the given device, despite the parameter name remoteDevice, the bind target and
     * replaces selectedAction. clickKey is the select type: OTHER gives DeviceUtil's default
     * action built from the device's current status, LIGHT or CURTAIN give an action for that key
     * built with the remote's uid. A null device changes nothing.
     */
    protected void setSelectedDevice(Device remoteDevice, int clickKey) {
        if (remoteDevice != null) {
            mScene = null;
            deviceId = remoteDevice.getDeviceId();
            selectedDevice = remoteDevice;
            if (clickKey == initialSelectType) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(remoteDevice);
                selectedAction = DeviceUtil.buildDefaultAction(remoteDevice, deviceStatus, 4, false, getRemoteDevice(MixSwitchSelectBindTypeActivity.this));
            } else {
                selectedAction = DeviceUtil.buildActionForKey(remoteDevice, getRemoteDevice(MixSwitchSelectBindTypeActivity.this).getUid(), clickKey);
            }
        }
    }

    /**
     * Saves a scene choice after two checks: the phone must have a network and the remote must not
     * be stored as offline. An unchanged scene number closes the screen without saving; with no
     * scene nothing happens after the checks.
     */
    protected void checkAndBind() {
        MyLogger.commLog().d("onActivityResult()-mScene:" + mScene);
        if (!NetworkUtil2.isNetworkConnected(this)) {
            ToastUtil.showToast(R.string.phone_net_error_tip);
            return;
        }
        DeviceStatus ds = DeviceStatusDao.getInstance().getDeviceStatusById(remoteDevice.getDeviceId());
        // A status row reporting online 0 shows the bind tips and stops; a missing status row does
        // not block the save.
        if (ds != null && ds.getOnline() == 0) {
            showRemoteBindTips(remoteDevice);
            return;
        }
        if (mScene != null) {
            deviceId = mScene.getSceneNo();
            // The action is rewritten to scene control with the scene id as value1 only when it is
            // missing, is not scene control, or names another scene id.
            if (selectedAction == null || (!"scene control".equals(selectedAction.getCommand()) || selectedAction.getValue1() != mScene.getSceneId())) {
                if (selectedAction == null) {
                    selectedAction = new Action(remoteDevice.getDeviceId(), "scene control", mScene.getSceneId(), 0, 0, 0, null, 0);
                } else {
                    selectedAction.setCommand("scene control");
                    selectedAction.setValue1(mScene.getSceneId());
                }
            }
            if (mScene.getSceneNo().equals(sceneNo)) {
                onBarLeftClick(null);
                return;
            }
            saveBindAction();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
        // A picker cancelled while selectType is still 0 restores the type shown before it opened;
        // typeBeforePick is then cleared either way. Example: on LIGHT (3), tapping the scene row
        // stores 3 and sets 0; Back restores 3, while picking a scene leaves 0 so the end of this
        // method derives SCENE (5).
        if (resultCode != RESULT_OK && selectType == 0) {
            selectType = typeBeforePick;
        }
        typeBeforePick = 0;
        if (resultCode == RESULT_OK) {
            // Request code 3 comes from the device, light and curtain pickers, 2 from the action
            // picker, 5 from the scene picker and 7 from openApplicationSelect; 1 carries a new
            // deviceName.
            if (requestCode == 3) {
                if (data.hasExtra("device")) {
                    Device device = (Device) data.getSerializableExtra("device");
                    if (device != null) {
                        // The picked device decides the type, which setSelectedDevice then uses to
                        // build the matching action; a null device leaves selectType as it was and
                        // selects nothing.
                        selectType = resolveSelectType(device);
                    }
                    MyLogger.commLog().d("onActivityResult()-device:" + device);
                    setSelectedDevice(device, selectType);
                }
            } else if (requestCode == 2) {
                if (data.hasExtra("action")) {
                    selectedAction = (Action) data.getSerializableExtra("action");
                    MyLogger.commLog().d("onActivityResult()-mSelectedAction:" + selectedAction);
                    showActionText(selectedAction);
                    // After the action picker, a missing device id on the action is filled from
                    // deviceId; otherwise the action's id becomes the new deviceId.
                    if (selectedAction != null) {
                        if (selectedAction.getDeviceId() == null) {
                            selectedAction.setDeviceId(deviceId);
                        } else {
                            deviceId = selectedAction.getDeviceId();
                        }
                    }
                }
            } else if (requestCode == 5) {
                if (data.hasExtra("scene")) {
                    mScene = (Scene) data.getSerializableExtra("scene");
                    MyLogger.commLog().d("onActivityResult()-mScene:" + mScene);
                    // A scene choice drops the device and targets the scene number. Only when the
                    // action does not already run this scene is it rewritten to scene control,
                    // named after the scene and its pulse data cleared.
                    if (mScene != null) {
                        selectedDevice = null;
                        deviceId = mScene.getSceneNo();
                        if (selectedAction == null || (!"scene control".equals(selectedAction.getCommand()) || selectedAction.getValue1() != mScene.getSceneId())) {
                            if (selectedAction == null) {
                                selectedAction = new Action(remoteDevice.getDeviceId(), "scene control", mScene.getSceneId(), 0, 0, 0, null, 0);
                            } else {
                                selectedAction.setCommand("scene control");
                                selectedAction.setValue1(mScene.getSceneId());
                            }
                            selectedAction.setActionName(mScene.getSceneName());
                            selectedAction.setPluseData("");
                        }
                    }
                }
            } else if (requestCode == 1) {
                String deviceName = data.getStringExtra("deviceName");
                // Only the in-memory selected device is renamed, and only with a non-empty name;
                // the panels are redrawn below.
                if (selectedDevice != null && StringUtil2.isNotEmpty(deviceName)) {
                    selectedDevice.setDeviceName(deviceName);
                }
            } else if (requestCode == 7) {
                //选择应用或者服务的返回值
                selectedAction = (Action) data.getSerializableExtra("action");
                // The application panel is always shown here, even for a null returned action, in
                // which case it asks for a selection.
                selectType = SELECT_TYPE_APPLICATION;
                applySelectType(SELECT_TYPE_APPLICATION);
            }
            MyLogger.commLog().i("onActivityResult()-mSelectedAction:" + selectedAction + " selectType: " + selectType);
            MyLogger.commLog().i("onActivityResult()-mSelectedDevice:" + selectedDevice);
            // Pickers that zeroed selectType leave it 0 on return; it is then derived from the
            // selected device or the scene, and with neither the panels are left as they are.
            if (selectType == 0) {
                if (selectedDevice != null) {
                    selectType = resolveSelectType(selectedDevice);
                } else if (mScene != null) {
                    selectType = SELECT_TYPE_SCENE;
                } else {
                    return;
                }
            }
            applySelectType(selectType);
        }
    }

    /**
     * 判断选择的是其它设备、灯设备还是窗帘设备
     *
     * @param device 返回的设备
     * @return SELECT_TYPE_LIGHT灯设备 SELECT_TYPE_CURTAIN窗帘设备 SELECT_TYPE_OTHER其它设备
     */
    private int resolveSelectType(Device device) {
        int selectType;
        // Device types 1, 102 and 10 form the flag tested by all three branches below.
        boolean intelligentLightFlag = 1 == device.getDeviceType() || 102 == device.getDeviceType()
                || 10 == device.getDeviceType();
        // First branch: devices no light check accepts, or flagged ventilators. Flagged sub type
        // 10 gives OTHER; types 4, 8, 35, 42, 75, 105, 106, 506 and 34 give CURTAIN unless they
        // are a switch-type curtain; everything else gives OTHER. Example: type 8 that is not a
        // switch-type curtain gives CURTAIN, type 34 that is one gives OTHER.
        if (!ProductManager.getInstance().isLightDeviceType(device.getDeviceType())
                && (!intelligentLightFlag || ProductManager.getInstance().isVentilatorDevice(device))
                && !ProductManager.isLightDevice(device) && !LightDeviceUtil.isLightSupported(device)) {
            if (intelligentLightFlag && device.getSubDeviceType() == 10) {
                selectType = SELECT_TYPE_OTHER;
            } else if ((device.getDeviceType() != 4 && device.getDeviceType() != 8
                    && (device.getDeviceType() != 34 || ProductManager.isSwitchTypeCurtain(device))
                    && device.getDeviceType() != 35 && device.getDeviceType() != 42 && device.getDeviceType() != 75
                    && device.getDeviceType() != 105 && device.getDeviceType() != 106 && device.getDeviceType() != 506)
                    || ProductManager.isSwitchTypeCurtain(device)) {
                selectType = SELECT_TYPE_OTHER;
            } else {
                selectType = SELECT_TYPE_CURTAIN;
            }
        } else if (!intelligentLightFlag && !ProductManager.getInstance().isLightDeviceType(device.getDeviceType())) {
            if (device.getDeviceType() == 501) {
                if (ProductManager.isDimmableLight(device)) {
                    selectType = SELECT_TYPE_LIGHT;
                } else {
                    selectType = SELECT_TYPE_OTHER;
                }
            } else {
                selectType = SELECT_TYPE_LIGHT;
            }
        } else {
            // Flagged or light device types: LIGHT, except sub type 10, ventilators and smart
            // lights that are not standard products, which give OTHER.
            if (device.getSubDeviceType() != 10 && !ProductManager.getInstance().isVentilatorDevice(device)
                    && (!ProductManager.isSmartLight(device) || LightDeviceUtil.isStandardProduct(device))) {
                selectType = SELECT_TYPE_LIGHT;
            } else {
                selectType = SELECT_TYPE_OTHER;
            }
        }
        return selectType;
    }

    private void showActionText(Action action) {
        MyLogger.kLog().d(action);
        // A null action or one without a command shows actionView's empty state; otherwise the
        // action itself is rendered.
        if (action == null || StringUtil2.isEmpty(action.getCommand())) {
            actionView.setEmptyView(-1);
        } else {
            actionView.setAction(action);
        }
    }

    /**
     * Shown when the remote is stored as offline. Models with an offline tips image get
     * confirmPopup with that image; an empty model or any other model gets a plain dialog with a
     * single acknowledge button.
     */
    private void showRemoteBindTips(Device device) {
        if (StringUtil2.isEmpty(device.getModel()) || !ProductManager.hasOfflineTipsImage(device.getModel())) {
            new CustomizeDialog(this).showSingleKnowBtnDialog(getResources().getString(R.string.device_set_remote_bind_tips));
        } else {
            confirmPopup.showPopupWithImage(mContext, getResources().getString(R.string.warm_tips),
                    null, getResources().getString(R.string.know), null);
        }
    }

    /**
     * Fast repeated clicks are dropped. Rows that switch type save the current type in
     * typeBeforePick and set selectType to 0 before starting a picker, so onActivityResult can
     * derive the new type or restore the old one; the device rows of an already shown panel reopen
     * the same picker with the current choice and leave selectType alone.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            MyLogger.hlog().v("不处理快速点击");
            return;
        }
        switch (v.getId()) {
            case R.id.other_check_ll:
                // Tapping the OTHER row while OTHER is shown does nothing; otherwise the case
                // falls through into the device row below and opens the same device picker.
                if (SELECT_TYPE_OTHER == selectType) {
                    return;
                }
            case R.id.other_device_name_rl://其它界面的选择设备按钮
                typeBeforePick = selectType;
                selectType = 0;
                Intent selectDevIntent = new Intent(mContext, SelectSingleDeviceActivity.class);
                selectDevIntent.putExtra("device", remoteDevice);
                selectDevIntent.putExtra("checkDevice", selectedDevice);
                selectDevIntent.putExtra("keyNo", keyNo);
                selectDevIntent.putExtra("scene_keypad_id", remoteDevice.getUid());
                selectDevIntent.putExtra("device_other", true);
                startActivityForResult(selectDevIntent, 3);
                break;
            case R.id.intelligent_light_check_ll:
                // Tapping the light row while LIGHT is already shown does nothing.
                if (SELECT_TYPE_LIGHT != selectType) {
                    typeBeforePick = selectType;
                    selectType = 0;
                    Intent intelligentLightIntent = new Intent(mContext, MixSwitchKeyBindLightActivity.class);
                    intelligentLightIntent.putExtra("isRemoteBind", true);
                    intelligentLightIntent.putExtra("device", remoteDevice);
                    intelligentLightIntent.putExtra("scene_keypad_id", remoteDevice.getUid());
                    intelligentLightIntent.putExtra("keyNo", keyNo);
                    startActivityForResult(intelligentLightIntent, 3);
                }
                break;
            case R.id.intelligent_light_check_device_rl://灯界面的选择设备按钮
                // Reopens the light picker with the current device marked, without touching
                // selectType.
                Intent intent = new Intent(mContext, MixSwitchKeyBindLightActivity.class);
                intent.putExtra("isRemoteBind", true);
                intent.putExtra("device", remoteDevice);
                intent.putExtra("checkDevice", selectedDevice);
                intent.putExtra("scene_keypad_id", remoteDevice.getUid());
                intent.putExtra("keyNo", keyNo);
                startActivityForResult(intent, 3);
                break;
            case R.id.curtain_check_ll:
                if (SELECT_TYPE_CURTAIN != selectType) {
                    typeBeforePick = selectType;
                    selectType = 0;
                    // Unlike the light picker, the curtain picker is started without keyNo.
                    Intent intelligentCurtainIntent = new Intent(mContext, MixSwitchKeyBindCurtainActivity.class);
                    intelligentCurtainIntent.putExtra("isRemoteBind", true);
                    intelligentCurtainIntent.putExtra("device", remoteDevice);
                    intelligentCurtainIntent.putExtra("scene_keypad_id", remoteDevice.getUid());
                    startActivityForResult(intelligentCurtainIntent, 3);
                }
                break;
            case R.id.curtain_check_device_rl://窗帘的选择设备按钮
                Intent intent1 = new Intent(mContext, MixSwitchKeyBindCurtainActivity.class);
                intent1.putExtra("isRemoteBind", true);
                // The current device is passed only when one is selected.
                if (selectedDevice != null) {
                    intent1.putExtra("checkDevice", selectedDevice);
                }
                intent1.putExtra("device", remoteDevice);
                intent1.putExtra("scene_keypad_id", remoteDevice.getUid());
                startActivityForResult(intent1, 3);
                break;
            case R.id.scene_check_ll:
                // Tapping the scene row while SCENE is already shown does nothing; the picker
                // returns through request code 5.
                if (SELECT_TYPE_SCENE != selectType) {
                    typeBeforePick = selectType;
                    selectType = 0;
                    Intent sceneIntent = new Intent(mContext, SelectSceneActivity.class);
                    sceneIntent.putExtra("isRemoteBind", true);
                    sceneIntent.putExtra("device", remoteDevice);
                    sceneIntent.putExtra("scene_keypad_id", remoteDevice.getUid());
                    sceneIntent.putExtra("can_select_light_scene", false);//不显示全屋灯光场景
                    startActivityForResult(sceneIntent, 5);
                }
                break;
            case R.id.scene_check_device_rl://场景的选择设备按钮
                Intent intent2 = new Intent(mContext, SelectSceneActivity.class);
                intent2.putExtra("isRemoteBind", true);
                intent2.putExtra("device", remoteDevice);
                // The scene row passes the current scene to the picker; the type-switching path
                // above passes none.
                if (this.mScene != null) {
                    intent2.putExtra("scene", mScene);
                }
                intent2.putExtra("can_select_light_scene", false);//不显示全屋灯光场景
                startActivityForResult(intent2, 5);
                break;
            case R.id.other_device_action_rl://其它目标的动作按钮
                // The action picker needs a target first: with an empty deviceId a toast asks to
                // pick a device. The result returns through request code 2.
                if (!StringUtil2.isEmpty(deviceId)) {
                    ActivityTool.startSelectActionActivity(this, 2, 4, DeviceIconUtil.getDeviceById(deviceId), selectedAction, remoteDevice);
                } else {
                    ToastUtil.showToast(R.string.device_bind_action_not_select_device);
                }
                break;
            case R.id.application_and_service_check_rl:
            // Both the application row and its detail row open the same picker.
            case R.id.application_and_service_check_ll:
                openApplicationSelect();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the application or service picker with request code 7, passing the remote device and
     * the current action.
     */
    private void openApplicationSelect() {
        Intent intent = new Intent(this, ApplicationAndServiceActivity.class);
        intent.putExtra("select_bind_action", "select application and services");
        intent.putExtra("device", remoteDevice);
        intent.putExtra("action", selectedAction);
        startActivityForResult(intent, 7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the remote device, key number, key action and any existing bind from the intent; a
        // missing device or keyNo throws a RuntimeException.
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_mix_switch_bind_type);
        findViews();
        Intent intent = getIntent();
        if (intent != null) {
            // 遥控设备
            remoteDevice = (Device) intent.getSerializableExtra("device");
            smartConfig = intent.getIntExtra("smartConfig", 0);
            keyNo = intent.getIntExtra("keyNo", -1);
            keyAction = intent.getIntExtra("keyAction", 0);
            if (remoteDevice == null || keyNo == -1) {
                throw new RuntimeException("device or keyNo not set.");
            }
            MyLogger.hzqLog().d("mKeyNo：" + keyNo + "， mRemoteDevice：" + remoteDevice);

            // Only device type 510 shows the application or service row and its hint text.
            if (remoteDevice.getDeviceType() == 510) {
                applicationLayout.setVisibility(View.VISIBLE);
                typeDescText.setText(getSelectHint());
            }

            uid = remoteDevice.getUid();
            remoteBind = (RemoteBind) intent.getSerializableExtra("remoteBind");       // 之前绑定过的绑定关系
            // For an existing bind its binded id serves as the scene number and, unless
            // bindTypeDesc is none, also as deviceId.
            if (remoteBind != null) {
                hasNoRemoteBind = false;
                sceneNo = remoteBind.getBindedDeviceId();
                mScene = new SceneDao().getSceneByNo(sceneNo);
                if (remoteBind.getBindTypeDesc() == null || !remoteBind.getBindTypeDesc().equals("none")) {
                    deviceId = remoteBind.getBindedDeviceId();
                }

                // Call actions go straight to the application panel. Other binds resolve a stored
                // device by id, or for an empty id build an in-memory Device without an id for
                // mixctrl2 light or ventilator commands, both placed on the OTHER panel.
                if (ActionChecks.isCallAction(remoteBind)) {
                    selectedAction = Action.getAction(remoteBind);
                    selectType = SELECT_TYPE_APPLICATION;
                } else {

                    if (!StringUtil2.isEmpty(deviceId)) {
                        // A device id that is not in DeviceDao2 leaves selectedDevice null and
                        // selectType 0.
                        selectedDevice = DeviceDao2.getInstance().getDevice(deviceId);
                        if (selectedDevice != null) {
                            selectType = resolveSelectType(selectedDevice);
                        }
                    } else {
                        if ("mixctrl2 light".equals(remoteBind.getCommand())) {
                            selectedDevice = new Device();
                            if (StringUtil2.isNotEmpty(remoteBind.getDeviceName())) {
                                selectedDevice.setDeviceName(remoteBind.getDeviceName());
                            } else {
                                selectedDevice.setDeviceName(getString(R.string.rf_lamp));
                            }
                            if (StringUtil2.isNotEmpty(remoteBind.getRoomId())) {
                                selectedDevice.setRoomId(remoteBind.getRoomId());
                            } else {
                                selectedDevice.setRoomId(remoteDevice.getRoomId());
                            }
                            // Device type 1 is set on the in-memory light; the ventilator below
                            // also gets sub type 10.
                            selectedDevice.setDeviceType(1);
                            selectType = SELECT_TYPE_OTHER;
                        } else if ("mixctrl2 ventilator".equals(remoteBind.getCommand())) {
                            selectedDevice = new Device();
                            selectedDevice.setDeviceType(1);
                            selectedDevice.setSubDeviceType(10);
                            if (StringUtil2.isNotEmpty(remoteBind.getDeviceName())) {
                                selectedDevice.setDeviceName(remoteBind.getDeviceName());
                            } else {
                                selectedDevice.setDeviceName(getString(R.string.ventilator_fan));
                            }
                            if (StringUtil2.isNotEmpty(remoteBind.getRoomId())) {
                                selectedDevice.setRoomId(remoteBind.getRoomId());
                            } else {
                                selectedDevice.setRoomId(remoteDevice.getRoomId());
                            }
                            selectType = SELECT_TYPE_OTHER;
                        }
                    }
                    // All three branches rebuild the action from the bind and set the uid; only
                    // the device id differs: the scene number when the target is not a normal
                    // device and a scene was found, otherwise deviceId.
                    if (ProductManager.isNormalDevice(selectedDevice)) {
                        selectedAction = Action.getAction(remoteBind);
                        selectedAction.setDeviceId(deviceId);
                        selectedAction.setUid(uid);
                    } else if (mScene != null) {
                        selectedAction = Action.getAction(remoteBind);
                        selectedAction.setDeviceId(sceneNo);
                        selectedAction.setUid(uid);
                    } else {
                        selectedAction = Action.getAction(remoteBind);
                        selectedAction.setDeviceId(deviceId);
                        selectedAction.setUid(uid);
                    }
                    // 混控命令没有动作名时,显示为无状态
                    if (TextUtils.isEmpty(selectedAction.getActionName()) && ("mixctrl2 ventilator".equals(remoteBind.getCommand())
                            || "mixctrl2 device".equals(remoteBind.getCommand()) ||
                            "mixctrl2 light".equals(remoteBind.getCommand()) ||
                            "mixctrl2 curtain".equals(remoteBind.getCommand()))) {
                        selectedAction.setActionName(getString(R.string.rf_switch_no_status));//无状态
                    }
                }
            } else {
                hasNoRemoteBind = true;
            }
        }
        // getBindTitle reads remoteDevice and keyNo, applySelectType needs the views from
        // findViews and the fields set above, and the payload listener registered last is removed
        // in onDestroy.
        navigationBar.setCenterTitleText(getBindTitle());
        confirmPopup = new ConfirmPopup();
        applySelectType(selectType);
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).registerPropertyReport2(this);
    }

    //应用或者服务
    public void showApplicationPanel(boolean show) {
        // Hidden panels keep their check icon's space (INVISIBLE) but remove the message row
        // (GONE); each show*Panel method follows this.
        if (show) {
            bindTypeDesc = "service";
            applicationCheckedIcon.setVisibility(View.VISIBLE);
            applicationMessageLayout.setVisibility(View.VISIBLE);
            if (selectedAction != null) {
                // Card actions with value1 1 and song control actions are labelled as music, every
                // other action as a voice call, each followed by the action name.
                if ((selectedAction.getCommand().equals("mixpad card") && selectedAction.getValue1() == 1) || selectedAction.getCommand().equals("song control")){
                    applicationNameText.setText(getString(R.string.colorful_music) + ": " + selectedAction.getActionName());
                }else {
                    applicationNameText.setText(getString(R.string.voice_call) + ": " + selectedAction.getActionName());
                }
            } else {
                applicationNameText.setText(getString(R.string.select_app_or_server));
            }
        } else {
            applicationCheckedIcon.setVisibility(View.INVISIBLE);
            applicationMessageLayout.setVisibility(View.GONE);

        }
    }

    // 显示/隐藏窗帘选择布局
    public void showCurtainPanel(boolean show) {
        // Name and room are filled only when the selected device is a curtain device; a room that
        // resolves to an empty name hides the room text.
        if (show) {
            bindTypeDesc = "device";
            curtainCheckedIcon.setVisibility(View.VISIBLE);
            curtainMessageLayout.setVisibility(View.VISIBLE);
            if (selectedDevice != null && DeviceTypeUtil.isCurtainDevice(selectedDevice)) {
                curtainNameText.setText(selectedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(selectedDevice.getRoomId(), familyId);
                if (StringUtil2.isEmpty(roomName)) {
                    curtainRoomText.setVisibility(View.INVISIBLE);
                } else {
                    curtainRoomText.setVisibility(View.VISIBLE);
                    curtainRoomText.setText(roomName);
                }
            } else {
                curtainNameText.setText("");
                curtainRoomText.setVisibility(View.INVISIBLE);
            }
        } else {
            // When hidden with no type yet, a selected curtain-type device claims the CURTAIN type
            // and shows this panel anyway; called from applySelectType this is not reached with a
            // device, since showOtherPanel claims it first.
            if (selectType == 0 && selectedDevice != null && DeviceTypeUtil.isCurtainType(selectedDevice.getDeviceType())) {
                selectType = SELECT_TYPE_CURTAIN;
                curtainCheckedIcon.setVisibility(View.VISIBLE);
                curtainMessageLayout.setVisibility(View.VISIBLE);
                curtainNameText.setText(selectedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(selectedDevice.getRoomId(), familyId);
                if (StringUtil2.isEmpty(roomName)) {
                    curtainRoomText.setVisibility(View.INVISIBLE);
                } else {
                    curtainRoomText.setVisibility(View.VISIBLE);
                    curtainRoomText.setText(roomName);
                }
            } else {
                curtainCheckedIcon.setVisibility(View.INVISIBLE);
                curtainMessageLayout.setVisibility(View.GONE);
            }
        }
    }

    // 显示/隐藏智能灯选择布局
    public void showLightPanel(boolean show) {
        if (show) {
            // bindTypeDesc becomes group or device depending on deviceId; with an empty deviceId
            // it keeps its previous value.
            if (!TextUtils.isEmpty(deviceId)) {
                if (GroupUtils.hasGroup(deviceId)) {//群组
                    bindTypeDesc = "group";
                } else {//设备
                    bindTypeDesc = "device";
                }
            }
            intelligentLightCheckedIcon.setVisibility(View.VISIBLE);
            intelligentLightMessageLayout.setVisibility(View.VISIBLE);
            // Any selected device is shown here, without a light check; an empty room name hides
            // the room text.
            if (selectedDevice != null) {
                intelligentLightNameText.setText(selectedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(selectedDevice.getRoomId(), familyId);
                if (StringUtil2.isEmpty(roomName)) {
                    intelligentLightRoomText.setVisibility(View.INVISIBLE);
                } else {
                    intelligentLightRoomText.setVisibility(View.VISIBLE);
                    intelligentLightRoomText.setText(roomName);
                }
            } else {
                intelligentLightNameText.setText("");
                intelligentLightRoomText.setVisibility(View.INVISIBLE);
            }
        } else {
            // When hidden with no type yet, a selected light device claims the LIGHT type; through
            // applySelectType showOtherPanel claims any device first.
            if (selectType == 0 && selectedDevice != null && ProductManager.isLightDevice(selectedDevice)) {
                selectType = SELECT_TYPE_LIGHT;
                intelligentLightCheckedIcon.setVisibility(View.VISIBLE);
                intelligentLightMessageLayout.setVisibility(View.VISIBLE);
                intelligentLightNameText.setText(selectedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(selectedDevice.getRoomId(), familyId);
                if (StringUtil2.isEmpty(roomName)) {
                    intelligentLightRoomText.setVisibility(View.INVISIBLE);
                } else {
                    intelligentLightRoomText.setVisibility(View.VISIBLE);
                    intelligentLightRoomText.setText(roomName);
                }
            } else {
                intelligentLightCheckedIcon.setVisibility(View.INVISIBLE);
                intelligentLightMessageLayout.setVisibility(View.GONE);
            }
        }
    }

    // 显示/隐藏其它选择布局
    public void showOtherPanel(boolean show) {
        // Unlike the other panels, the room text stays visible even when the name is empty, and
        // the current action is drawn into actionView.
        if (show) {
            bindTypeDesc = "device";
            lightCheckedIcon.setVisibility(View.VISIBLE);
            otherMessageLayout.setVisibility(View.VISIBLE);
            if (selectedDevice != null) {
                otherDeviceNameText.setText(selectedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(selectedDevice.getRoomId(), familyId);
                otherDeviceRoomText.setText(roomName);
            } else {
                otherDeviceNameText.setText("");
                otherDeviceRoomText.setText("");
            }
            showActionText(selectedAction);
        } else {
            // Any selected device claims OTHER here, without redrawing actionView.
            if (selectType == 0 && selectedDevice != null) {
                //未确定类型的设备默认放到其它界面
                selectType = SELECT_TYPE_OTHER;
                lightCheckedIcon.setVisibility(View.VISIBLE);
                otherMessageLayout.setVisibility(View.VISIBLE);
                otherDeviceNameText.setText(selectedDevice.getDeviceName());
                String roomName = FloorRoomUtil.getRoomDisplayName(selectedDevice.getRoomId(), familyId);
                otherDeviceRoomText.setText(roomName);
            } else {
                lightCheckedIcon.setVisibility(View.INVISIBLE);
                otherMessageLayout.setVisibility(View.GONE);
            }
        }
    }

    // 显示/隐藏场景布局
    public void showScenePanel(boolean show) {
        if (show) {
            bindTypeDesc = "scene";
            sceneCheckedIcon.setVisibility(View.VISIBLE);
            sceneMessageLayout.setVisibility(View.VISIBLE);
            if (mScene != null) {
                sceneNameText.setText(mScene.getSceneName());
                String sceneRoomName;
                // Scene room label: an empty room id is resolved by SceneRoomUtil, the ids
                // allRoom, global and allHouse show the all-room label, and any other id is looked
                // up as a room display name; an empty result hides the room text.
                if (StringUtil2.isEmpty(mScene.getRoomId())) {
                    sceneRoomName = SceneRoomUtil.getSceneRoomName(mScene, familyId);
                } else if ("allRoom".equals(mScene.getRoomId()) || "global".equals(mScene.getRoomId())
                        || "allHouse".equals(mScene.getRoomId())) {
                    sceneRoomName = getString(R.string.all_room_scene);
                } else {
                    sceneRoomName = FloorRoomUtil.getRoomDisplayName(mScene.getRoomId(), familyId);
                }
                if (StringUtil2.isEmpty(sceneRoomName)) {
                    sceneRoomText.setVisibility(View.GONE);
                } else {
                    sceneRoomText.setVisibility(View.VISIBLE);
                    sceneRoomText.setText(sceneRoomName);
                }
            } else {
                sceneNameText.setText("");
                sceneRoomText.setVisibility(View.INVISIBLE);
            }
        } else {
            // Claims SCENE when hidden with no type and a scene set. Here a plain room id is read
            // from RoomDao, and a missing room falls back to the all-room label.
            if (selectType == 0 && mScene != null) {
                selectType = SELECT_TYPE_SCENE;
                sceneCheckedIcon.setVisibility(View.VISIBLE);
                sceneMessageLayout.setVisibility(View.VISIBLE);
                sceneNameText.setText(mScene.getSceneName());
                String sceneRoomName;
                if (StringUtil2.isEmpty(mScene.getRoomId())) {
                    sceneRoomName = SceneRoomUtil.getSceneRoomName(mScene, familyId);
                } else if ("allRoom".equals(mScene.getRoomId()) || "global".equals(mScene.getRoomId())
                        || "allHouse".equals(mScene.getRoomId())) {
                    sceneRoomName = getString(R.string.all_room_scene);
                } else {
                    Room sceneRoom = RoomDao.getInstance().getRoom(mScene.getRoomId());
                    if (sceneRoom != null) {
                        sceneRoomName = sceneRoom.getRoomName();
                    } else {
                        sceneRoomName = getString(R.string.all_room_scene);
                    }
                }
                if (StringUtil2.isEmpty(sceneRoomName)) {
                    sceneRoomText.setVisibility(View.GONE);
                } else {
                    sceneRoomText.setVisibility(View.VISIBLE);
                    sceneRoomText.setText(sceneRoomName);
                }
            } else {
                sceneCheckedIcon.setVisibility(View.INVISIBLE);
                sceneMessageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true for results 26 and 511 after closing the screen, so handleBindEvent shows no
     * further error toast; any other code returns false.
     */
    private boolean handleErrorCode(int result) {
        // 按键绑定已被别的用户修改
        if (result == 26 || result == 511) {
            ToastUtil.showToast(R.string.key_had_been_modify);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Dismisses a visible confirm popup, releases the presenter if set, and unregisters the
     * payload listener registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (confirmPopup != null && confirmPopup.isShowing()) {
            confirmPopup.dismiss();
        }
        if (remoteBindPresenter != null) {
            remoteBindPresenter.release();
        }
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).unregisterPropertyReport(this);
    }

    /**
     * Applies an action chosen in the Flutter action screen, but only when the event's device id
     * matches the selected device. A default action is built first if none exists.
     */
    public void onEventMainThread(FlutterSelectActionEvent event) {
        MyLogger.ylog().i("onEventMainThread: onSelectPluseDate" + event);
        if (event.getDeviceId().equals(selectedDevice.getDeviceId())) {
            Map<String, Object> pluseData = event.getPluseData();
            if (selectedAction == null) {
                selectedAction = DeviceUtil.buildDefaultAction(selectedDevice, DeviceStatusDao.getInstance().getDeviceStatus(selectedDevice), 4, false, remoteDevice);
            }
            // Events with empty pulse data or no order leave the action as built above; otherwise
            // the order becomes the command and the map is stored as a JSON string.
            if (pluseData.size() > 0 && StringUtil2.isNotEmpty(event.getOrder())) {
                selectedAction.setCommand(event.getOrder());
                selectedAction.setPluseData(new JSONObject(event.getPluseData()).toString());
                MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: FlutterSelectActionEvent -> " + event);
                // For type 36 with sub type -2, for devices accepted by isTvDevice, isStbDevice or
                // isIrFanDevice, for type 5 and for custom AC devices, the action is rebuilt by
                // TimingActionUtils.
                if (selectedDevice.getDeviceType() == 36 && selectedDevice.getSubDeviceType() == -2 || ProductManager.isTvDevice(selectedDevice)
                        || ProductManager.isStbDevice(selectedDevice) || ProductManager.isIrFanDevice(selectedDevice) || selectedDevice.getDeviceType() == 5
                        || ProductManager.getInstance().isCustomAcDevice(selectedDevice)) {
                    selectedAction = TimingActionUtils.buildTimingAction(event, selectedAction, selectedDevice);
                    // Type 5 devices that are not custom AC fetch their code asynchronously, so
                    // showActionText below first shows the action without it and forwardShowAction
                    // redraws it once the code arrives.
                    if (selectedDevice.getDeviceType() == 5 && !ProductManager.getInstance().isCustomAcDevice(selectedDevice)) {
                        // 空调需按状态获取红外码
                        final GetAcIrByStatus acIrStatus = TimingActionUtils.buildAcStatus(pluseData, selectedAction);
                        TimingActionUtils.requestAcIr(acIrStatus, selectedDevice.getIrDeviceId(), 1, new IRequestResult<AcIr>() {
                            @Override
                            public void onSuccess(String s, AcIr ir) {
                                // The reply is used only when its rid equals the selected device's
                                // IR device id parsed as an integer; otherwise it is just logged.
                                if (ir != null
                                        && Integer.parseInt(getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getIrDeviceId()) == ir.rid) {
                                    RemoteCodeInfo codeInfo = new RemoteCodeInfo(ir.frequency, ir.pulse);
                                    getSelectedAction(MixSwitchSelectBindTypeActivity.this).setFreq(codeInfo.getFreq());
                                    getSelectedAction(MixSwitchSelectBindTypeActivity.this).setPluseNum(codeInfo.getPulseNum());
                                    getSelectedAction(MixSwitchSelectBindTypeActivity.this).setPluseData(codeInfo.getPulseData());
                                    // value2 is the decimal concatenation of power code, mode
                                    // code, speed, direction and temperature, each negative number
                                    // replaced by 0. Example: if the power and mode codes append
                                    // as 1 and 2, with speed 3, direction -1 and temperature 26,
                                    // the string is 123026 and value2 becomes 123026.
                                    StringBuilder builder = new StringBuilder()
                                            .append(TimingActionUtils.toPowerCode(acIrStatus.getPower()))
                                            .append(TimingActionUtils.toModeCode(acIrStatus.getMode()))
                                            .append(acIrStatus.getSpeed() < 0 ? 0 : acIrStatus.getSpeed())
                                            .append(acIrStatus.getDirect() < 0 ? 0 : acIrStatus.getDirect())
                                            .append(acIrStatus.getTemp() >= 0 ? acIrStatus.getTemp() : 0);
                                    getSelectedAction(MixSwitchSelectBindTypeActivity.this).setValue2(Integer.parseInt(builder.toString()));
                                    MyLogger.hlog().w("getAcIrByStatus---action="
                                            + getSelectedAction(MixSwitchSelectBindTypeActivity.this).toString());
                                    forwardShowAction(MixSwitchSelectBindTypeActivity.this,
                                            getSelectedAction(MixSwitchSelectBindTypeActivity.this));
                                    return;
                                }
                                MyLogger.hlog().w("current irData:"
                                        + getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getIrDeviceId() + ", AcIr:" + ir);
                            }

                            @Override
                            public void onFail(Integer code, String message) {
                                MyLogger.hlog().w("current irData:"
                                        + getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getIrDeviceId() + ", AcIr:" + message);
                            }
                        });
                    }
                }
                // Same id sync as after the action picker in onActivityResult: a missing action
                // device id is filled from deviceId, otherwise it replaces deviceId.
                showActionText(selectedAction);
                if (selectedAction != null) {
                    if (selectedAction.getDeviceId() == null) {
                        selectedAction.setDeviceId(deviceId);
                        return;
                    }
                    deviceId = selectedAction.getDeviceId();
                }
            }
        }
    }

    // 显示绑定类型界面
    private void findViews() {
        // 标题栏
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // The navigation bar's right button is the save button.
        navigationBar.setBarRightListener(this::onRightButtonClick);
        // 根据绑定类型，选择提示文字
        typeDescText = (TextView) findViewById(R.id.tv_type_desc);
        // 其它布局
        otherLayout = (LinearLayout) findViewById(R.id.other_ll);

        lightCheckedIcon = (ImageView) findViewById(R.id.light_checked_iv);
        intelligentLightCheckedIcon = (ImageView) findViewById(R.id.intelligent_light_checked_iv);
        curtainCheckedIcon = (ImageView) findViewById(R.id.curtain_checked_iv);
        sceneCheckedIcon = (ImageView) findViewById(R.id.scene_checked_iv);

        // 其它选择信息
        otherMessageLayout = (LinearLayout) findViewById(R.id.other_device_message_ll);
        // 智能灯选择信息
        intelligentLightMessageLayout = (LinearLayout) findViewById(R.id.intelligent_light_message_ll);
        // 窗帘选择信息
        curtainMessageLayout = (LinearLayout) findViewById(R.id.curtain_message_ll);
        // 场景选择信息
        sceneMessageLayout = (LinearLayout) findViewById(R.id.scene_message_ll);
        // 其它选择设备名，房间
        otherDeviceNameText = (TextView) findViewById(R.id.other_device_name_tv);
        otherDeviceRoomText = (TextView) findViewById(R.id.other_device_room_tv);
        // 按键动作
        actionView = (ActionView) findViewById(R.id.av_bindaction);

        // 灯设备名，房间
        intelligentLightNameText = (TextView) findViewById(R.id.intelligent_light_device_name_tv);
        intelligentLightRoomText = (TextView) findViewById(R.id.intelligent_light_device_room_tv);
        // 窗帘设备名，房间
        curtainNameText = (TextView) findViewById(R.id.curtain_device_name_tv);
        curtainRoomText = (TextView) findViewById(R.id.curtain_device_room_tv);
        // 场景名，房间
        sceneNameText = (TextView) findViewById(R.id.scene_device_name_tv);
        sceneRoomText = (TextView) findViewById(R.id.scene_device_room_tv);


        applicationLayout = (LinearLayout) findViewById(R.id.application_and_service_ll);
        applicationMessageLayout = (LinearLayout) findViewById(R.id.application_and_service_message_ll);
        applicationCheckedIcon = (ImageView) findViewById(R.id.application_and_service_checked_iv);
        applicationNameText = (TextView) findViewById(R.id.application_and_service_name_tv);
    }

    /**
     * Only while a save is pending and only for reports about the remote device: the key's entry
     * is read from the parsed object model, and when its target is the chosen device or scene,
     * handleBindEvent runs with a BaseEvent built from 0 and the uid plus the reported bind. That
     * sets saving again, so whichever of this and the server reply comes second is ignored.
     */
    @Override
    public void onPayloadReport(String name, String id, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, PayloadData result) {
        //saving 为false时等待服务器返回
        if (!saving) {
            if (remoteDevice.getDeviceId().equals(id)) {
                MyLogger.ylog().i("onPropertyReport: " + result);
                try {
                    Map remoteBindMap = RemoteBindParser.parseObjectModelKeys(id);
                    if (remoteBindMap != null) {
                        RemoteBind remoteBind = (RemoteBind) remoteBindMap.get(keyNo);
                        if (remoteBind != null && remoteBind.getBindedDeviceId() != null) {
                            // && binds tighter than ||, so either the device test or the scene
                            // test is enough.
                            if (selectedDevice != null && selectedDevice.getDeviceId().equals(remoteBind.getBindedDeviceId())
                                    || mScene != null && mScene.getSceneNo().equals(remoteBind.getBindedDeviceId())) {
                                BaseEvent baseEvent = new BaseEvent(0, uid);
                                handleBindEvent(baseEvent, remoteBind);
                            }

                        }

                    }

                } catch (Exception e) {
                    // Parse or lookup failures are printed and otherwise ignored, leaving the save
                    // pending.
                    e.printStackTrace();
                }

            }
        }

    }


    /**
     * Creates the room-change task once. On result 0 it starts AutoDisplayToMixPadService with an
     * AutoDisplayAction for the device and its room (action 4 for device type 114, otherwise 1)
     * and reports the key change; on failure the room id is reset from the stored device and the
     * error is shown. The panels are redrawn either way.
     */
    private void initRemoteBindModel() {
        if (remoteBindModel != null) {
            return;
        }
        remoteBindModel = new ModifyDeviceTask(mAppContext) {


            @Override
            public void onModifyDeviceResult(String uid, long localTaskId, int result) {
                MixSwitchSelectBindTypeActivity.this.dismissDialog();
                getNavigationBar(MixSwitchSelectBindTypeActivity.this).cancelLoadProgressBar();
                if (result == 0) {
                    Intent intent = new Intent(MixSwitchSelectBindTypeActivity.this, AutoDisplayToMixPadService.class);
                    int action = getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getDeviceType() == 114 ? 4 : 1;
                    AutoDisplayAction autoDisplayAction = new AutoDisplayAction(action, 1, getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getDeviceId(), getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getRoomId());
                    intent.putExtra("auto_display_action", autoDisplayAction);
                    ServiceLauncher.startService(MixSwitchSelectBindTypeActivity.this, intent);
                    FlutterDeviceUtil.getInstance().reportKeyBindChanged(getKeyNo(MixSwitchSelectBindTypeActivity.this), getRemoteDevice(MixSwitchSelectBindTypeActivity.this).getDeviceId());
                } else {
                    Device device = DeviceDao2.getInstance().getDevice(getSelectedDevice(MixSwitchSelectBindTypeActivity.this).getDeviceId());
                    if (device != null) {
                        getSelectedDevice(MixSwitchSelectBindTypeActivity.this).setRoomId(device.getRoomId());
                    }
                    ToastUtil.showErrorToast(result);
                }
                forwardSelectType(MixSwitchSelectBindTypeActivity.this, getSelectType(MixSwitchSelectBindTypeActivity.this));
            }
        };
    }

    /**
     * Builds a new bind from selectedAction for this remote's key. A scene control action gets
     * deviceType 2 and, when a scene is chosen, the scene number as target; other actions target
     * deviceId with type 1 for a group, 4 for a mix light device and 0 otherwise. Each call
     * consumes a new item id.
     */
    private RemoteBind buildRemoteBind() {
        RemoteBind newRemoteBind = new RemoteBind();
        Action.setData(newRemoteBind, selectedAction);
        //所属家庭id   remoteBind --> device uid
        newRemoteBind.setUid(remoteDevice.getUid());
        //设备Id  remoteBind --> actualDeviceId
        newRemoteBind.setDeviceId(remoteDevice.getDeviceId());
        newRemoteBind.setDelayTime(0);
        newRemoteBind.setItemId(nextItemId());
        newRemoteBind.setKeyNo(keyNo);
        newRemoteBind.setKeyAction(keyAction);
        //绑定的目标是场景
        if ("scene control".equals(selectedAction.getCommand())) {// 如果选择的动作是执行场景
            if (mScene != null) {
                newRemoteBind.setBindedDeviceId(mScene.getSceneNo());
            }
            newRemoteBind.setDeviceType(2);
            return newRemoteBind;
        }
        //绑定的目标是设备
        newRemoteBind.setBindedDeviceId(deviceId);
        if (GroupUtils.hasGroup(deviceId)) {// 如果绑定的是群组
            newRemoteBind.setDeviceType(1);
        } else if (ProductManager.getInstance().isMixLightDevice(selectedDevice)) {
            newRemoteBind.setDeviceType(4);
        } else {
            newRemoteBind.setDeviceType(0);
        }
        return newRemoteBind;
    }

    /**
     * Increments the counter under a lock on this activity and returns it: 1 on the first call, 2
     * on the next, and so on for the life of this instance.
     */
    private int nextItemId() {
        synchronized (MixSwitchSelectBindTypeActivity.this) {
            bindCounter = bindCounter + 1;
        }
        return bindCounter;
    }

    /**
     * Device types 518 and 510 are read from the map RemoteBindParser builds for the remote, by
     * key number; other remotes are looked up in RemoteBindDao by the caller's bind id. A null
     * result makes saveBindAction clone the caller's bind.
     */
    private RemoteBind getOldRemoteBind() {
        RemoteBind remoteBind;
        if (518 != remoteDevice.getDeviceType() && 510 != remoteDevice.getDeviceType()) {
            RemoteBindDao dao = new RemoteBindDao();
            remoteBind = dao.getByRemoteBindId(this.remoteBind.getRemoteBindId());
        } else {
            Map removeBindMap = RemoteBindParser.parseObjectModelKeys(remoteDevice.getDeviceId());
            remoteBind = (RemoteBind) removeBindMap.get(keyNo);
        }
        return remoteBind;
    }

    /**
     * 获取绑定界面标题
     *
     * @return 标题文字
     */
    public String getBindTitle() {
        // Multi-key remotes with a non-zero key number get device_set_title_key formatted with the
        // number, followed by device_set_title; for example key 2 formats it with "2". Every other
        // case uses device_set_button.
        if (remoteDevice != null && ProductManager.getInstance().isMultiKeyDevice(remoteDevice)) {
            if (keyNo != 0) {
                return String.format(getString(R.string.device_set_title_key), "" + keyNo) + getString(R.string.device_set_title);
            } else {
                return getString(R.string.device_set_button);
            }
        } else {
            return getString(R.string.device_set_button);
        }
    }

    /**
     * Hint text that onCreate shows above the choices for device type 510.
     */
    public String getSelectHint() {
        return getString(R.string.select_device_or_server);
    }
}
