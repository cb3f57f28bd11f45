/*
 * Collects the device and group ids touched by data events and batches them into one refresh
 * message for the Flutter side. init must run first: it creates the serial-keyed map and the
 * main-looper handler and registers a listener. Data events go through handleDataChange and
 * addBean into the map. A timeout for a serial makes handleSerial move that entry into
 * scheduleUpdate, which merges it into pendingBean and restarts a delayed message. When the
 * message fires, postUpdate runs processUpdate on a pool thread, which queries the devices and
 * calls sendToFlutter.
 */
package com.zenlavex.homemate.incrementalupdate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.UniteDevice;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.DeviceEventListener;
import com.zenlavex.homemate.core.DeviceEventDispatcher;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.UniteDeviceDao;
import com.zenlavex.homemate.ffi.FFINative;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import executor2.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 增量更新管理类
 */
public class IncrementalUpdateManager {
    /**
     * 延时发送消息用的postDelice的msg.what标识
     */
    private static final int MSG_INCREMENTAL_UPDATE = 1;

    /**
     * 延迟增量更新的时间
     */
    private static final int DELAY_MS = 2000;
    private static volatile IncrementalUpdateManager INSTANCE;
    private DeviceEventListener listener;
    private IncrementalUpdateBean pendingBean;
    /**
     * Merged beans keyed by serial; null until init runs.
     */
    private ConcurrentHashMap<Long, IncrementalUpdateBean> beans;
    /**
     * Posts to the main looper and is created by init; scheduleUpdate uses it unchecked, so that
     * call throws NullPointerException if init has not run.
     */
    private Handler handler;

    /**
     * Double-checked locking; the volatile INSTANCE field makes the object built inside the lock
     * visible to threads that skip the lock.
     */
    public static IncrementalUpdateManager getInstance() {
        if (INSTANCE == null) {
            synchronized (IncrementalUpdateManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new IncrementalUpdateManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the handler only once, so calling init again keeps the same handler and its queued
     * messages.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_INCREMENTAL_UPDATE:
                            Object obj = msg.obj;
                            if (obj != null && obj instanceof IncrementalUpdateBean) {
                                IncrementalUpdateBean incrementalUpdateBean = (IncrementalUpdateBean) obj;
                                MyLogger.commLog().i("增量更新延时时间到");
                                // The message object is pendingBean itself, so it already holds
                                // every id merged up to the moment it fires.
                                boolean incrementalUpdateOld = incrementalUpdateBean.getUpdateType() == IncrementalUpdateBean.INCREMENTAL_UPDATE;
                                Set<String> deviceIdsOld = incrementalUpdateBean.getUpdateDeviceIds();
                                Set<String> groupIdsOld = incrementalUpdateBean.getUpdateGroupIds();
                                MyLogger.commLog().i("增量更新延时时间到 incrementalUpdateOld = " + incrementalUpdateOld);
                                MyLogger.commLog().i("增量更新延时时间到 deviceIdsOld = " + deviceIdsOld);
                                MyLogger.commLog().i("增量更新延时时间到 groupIdsOld = " + groupIdsOld);
                                // Cleared before posting so that later scheduleUpdate calls start
                                // a fresh bean instead of adding ids into the sets that the pool
                                // thread is about to read.
                                pendingBean = null;
                                postUpdate(incrementalUpdateOld, deviceIdsOld, groupIdsOld);
                            } else {
                                MyLogger.wlog().e("增量更新类型转换错误");
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * 根据对应的id集合发送增量相应数据给flutter通知刷新
     */
    private void processUpdate(boolean incrementalUpdate, Set<String> deviceIds, Set<String> groupIds) {
        MyLogger.wlog().i("增量更新数据：incrementalUpdate:" + incrementalUpdate);
        MyLogger.wlog().i("增量更新数据：deviceIds:" + deviceIds);
        MyLogger.wlog().i("增量更新数据：groupIds:" + groupIds);

        // A full update ignores both id sets and sends an empty string as the device list.
        if (!incrementalUpdate) {
            // 全量更新，传空即可
            sendToFlutter(false, "");
            return;
        }

        // When neither set passes CollectionUtils.isNotEmpty, nothing is sent to Flutter at all.
        if (!CollectionUtils.isNotEmpty(deviceIds) && !CollectionUtils.isNotEmpty(groupIds)) {
            return;
        }

        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        // The lookup is limited to the current family, so ids from another family yield no
        // devices.
        List<UniteDevice> selectedDevices = UniteDeviceDao.getInstance().getSelectedDevices(currentFamilyId, deviceIds, groupIds);

        sendToFlutter(true, FlutterDeviceUtil.getInstance().toJsonObjectList(selectedDevices));
    }

    /**
     * 将增量更新数据添加到缓存中
     */
    public void addBean(IncrementalUpdateBean bean) {
        // Null beans and serials of zero or less are dropped. When a bean already exists for the
        // serial, the new one is merged into it. The type can only move from incremental to full.
        // Ids are unioned into the stored sets in place, for example stored {A} plus incoming {B}
        // gives {A, B}. If a stored set is empty, the incoming set is adopted as it is.
        if (bean != null){
            long serial = bean.getSerial();
            if (serial > 0) {
                if (beans.containsKey(serial)) {
                    Set<String> updateDeviceIds = bean.getUpdateDeviceIds();
                    Set<String> updateGroupIds = bean.getUpdateGroupIds();
                    IncrementalUpdateBean incrementalUpdateBean = beans.get(serial);
                    if (incrementalUpdateBean != null) {
                        // A stored full update stays full even if a later bean for the same serial
                        // is incremental.
                        if (incrementalUpdateBean.getUpdateType() == IncrementalUpdateBean.INCREMENTAL_UPDATE) {
                            incrementalUpdateBean.setUpdateType(bean.getUpdateType());
                        }
                        if (CollectionUtils.isNotEmpty(updateDeviceIds)) {
                            Set<String> updateDeviceIdsOld = incrementalUpdateBean.getUpdateDeviceIds();
                            if (CollectionUtils.isNotEmpty(updateDeviceIdsOld)) {
                                updateDeviceIdsOld.addAll(updateDeviceIds);
                            } else {
                                incrementalUpdateBean.setUpdateDeviceIds(updateDeviceIds);
                            }
                        }
                        if (CollectionUtils.isNotEmpty(updateGroupIds)) {
                            Set<String> updateGroupIdsOld = incrementalUpdateBean.getUpdateGroupIds();
                            if (CollectionUtils.isNotEmpty(updateGroupIdsOld)) {
                                updateGroupIdsOld.addAll(updateGroupIds);
                            } else {
                                incrementalUpdateBean.setUpdateGroupIds(updateGroupIds);
                            }
                        }
                        beans.put(serial, incrementalUpdateBean);
                    } else {
                        // Reached if the entry was removed between containsKey and get; the new
                        // bean is then stored unmerged.
                        beans.put(serial, bean);
                    }
                } else {
                    beans.put(serial, bean);
                }
            }
        }
    }

    /**
     * 对应的接口进行增量更新，传递给flutter刷新数据
     */
    public void incrementalUpdate(boolean incrementalUpdate, Set<String> deviceIds, Set<String> groupIds) {
        // Uses the fixed 2000 ms delay, so separate calls within that window reach Flutter as one
        // message.
        scheduleUpdate(incrementalUpdate, deviceIds, groupIds, DELAY_MS);

    }

    /**
     * Debounces calls: each one merges into pendingBean and restarts the timer. For example, a
     * call at 0 ms with {A} and one at 1500 ms with {B} produce a single send at about 3500 ms
     * with {A, B}. Once any call asks for a full update, the whole batch stays full until the
     * message fires.
     */
    public void scheduleUpdate(boolean incrementalUpdate, Set<String> deviceIds, Set<String> groupIds, int delayMs) {
        MyLogger.wlog().i("incrementalUpdateDataByIds incrementalUpdate:" + incrementalUpdate + "; deviceIds:" + deviceIds + "; groupIds:" + groupIds);
        if (pendingBean == null) {
            pendingBean = new IncrementalUpdateBean();
            pendingBean.setUpdateType(IncrementalUpdateBean.INCREMENTAL_UPDATE);
        }
        if (pendingBean.getUpdateType() == IncrementalUpdateBean.INCREMENTAL_UPDATE) {
            pendingBean.setUpdateType(incrementalUpdate ? IncrementalUpdateBean.INCREMENTAL_UPDATE : IncrementalUpdateBean.FULL_UPDATE);
        }
        if (CollectionUtils.isNotEmpty(deviceIds)) {
            Set<String> updateDeviceIds = pendingBean.getUpdateDeviceIds();
            // On the first call the caller's set becomes the pending set; later calls add into it,
            // so that caller's set grows as well.
            if (updateDeviceIds != null) {
                updateDeviceIds.addAll(deviceIds);
                deviceIds = updateDeviceIds;
            }
            pendingBean.setUpdateDeviceIds(deviceIds);
        }
        if (CollectionUtils.isNotEmpty(groupIds)) {
            Set<String> updateGroupIds = pendingBean.getUpdateGroupIds();
            if (updateGroupIds != null) {
                updateGroupIds.addAll(groupIds);
                groupIds = updateGroupIds;
            }
            pendingBean.setUpdateGroupIds(groupIds);
        }
        MyLogger.wlog().i(pendingBean);

        // The new message is obtained before removeMessages runs; removal only affects messages
        // already queued, so this one is not cancelled.
        Message message = handler.obtainMessage(MSG_INCREMENTAL_UPDATE);
        message.what = MSG_INCREMENTAL_UPDATE;
        message.obj = pendingBean;
        //移除已存在的消息
        handler.removeMessages(MSG_INCREMENTAL_UPDATE);
        //发送消息
        handler.sendMessageDelayed(message, delayMs);
    }

    /**
     * Moves the database query and the send off the main thread that delivers the handler message.
     */
    public void postUpdate(boolean incrementalUpdate, Set<String> deviceIds, Set<String> groupIds) {
        ThreadPoolManager.getInstance().submitPool4(() -> {
            processUpdate(incrementalUpdate, deviceIds, groupIds);
        });
    }

    /**
     * 处理对应流水号的增量更新
     */
    public void handleSerial(long serial) {
        // Only a serial above zero that has a stored bean leads to a refresh; other cases are just
        // logged. The bean is removed, so a second timeout for the same serial finds nothing.
        if (serial > 0) {
            IncrementalUpdateBean remove = beans.remove(serial);
            if (remove != null) {
                MyLogger.wlog().i("增量更新接口数据：deviceIds:" + remove.getUpdateDeviceIds());
                MyLogger.wlog().i("增量更新接口数据：groupIds:" + remove.getUpdateGroupIds());
                /**
                 * 增量
                 */
                incrementalUpdate(remove.getUpdateType() == IncrementalUpdateBean.INCREMENTAL_UPDATE, remove.getUpdateDeviceIds(), remove.getUpdateGroupIds());
            } else {
                MyLogger.wlog().e("增量更新，没有对应流水号的增量数据 serial=" + serial);
            }
        } else {
            MyLogger.wlog().e("增量更新流水号异常 serial=" + serial);
        }
    }

    /**
     * Each part is created only when missing, so repeated calls register the listener once.
     */
    public void init() {
        if (beans == null) {
            beans = new ConcurrentHashMap<>();
        }
        initHandler();
        if (listener == null) {
            listener = new DeviceEventListener() {
                @Override
                public void onDataReceived(long serial, String keyName, List<?> infos) {
                    handleDataChange(serial, keyName, infos);
                }

                @Override
                public void onRequestTimeout(long serial) {
                    // Ids gathered under a serial stay in the map until a timeout is reported for
                    // that serial.
                    handleSerial(serial);
                }
            };
            DeviceEventDispatcher.getInstance().addListener(listener);
        }
    }

    /**
     * Drops the cached beans and any queued message. pendingBean and the listener are left as they
     * are, so ids already merged join the next scheduled update.
     */
    public void clear() {
        if (beans != null) {
            beans.clear();
        }
        if (handler != null) {
            handler.removeMessages(MSG_INCREMENTAL_UPDATE);
        }
    }

    /**
     * Sends
     * {"namespace":"device_manage_report","message":{"action":"increaseUpdate","incremental":…,"deviceList":…}}
     * as a JSON string. A null payload becomes an empty JSONArray.
     */
    public void sendToFlutter(boolean incrementalUpdate, Object object) {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "increaseUpdate");
        message.put("incremental", incrementalUpdate);
        if (object == null) {
            object = new JSONArray();
        }
        message.put("deviceList", object);
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("namespace", "device_manage_report");
        envelope.put("message", message);
        JSONObject jsonObject = new JSONObject(envelope);
        String jsonString = jsonObject.toString();
        MyLogger.wlog().i(jsonString);
        FFINative.sendAsyncMessage2Flutter(jsonString);
    }


    /**
     * An empty type or a null list is ignored, and so is any type not listed below. Each case
     * casts the list without checking, collects the ids it holds, and stores them under the serial
     * through addBean. Elements of the wrong class throw ClassCastException inside the loop.
     */
    public void handleDataChange(long serial, String dataType, List<?> infos) {
        if (TextUtils.isEmpty(dataType) || infos == null) {
            return;
        }

        switch (dataType) {
            case "device":
                Set<String> deviceIds = new HashSet<>();
                List<Device> deviceList = (List<Device>) infos;
                for (Device tableEntity : deviceList) {
                    deviceIds.add(tableEntity.getDeviceId());
                }
                addBean(new IncrementalUpdateBean(serial, IncrementalUpdateBean.INCREMENTAL_UPDATE, deviceIds, null));
                break;
            case "deviceStatus":
                Set<String> devIds = new HashSet<>();
                List<DeviceStatus> devStatusList = (List<DeviceStatus>) infos;
                for (DeviceStatus tableEntity : devStatusList) {
                    devIds.add(tableEntity.getDeviceId());
                }
                //查询包含单个设备的group
                Set<String> groupIdsByDeviceId = GroupMemberDao.getInstance().getGroupIdsByDeviceIds(devIds);
                MyLogger.wlog().i("属性报告管理的groupdId列表:" + groupIdsByDeviceId);

                /**
                 * 分组
                 */
                addBean(new IncrementalUpdateBean(serial, IncrementalUpdateBean.INCREMENTAL_UPDATE, devIds, groupIdsByDeviceId));
                break;
            case "deviceSetting":
                Set<String> devSetIds = new HashSet<>();
                List<DeviceSetting> devSettingList = (List<DeviceSetting>) infos;
                for (DeviceSetting tableEntity : devSettingList) {
                    devSetIds.add(tableEntity.getDeviceId());
                }
                addBean(new IncrementalUpdateBean(serial, IncrementalUpdateBean.INCREMENTAL_UPDATE, devSetIds, null));
                break;
            case "deviceGroup":
                Set<String> groupIds = new HashSet<>();
                List<DeviceGroup> deviceGroupList = (List<DeviceGroup>) infos;
                for (DeviceGroup tableEntity : deviceGroupList) {
                    groupIds.add(tableEntity.getGroupId());
                }
                addBean(new IncrementalUpdateBean(serial, IncrementalUpdateBean.INCREMENTAL_UPDATE, null, groupIds));
                break;
            case "groupMember":
                Set<String> groupIdSet = new HashSet<>();
                List<GroupMember> groupMemberList = (List<GroupMember>) infos;
                for (GroupMember tableEntity : groupMemberList) {
                    groupIdSet.add(tableEntity.getGroupId());
                }
                addBean(new IncrementalUpdateBean(serial, IncrementalUpdateBean.INCREMENTAL_UPDATE, null, groupIdSet));
                break;
            case "userGatewayBind":
                List<UserGatewayBind> userGatewayBindList = (List<UserGatewayBind>) infos;
                //userGatewayBind被删除时只能全量更新
                for (UserGatewayBind tableEntity : userGatewayBindList) {
                    // One record with delFlag 1 is enough to make the whole serial a full update;
                    // this break leaves only the for loop.
                    if (tableEntity.getDelFlag() == 1) {
                        addBean(new IncrementalUpdateBean(serial, IncrementalUpdateBean.FULL_UPDATE, null, null));
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private IncrementalUpdateManager() {
    }

    //私有化构造器
}
