/*
 * View callbacks for device fields, firmware update info and DevFirmwaveInfo results, the success
 * or failure of a device deletion, and the start and finish of loading.
 */
package app.view;

import com.velravik.base.IBaseView;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;

public interface FirmwareView extends IBaseView{
    void onGetProductType(String productType);
    void onGetProducer(String producer);
    void onGetDeviceId(String did, String idInDevice);

    void onGetUpdateFirmwaveInfo(String platform, String deviceType, String versionUrl);
    void onGetOwner(String owner);

    void onDeviceDeleted();
    void onDeviceDeletedFail();

    /**
     * Receives two infos: one for the device and a second one named core.
     */
    void onFirmwaveInfo(DevFirmwaveInfo devFirmwaveInfo, DevFirmwaveInfo coreDevFirmwaveInfo);

    void onLoading();
    void onLoadFinish();

    void showFirmwareInfo(DevFirmwaveInfo info);
}
