package com.zenlavex.homemate.device.hub;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current family's firmware-update query for screens outside the device manager (the
 * personal tab shows how many hubs/devices have a new version). Results reach the listeners on
 * the main thread.
 */
public class HubManager implements DeviceManagerView {

    public interface HubListener {
        /** Devices of the current family that have a newer firmware. */
        void onHubDevicesLoaded(List<DeviceNewVersionInfo> hubDeviceModels);

        /** How many devices have a newer firmware. */
        void onHubDeviceCount(int allDeviceCount);

        void updateAdapterCount(int count);
    }

    private static volatile HubManager instance;

    private final List<HubListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DeviceManagerPresenter presenter;
    private List<DeviceNewVersionInfo> newVersionInfos = new ArrayList<>();

    private HubManager() {
        presenter = new DeviceManagerPresenter(this);
    }

    public static HubManager getInstance() {
        if (instance == null) {
            synchronized (HubManager.class) {
                if (instance == null) {
                    instance = new HubManager();
                }
            }
        }
        return instance;
    }

    public void addListener(HubListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HubListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the server which devices of the current family have a new firmware. With no device to
     * ask about, the listeners get an empty result at once.
     */
    public void queryNewVersions() {
        if (!presenter.queryFamilyNewVersion()) {
            showDeviceNewVersion(new ArrayList<DeviceNewVersionInfo>());
        }
    }

    public List<DeviceNewVersionInfo> getNewVersionInfos() {
        return newVersionInfos;
    }

    @Override
    public void showDeviceNewVersion(final List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        final List<DeviceNewVersionInfo> infos = deviceNewVersionInfos == null
                ? new ArrayList<DeviceNewVersionInfo>() : deviceNewVersionInfos;
        newVersionInfos = infos;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (HubListener listener : listeners) {
                    listener.onHubDevicesLoaded(infos);
                    listener.onHubDeviceCount(infos.size());
                    listener.updateAdapterCount(infos.size());
                }
            }
        });
    }

    @Override
    public void queryError(int errorCode) {
        // The previous result stays; listeners are not told about a failed query.
    }
}
