package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Searches the cameras a hub finds on its network: opens the hub's search (as DeviceSearch does)
 * and passes each new device of camera type (14) that the hub reports to the listener.
 */
public class CameraSearch extends DeviceSearchRequest implements OnNewDeviceListener {
    /** Device type of a camera. */
    private static final int CAMERA_DEVICE_TYPE = 14;

    private final Context context;
    private final NewDevice newDevice;
    private OnNewCameraListener onNewCameraListener;

    public interface OnNewCameraListener {
        void onNewCamera(Device device);
    }

    public CameraSearch(Context context) {
        super(context, null);
        this.context = context;
        newDevice = new NewDevice();
    }

    public void setOnNewDeviceListener(OnNewCameraListener onNewCameraListener) {
        this.onNewCameraListener = onNewCameraListener;
    }

    /**
     * Starts accepting new devices, then opens the search on the hub uid.
     */
    public void startCameraSearch(String uid, boolean flag) {
        MyLogger.commLog().d("startCameraSearch()-uid:" + uid);
        newDevice.setOnNewDeviceListener(this);
        newDevice.acceptNewDevice(context);
        openDeviceByUid(uid, flag);
    }

    public void stopSearch() {
        newDevice.stopAcceptNewDevice();
        close();
    }

    @Override
    public void onNewDevice(Device device) {
        if (device != null && device.getDeviceType() == CAMERA_DEVICE_TYPE && onNewCameraListener != null) {
            onNewCameraListener.onNewCamera(device);
        }
    }

    @Override
    public void onNewCamera(CameraInfo cameraInfo) {
        // Cameras bound by account (CameraInfo) do not come from a hub search.
    }

    @Override
    public void onFailure(int causecode) {
        MyLogger.commLog().w("CameraSearch onFailure:" + causecode);
        newDevice.stopAcceptNewDevice();
    }
}
