/*
 * Builds a device's information rows and reports them through a LoadCallback in two stages.
 * loadDeviceInfo picks a DeviceInfoListProvider by the device's sub-type and hands the full
 * grouped list to onSuccess. fetchSnIfNeeded then looks for a usable SN; when there is none but a
 * MAC exists, it requests the SN by MAC and delivers it alone through onInfo on the main thread.
 * One GetDeviceSn instance is kept per loader and reused across calls.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.device.DeviceInfoBean;
import com.zenlavex.homemate.device.manage.edit.GetDeviceSn;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

public class DeviceInfoLoader {

    private Context context;
    private GetDeviceSn deviceSnFetcher;

    public DeviceInfoLoader() {
        this.context = ViHomeProApp.getAppContext();
    }

    public interface LoadCallback {
        void onSuccess(List<List<DeviceInfoBean>> deviceInfoList);
        void onFail();

        /**
         * 增量异步结果回调，不替换整份列表（如 MAC 触发的 SN 拉取）。
         */
        default void onInfo(DeviceInfoBean deviceInfoBean) {
        }
    }

    /**
     * 当设备信息未包含有效 SN 时，按 MAC 拉取 SN。
     */
    private void fetchSnIfNeeded(Device device,
                                 List<List<DeviceInfoBean>> deviceInfoBeanList,
                                 LoadCallback callback) {
        // Scans every row of every group, and if a key repeats, the last value wins. Colons are
        // removed from the MAC, so "AA:BB:CC" becomes "AABBCC".
        String mac = null;
        String sn = null;
        for (List<DeviceInfoBean> group : deviceInfoBeanList) {
            for (DeviceInfoBean deviceInfoBean : group) {
                if (deviceInfoBean.getKey().equals("MAC")) {
                    mac = deviceInfoBean.getValue().replaceAll(":", "");
                    continue;
                }
                if (deviceInfoBean.getKey().equals("SN")) {
                    sn = deviceInfoBean.getValue();
                }
            }
        }
        // Skips the fetch when the SN is present and valid, or when there is no MAC to query by.
        if ((!StringUtil2.isEmpty(sn) && !StringUtil2.isInvalid(sn)) || !StringUtil2.isNotEmpty(mac)) {
            return;
        }
        if (deviceSnFetcher == null) {
            deviceSnFetcher = new GetDeviceSn();
        }
        // Setting the callback on the shared fetcher replaces the one from any earlier call.
        deviceSnFetcher.setActivateAlexaCallBack(new GetDeviceSn.DeviceSnCallBack() {
            @Override
            public void onSnResult(int resultCode, String sn) {
                // Only a zero result code with a non-empty SN is reported; other results are
                // dropped without calling onInfo.
                if (resultCode == 0 && StringUtil2.isNotEmpty(sn)) {
                    DeviceInfoBean updated = new DeviceInfoBean();
                    updated.setKey("SN");
                    updated.setValue(sn);
                    //在主线程回调
                    if (MainThreadUtil.isMainThread()) {
                        callback.onInfo(updated);
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> callback.onInfo(updated));
                    }
                }
            }
        });
        deviceSnFetcher.request(mac, device.getUid());
    }

    public void loadDeviceInfo(Device device, LoadCallback callback) {
        if (device == null) {
            callback.onFail();
            return;
        }

        DeviceInfoListProvider deviceInfoListProvider = null;
        // Only this sub-type has a provider; for any other device the list stays null, and the
        // method returns without calling onSuccess or onFail.
        if (device.getSubDeviceType() == 1361) {
            deviceInfoListProvider = new SpritiControllerDeviceInfo();
        }

        List<List<DeviceInfoBean>> deviceInfoBeanList = null;
        if (deviceInfoListProvider != null) {
            deviceInfoBeanList = deviceInfoListProvider.createDeviceInfoBeanList(context, device);
        }

        if (deviceInfoBeanList == null || deviceInfoBeanList.isEmpty()) {
            return;
        }

        // onSuccess runs before the SN fetch starts, so the full list is delivered first and any
        // onInfo update comes after it.
        callback.onSuccess(deviceInfoBeanList);

        fetchSnIfNeeded(device, deviceInfoBeanList, callback);
    }
}
