/*
 * Waits for sub-devices to appear after a control box is asked to apply a profile, then reports
 * them to a ControlBoxListener. Devices arrive in two ways. One is NewDeviceEvent posts that match
 * type 153, an allowed subtype and the box's extended address. The other is ViewEvent refreshes,
 * which trigger a database query. A main-thread Handler batches the new-device reports and applies
 * a 30-second timeout started by startProfileRequest. release clears every pending message and
 * unregisters from the EventBus, so no further events are handled after a report.
 */
package com.zenlavex.homemate.device.controlbox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.controlbox.bean.Profile;
import com.zenlavex.homemate.bo.controlbox.request.OpenCloseRequest;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ControlBoxDeviceSearcher {

    private Device device;
    private ControlBoxListener callback;
    /**
     * The subtypes allowed for the configured type value. They are used both to filter events and
     * in the database query.
     */
    private List<Integer> subDeviceTypes;
    /**
     * Gathers the devices matched by NewDeviceEvent. Both the timeout and the batch message report
     * this whole list.
     */
    private List<Device> foundDevices = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMEOUT:
                    // Timed out: report what was found so far, otherwise ask for a refresh
                    if (CollectionUtils.isNotEmptyCollection(foundDevices)) {
                        release();
                        if (callback != null) {
                            callback.onDevicesLoaded(foundDevices);
                        }
                    } else {
                        if (callback != null) {
                            callback.onRefresh2();
                        }
                    }
                    break;
                // Fires 2 s after the latest matching device. release then removes the pending
                // timeout, so only one report goes out.
                case MSG_DEVICE_FOUND:
                    release();
                    if (callback != null) {
                        callback.onDevicesLoaded(foundDevices);
                    }
                    break;
            }
        }
    };
    private OpenCloseRequest requestListener;
    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_DEVICE_FOUND = 2;
    private static final int TIMEOUT_MS = 30000;
    private static final int DEVICE_FOUND_DELAY_MS = 2000;

    /**
     * Registers with the EventBus at construction, so events can arrive before startProfileRequest
     * is called. release must be called to unregister.
     */
    public ControlBoxDeviceSearcher(ControlBoxListener callback, int typeValue, Device device) {
        this.callback = callback;
        this.subDeviceTypes = ControlBoxTypes.getTypeCodes(typeValue);
        this.device = device;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRequestListener();
    }

    private void initRequestListener() {
        requestListener = new OpenCloseRequest() {
            @Override
            public void onRequestResult(int requestId, int result) {
                super.onRequestResult(requestId, result);
                // Only a result of 1 with a nonzero request id is passed on to onStateChanged; all
                // other results are dropped.
                if (result == 1) {
                    if (requestId != 0) {
                        if (callback != null) {
                            callback.onStateChanged(requestId);
                        }
                    }
                }
            }
        };
    }

    /**
     * Sends the close request and then stops listening, so no device report follows it.
     */
    public void sendRequest(String deviceId, String username) {
        requestListener.requestClose(deviceId, username);
        release();
    }

    public final void onEventMainThread(ViewEvent viewEvent) {
        onViewEvent(viewEvent);
    }

    public void onViewEvent(ViewEvent viewEvent) {
        if (viewEvent.loadDataType == 3 || viewEvent.tableNames.contains("device")) {
            List<Integer> types = new ArrayList<>();
            types.add(153);
            // Queries for devices of type 153 under the box's uid and extended address whose
            // subtype is allowed. Only the first match is reported, wrapped in a one-element list.
            List<Device> foundDevices = DeviceDao2.getInstance().queryByUidTypesSubs(device.getUid(), types, subDeviceTypes, device.getExtAddr());
            if (CollectionUtils.isNotEmptyCollection(foundDevices)) {
                Device device = foundDevices.get(0);
                release();
                if (callback != null) {
                    List<Device> devices = new ArrayList<>();
                    devices.add(device);
                    callback.onDevicesLoaded(devices);
                }
            }
        }
    }

    /**
     * Can be called repeatedly, because the registration check skips a second unregister. Removes
     * every queued message, both the timeout and the batch.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Stops only the timeout. Batched device reports and event listening carry on.
     */
    public void cancelTimeout() {
        handler.removeMessages(MSG_TIMEOUT);
    }

    /**
     * Restarts the 30 s timeout on every call, replacing any timeout already queued.
     */
    public void startProfileRequest(String deviceId, String username, Profile profile) {
        requestListener.requestOpen(deviceId, username, profile);
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    public final void onEventMainThread(NewDeviceEvent event) {
        Device newDevice = event.getDevice();
        if (newDevice != null) {
            int deviceType = newDevice.getDeviceType();
            int subType = newDevice.getSubDeviceType();
            String newDeviceExtAddr = newDevice.getExtAddr();
            // For example, a type-153 device with an allowed subtype but a different extended
            // address is ignored.
            if (deviceType == 153 && subDeviceTypes.contains(subType) && StringUtil2.isSameValue(newDeviceExtAddr, device.getExtAddr())) {
                MyLogger.wlog().i("收到485控制盒配置的新设备上报" + newDevice);
                foundDevices.add(newDevice);
                // Wait briefly so that further reported devices are collected together
                handler.removeMessages(MSG_DEVICE_FOUND);
                handler.sendEmptyMessageDelayed(MSG_DEVICE_FOUND, DEVICE_FOUND_DELAY_MS);
            }
        }
    }
}
