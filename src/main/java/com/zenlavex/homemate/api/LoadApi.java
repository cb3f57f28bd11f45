/*
 * Abstract listener that starts table loads through the shared LoadTableController and hands the
 * results to subclasses. Every load method first registers this object as a state listener, then
 * starts a load for one named table, either family-wide or tied to one device. The controller
 * calls onLoadResult, which is final and forwards to the abstract onLoadResult2 that subclasses
 * implement. unregisterLoad removes the registration, and refreshLoad resets the controller.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.util.BroadcastNotifier;

/**
 * des:各种数据表的数据load.
 */

public abstract class LoadApi implements LoadTableController.LoadStateListener {
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * 构建需要拉取数据表的参数
     *
     * @param uid
     * @param device
     * @param tableName
     * @return
     */
    private LoadParam createLoadParam(String uid, Device device, String tableName) {
        // A non-null device makes the load device-scoped through its deviceId; null means a
        // family-level table keyed only by uid.
        LoadParam loadParam;
        if (device != null) {
            // Example: loadSensorDay(uid, device) arrives here with tableName "sensorDataDay" and
            // device.getDeviceId().
            loadParam = LoadParam.getLoadDeviceSingleTableParam(ViHomeApplication.context, uid, device.getDeviceId(), tableName);
        } else {
            // Example: loadBrand(uid) arrives here with tableName "deviceBrand" and no device.
            loadParam = LoadParam.getLoadFamilySingleTableParam(ViHomeApplication.context, uid, tableName);
        }
        return loadParam;
    }

    public void refreshLoad() {
        // Resets only the shared controller; this object's listener registration stays in place.
        LoadTableController.getInstance(appContext).reset();
    }

    @Override
    public final void onLoadResult(LoadTarget loadTarget, boolean result, int errorCode) {
        // Final, so the forwarding cannot be bypassed; subclasses react in onLoadResult2.
        onLoadResult2(loadTarget, result, errorCode);
    }

    public abstract void onLoadResult2(LoadTarget loadTarget, boolean result, int errorCode);

    /**
     * 获取某个表的数据,参数2传null,说明是家庭维度表
     *
     * @param uid
     * @param tableName
     */
    public void loadTable(String uid, Device device, String tableName) {
        // Registering before startLoad means this object is already listening when the load
        // begins. Every call registers again with the same controller instance.
        LoadTableController.getInstance(appContext).addStateListener(this);
        LoadTableController.getInstance(appContext).startLoad(createLoadParam(uid, device, tableName));
    }

    /**
     * 获取设备品牌的数据
     *
     * @param uid
     */
    public void loadBrand(String uid) {
        loadTable(uid, null, "deviceBrand");
    }

    /**
     * 获取指定设备的温湿度一天的数据
     *
     * @param uid
     * @param device 设备
     */
    public void loadSensorDay(String uid, Device device) {
        loadTable(uid, device, "sensorDataDay");
    }

    /**
     * 获取指定设备的温湿度一月的数据
     *
     * @param uid
     * @param device 设备
     */
    public void loadSensorMonth(String uid, Device device) {
        loadTable(uid, device, "sensorDataMonth");
    }

    /**
     * 获取指定设备的温湿度一周的数据
     *
     * @param uid
     * @param device 设备
     */
    public void loadSensorWeek(String uid, Device device) {
        loadTable(uid, device, "sensorDataWeek");
    }

    /**
     * 获取指定插座设备的电能一天的数据
     *
     * @param uid
     * @param device
     */
    public void loadEnergyDay(String uid, Device device) {
        loadTable(uid, device, "energyUploadDay");
    }

    /**
     * 获取指定插座设备的电能一周的数据
     *
     * @param uid
     * @param device
     */
    public void loadEnergyWeek(String uid, Device device) {
        loadTable(uid, device, "energyUploadWeek");
    }

    /**
     * 获取指定插座设备的电能一月的数据
     *
     * @param uid
     * @param device
     */
    public void loadEnergyMonth(String uid, Device device) {
        loadTable(uid, device, "energyUploadMonth");
    }

    /**
     * 获取安全模式数据
     *
     * @param uid
     */
    public void loadSecurityWarning(String uid) {
        LoadTableController.getInstance(appContext).addStateListener(this);
        // Builds its parameter with BroadcastNotifier.createFamilyTableParam instead of
        // createLoadParam, but registers and starts the load the same way loadTable does.
        LoadTableController.getInstance(appContext).startLoad(BroadcastNotifier.createFamilyTableParam(uid, "securityWarning"));
    }

    /**
     * 获取安全模式家庭成员
     *
     * @param uid
     */
    public void loadWarningMember(String uid) {
        LoadTableController.getInstance(appContext).addStateListener(this);
        // Same pattern as loadSecurityWarning, for the "warningMember" table.
        LoadTableController.getInstance(appContext).startLoad(BroadcastNotifier.createFamilyTableParam(uid, "warningMember"));
    }

    /**
     * 注销加载状态监听
     */
    public void unregisterLoad() {
        // Pairs with the addStateListener calls in the load methods, since they register this
        // object with the controller singleton.
        LoadTableController.getInstance(appContext).removeStateListener(this);
    }
}
