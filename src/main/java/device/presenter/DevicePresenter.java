/*
 * Presenter contract for one device, keyed by its device ID: loaders for its info, state, settings
 * and history, removal by device ID and cid, and an update check that can be started and later
 * cancelled.
 */
package device.presenter;

import com.velravik.base.IBasePresenter;

public interface DevicePresenter extends IBasePresenter {

    void loadInfos(String deviceId);

    void deleteDevice(String deviceId, String cid);

    void loadDeviceStatus(String deviceId);

    void loadFirmwaveVersion(String deviceId);

    void loadDeviceConfig(String deviceId);

    void loadDeviceSensors(String deviceId);

    void loadDeviceTimer(String deviceId);

    void loadDeviceLog(String deviceId);

    void startUpdateCheck(String deviceId);

    void cancelUpdateCheck();
}
