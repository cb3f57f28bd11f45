/*
 * Listens for new-device reports on the event bus, stores new cameras, acknowledges each report
 * and forwards the device or camera to a DeviceListener. registerEvents must run first: it stores
 * the context, subscribes and clears joinedKeys, the set of keys already seen. unregisterEvents
 * unsubscribes and clears the set. Access to the set is guarded by this object's monitor, while
 * the handler itself holds a lock on a constant string.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import app.callback.DeviceListener;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class NewDevicePresenter extends BaseRequest {
    private static final String TAG = "r1";
    private static final String NEW_DEVICE_LOCK_KEY = "NEWDEVICE_LOCK";
    private DeviceListener listener;
    /**
     * Holds keys from buildJoinedKey. Every read and write is wrapped in synchronized(this).
     */
    private Set<String> joinedKeys = new HashSet<String>();

    private DeviceDao2 deviceDao;
    private LinkageConditionDao cameraDao;

    public NewDevicePresenter() {
        deviceDao = DeviceDao2.getInstance();
        cameraDao = LinkageConditionDao.getInstance();
    }

    private void addJoinedKey(String key) {
        synchronized (this) {
            joinedKeys.add(key);
        }
    }

    private void notifyDeviceAdded(Device device) {
        // Posts the "device" view event before the listener is called; the view event is posted
        // even when no listener is set.
        ViewEvent.postViewEvent("device");
        if (listener != null) {
            listener.onDeviceUpdate(device);
        }
    }

    private void notifyCameraAdded(CameraInfo cameraInfo) {
        if (listener != null) {
            listener.onCameraUpdate(cameraInfo);
        }
    }

    private void clearJoinedKeys() {
        synchronized (this) {
            joinedKeys.clear();
        }
    }

    private String buildJoinedKey(String subDeviceId, String id) {
        // Joins with an underscore: ext addr "A1" and device id "7" give "A1_7"; camera uid "C9"
        // with "" gives "C9_".
        return subDeviceId + "_" + id;
    }

    private boolean isJoined(String key) {
        synchronized (this) {
            return joinedKeys.contains(key);
        }
    }

    public void registerEvents(Context context) {
        // Registers only when not already registered, so calling this again just resets the
        // context and the seen keys.
        this.mContext = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        clearJoinedKeys();
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        synchronized (this) {
            if (joinedKeys != null) {
                joinedKeys.clear();
            }
        }
    }

    /**
     * 处理新设备上报，同一设备只记录一次
     *
     * @param newDeviceEvent
     */

    public final void onEventMainThread(NewDeviceEvent newDeviceEvent) {
        // String literals with the same content are one shared object, so this lock serializes the
        // handler across every instance of this class.
        synchronized (NEW_DEVICE_LOCK_KEY) {
            boolean isCamera = false;
            String uid = newDeviceEvent.getUid();
            /*新增设备，增加uid为空的容错,只不过不存库,不上报*/
            if (StringUtil2.isEmpty(uid)) {
                // A report with an empty uid is dropped before anything happens: no save, no
                // acknowledgement and no callback.
                return;
            }
            Device device = newDeviceEvent.getDevice();
            CameraInfo cameraInfo = null;
            String key = "";
            // A null device means a camera report. A camera already in joinedKeys returns before
            // the acknowledgement; a new one is inserted through CameraInfoDao. If the camera info
            // is also null, key stays "", the report is still acknowledged and the listener
            // receives null.
            if (device == null) {
                cameraInfo = newDeviceEvent.getCameraInfo();
                if (cameraInfo != null) {
                    key = buildJoinedKey(cameraInfo.getCameraUid(), "");
                    if (isJoined(key)) {
                        MyLogger.commLog().e("onEventMainThread()-This camera(" + key + ") has been join in.");
                        return;
                    }
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    cameraInfoDao.insertData(cameraInfo);
                }
                isCamera = true;
            } else {
                // Device keys are recorded but not checked first, so a repeated device report is
                // acknowledged and forwarded again.
                key = buildJoinedKey(device.getExtAddr(), device.getDeviceId());
                // 发送回执NewDeviceReport
            }
            // Acknowledges with code 37 and result 0, echoing the report's serial.
            returnResult(uid, 37, newDeviceEvent.getSerial(), 0);
            if (!isJoined(key)) {
                addJoinedKey(key);
            }
            if (isCamera) {
                notifyCameraAdded(newDeviceEvent.getCameraInfo());
            } else {
                // A device is forwarded only when it has a non-empty deviceId; otherwise only a
                // warning is logged.
                if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                    notifyDeviceAdded(device);
                    MyLogger.commLog().i("callBack-device" + device);
                } else {
                    MyLogger.kLog().w("device is error.");
                }
            }
        }
    }
}
