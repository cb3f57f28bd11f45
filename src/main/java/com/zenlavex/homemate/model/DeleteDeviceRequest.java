/*
 * Deletes a device on the server and, once the server answers, removes the matching local data and
 * refreshes the device view. Every entry point funnels into startDeleteDeviceRequest, which saves
 * uid, deviceId, extAddr and deviceType on the instance and sends the delete command.
 * onAsyncException posts a cmd 18 DeleteDeviceEvent, so local failures arrive the same way as
 * replies. onEventMainThread then picks the cleanup path from the saved fields. A non-empty
 * deviceId means a sub-device removed through DeviceTypeUtil. An empty one means a whole WiFi
 * device, whose linkages, scene binds, remote binds and family bindings are cleared, along with
 * themes for some types.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 删除设备
 */
public class DeleteDeviceRequest extends BaseRequest2 {
    private Context context;
    private String uid;
    private String deviceId;
    private String extAddr;
    /**
     * Set only by deleteBlueDevice; other entry points leave the previous value in place. It is
     * copied onto the Device built for sub-device deletion.
     */
    private String blueExtAddr;
    private int deviceType;

    public DeleteDeviceRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除设备返回结果。
     *
     * @param serial    标识请求
     * @param errorCode 错误码
     */
    public void onDeleteDeviceResult(String uid, long serial, int errorCode) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int resultCode) {
        DeleteDeviceEvent event = new DeleteDeviceEvent(uid, 18, serial, resultCode);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(DeleteDeviceEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 18) {
            // 服务器有确定结果就取消广播接受，模拟同步
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                int resultCode = event.getResult();
                MyLogger.kLog().d("uid:" + uid +
                        ",extAddr:" + extAddr + ",deviceId:" + deviceId);
                // 设备删除成功(resultCode == 0)，或者设备列表不存在该设备（resultCode == 26）也需要删除本地数据
                if (resultCode == 0 || resultCode == 26) {

                    // The branch is chosen by the deviceId saved at send time, not by the reply.
                    // deleteDevice passes null, so it always takes the WiFi branch below.
                    if (!TextUtils.isEmpty(deviceId)) {
                        //zigbee设备
                        Device device = new Device();
                        device.setDeviceId(deviceId);
                        device.setDeviceType(deviceType);
                        device.setUid(uid);
                        device.setExtAddr(extAddr);
                        device.setBlueExtAddr(blueExtAddr);
                        DeviceTypeUtil.deleteDevice(context, device);
                    } else {
                        //wifi设备  移除设备
                        String theUid = event.getUid();
                        String familyId = FamilyHelper.getCurrentFamilyId();
                        MyLogger.kLog().d("Delete " + theUid + " from family " + familyId);
                        deleteLinkageByUid(context, theUid);
                        deleteWifiBindings(theUid);
                        // Sub-devices under the uid are read before deleteDeviceBind runs, and
                        // this earlier list is what the type 116 theme cleanup iterates.
                        List<Device> wifiDevices = DeviceDao2.getInstance().queryDevicesSorted(theUid);
                        DeviceDataUtil.deleteDeviceBind(context, familyId, theUid);
                        // Types 44, 45 and 113 trigger a full reload of server data after the
                        // local removal.
                        if (deviceType == 44
                                || deviceType == 45
                                || deviceType == 113) {
                            LoadServerManager.getInstance(context).loadServerData();
                        }

                        if (deviceType == 116 && CollectionUtils.isNotEmptyCollection(wifiDevices)) {
                            for (Device wifiDevice : wifiDevices) {
                                ThemeDao.getInstance().deleteByDevice(wifiDevice.getDeviceId());
                            }
                        }
                    }
                    ViewEvent.postViewEvent("device");
                    // Both 0 and 26 reach onDeleteDeviceResult as 0, while eventDataListener still
                    // receives the unmodified event.
                    resultCode = 0;
                } else if (deviceType == 44 || deviceType == 45 || deviceType == 113) {
                    if (resultCode == 8 || resultCode == 7 || resultCode == 48) {
                        DeviceDataUtil.deleteDeviceBind(context, FamilyHelper.getCurrentFamilyId(), uid);
                        ViewEvent.postViewEvent("device");
                    }
                }
                onDeleteDeviceResult(event.getUid(), serial, resultCode);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 删除设备；不再检查正在请求的设备，以最后一个返回结果为准。
     *
     * @param uid    设备唯一标识。
     */
    public void deleteDevice(String uid, String userId) {
        deleteDeviceWithCheck(uid, userId, null);
    }

    /**
     * 删除设备；不再检查正在请求的设备，以最后一个返回结果为准。
     *
     * @param uid    设备唯一标识。
     */
    public void deleteDeviceWithCheck(String uid, String userId, String deviceId) {
        MyLogger.kLog().d("uid:" + uid);
        ProductManager productManager = ProductManager.getInstance();

        // isV0ById decides the type. A match sends the request as type 44, so a successful WiFi
        // deletion reloads server data; any other uid is sent with type -1.
        if (productManager.isV0ById(uid)) {
            deviceType = 44;
            sendDeleteDeviceRequest(uid, userId, deviceId, null, 44);
        } else {
            sendDeleteDeviceRequest(uid, userId, deviceId, null, -1);
        }
    }

    /**
     * 删除蓝牙设备
     *
     * @param uid           设备的uid
     * @param extAddr       设备的extAddr
     * @param blueExtAddr   蓝牙设备的extAddr
     * @param deviceType    设备类型
     */
    public void deleteBlueDevice(String uid, String userId, String deviceId, String extAddr, String blueExtAddr, int deviceType) {
        // The blue address must be stored before sending, because startDeleteDeviceRequest does
        // not take it as a parameter.
        this.blueExtAddr = blueExtAddr;
        sendDeleteDeviceRequest(uid, userId, deviceId, extAddr, deviceType);
    }

    /**
     * 删除Zigbee设备
     * @param deviceId Zigbee子设备的deviceId
     */
    public void deleteZigbeeDevice(String uid, String userId, String deviceId, String extAddr, int deviceType) {
        MyLogger.zlog().d("删除zigbee设备 ---- uid:" + uid + ",extAddr:" + extAddr + ",deviceId:" + deviceId + ",deviceType:" + deviceType);
        sendDeleteDeviceRequest(uid, userId, deviceId, extAddr, deviceType);
    }

    /**
     * 发送删除设备请求
     *
     * @param uid      uid
     * @param deviceId 子设备可为null
     */
    public void sendDeleteDeviceRequest(String uid, String userId, String deviceId, String extAddr, int deviceType) {
        // Always sends a normal, non-forced delete.
        startDeleteDeviceRequest(uid, userId, deviceId, extAddr, deviceType, false);
    }

    /**
     * 删除设备。
     *
     * @param uid        标识设备
     * @param deviceId   标识辅助设备
     * @param extAddr    辅助设备的地址
     * @param deviceType 设备类型
     * @param isForce    是否为强制删除
     */
    public void startDeleteDeviceRequest(String uid, String userId, String deviceId, String extAddr, int deviceType, boolean isForce) {
        // Each call overwrites these fields, so a reply is handled with the values of the most
        // recent request on this instance.
        this.uid = uid;
        this.deviceId = deviceId;
        this.extAddr = extAddr;
        this.deviceType = deviceType;
        Command command = ServerRequestBuilder.deleteDevice(context, uid, userId, deviceId,
                extAddr, isForce);
        doRequestAsync(context, this, command);
    }


    /**
     * 删除设备后，同时删除联动里的设备输出及条件；
     */
    private void deleteRelatedDataByDeviceId(Context context, String deviceId) {
        // Removes linkage outputs, linkage conditions and scene binds whose deviceId column equals
        // the given id.
        MyLogger.hlog().d("deleteLinkageByDeviceId:::mDeviceId:" + deviceId);


        new LinkageOutputDao().deleteByColumn("deviceId", deviceId);

        LinkageConditionDao.getInstance().deleteByColumn("deviceId", deviceId);

        new SceneBindDao().deleteByColumn("deviceId", deviceId);
    }


    /**
     * Removes every linkage output, linkage condition and scene bind row whose uid column equals
     * uid. The WiFi branch calls it with the uid from the reply.
     */
    public void deleteLinkageByUid(Context context, String uid) {
        new LinkageOutputDao().deleteByColumn("uid", uid);

        LinkageConditionDao.getInstance().deleteByColumn("uid", uid);

        new SceneBindDao().deleteByColumn("uid", uid);
    }

    private void deleteWifiBindings(String theUid) {
        // A null or empty uid skips the cleanup. Otherwise, each sub-device under the uid has its
        // remote-control binding removed by deviceId.
        if (!TextUtils.isEmpty(theUid)) {
            MyLogger.wlog().i("删除wifi设备,同时删除对应的遥控器绑定 ；" + " delete device uid = " + theUid);
            List<Device> deviceList = DeviceDao2.getInstance().queryDevicesSorted(theUid);
            if (CollectionUtils.isNotEmptyCollection(deviceList)) {
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                for (Device device1 : deviceList) {
                    remoteBindDao.deleteByBindedDeviceId(device1.getDeviceId());
                }
            }
        }
    }


    /**
     * 删除Zigbee设备对应的遥控器绑定。
     */
    private void deleteZigbeeBindings(String deviceId) {
        // A null or empty deviceId returns without touching remote binds.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        MyLogger.wlog().i("删除Zigbee设备，同时删除对应的遥控器绑定；" + "delete device deviceId = " + deviceId);

        new RemoteBindDao().deleteByBindedDeviceId(deviceId);
    }
}
