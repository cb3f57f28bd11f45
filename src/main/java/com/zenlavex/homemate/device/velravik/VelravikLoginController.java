/*
 * Finds the platform device that matches a local device. login stores the device and callback,
 * then starts an access-token login through VelravikLoginBiz, which reports back through
 * ILoginResult. On success the device list is loaded through VelravikDeviceLoader, which answers
 * through VelravikDeviceListView. The callback then hears onDeviceFound for the first device whose
 * id equals the local device's uid, or onDeviceNotFound otherwise. Token, login and list failures
 * make no callback.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.account.ILoginResult;
import com.velravik.device.GetDeviceModel;
import com.velravik.device.GetDeviceModelImpl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.velravik.VelravikLoginBiz;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

public class VelravikLoginController implements ILoginResult, VelravikDeviceListView {
    private VelravikLoginBiz loginBiz;
    private VelravikDeviceCallback callback;
    private Device bindDevice;
    private VelravikDeviceLoader deviceLoader;
    private GetDeviceModel deviceModel;

    public VelravikLoginController() {
       //提前初始化sdk
        VelravikSdkManager.getInstance().initSdk(ViHomeApplication.getAppContext());
        this.loginBiz = new VelravikLoginBiz(this);
        deviceModel = new GetDeviceModelImpl();
        deviceLoader = new VelravikDeviceLoader(this, deviceModel);
    }

    public interface VelravikDeviceCallback {
        void onDeviceFound(com.velravik.sdk.platform.entity.device.Device device);

        void onDeviceNotFound();
    }

    private void loadDeviceList() {
        MyLogger.wlog().i(" get velravik device list ");
        deviceLoader.loadVelravikDevices();
    }

    /**
     * Calling again before results arrive replaces the device and callback, so results are matched
     * against the latest ones.
     */
    public void login(Device device, VelravikDeviceCallback callback) {
        this.bindDevice = device;
        this.callback = callback;
        loginBiz.getVelravikAccessTokenLogin();
    }

    @Override
    public void getAccessTokenFail() {

    }

    @Override
    public void getVelravikDeviceListFail() {

    }

    @Override
    public void loginVelravikSuccess() {
        loadDeviceList();
    }

    @Override
    public void getVelravikDeviceList(List<com.velravik.sdk.platform.entity.device.Device> deviceList) {
        // When CollectionUtil rejects the list as empty, no search runs and onDeviceNotFound
        // follows.
        if (CollectionUtil.isNotEmptyCollection(deviceList)) {
            for (int i = 0, size = deviceList.size(); i < size; i++) {
                // bindDevice must have been set by login. Only the first device with a matching id
                // is reported, after which the method returns.
                if (deviceList.get(i).getDeviceId().equals(bindDevice.getUid())) {
                    if (callback != null) {
                        callback.onDeviceFound(deviceList.get(i));
                    }
                    return;
                }
            }
        }
        // With a null callback, the result is dropped.
        if (callback != null) {
            callback.onDeviceNotFound();
        }
    }

    @Override
    public void loginVelravikFail(String errorMsg) {

    }
}
