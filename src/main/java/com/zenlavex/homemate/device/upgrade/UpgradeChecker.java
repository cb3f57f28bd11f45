/*
 * Narrows a shared cache of firmware version entries to those aimed at one device and hands them
 * to showVersionInfo, an empty hook for subclasses to fill. startCheck or startCheckForLinked
 * stores the device, then loadVersionInfo works on a pool thread: it filters what the cache
 * already holds, posts any match to the main thread, and asks the cache to check the device. When
 * that check reports pending results, the checker registers as a cache listener and later results
 * arrive through onVersionInfosChanged. unregister removes the listener again.
 */
package com.zenlavex.homemate.device.upgrade;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.device.hub.DeviceVersionCache;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.CollectionUtil;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级检测代理父类.用于检测子模组和模组的版本，通知到UI更新。
 */
public class UpgradeChecker implements DeviceVersionCache.Listener {

    /**
     * Target of the current check, read by the filter on the worker thread and in the cache
     * callbacks; it stays null until a start method runs, and onVersionInfosChanged ignores
     * updates until then.
     */
    private Device device;

    /**
     * Returns a new list and checks each entry and its linked entry on their own, so a linked
     * entry can match even when its parent does not. For example, with extAddr "A1" and uid "U9",
     * an entry targeting "A1" whose link targets "X" adds only the parent, and an entry targeting
     * "Z" whose link targets "U9" adds only the link. The device field must already be set,
     * because it is dereferenced whenever the input has entries.
     */
    private List<DeviceNewVersionInfo> filterNewVersionInfos(List<DeviceNewVersionInfo> allDeviceNewVerInfoList) {
        List<DeviceNewVersionInfo> deviceNewVersionInfoList = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(allDeviceNewVerInfoList)) {
            String extAddr = device.getExtAddr();
            String uid = device.getUid();
            for (DeviceNewVersionInfo deviceNewVersionInfo : allDeviceNewVerInfoList) {
                if (matchesTarget(uid, extAddr, deviceNewVersionInfo)) {
                    deviceNewVersionInfoList.add(deviceNewVersionInfo);
                }
                DeviceNewVersionInfo linkDeviceNewVersionInfo = deviceNewVersionInfo.getLinkDeviceNewVersionInfo();
                if (linkDeviceNewVersionInfo != null && matchesTarget(uid, extAddr, linkDeviceNewVersionInfo)) {
                    deviceNewVersionInfoList.add(linkDeviceNewVersionInfo);
                }
            }
        }
        return deviceNewVersionInfoList;
    }

    /**
     * An empty target never matches, so a device whose extAddr or uid is empty cannot pick up
     * entries that have no target.
     */
    private boolean matchesTarget(String uid, String extAddr, DeviceNewVersionInfo deviceNewVersionInfo) {
        String target = deviceNewVersionInfo.getTarget();
        return !TextUtils.isEmpty(target) && (TextUtils.equals(target, extAddr) || TextUtils.equals(target, uid));
    }

    /**
     * Unlike loadVersionInfo, this path shows the filtered list even when it is empty, always with
     * error code 0.
     */
    @Override
    public void onVersionInfosChanged(List<DeviceNewVersionInfo> allDeviceNewVerInfoList) {
        if (device == null) {
            return;
        }
        List<DeviceNewVersionInfo> deviceNewVersionInfoList = filterNewVersionInfos(allDeviceNewVerInfoList);
        MyLogger.kLog().d("all list=" + allDeviceNewVerInfoList);
        MyLogger.kLog().d("infoList=" + deviceNewVersionInfoList);
        showVersionInfo(0, deviceNewVersionInfoList);
    }

    /**
     * Count updates from the cache are ignored here.
     */
    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onError(int error) {
        // The list is null on this path, so any override of showVersionInfo has to handle a null
        // list.
        showVersionInfo(error, null);
    }

    /**
     * 注销
     */
    public void unregister() {
        DeviceVersionCache.getInstance().unregisterListener(this);
    }

    /**
     * 开始检测模组版本
     */
    public void startCheck(Device device) {
        // The field is set before loading because the worker thread filters through the field, not
        // through the argument.
        this.device = device;
        loadVersionInfo(device, 4);
    }

    /**
     * 开始检测子模组版本
     */
    public void startCheckForLinked(Device device) {
        this.device = device;
        loadVersionInfo(device, 15);
    }

    /**
     * The linkType argument is not read in this body; both start methods end up on the same path.
     */
    public void loadVersionInfo(final Device device, int linkType) {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<DeviceNewVersionInfo> allDeviceNewVerInfoList = DeviceVersionCache.getInstance().getVersionInfos();
                List<DeviceNewVersionInfo> deviceNewVersionInfoList = filterNewVersionInfos(allDeviceNewVerInfoList);
                MyLogger.kLog().d("allDeviceNewVerInfoList=" + allDeviceNewVerInfoList);
                MyLogger.kLog().d("deviceNewVersionInfoList=" + deviceNewVersionInfoList);

                // Cached matches are shown right away, so the screen does not wait for the device
                // check to finish.
                if (CollectionUtil.isNotEmptyCollection(deviceNewVersionInfoList)) {
                    MainThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showVersionInfo(0, deviceNewVersionInfoList);
                        }
                    });
                }

                // 请求设备版本信息
                boolean haveVersion = DeviceVersionCache.getInstance().checkDeviceVersion(UpgradeChecker.this.device);

                // 等待通知版本信息
                if (haveVersion) {
                    // Once registered, later results come only through onVersionInfosChanged, so
                    // the caller has to call unregister to stop them.
                    DeviceVersionCache.getInstance().registerListener(UpgradeChecker.this);
                    return;
                }

                // When no check is pending and the cache held nothing for this device, an empty
                // list still reaches the hook so the screen can stop waiting; a non-empty list was
                // already posted above.
                if (CollectionUtil.isEmptyCollection(deviceNewVersionInfoList)) {
                    MainThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showVersionInfo(0, new ArrayList<DeviceNewVersionInfo>());
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示版本号信息
     */
    public void showVersionInfo(int error, List<DeviceNewVersionInfo> deviceNewVersionInfoList) {

    }


}
