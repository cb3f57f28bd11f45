package com.zenlavex.homemate.model;

import android.content.Context;

import java.util.List;

/**
 * Opens and closes device search (adding new sub-devices) for a family's hubs, on
 * DeviceSearchRequest, and reports the state through onOpened, onClosed and onError.
 */
public abstract class DeviceSearch extends DeviceSearchRequest {

    public DeviceSearch(Context context, String uid) {
        super(context, uid);
    }

    /**
     * Opens search for the listed devices only.
     */
    public void startDeviceSearch(String uid, List<String> deviceIds) {
        openDeviceList(uid, deviceIds);
    }

    /**
     * Opens search on every hub of uid.
     */
    public void startDeviceSearch(String uid, boolean flag) {
        openDeviceByUid(uid, flag);
    }

    public void stopSearch() {
        close();
    }

    @Override
    public void onOpenSuccess() {
        onOpened();
    }

    @Override
    public void onCloseSuccess() {
        onClosed();
    }

    @Override
    public void onFailure(int causecode) {
        onError(causecode);
    }

    public abstract void onOpened();

    public abstract void onClosed();

    public abstract void onError(int errorCode);
}
