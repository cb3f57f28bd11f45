/*
 * Feeds the header view the lock's locally stored status. init stores the device and refreshes at
 * once. If ProductManager reports the device uid as a hub, the presenter reads the DeviceStatus
 * from DeviceStatusDao and passes it to onRefreshStatus; otherwise it calls onShowNoHubView.
 * release only logs and clears nothing.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * Description : LockStatus 监控状态逻辑处理类
 */
public class BleLockHeaderStatusPresenter implements BleLockStatusContract.IBleLockHeaderStatusPresenter {
    private BaseActivity mBaseActivity;
    /*--------------------------View ----------------------------*/
    private BleLockStatusContract.IBleLockHeaderStatusView mBleLockHeaderStatusView;
    /*--------------------------Data ----------------------------*/
    private Device mDevice;

    /**
     * The constructor only stores references; no status is loaded until init is called.
     */
    public BleLockHeaderStatusPresenter(BaseActivity baseActivity, BleLockStatusContract.IBleLockHeaderStatusView IBleLockHeaderStatusView) {
        mBaseActivity = baseActivity;
        mBleLockHeaderStatusView = IBleLockHeaderStatusView;
    }

    @Override
    public void init(Device device) {
        mDevice = device;
        MyLogger.kLog().d(this + "\n" + device);
        refreshLocalStatus();
    }

    private void refreshLocalStatus() {
        // A null device also takes the no-hub branch, so the view always receives exactly one
        // callback.
        if (mDevice != null && ProductManager.getInstance().isHubByUid(mDevice.getUid())) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selDeviceStatus(mDevice);
            // When no status is stored, a blank DeviceStatus with only the device id and uid is
            // sent, so onRefreshStatus never gets null.
            if (deviceStatus == null) {
                MyLogger.kLog().w("deviceStatus is null");
                deviceStatus = new DeviceStatus();
                deviceStatus.setDeviceId(mDevice.getDeviceId());
                deviceStatus.setUid(mDevice.getUid());
            }
            mBleLockHeaderStatusView.onRefreshStatus(deviceStatus);
        } else {
            MyLogger.kLog().w("device not bound hub.");
            mBleLockHeaderStatusView.onShowNoHubView();
        }
    }

    @Override
    public void release() {
        MyLogger.kLog().d(this);
    }
}
