/*
 * Runs device joining through an existing hub and passes what it finds to one JoinListener.
 * joinWithHub prepares a DeviceSearchRequest and an OnlineStatusRequest, opens the search for the
 * hub and registers the NewDevicePresenter. The presenter's device and camera updates arrive
 * through this class's DeviceListener methods and are forwarded only while a listener is set. The
 * volatile joining flag is cleared at each start and then follows the search request's open,
 * failure and close callbacks. joinWithHubOnce registers for new devices and queries the hub's
 * online status instead of opening the search, while cancelJoin and finishJoin tear all of this
 * down.
 */
package com.zenlavex.homemate.model.adddevice.vicenter;

import app.callback.DeviceListener;

import android.content.Context;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.NewDevicePresenter;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;
import java.util.Map;

/**
 * 入网过程为：
 * 1.调用{@link #joinWithHub}。
 * 2.收到入网设备事件时，触发{@link JoinListener#onDeviceFound(Device)}或{@link JoinListener#onCameraFound(CameraInfo)}。
 */
public class DeviceJoiner implements DeviceListener {
    private Context context;
    private JoinListener listener;
    private DeviceSearchRequest joinTask;
    private NewDevicePresenter newDeviceWatcher;
    private volatile boolean joining = false;

    private OnlineStatusRequest hubStatusListener;

    public DeviceJoiner(Context context) {
        this.context = context;
        this.newDeviceWatcher = new NewDevicePresenter();
        newDeviceWatcher.setListener(this);
        MyLogger.commLog().d("DeviceJoinin()-setOnNewDeviceListener");
    }

    private void onCameraFound(CameraInfo camera) {
        if (hasListener()) {
            listener.onCameraFound(camera);
        }
    }

    private void onDeviceFound(Device device) {
        if (hasListener()) {
            listener.onDeviceFound(device);
        }
    }

    private void onJoinError(int errorCode) {
        if (hasListener()) {
            listener.onError(errorCode);
        }
    }

    /**
     * Both helper requests are built only when null, so later joins reuse them. The
     * DeviceSearchRequest keeps the hubId from the call that created it, while the id later passed
     * to openDeviceByUid can differ.
     */
    private void startJoin(String hubId) {
        newDeviceWatcher.setListener(this);
        if (joinTask == null) {
            createJoinTask(hubId);
        }

        if (hubStatusListener == null) {
            createHubStatusListener();
        }
    }

    private void createJoinTask(String hubId) {
        // Each override calls the base callback first, then updates joining and notifies the
        // listener. Closing also unregisters device events, so nothing is reported after the
        // search stops.
        joinTask = new DeviceSearchRequest(context, hubId) {
            @Override
            public void onOpenSuccess() {
                super.onOpenSuccess();
                joining = true;
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                joining = false;
                onJoinError(errorCode);
            }

            @Override
            public void onCloseSuccess() {
                super.onCloseSuccess();
                joining = false;
                newDeviceWatcher.unregisterEvents();
                if (listener != null) {
                    listener.onClosed();
                }
            }
        };
    }

    private void createHubStatusListener() {
        hubStatusListener = new OnlineStatusRequest() {
            @Override
            protected void onOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                super.onOnlineStatusResult(result, hubOnlineStatuses);
                // Only a zero result with a non-empty map is scanned. The first hub whose status
                // is 1 is stored in hubMac and the method returns before the warning below, so the
                // warning is logged for error results, empty maps or when no hub matches.
                if (result == 0 && CollectionUtil.isNotEmptyMap(hubOnlineStatuses)) {
                    for (Map.Entry<String, Integer> entry : hubOnlineStatuses.entrySet()) {
                        String uid = entry.getKey();
                        int onlineStatus = entry.getValue();
                        // 1表示在线
                        if (onlineStatus == 1) {
                            hubMac = uid;
                            return;
                        }
                    }
                }
                MyLogger.kLog().w("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);

            }
        };
    }

    private boolean hasListener() {
        return listener != null;
    }


    /**
     * Of these callbacks, this class itself calls only onOpened, onClosed, onDeviceFound,
     * onCameraFound and onError.
     */
    public interface JoinListener {
        void onStatusChanged(int status);

        void onOpened();

        void onClosed();

        void onDeviceFound(Device device);

        void onCameraFound(CameraInfo camera);

        void onError(int errorCode);

        void onFinish();
    }

    /**
     * 横向入网，直接在原有的网关下联网
     */
    public void joinWithHub(String hubId) {
        // 入网中，等待入网回调
        joining = false;
        startJoin(hubId);
        // startJoin must run first, because it is what makes joinTask non-null here.
        joinTask.openDeviceByUid(hubId, true);
        newDeviceWatcher.registerEvents(context);
    }

    /**
     * Unlike joinWithHub, this sets joining to true at once instead of waiting for onOpenSuccess,
     * and it does not open the search request.
     */
    public void joinWithHubOnce(String hubId, boolean isStop) {
        // 入网中，等待入网回调
        joining = false;
        startJoin(hubId);
        newDeviceWatcher.registerEvents(context);
        // 入网中，等待入网回调
        joining = true;
        hubStatusListener.queryOnlineStatus(hubId);
    }


    /**
     * Clears the current listener whatever argument is passed, so passing a different listener
     * still removes the active one.
     */
    public void removeListener(JoinListener listener) {
        this.listener = null;
    }


    /**
     * 设置回调
     *
     * @param listener 回调
     */
    public void setListener(JoinListener listener) {
        this.listener = listener;
    }

    public void cancelJoin() {
        if (joinTask != null) {
            joinTask.close();
        }

        if (newDeviceWatcher != null) {
            newDeviceWatcher.unregisterEvents();
        }

        if (hubStatusListener != null) {
            hubStatusListener.stopProcessResult();
        }

    }

    @Override
    public void onDeviceUpdate(Device device) {
        onDeviceFound(device);
    }

    @Override
    public void onCameraUpdate(CameraInfo camera) {
        onCameraFound(camera);
    }

    /**
     * When the public hubIds list has entries, only those hubs are closed; otherwise the whole
     * search request is closed. The status query is stopped in both cases.
     */
    public void finishJoin(boolean result) {
        newDeviceWatcher.unregisterEvents();
        if (joinTask != null) {
            if(hubIds != null && hubIds.size() > 0){
                joinTask.closeDevices(hubIds);
            }else {
                joinTask.close();
            }
        }

        if (hubStatusListener != null) {
            hubStatusListener.stopProcessResult();
        }
    }

    private String hubMac;
    /**
     * Set by callers before finishJoin to choose closeDevices over close; a null list and an empty
     * list behave the same.
     */
    public List<String> hubIds;
}
