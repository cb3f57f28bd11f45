/*
 * Presenter contract for the settings screen: deleting a device, loading its info, and starting,
 * cancelling or loading firmwave checks.
 */
package com.velravik.setting;

import com.velravik.base.IBasePresenter;

public interface VelravikSettingPresenter extends IBasePresenter {

    void deleteDevice(String deviceId, String iconUrl);

    void loadInfos(String deviceId);

    void startUpdateCheck(String deviceId);

    void cancelUpdateCheck();

    void loadFirmwaveVersion(String deviceId);

}
