/*
 * Lets the user pick MixPad devices from a filtered list in one of two modes, chosen by an
 * argument. In mode 1 the user picks a single device. It is saved as a voice-intercom remote bind
 * for a key (keyNo, keyAction) of the host device, either as a new bind or by rewriting an
 * existing one, and the bind id goes back to the host activity. In other modes several devices can
 * be toggled. In mode 2 the selection and a room-name map go back to the target fragment on back
 * navigation. selectedDevices and roomNameMap are shared by the adapter callback, the save path
 * and the return path.
 */
package com.zenlavex.homemate.device.mixpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.ExtendedResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.device.bind.ActionChecks;
import com.zenlavex.homemate.device.bind.DeviceSelectListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MixPad列表选择页面
 */

public class AllowCallAndBindMixPadListFragment extends NewBaseFragment implements DeviceSelectListener {

    @BindView(R.id.nar)
    NavigationBar bar;
    private DeviceSelectAdapter adapter;
    /*界面显示类型*/
    private int selectType = -1;
    @BindView(R.id.lv_mixpads)
    ListView lvMixPadList;
    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    private List<Device> deviceList;
    /**
     * The same list object is handed to the adapter. In mode 1 it holds at most one device, and
     * that entry is the one saved.
     */
    private List<Device> selectedDevices = new ArrayList<>();
    //用于保存界面创建对应列表总房间名的关系
    private Map<String, String> roomNameMap = new HashMap<>();
    /*关联id*/
    private int keyNo;
    /*关联动作*/
    private int keyAction;
    /*添加之前已存在绑定的*/
    private RemoteBind remoteBind;

    @Override
    protected View createContentView() {
        // When rootView is already set it is returned as is, and none of the setup below runs
        // again.
        if (rootView == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_select_call_mixpad, null);
            ButterKnife.bind(this, view);
            Bundle bundle = getArguments();
            // The arguments go to setData before device and familyId are read by the lines below.
            setData(bundle);
            if (device == null) {
                MyLogger.wlog().e("device is null");
                getActivity().finish();
            }
            //获取可选择的设备列表
            deviceList = DeviceItemHelper.getFilteredDevices(device, familyId);
            //获取界面显示类型
            selectType = bundle.getInt("select_mixpad_type_key");
            // Mode 1 is key binding with single selection. Every other value restores a
            // multi-select choice from the arguments.
            if (selectType == 1) {
                initKeyBindMode(bundle);
            } else {
                restoreSelectedDevices(bundle);
            }
            // Runs after the selection is seeded, so the adapter starts out with the pre-selected
            // devices.
            updateDeviceList(deviceList, selectType, selectedDevices);
            return view;
        }
        return rootView;
    }

    /**
     * 恢复选中的设备
     *
     * @param bundle
     */
    private void restoreSelectedDevices(Bundle bundle) {
        if (bundle != null) {
            String[] deviceIds = bundle.getStringArray("allow_call_mixpad_deviceIds");
            // Only ids that match a device in the filtered list are kept, in the order of the id
            // array. For example, ids [A, B] checked against a list holding only B yields [B]. A
            // repeated id adds the same device twice.
            if (deviceIds != null && deviceIds.length > 0 && CollectionUtils.isNotEmptyCollection(deviceList)) {
                for (String id : deviceIds) {
                    if (id == null)
                        continue;
                    for (Device d : deviceList) {
                        if (id.equals(d.getDeviceId())) {
                            selectedDevices.add(d);
                        }
                    }
                }
                //获取选中设备对应的房间名
                roomNameMap = FloorRoomUtil.getRoomNamesForDevices(selectedDevices);
            }
        }
    }

    private void initKeyBindMode(Bundle bundle) {
        if (bundle != null) {
            // Absent keys fall back to keyNo -1 and keyAction 0, and a built bind carries these
            // values unchanged.
            keyNo = bundle.getInt("keyNo", -1);
            keyAction = bundle.getInt("keyAction", 0);
            remoteBind = (RemoteBind) bundle.getSerializable("remoteBind");
        }
        addBindedDevice(remoteBind);
        bar.setCenterTitleText(getString(R.string.select_mixpad));
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            bar.setRightText(getString(R.string.save));
            // Save stays disabled until selectSingleDevice picks a device. With an empty list no
            // save text is set at all.
            bar.setRightTextViewEnable(false);
        }
    }

    /**
     * 判断该{@link RemoteBind}是否是语音通话绑定,如果是语音通话需要将已选中的放入 selectdevices中
     *
     * @param remoteBind
     */
    private void addBindedDevice(RemoteBind remoteBind) {
        if (ActionChecks.isVoiceIntercom(remoteBind)) {
            String bindedDeviceId = remoteBind.getBindedDeviceId();
            // The currently bound device is fetched from the local store so the list opens with it
            // selected.
            Device bindedDevice = DeviceDao2.getInstance().findByDeviceId(bindedDeviceId);
            selectedDevices.add(bindedDevice);
        }
    }

    /**
     * 更新设备列表
     *
     * @param deviceList      设备列表
     * @param listType        根据该选项判断设备列表展示模式是单选还是多选
     * @param selectedDevices 已选中的设备，传递到adapter中
     */
    private void updateDeviceList(List<Device> deviceList, int listType, List<Device> selectedDevices) {
        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            // The adapter is created once and reused, and later calls only push the list and
            // selection into it. With an empty list no adapter is made, and the empty view
            // replaces the list.
            if (adapter == null) {
                adapter = new DeviceSelectAdapter(context, deviceList, listType, selectedDevices);
                adapter.setListener(this);
                lvMixPadList.setAdapter(adapter);
            } else {
                adapter.updateDevices(deviceList, selectedDevices);
            }
        } else {
            lvMixPadList.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回通知
     */
    private void returnSelectedResult() {
        // Only mode 2 reports back. The list and map go straight to the target fragment's
        // onActivityResult with request code 0x11, so a target fragment must be set in this mode.
        if (selectType == 2) {
            Intent intent = new Intent();
            //修改允许通话的mixpad列表
            intent.putExtra("select_allow_call_mixpad_list", (Serializable) selectedDevices);
            intent.putExtra("mixpad_roomname_list", (Serializable) roomNameMap);
            getTargetFragment().onActivityResult(0x11, Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onCallTargetChosen(Object targetObject, String roomName, String macAddress) {
        if (targetObject == null || !(targetObject instanceof Device)) {
            MyLogger.wlog().e("select object is null or not instanceof Device");
            return;
        }
        Device selectDevice = (Device) targetObject;
        // The room name is stored before the selection changes, even when the tap deselects. The
        // map can therefore hold rooms of devices that are no longer selected.
        roomNameMap.put(selectDevice.getRoomId(), roomName);
        if (selectType == 1) {
            selectSingleDevice(selectDevice);
        } else {
            toggleDeviceSelection(selectDevice);
        }
    }

    /**
     * 多选时更新设备选中
     *
     * @param selectDevice
     */
    private void toggleDeviceSelection(Device selectDevice) {
        if (selectDevice != null) {
            // contains and remove rely on Device equality, so a second tap on an equal device
            // deselects it.
            if (selectedDevices.contains(selectDevice)) {
                selectedDevices.remove(selectDevice);
            } else {
                selectedDevices.add(selectDevice);
            }
            //更新列表选中
            updateDeviceList(deviceList, selectType, selectedDevices);
        }
    }

    /**
     * 单选模式下的选择
     *
     * @param selectDevice
     */
    private void selectSingleDevice(Device selectDevice) {
        // Tapping the already selected device does nothing. Otherwise the single entry is replaced
        // and Save is enabled.
        if (selectDevice != null && !selectedDevices.contains(selectDevice)) {
            selectedDevices.clear();
            selectedDevices.add(selectDevice);
            bar.setRightTextViewEnable(true);
            //更新列表选中
            updateDeviceList(deviceList, selectType, selectedDevices);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reports the selection before the normal back handling runs.
        returnSelectedResult();
        return super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        //做reslut返回
        returnSelectedResult();
        super.onBarLeftClick(v);
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        if (selectType == 1) {
            //检查语音绑定的的Mixpad是否在线
            DeviceStatus device2Status = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            // A device with no stored status counts as online, so the save goes ahead.
            boolean isOnLine = (device2Status != null) ? device2Status.isOnline() : true;
            if (isOnLine) {
                saveVoiceIntercomBind();
            } else {
                MyLogger.wlog().i("MixPad 离线" + device.getDeviceId());
                ToastUtil.showToast(R.string.OFFLINE_DEVICE);
            }
        }
    }

    /**
     * 保存语音通话
     */
    private void saveVoiceIntercomBind() {
        //判断选中的设备列表是否为空
        if (CollectionUtils.isNotEmptyCollection(selectedDevices)) {
            // Only the first entry is saved, and in mode 1 it is the sole selection.
            Device selectedDevice = selectedDevices.get(0);
            String roomName = roomNameMap.get(selectedDevice.getRoomId());
            if (remoteBind == null) {//添加语音通话绑定
                RemoteBind addBind = buildVoiceIntercomBind(selectedDevice, roomName);
                addBind(device.getUid(), addBind);
            } else {//判断是否改变了mixpad
                // If the choice is the device already bound, nothing is sent and the page just
                // closes.
                if (StringUtil2.isEqual(remoteBind.getBindedDeviceId(), selectedDevice.getDeviceId())) {
                    //语音通话的id没变
                    MyLogger.wlog().i("未修改选择绑定的MixPad，直接返回");
                    popBack();
                    return;
                }
                //根据remoteBind的Id从数据库查询绑定关系
                RemoteBind bind = new RemoteBindDao().getByRemoteBindId(remoteBind.getRemoteBindId());
                MyLogger.commLog().d("bind()-remoteBind:" + bind + ",mKeyNo:" + keyNo + ",mKeyAction:"
                        + keyAction + ",mRemoteBind:" + remoteBind);
                if (bind == null) {
                    bind = remoteBind.clone();
                }
                // Joins the call text, the room name and the device name with single spaces. For
                // room Kitchen and device Pad1 this gives the call text, then Kitchen, then Pad1.
                String description = getText(R.string.call) + " " + roomName + " " + selectedDevice.getDeviceName();
                Action action = new Action(selectedDevice.getDeviceId(), "voice intercom", 0,
                        0, 0, 0, description);
                Action.setData(bind, action);
                bind.setBindedDeviceId(selectedDevice.getDeviceId());
                bind.setPluseData(selectedDevice.getUid());
                bind.setActionName(description);
                bind.setName(description);
                bind.setUid(selectedDevice.getUid());
                bind.setDeviceId(device.getDeviceId());
                bind.setDelayTime(0);
                bind.setKeyNo(keyNo);
                bind.setKeyAction(keyAction);
                bind.setDeviceType(0);
                // Existing binds are sent through addRemoteBindForDevice. This path differs from
                // addBind in its listener type and in where it reads the result.
                modifyBind(device.getUid(), bind);
            }
        }
    }

    /**
     * 修改Bind
     *
     * @param bind
     */
    private void modifyBind(String uid, final RemoteBind bind) {
        if (bind != null) {
            DeviceApi.addRemoteBindForDevice(uid, bind, new ExtendedResultListener.ArrayEventListener() {

                @Override
                public void onArrayEvent(BaseEvent event, Object[] responses) {
                    dismissDialog();
                    if (event.isSuccess()) {
                        // The saved bind is read from the second response element. Its id goes
                        // back to the host activity as addBindId before the page closes.
                        RemoteBind remoteBind = (RemoteBind) responses[1];
                        Intent intent = new Intent();
                        intent.putExtra("addBindId", remoteBind.getRemoteBindId());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        // onBarLeftClick(null) also runs returnSelectedResult, which does nothing
                        // in mode 1, and then the normal left-button handling.
                        onBarLeftClick(null);
                    } else {
                        // A key-modified error finishes the activity. Any other failure shows the
                        // generic error toast and keeps the page open.
                        if (!handleKeyModifiedError(event.getResult())) {
                            ToastUtil.showErrorToast(event.getResult());
                        }
                    }
                }
            });
        } else {
            MyLogger.wlog().e("modifyBind is null");
        }
    }

    /**
     * 添加Bind
     *
     * @param bind
     */
    private void addBind(String uid, final RemoteBind bind) {
        if (bind != null) {
            DeviceApi.addRemoteBindListener(uid, bind, new ExtendedResultListener.ObjectEventListener() {

                @Override
                public void onObjectEvent(BaseEvent event, Object object) {
                    dismissDialog();
                    if (event.isSuccess()) {
                        // Here the created bind arrives as the single response object rather than
                        // inside an array.
                        RemoteBind remoteBind = (RemoteBind) object;
                        Intent intent = new Intent();
                        intent.putExtra("addBindId", remoteBind.getRemoteBindId());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        onBarLeftClick(null);
                    } else {
                        if (!handleKeyModifiedError(event.getResult())) {
                            ToastUtil.showErrorToast(event.getResult());
                        }
                    }
                }
            });
        } else {
            MyLogger.wlog().e("addBind is null");
        }
    }

    /**
     * 处理按键已被修改错误
     *
     * @param result 返回码
     * @return true：按键已被修改错误已被处理
     */
    private boolean handleKeyModifiedError(int result) {
        // Result 26 is the only code handled here. It shows a toast and closes the activity, and
        // the caller then skips its generic error toast.
        if (result == 26) {
            ToastUtil.showToast(R.string.key_had_been_modify);
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * 构建{@link RemoteBind}对象
     *
     * @param selectDevice
     * @param roomName
     * @return
     */
    private RemoteBind buildVoiceIntercomBind(Device selectDevice, String roomName) {
        RemoteBind bind = null;
        if (selectDevice != null) {
            // Uses the same description format as the modify path. Here the description becomes
            // the action's name, and the action's plus data is the selected device's uid.
            String description = getText(R.string.call) + " " + roomName + " " + selectDevice.getDeviceName();
            Action action = new Action(selectDevice.getDeviceId(), "voice intercom", 0,
                    0, 0, 0, description);
            action.setActionName(description);
            action.setPluseData(selectDevice.getUid());
            bind = new RemoteBind();
            Action.setData(bind, action);
            bind.setUid(selectDevice.getUid());
            // deviceId is the host device that owns the key. bindedDeviceId is the selected
            // MixPad's id, taken from the action.
            bind.setDeviceId(device.getDeviceId());
            bind.setDelayTime(0);
            bind.setKeyNo(keyNo);
            bind.setKeyAction(keyAction);
            bind.setDeviceType(0);
            bind.setBindedDeviceId(action.getDeviceId());
        }
        return bind;
    }

}
