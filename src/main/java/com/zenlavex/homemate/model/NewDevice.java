/*
 * Listens for device-join notifications on the event bus while enabled. It replies to the sender
 * of each notification and passes the joined device or camera to a single listener.
 * acceptNewDevice must be called first: it stores the context, registers this object on the bus
 * and empties the set of keys already seen. stopAcceptNewDevice unregisters and empties the set
 * again. Each NewDeviceEvent is keyed by address and device id (or camera uid), checked against
 * that set and recorded. It is then routed either to the camera callback or to the device
 * callback, which also posts a view refresh.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.base.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class NewDevice extends BaseAppToGatewayOrServer {
    private static final String TAG = NewDevice.class.getSimpleName();
    /**
     * Keys of devices seen since the last accept or stop call, in the form built by getDeviceKey;
     * every access goes through synchronized(this).
     */
    private Set<String> mUniquenessDevices;
    private OnNewDeviceListener mOnNewDeviceListener;

    /**
     * Events are handled under this lock, while the key set is guarded by the instance monitor
     * instead.
     */
    private static final String LOCK = "NEWDEVICE_LOCK";
    private DeviceDao mDeviceDao;
    private LinkageConditionDao mLinkageConditionDao;

    public NewDevice() {
        mUniquenessDevices = new HashSet<>();
        mDeviceDao = DeviceDao.getInstance();
        mLinkageConditionDao = LinkageConditionDao.getInstance();
    }

    /**
     * 用于Model接口，接受设备加入通知
     */
    public void acceptNewDevice(final Context context) {
        mContext = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starting a new accept session forgets the keys of the previous one, so a device that
        // joins again is reported again.
        clearDevices();
    }

    /**
     * 用于Model接口，停止接赦设备加入通知
     */
    public void stopAcceptNewDevice() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        synchronized (this) {
            if (mUniquenessDevices != null) {
                mUniquenessDevices.clear();
            }
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(NewDeviceEvent event) {
        synchronized (LOCK) {
            String uid = event.getUid();
            // Events without a gateway uid are ignored entirely and get no reply.
            if (!StringUtil.isEmpty(uid)) {
                Device device = event.getDevice();
                CameraInfo cameraInfo;
                boolean isCamera = false;
                String key = "";
                // A null device means the event carries a camera. A camera already seen in this
                // session is dropped before any reply is sent, while a new one is saved through
                // CameraInfoDao.
                if (device == null) {
                    isCamera = true;
                    cameraInfo = event.getCameraInfo();
                    if (cameraInfo != null) {
                        // With an empty device id the key is the camera uid plus a trailing
                        // underscore, e.g. "abc" becomes "abc_".
                        key = getDeviceKey(cameraInfo.getCameraUid(), "");
                        if (isExistDevice(key)) {
                            MyLogger.commLog().e("onEventMainThread()-This camera(" + key + ") has been join in.");
                            return;
                        } else {
                            CameraInfoDao cameraInfoDao = new CameraInfoDao();
                            cameraInfoDao.insertData(cameraInfo);
                        }
                    }
                } else {
                    key = getDeviceKey(device.getExtAddr(), device.getDeviceId());
                }
                // Device events are answered and delivered even when their key is already in the
                // set; only repeated cameras are stopped by it.
                returnResult(uid, 37, event.getSerial(), 0);
                if (!isExistDevice(key)) {
                    addDevice(key);
                }

                if (isCamera) {
                    callBackCamera(event.getCameraInfo());
                } else if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                    callBack(device);
                    MyLogger.commLog().i("callBack-device" + device);
                } else {
                    MyLogger.kLog().w("device is error.");
                }

            }
        }
    }

    private void addDevice(String key) {
        synchronized (this) {
            mUniquenessDevices.add(key);
        }
    }

    private void clearDevices() {
        synchronized (this) {
            mUniquenessDevices.clear();
        }
    }

    private boolean isExistDevice(String key) {
        synchronized (this) {
            return mUniquenessDevices.contains(key);
        }
    }

    /**
     * Joins address and id with an underscore, e.g. "00124B" and "d1" give "00124B_d1".
     */
    private String getDeviceKey(String extaddr, String deviceId) {
        return extaddr + "_" + deviceId;
    }

    private void callBack(Device device) {
        // 通知view改变deviceFragment的数量
        ViewEvent.postViewEvent("device");

        if (mOnNewDeviceListener != null) {
            mOnNewDeviceListener.onNewDevice(device);
        }
    }

    private void callBackCamera(CameraInfo cameraInfo) {
        if (mOnNewDeviceListener != null) {
            mOnNewDeviceListener.onNewCamera(cameraInfo);
        }
    }


    /**
     * 设置监听接口
     */
    public void setOnNewDeviceListener(OnNewDeviceListener onNewDeviceListener) {
        this.mOnNewDeviceListener = onNewDeviceListener;
    }
}
