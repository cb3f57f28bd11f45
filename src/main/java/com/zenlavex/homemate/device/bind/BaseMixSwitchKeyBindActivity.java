/*
 * Binds one key press on a remote-control device (its key number plus key action) to a target,
 * which can be a device, a picked service action or a scene. onCreate reads the remote, the key
 * and an optional existing binding from the intent. An existing binding puts the page in edit
 * mode; otherwise it creates a new binding. Each selection callback checks the network and the
 * remote's stored online flag, then sets bindedDeviceId and selectedAction before calling
 * bindRemote. bindRemote sends either a new RemoteBind or a modified copy, through DeviceApi for
 * allowed models and otherwise through a RemoteBindTaskManager. That manager's result callbacks
 * set bindSuccess and addBindId, which finishTask reads before returning the bind id and closing
 * the page.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.callback.ExtendedResultListener.ArrayEventListener;
import app.callback.ResultListener.ObjectEventListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.group.GroupUtils;
import com.zenlavex.homemate.model.bind.remote.RemoteBindTaskManager;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ThingModelActionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;

import h5.ActionQuery;

import java.util.List;

/**
 * 按键绑定基类
 */
public class BaseMixSwitchKeyBindActivity extends BaseActivity {
    /**
     * 选中的场景
     */
    protected Scene scene;
    private RemoteBind remoteBind;//远控按键
    private Device device;//遥控器
    private int keyNo;//按键编号
    private int keyAction;//按键操作
    private String bindedDeviceId;//要绑定的设备编号
    /**
     * Target id as it was when the page opened; a scene with the same number is treated as
     * unchanged, so the page closes without sending a request.
     */
    private String sceneBindedDeviceId;//原来绑定的设备编号
    private Action selectedAction;//选中的按键动作
    /**
     * True when the intent had no remoteBind extra; it decides whether bindRemote builds a fresh
     * binding or edits the stored one.
     */
    private boolean isNewBind = false;
    private ConfirmPopup confirmPopup;
    private String uid;
    /**
     * Starts at 0 and is raised by nextItemId, so the first new binding built on this page gets
     * item id 1.
     */
    private volatile int itemIdCounter;//新加的绑定的itemId
    /**
     * Written by the task-manager result callbacks and read in finishTask; bindRemote resets both
     * before each request.
     */
    private volatile String addBindId;
    private volatile boolean bindSuccess = false;

    /**
     * Created lazily on the first bind that does not go through DeviceApi, then reused; it is
     * released in its own finishTask and in onDestroy.
     */
    private RemoteBindTaskManager addBindCallback;

    /**
     * Refuses to bind when the phone is offline or the remote's status row has online 0; a missing
     * status row lets the bind through. Picking the current target again does nothing. For
     * controller-type devices the action's status comes from ActionQuery; for other devices it
     * comes from the local status table. The remote itself is passed to buildAction as its last
     * argument.
     */
    protected void onDeviceSelected(Device selectedDevice) {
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
        if (selectedDevice != null && !selectedDevice.getDeviceId().equals(bindedDeviceId)) {
            bindedDeviceId = selectedDevice.getDeviceId();
            DeviceStatus status;
            ProductManager.getInstance();
            if (ProductManager.isControllerType(selectedDevice)) {
                status = ActionQuery.queryAction(bindedDeviceId);
            } else {
                status = DeviceStatusDao.getInstance().getStatusByDeviceId(bindedDeviceId);
            }
            //这里要传入遥控器
            selectedAction = ThingModelActionUtil.buildAction(selectedDevice, status, 4, device);
            bindRemote();
        }
    }

    /**
     * A service picked on the application page: its action is bound to the key for the target
     * id, after the same checks as a device.
     */
    protected void onActionSelected(String targetId, Action action) {
        if (!NetworkUtil2.isNetworkConnected(this)) {
            ToastUtil.showToast(R.string.phone_net_error_tip);
            return;
        }
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
        if (deviceStatus != null && deviceStatus.getOnline() == 0) {
            showRemoteBindTips(device);
            return;
        }
        // Unlike device selection, there is no check for the same target here, so choosing the
        // current target again still sends a request.
        bindedDeviceId = targetId;
        selectedAction = action;
        bindRemote();
    }

    /**
     * Binds the scene held in the scene field and does nothing when that field is null. The
     * selected action becomes scene control carrying the scene id. An existing Action object is
     * reused, so its other values stay as they were.
     */
    protected void onSceneSelected() {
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
        if (scene != null) {
            bindedDeviceId = scene.getSceneNo();
            // The action is rewritten only if it is not already scene control for this scene id;
            // for example, scene control with value1 5 is left alone when the scene id is 5.
            if (selectedAction == null || !"scene control".equals(selectedAction.getCommand())
                    || selectedAction.getValue1() != scene.getSceneId()) {
                if (selectedAction == null) {
                    selectedAction = new Action(device.getDeviceId(), "scene control", scene.getSceneId(), 0, 0,
                            0, null, 0);
                } else {
                    selectedAction.setCommand("scene control");
                    selectedAction.setValue1(scene.getSceneId());
                }
            }
            // The same scene as at open needs no request, so the page just closes.
            if (scene.getSceneNo().equals(sceneBindedDeviceId)) {
                onBarLeftClick(null);
                return;
            }
            bindRemote();
        }
    }

    /**
     * 绑定遥控器和智能设备
     */
    private void bindRemote() {
        // The label comes from actionName and falls back to name when that is empty; with no
        // selected action it is "".
        String actionName = selectedAction != null ? selectedAction.getActionName() : "";
        if (TextUtils.isEmpty(actionName)) {
            actionName = selectedAction != null ? selectedAction.getName() : "";
        }
        MyLogger.kLog().d("按键动作文案为：" + actionName);

        RemoteBind addedRemoteBind = null;
        RemoteBind modifiedRemoteBind = null;
        if (isNewBind) {
            addedRemoteBind = buildRemoteBind();
            addedRemoteBind.setActionName(actionName);
        } else {
            // Edit mode reloads the binding from the local table by its id. If no row is found, a
            // clone of the intent's binding is modified instead, and the stored action stays null
            // for the comparison below.
            modifiedRemoteBind = new RemoteBindDao().getByRemoteBindId(remoteBind.getRemoteBindId());
            MyLogger.commLog().d("bind()-remoteBind:" + modifiedRemoteBind +
                    ",mSelectedAction:" + selectedAction + ",mKeyNo:" + keyNo + ",mKeyAction:" + keyAction + ",mRemoteBind:" + remoteBind);
            Action action = null;
            if (modifiedRemoteBind != null) {
                action = Action.getAction(modifiedRemoteBind);
                action.setDeviceId(modifiedRemoteBind.getBindedDeviceId());
                action.setUid(uid);
            } else {
                modifiedRemoteBind = remoteBind.clone();
            }
            //场景未变且动作相同时不执行更新
            if (((scene == null) || scene.getSceneNo().equals(sceneBindedDeviceId))
                    && Action.isActionEqual(action, selectedAction)) {
                onBarLeftClick(null);
                return;
            }
            Action.setData(modifiedRemoteBind, selectedAction);
            modifiedRemoteBind.setBindedDeviceId(bindedDeviceId);
            modifiedRemoteBind.setDeviceId(device.getDeviceId());
            // Device type is 2 for scene control, and the bound id then becomes the scene number
            // when a scene is set. It is 1 when GroupUtils finds a group for the bound id, and 0
            // otherwise; buildRemoteBind applies the same rules.
            if ("scene control".equals(selectedAction.getCommand())) {
                if (scene != null) {
                    modifiedRemoteBind.setBindedDeviceId(scene.getSceneNo());
                }
                modifiedRemoteBind.setDeviceType(2);
            } else if (GroupUtils.hasGroup(bindedDeviceId)) {
                modifiedRemoteBind.setDeviceType(1);
            } else {
                modifiedRemoteBind.setDeviceType(0);
            }
            modifiedRemoteBind.setActionName(actionName);
        }
        // Reset before each attempt so an earlier attempt's outcome cannot close the page or
        // return an old id.
        addBindId = null;
        bindSuccess = false;
        showDialog();
        String uid = this.uid;
        // Allowed models go through DeviceApi and return here; every other model uses the task
        // manager below.
        if (ProductManager.isAllowedModel(mAppContext, uid)) {
            if (addedRemoteBind != null) {
                DeviceApi.addRemoteBindListener(uid, addedRemoteBind, new ObjectEventListener() {
                    @Override
                    public void onObjectEvent(BaseEvent eventResult, Object object) {
                        dismissDialog();
                        if (!eventResult.isSuccess()) {
                            // Codes 26 and 511 end the page with a key-modified toast; any other
                            // failure only shows the error and keeps the page open.
                            if (!handleKeyModified(eventResult.getResult())) {
                                ToastUtil.showErrorToast(eventResult.getResult());
                            }
                            return;
                        }
                        RemoteBind remoteBind = (RemoteBind) object;
                        Intent intent = new Intent();
                        intent.putExtra("addBindId", remoteBind.getRemoteBindId());
                        setResult(RESULT_OK, intent);
                        onBarLeftClick(null);
                    }
                });
            } else if (modifiedRemoteBind != null) {
                DeviceApi.addRemoteBindForDevice(uid, modifiedRemoteBind, new ArrayEventListener() {
                    @Override
                    public void onArrayEvent(BaseEvent eventResult, Object[] objects) {
                        dismissDialog();
                        if (!eventResult.isSuccess()) {
                            if (!handleKeyModified(eventResult.getResult())) {
                                ToastUtil.showErrorToast(eventResult.getResult());
                            }
                            return;
                        }
                        // The modify listener's result array carries the saved binding at index 1.
                        RemoteBind remoteBind = (RemoteBind) objects[1];
                        Intent intent = new Intent();
                        intent.putExtra("addBindId", remoteBind.getRemoteBindId());
                        setResult(RESULT_OK, intent);
                        onBarLeftClick(null);
                    }
                });
            }
            return;
        }
        // The callback object is built once and reused; its methods read the activity's fields at
        // the time they run, not when it was created.
        if (addBindCallback == null) {
            addBindCallback = new RemoteBindTaskManager(mAppContext) {

                @Override
                public void onAddRemoteResult2(String uid, int result, List<RemoteBind> successBindList,
                                               List<BindFail> failBindList) {
                    MyLogger.commLog().i("onAddBind()-" + uid + ",result:" + result + ",successBindList:" +
                            successBindList + ",failBindList:" + failBindList);
                    // A non-zero result shows that code. For a failure list, the first failure is
                    // shown, except for remotes with app device id 6 or device type 16 that are
                    // marked offline, which get the offline tips. Otherwise the first success sets
                    // bindSuccess, and its id too for new bindings.
                    if (result != 0) {
                        ToastUtil.showErrorToast(result);
                    } else if (failBindList != null && !failBindList.isEmpty()) {
                        if (device.getAppDeviceId() != 6 && device.getDeviceType() != 16) {
                            ToastUtil.showErrorToast(failBindList.get(0).getResult());
                            return;
                        }
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                        if (deviceStatus != null) {
                            //遥控器离线时提示
                            if (deviceStatus.getOnline() == 0) {
                                showRemoteBindTips(device);
                            } else {
                                ToastUtil.showErrorToast(failBindList.get(0).getResult());
                            }
                        } else {
                            ToastUtil.showErrorToast(failBindList.get(0).getResult());
                        }
                    } else {
                        if (successBindList != null && !successBindList.isEmpty()) {
                            RemoteBind remoteBind = successBindList.get(0);
                            if (isNewBind) {
                                addBindId = remoteBind.getRemoteBindId();
                            }
                            bindSuccess = true;
                        }
                    }
                }


                @Override
                public void onModifyRemoteResult(String uid, int result, List<RemoteBind> successBindList,
                                                 List<BindFail> failBindList) {
                    MyLogger.commLog().i(
                            "onModifyBind()-" + uid
                                    + ",result:" + result + ",successBindList:" + successBindList
                                    + ",failBindList:" + failBindList);
                    if (result != 0) {
                        ToastUtil.showErrorToast(result);
                    } else if (failBindList != null && !failBindList.isEmpty()) {
                        if (device.getAppDeviceId() != 6 && device.getDeviceType() != 16) {
                            ToastUtil.showErrorToast(failBindList.get(0).getResult());
                            return;
                        }
                        // Unlike the add callback, these remotes get the offline tips here without
                        // their status being checked.
                        showRemoteBindTips(device);
                    } else {
                        if (successBindList != null && !successBindList.isEmpty()) {
                            bindSuccess = true;
                        }
                    }
                }

                @Override
                protected void finishTask() {
                    super.finishTask();
                    release();
                    MyLogger.commLog().i("onLinkageFinish()");
                    dismissDialog();
                    if (bindSuccess) {
                        if (isNewBind) {
                            Intent intent = new Intent();
                            intent.putExtra("addBindId", addBindId);
                            setResult(RESULT_OK, intent);
                        }
                        onBarLeftClick(null);
                    }
                }
            };
        }
        // Exactly one of the two bindings is non-null, matching isNewBind.
        addBindCallback.startBind(uid, addedRemoteBind, modifiedRemoteBind);
    }

    /**
     * Fills a new binding from the selected action plus the remote's uid and device id, this
     * page's key number and key action, delay 0 and a fresh item id.
     */
    private RemoteBind buildRemoteBind() {
        RemoteBind remoteBind = new RemoteBind();
        Action.setData(remoteBind, selectedAction);
        remoteBind.setUid(device.getUid());
        remoteBind.setDeviceId(device.getDeviceId());
        remoteBind.setDelayTime(0);
        remoteBind.setItemId(nextItemId());
        remoteBind.setKeyNo(keyNo);
        remoteBind.setKeyAction(keyAction);

        if ("scene control".equals(selectedAction.getCommand())) {
            if (scene != null) {
                remoteBind.setBindedDeviceId(scene.getSceneNo());
            }
            remoteBind.setDeviceType(2);
        } else {
            remoteBind.setBindedDeviceId(bindedDeviceId);
            if (GroupUtils.hasGroup(bindedDeviceId)) {
                remoteBind.setDeviceType(1);
            } else {
                remoteBind.setDeviceType(0);
            }
        }
        return remoteBind;
    }

    /**
     * Increments under the activity lock and returns the new value, so item ids on one page run 1,
     * 2, 3.
     */
    private int nextItemId() {
        synchronized (this) {
            this.itemIdCounter = itemIdCounter + 1;
        }
        return itemIdCounter;
    }

    /**
     * Returns true only when it has handled the code itself by showing the toast and finishing.
     */
    private boolean handleKeyModified(int result) {
        if (result == 26 || result == 511) {
            ToastUtil.showToast(R.string.key_had_been_modify);
            finish();
            return true;
        }
        return false;

    }

    /**
     * Special models named by a non-empty model string get the image popup with a warm-tips title
     * and a know button. All other remotes get a single-button dialog with the remote-bind tips
     * text.
     */
    private void showRemoteBindTips(Device device) {
        if (!StringUtil2.isEmpty(device.getModel()) && ProductManager.isSpecialModelString(device.getModel())) {
            confirmPopup.showPopupWithImage(mContext, getResources().getString(R.string.warm_tips), null, getResources().getString(R.string.know), null);
        } else {
            new CustomizeDialog(this).showSingleKnowBtnDialog(getResources().getString(R.string.device_set_remote_bind_tips));
        }
    }


    /**
     * Confirming only dismisses the popup.
     */
    private class ConfirmPopup extends ConfirmAndCancelPopup {
        @Override
        public void confirm() {
            dismiss();
        }
    }

    /**
     * The intent must carry a device and a keyNo other than -1, or a RuntimeException is thrown;
     * keyAction defaults to 0. A remoteBind extra seeds both target ids, and its action is rebuilt
     * with the bound id and the remote's uid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            //遥控器
            device = (Device) intent.getSerializableExtra("device");
            keyNo = intent.getIntExtra("keyNo", -1);
            keyAction = intent.getIntExtra("keyAction", 0);
            if (device == null || keyNo == -1) {
                throw new RuntimeException("device or keyNo not set.");
            }
            uid = device.getUid();
            remoteBind = (RemoteBind) intent.getSerializableExtra("remoteBind");
            if (remoteBind != null) {
                isNewBind = false;
                sceneBindedDeviceId = remoteBind.getBindedDeviceId();
                bindedDeviceId = remoteBind.getBindedDeviceId();
                selectedAction = Action.getAction(remoteBind);
                selectedAction.setDeviceId(bindedDeviceId);
                selectedAction.setUid(uid);
            } else {
                isNewBind = true;
            }
        }
        confirmPopup = new ConfirmPopup();
    }

    /**
     * Dismisses a popup that is still showing and releases the bind task manager if one was
     * created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (confirmPopup != null && confirmPopup.isShowing()) {
            confirmPopup.dismiss();
        }
        if (addBindCallback != null) {
            addBindCallback.release();
        }
    }
}
