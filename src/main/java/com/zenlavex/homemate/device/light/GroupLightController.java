/*
 * Sends on/off commands to the members of one light group and keeps a per-device status map in
 * step with the list shown to the user. loadGroupMembers reads and sorts the members on a pool
 * thread, fills the status map, then posts to the main thread so onDevicesUpdated fires there.
 * Status reports arrive through onDeviceStatusChange and are posted to main-looper handlers, one
 * per device, delayed and de-duplicated. Those handlers update the map and call onItemChanged.
 * Command results come back through the anonymous DeviceControlCommands, which on error either
 * reloads the whole group or re-reads one device's status.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.PropertyReportHandlerObj;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.DeviceStatusListener;
import executor2.ThreadPoolManager;

/**
 * 群组灯控制：控制群组成员灯的开关并同步成员状态
 */
public class GroupLightController implements DeviceStatusListener, DeviceCallback {
    private Context context;
    /**
     * 接口回调
     */
    private GroupControlCallback callback;

    private DeviceControlCommands controlDevice;
    /**
     * 群组灯成员集合
     */
    private List<Device> devices;
    /**
     * 群组成员的状态
     */
    private Map<String, DeviceStatus> deviceStatuses = new HashMap<>();
    /**
     * Main-looper handlers keyed by device id, plus one under INIT_GROUP_MEMBER_KEY for the load
     * result. Because removeMessages works per handler, one handler per device lets a new report
     * cancel only that device's pending update.
     */
    protected Map<String, Handler> handlers = new HashMap<>();

    private String groupId;
    /**
     * Key for the load-complete handler. It shares the handlers map with device ids, so it must
     * not equal any device id.
     */
    private static final String INIT_GROUP_MEMBER_KEY = "init_group_member_data";
    private static final int MSG_INIT_MEMBERS = 1;
    private static final int MSG_UPDATE_STATUS = 2;
    private static final int UPDATE_DELAY_MS = 1000; // 数据上报延时时间


    /**
     * The command object is built here, but the member list stays null until loadGroupMembers has
     * run.
     */
    public GroupLightController(Context context, String groupId, GroupControlCallback callback) {
        this.context = context;
        this.groupId = groupId;
        this.callback = callback;
        initControlDevice();
    }

    private void initControlDevice() {
        // For every result, onControlFinished fires first when a callback is set, so the caller
        // can end its busy state whatever the error code.
        controlDevice = new DeviceControlCommands(context) {

            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                if (callback != null) {
                    callback.onControlFinished();
                }
                switch (result.errorCode) {
                    case 0:
                        break;
                    // Codes 26 and 30 show the error and then reload the whole member list and all
                    // statuses. Code 0 does nothing more.
                    case 26:
                    case 30:
                        ToastUtil.showErrorToast(result.errorCode);
                        loadGroupMembers();
                        break;

                    // Any other nonzero code re-reads only this device's stored status.
                    default:
                        refreshDeviceStatus(result.uid, result.deviceId, result.errorCode);
                        break;
                }
            }
        };
    }

    /**
     * 控制失败后重新读取设备状态，刷新对应列表项并提示错误
     *
     * @param uid
     * @param deviceId
     * @param errorCode
     */
    private void refreshDeviceStatus(String uid, String deviceId, int errorCode) {
        // A null query result keeps the previous status entry rather than removing it.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(
                deviceId);
        if (deviceStatus != null) {
            deviceStatuses.put(deviceId, deviceStatus);
        }
        int index = indexOfDevice(deviceId);
        if (index > -1) {
            Handler handler = getOrCreateHandler(deviceId);
            // Cancelling first drops any delayed status report for this device, so it cannot land
            // after the re-read status.
            handler.removeMessages(MSG_UPDATE_STATUS);
            Message message = new Message();
            message.what = MSG_UPDATE_STATUS;
            message.arg1 = index;
            handler.sendMessage(message);
        }
        ToastUtil.showErrorToast(errorCode);
    }

    /**
     * Every handler runs on the main looper, so the status map changes and the callbacks made from
     * here happen on the UI thread.
     */
    private Handler createMainHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_INIT_MEMBERS:
                        if (callback != null) {
                            callback.onDevicesUpdated(devices, deviceStatuses);
                        }
                        break;
                    case MSG_UPDATE_STATUS:
                        try {
                            int index = msg.arg1;
                            // arg1 holds the row index computed when the message was built. The
                            // status map itself is keyed by the device's id, not by that index.
                            PropertyReportHandlerObj obj = (PropertyReportHandlerObj) msg.obj;
                            if (obj != null) {
                                Device device = obj.getDevice();
                                if (device != null) {
                                    deviceStatuses.put(device.getDeviceId(), obj.getDeviceStatus());
                                    if (index > -1) {
                                        callback.onItemChanged(index);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };
    }

    /**
     * 返回设备在群组成员列表中的位置，不存在时返回 -1
     *
     * @param deviceId
     * @return
     */
    private int indexOfDevice(String deviceId) {
        MyLogger.wlog().i("lightDeviceList : " + devices + ";  deviceId = " + deviceId);
        // Linear scan by device id: a null id or a device not in the list gives -1. devices must
        // already have been set by loadGroupMembers.
        if (deviceId != null) {
            for (int i = 0; i < devices.size(); i++) {
                if (deviceId.equals(devices.get(i).getDeviceId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private Handler getOrCreateHandler(String deviceId) {
        Handler handler;
        // The handler is created on first use for a key and reused after that, until
        // loadAllDeviceStatuses clears the map.
        if (handlers.containsKey(deviceId)) {
            handler = handlers.get(deviceId);
        } else {
            handler = createMainHandler();
            handlers.put(deviceId, handler);
        }
        return handler;
    }

    /**
     * 加载群组成员的状态
     */
    private void loadAllDeviceStatuses() {
        // Only a non-empty member list resets state. Both maps are cleared first, so devices that
        // left the group lose their entries and old handlers are dropped.
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            deviceStatuses.clear();
            handlers.clear();
            for (Device device : devices) {
                // Statuses are read synchronously from the DAO on the calling pool thread.
                DeviceStatus status = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                deviceStatuses.put(device.getDeviceId(), status);
            }
        }
    }

    /**
     * Implemented by the screen: onControlStart before each command, onControlFinished when its
     * result returns, onDevicesUpdated after a full load, and onItemChanged for a single row.
     */
    interface GroupControlCallback {
        void onControlStart();

        /**
         * 控制指令返回结果
         */
        void onControlFinished();

        /**
         * 列表数据集更新完成
         */
        void onDevicesUpdated(List<Device> devices, Map<String, DeviceStatus> deviceStatuses);

        /**
         * 单个列表项状态更新
         */
        void onItemChanged(int position);
    }

    /**
     * onDeviceAdded sends the on command and onDeviceRemoved sends the off command for that
     * device.
     */
    @Override
    public void onDeviceAdded(Device device) {
        sendControlCommand(device, 0);
    }

    @Override
    public void onDeviceRemoved(Device device) {
        sendControlCommand(device, 1);
    }

    /**
     * A status of 0 sends on and any other value sends off. A null device is ignored, with no
     * callback.
     */
    private void sendControlCommand(Device device, int status) {
        if (device != null) {
            if (callback != null) {
                callback.onControlStart();
            }
            if (status == 0) {
                controlDevice.on(device.getUid(), device.getDeviceId());
            } else {
                controlDevice.off(device.getUid(), device.getDeviceId());
            }
            // Dropping the device's pending delayed report keeps a status queued before the
            // command from being applied after it.
            getOrCreateHandler(device.getDeviceId()).removeMessages(MSG_UPDATE_STATUS);
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports with a null device or null status are dropped, as are devices that are not in
        // this group.
        if (device != null && deviceStatus != null) {
            int index = indexOfDevice(device.getDeviceId());
            if (index >= 0) {//列表中存在
                Handler handler = getOrCreateHandler(device.getDeviceId());
                // Replacing the pending message and delaying by UPDATE_DELAY_MS collapses bursts.
                // For example, reports at 0 ms and 400 ms leave only the second, which is applied
                // at 1400 ms.
                handler.removeMessages(MSG_UPDATE_STATUS);
                Message message = new Message();
                message.what = MSG_UPDATE_STATUS;
                message.arg1 = index;
                PropertyReportHandlerObj statusChangedMsg = new PropertyReportHandlerObj();
                statusChangedMsg.setDevice(device);
                statusChangedMsg.setDeviceStatus(deviceStatus);
                message.obj = statusChangedMsg;
                handler.sendMessageDelayed(message, UPDATE_DELAY_MS);
            } else {
                MyLogger.wlog().w(device.getDeviceName() + "该设备不在设备组里面，groupId=" + groupId);
            }
        }
    }

    /**
     * 加载群组灯
     */
    public void loadGroupMembers() {
        // The DAO query, the sort and the status reads run off the main thread; only the final
        // notification is posted back to it.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                devices = DeviceDao2.getInstance().queryGroupMemberDevices(groupId, DeviceTypeUtil.getOrderByDeviceName());
                // A name that matches the pattern gets a numeric key and any other name gets 0.
                // Collections.sort is stable, so devices with equal keys keep the order returned
                // by the query.
                Collections.sort(devices, new Comparator<Device>() {
                    String pattern = "[*\\d$]";

                    @Override
                    public int compare(Device o1, Device o2) {
                        int number1 = o1.getDeviceName().matches(pattern) ? Integer.parseInt(o1.getDeviceName().replaceAll(pattern, "")) : 0;
                        int number2 = o2.getDeviceName().matches(pattern) ? Integer.parseInt(o2.getDeviceName().replaceAll(pattern, "")) : 0;
                        return number1 - number2;
                    }
                });
                // Statuses are loaded after sorting and before notifying, so onDevicesUpdated
                // receives a filled map. Because this clears handlers, the init handler fetched
                // next is a new one.
                loadAllDeviceStatuses();
                Handler handler = getOrCreateHandler(INIT_GROUP_MEMBER_KEY);
                handler.removeMessages(MSG_INIT_MEMBERS);
                handler.sendEmptyMessage(MSG_INIT_MEMBERS);
            }
        });
    }
}
