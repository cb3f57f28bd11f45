/*
 * Shows a lock's stored status whenever a device is set. For devices whose uid passes isV0ById, it
 * reads the saved DeviceStatus and shows it. When none is saved, it shows an empty status carrying
 * the device id and uid. Otherwise it hides the firmware dialog.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;

public class LockStatusPresenterImpl implements BleLockContracts.DevicePresenter {

    private BaseActivity activity;
    private BleLockContracts.DeviceView view;
    private Device device;

    public LockStatusPresenterImpl(BaseActivity activity, BleLockContracts.DeviceView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 加载设备状态
     */
    private void loadStatus() {
        if (device != null && ProductManager.getInstance().isV0ById(device.getUid())) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
            if (deviceStatus == null) {
                MyLogger.kLog().w("deviceStatus is null");
                deviceStatus = new DeviceStatus();
                deviceStatus.setDeviceId(device.getDeviceId());
                deviceStatus.setUid(device.getUid());
            }
            view.showDeviceStatus(deviceStatus);
            return;
        }
        MyLogger.kLog().w("device not bound hub.");
        view.hideFirmwareDialog();
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
        MyLogger.kLog().d(this + "\n" + device);
        // Loading runs on every setDevice, so each change refreshes the view; a null device takes
        // the hide path.
        loadStatus();
    }

    @Override
    public void release() {
        MyLogger.kLog().d(this);
    }

}
