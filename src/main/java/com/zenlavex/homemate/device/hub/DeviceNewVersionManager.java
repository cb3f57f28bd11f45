/*
 * Holds the latest firmware-version results as a lazily created singleton and passes them on to
 * registered listeners. Its private constructor creates a DeviceManagerPresenter with itself as
 * the view. Calling isValid therefore starts a query whose result comes back through
 * showDeviceNewVersion or queryError. showDeviceNewVersion replaces the stored list and reports
 * its size and contents to every listener. removeSuccessTarget then deletes one matching entry
 * from that stored list and reports the reduced count. The stored list is null until the first
 * successful result.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 记录设备返回的信息
 */
public class DeviceNewVersionManager implements DeviceManagerView {

    //实例化
    private static volatile DeviceNewVersionManager instance;
    /**
     * 设备新版本信息列表
     */
    private ArrayList<DeviceNewVersionInfo> deviceNewVersionInfos;
    /**
     * 新版本信息监听集合
     */
    private List<OnNewVersionListener> onNewVersionListenerList = new ArrayList<>();
    /**
     * Created in the constructor with this instance as its view, so the presenter's callbacks
     * always land here.
     */
    private DeviceManagerPresenter deviceManagerPresenter;

    private DeviceNewVersionManager() {
        deviceManagerPresenter = new DeviceManagerPresenter(this);
    }

    public static DeviceNewVersionManager getInstance() {
        // Double-checked locking: the volatile field and the second null check inside the lock
        // mean that concurrent first callers create only one instance.
        if (instance == null) {
            synchronized (DeviceNewVersionManager.class) {
                if (instance == null) {
                    instance = new DeviceNewVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 执行查询操作
     */
    public boolean isValid() {
        // Returns false when the family has no device to check, and then no listener callback
        // follows. True means a request was sent, and any result arrives through
        // showDeviceNewVersion or queryError.
        boolean isValid = deviceManagerPresenter.queryFamilyNewVersion();
        return isValid;
    }

    public List<DeviceNewVersionInfo> getDeviceNewVersionInfos() {
        MyLogger.wulog().i("deviceNewVersionInfos="+(deviceNewVersionInfos != null ? deviceNewVersionInfos.size() : 0));
        // Returns the stored list itself, not a copy, so callers see later removals; it is null
        // before the first successful query.
        return deviceNewVersionInfos;
    }

    /**
     * 添加数据监听
     *
     * @param onNewVersionListener
     */
    public void addVersionListener(OnNewVersionListener onNewVersionListener) {
        // Null and duplicate listeners are ignored, so a listener registered twice is still
        // notified once per event.
        if (onNewVersionListener != null && !onNewVersionListenerList.contains(onNewVersionListener)) {
            onNewVersionListenerList.add(onNewVersionListener);
        }
    }

    /**
     * 移除数据的监听
     *
     * @param onNewVersionListener
     */
    public void removeVersionListener(OnNewVersionListener onNewVersionListener) {
        if (onNewVersionListenerList != null && onNewVersionListenerList.contains(onNewVersionListener)) {
            onNewVersionListenerList.remove(onNewVersionListener);
        }
    }

    /**
     * 移除一个数据
     *
     * @param target
     * @param type
     */
    public void removeSuccessTarget(String target, int type) {
        MyLogger.wulog().i("target=" + target + " type=" + type);
        boolean isNeedNotify = false;
        if (CollectionUtils.isNotEmpty(deviceNewVersionInfos)) {
            MyLogger.wulog().i("deviceNewVersionInfos.size()="+deviceNewVersionInfos.size());
            Iterator<DeviceNewVersionInfo> iterator = deviceNewVersionInfos.iterator();
            while (iterator.hasNext()) {
                DeviceNewVersionInfo deviceNewVersionInfo = iterator.next();
                if (deviceNewVersionInfo != null) {
                    // A match needs both an equal target and an equal type. Only the first match
                    // is removed, so duplicate entries need one call each.
                    if (deviceNewVersionInfo.getTarget().equals(target) && deviceNewVersionInfo.getType() == type) {
                        MyLogger.wulog().i("移除掉了成功");
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the list.
                        iterator.remove();
                        isNeedNotify = true;
                        break;
                    }
                }
            }
        }

        // Listeners hear only about an actual removal. For example, with 5 stored entries and a
        // match, each listener receives newVersionCount(4).
        if (isNeedNotify && onNewVersionListenerList != null) {
            for (OnNewVersionListener onNewVersionListener : onNewVersionListenerList) {
                MyLogger.wulog().i("after remove deviceNewVersionInfos.size()="+(deviceNewVersionInfos != null ? deviceNewVersionInfos.size() : 0));
                onNewVersionListener.newVersionCount(deviceNewVersionInfos != null ? deviceNewVersionInfos.size() : 0);
            }
        }
    }

    @Override
    public void showDeviceNewVersion(List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        // A copy is stored so later removals do not change the caller's list; the listeners below
        // still receive the list as it was passed in.
        this.deviceNewVersionInfos = new ArrayList<>(deviceNewVersionInfos);
        int size = 0;

        if (CollectionUtils.isNotEmpty(deviceNewVersionInfos)) {
            size = deviceNewVersionInfos.size();
        }

        if (onNewVersionListenerList != null) {
            for (OnNewVersionListener onNewVersionListener : onNewVersionListenerList) {
                // Each listener gets the count first, then the list; size stays 0 for an empty
                // list.
                onNewVersionListener.newVersionCount(size);
                onNewVersionListener.newVersionList(deviceNewVersionInfos);
            }
        }
    }

    @Override
    public void queryError(int result) {
        // The stored list is left untouched on error, so getDeviceNewVersionInfos still returns
        // the previous result.
        if (onNewVersionListenerList != null) {
            for (OnNewVersionListener onNewVersionListener : onNewVersionListenerList) {
                onNewVersionListener.newVersionError(result);
            }
        }
    }

    /**
     * 设备返回新版本的监听
     */
    public interface OnNewVersionListener {
        //返回多少个设备有新版本
        void newVersionCount(int size);

        //返回所有的版本列表信息
        void newVersionList(List<DeviceNewVersionInfo> deviceNewVersionInfos);

        //查询失败
        void newVersionError(int errorCode);
    }
}
