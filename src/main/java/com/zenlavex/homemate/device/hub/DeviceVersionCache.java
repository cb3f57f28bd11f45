/*
 * Holds the app-wide result of the device firmware version query and passes it on to registered
 * listeners. The single, lazily created instance owns a DeviceVersionChecker that reports back to
 * it. checkAllVersions and checkDeviceVersion submit a query, and the outcome arrives in
 * onVersionsReceived or onQueryFailed. Received records are merged per gateway, stored in
 * versionInfos, and pushed to each Listener as a count and the list; failures reach listeners as
 * onError. findInfo, removeInfo, addMissingInfos and clearInfos then read or edit that stored
 * list, and of these only removeInfo notifies listeners.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceVersionCache implements VersionQueryCallback{
    /**
     * A copy-on-write list lets listeners register or unregister while a notification loop runs.
     * Each loop walks a snapshot, so this never throws ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    //有新版本的设备
    private ArrayList<DeviceNewVersionInfo> versionInfos;
    /**
     * Volatile, together with the second null check under the class lock in getInstance, so
     * another thread never sees a partly built instance.
     */
    private static volatile DeviceVersionCache instance;
    private DeviceVersionChecker versionChecker;

    private DeviceVersionCache() {
        // The checker's query results come back to this object as VersionQueryCallback, which
        // links the check methods to onVersionsReceived and onQueryFailed.
        versionChecker = new DeviceVersionChecker(this);
    }

    public static DeviceVersionCache getInstance() {
        if (instance == null) {
            synchronized (DeviceVersionCache.class) {
                if (instance == null) {
                    instance = new DeviceVersionCache();
                }
            }
        }
        return instance;
    }

    @Override
    public void onVersionsReceived(List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        // Merging comes first so both the stored list and the listeners see the merged form.
        // mergeLinkedInfos always returns a new, non-null list.
        deviceNewVersionInfos = mergeLinkedInfos(deviceNewVersionInfos);
        versionInfos = new ArrayList<>(deviceNewVersionInfos);
        if (listeners != null) {
            // An empty or missing result is reported as count 0.
            int size = 0;
            if (CollectionUtils.isNotEmptyCollection(versionInfos)) {
                size = versionInfos.size();
            }
            // Each listener gets the count before the list. The list passed is the cache's own
            // versionInfos, so later removeInfo or clearInfos calls change what listeners hold.
            for (Listener listener : listeners) {
                listener.onCountChanged(size);
                listener.onVersionInfosChanged(versionInfos);
            }
        }
    }

    @Override
    public void onQueryFailed(int errorCode) {
        if (listeners != null) {
            for (Listener listener : listeners) {
                listener.onError(errorCode);
            }
        }
    }

    /**
     * Appends only records whose target and type are not already stored, and notifies no listener.
     * Because findInfo sees records added earlier in this loop, a second record with the same
     * target and type in the argument is also skipped. The argument must be non-null.
     */
    public void addMissingInfos(List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        for (DeviceNewVersionInfo info : deviceNewVersionInfos) {
            if (findInfo(info.getTarget(), info.getType()) == null) {
                if (versionInfos == null) {
                    versionInfos = new ArrayList<>();
                }
                versionInfos.add(info);
            }
        }
    }
    public void registerListener(Listener listener) {
        // Null and already-registered listeners (by equals) are ignored, so a listener is never
        // notified twice per event.
        if (listener != null&& !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Linear search that returns the first stored record with an equal target and the same type.
     * Returns null when nothing is stored or nothing matches.
     */
    public DeviceNewVersionInfo findInfo(String target, int type) {
        if (!CollectionUtils.isNotEmptyCollection(versionInfos)) {
            return null;
        }
        for (DeviceNewVersionInfo info : versionInfos) {
            if (info.getTarget().equals(target) && info.getType() == type) {
                return info;
            }
        }
        return null;
    }

    public List<DeviceNewVersionInfo> getVersionInfos() {
        MyLogger.wulog().i("deviceNewVersionInfos=" + (versionInfos != null ? versionInfos.size(): 0));
        // Returns the live list, not a copy, and it may be null before any result arrives.
        return versionInfos;
    }

    /**
     * 重新检查设备列表设备的版本
     *
     * @return 是否已提交查询
     */
    public boolean checkAllVersions() {
        boolean isValid = false;
        // Any exception from the checker is printed and reported as false, so callers only learn
        // whether a query was submitted.
        try {
            isValid = versionChecker.uploadAllVersions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLogger.ylog().i("isValid: " + isValid);
        return isValid;
    }

    /**
     * 检查单个设备的版本
     *
     * @param device 需要检查的设备
     * @return 是否已提交查询
     */
    public boolean checkDeviceVersion(Device device) {
        boolean isValid = false;
        // Same contract as checkAllVersions, for one device's query.
        try {
            isValid = versionChecker.uploadDeviceVersion(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLogger.ylog().i("isValid: " + isValid);
        return isValid;
    }

    /**
     * Collapses records per gateway. A record whose uid maps to a stored gateway of one of the
     * listed models is keyed by that gateway's uid. Any other record is keyed by its target, so a
     * later record with the same target replaces an earlier one whatever its type. Example for
     * gateway G: record A (type 4) then B (type 7) stores A; B arrives, A is not type 7, so B
     * links A and replaces it under G. In the order B then A, B stays and links A. Either way one
     * entry, B linked to A.
     */
    synchronized public List<DeviceNewVersionInfo> mergeLinkedInfos(List<DeviceNewVersionInfo> infos) {
        List<DeviceNewVersionInfo> mergeInfos = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(infos)) {
            HashMap<String, DeviceNewVersionInfo> linkUidHashMap = new HashMap<>();
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                DeviceNewVersionInfo info = infos.get(i);
                // The gateway is looked up in the DAO by each record's uid. Records with no stored
                // gateway go to the target-keyed branch.
                Gateway gateway = GatewayDao.getInstance().getByUid(info.getUid());
                if (gateway != null && (ProductManager.getInstance().isFamilyModel(gateway.getModel())
                        || ProductManager.getInstance().isType300Sub400Str(gateway.getModel())
                        || ProductManager.getInstance().isType300Sub402Or403Str(gateway.getModel())
                        || ProductManager.getInstance().isType504Flag405(gateway.getModel())
                        || ProductManager.getInstance().isSpecialModel505(gateway.getModel())
                        ||ProductManager.getInstance().isModel503Sub1068(gateway.getModel())
                        ||ProductManager.getInstance().isType503Sub439Str(gateway.getModel())
                        ||ProductManager.getInstance().isType503Sub435Str(gateway.getModel()))) {
                    //按网关uid合并
                    String gatewayUid = gateway.getUid();
                    if (linkUidHashMap.containsKey(gatewayUid)) {
                        //存在,取出并比较
                        DeviceNewVersionInfo linkedInfo = linkUidHashMap.get(gatewayUid);
                        if (linkedInfo != null && linkedInfo.getType() == 7) {
                            linkedInfo.setLinkDeviceNewVersionInfo(info);
                        } else {
                            //为空或者类型不是7
                            info.setLinkDeviceNewVersionInfo(linkedInfo);
                            linkUidHashMap.put(gatewayUid, info);
                        }
                    } else {
                        //不存在直接添加
                        linkUidHashMap.put(gatewayUid, info);
                    }
                } else {
                    linkUidHashMap.put(info.getTarget(), info);
                }
            }
            // Output order follows HashMap iteration, not the input order.
            Collection<DeviceNewVersionInfo> values = linkUidHashMap.values();
            mergeInfos.addAll(values);
        }
        return mergeInfos;
    }

    public void removeInfo(String target, int type) {
        MyLogger.wulog().i("target=" + target +" type=" + type);
        if (CollectionUtils.isNotEmptyCollection(versionInfos)) {
            int size = versionInfos.size();
            MyLogger.wulog().i("deviceNewVersionInfos.size()=" + size);
            // Removes at most one record, the first with an equal target and the same type, then
            // reports the new size to every listener. onVersionInfosChanged is not called here.
            for (Iterator<DeviceNewVersionInfo> iterator = versionInfos.iterator(); iterator.hasNext(); ) {
                DeviceNewVersionInfo info = iterator.next();
                if (info != null && info.getTarget().equals(target) && info.getType() == type) {
                    MyLogger.wulog().i("移除掉了成功");
                    // Removing through the iterator keeps the ArrayList iteration valid during
                    // removal.
                    iterator.remove();
                    if (listeners != null) {
                        for (Listener listener : listeners) {
                            int versionCount = 0;
                            if (versionInfos != null) {
                                versionCount = versionInfos.size();
                            }
                            MyLogger.wulog().i("after remove deviceNewVersionInfos.size()=" + versionCount);
                            listener.onCountChanged(versionCount);
                        }
                    }
                    // Stops after the first match, so duplicates with the same target and type
                    // need one call each.
                    break;
                }
            }
        }
    }

    public void unregisterListener(Listener listener) {
        // Matching uses equals, and an unregistered listener is ignored.
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearInfos() {
        // Empties the list in place without notifying. Listeners still holding the list from the
        // last onVersionsReceived see it emptied.
        if (CollectionUtils.isNotEmptyCollection(versionInfos)) {
            versionInfos.clear();
        }
    }

    /**
     * onCountChanged comes from both onVersionsReceived and removeInfo, and onVersionInfosChanged
     * only from onVersionsReceived. onError carries the checker's nonzero result code.
     */
    public interface Listener {
        void onCountChanged(int count);
        void onVersionInfosChanged(List<DeviceNewVersionInfo> deviceNewVersionInfos);

        void onError(int errorCode);
    }
}
