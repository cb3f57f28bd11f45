/*
 * Builds the serializable parameter object for a load request through static factories, since the
 * constructor is private. Each factory picks a LoadTarget kind, asks for remote-only requests,
 * turns on refresh notification, and looks up the last update time stored under the target's
 * update-time key. Table targets read that time from LoadTableCache, and server targets read it
 * from UpdateTimePreferences. The serial stays -1 unless the caller sets it afterwards;
 * LoadStarter registers it with LoadCounter only when it is positive.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;

import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;

import java.io.Serializable;

/**
 * @ClassName LoadParam
 * @Description 作用描述:加载数据的参数
 */
public class LoadParam implements Serializable {

    /**
     * 最终加载的目标
     */
    public LoadTarget loadTarget;

    /**
     * 上次更新的时间
     */
    public long lastUpdateTime = -1;

    /**
     * 加载完成是否刷新
     */
    public boolean notifyRefresh = true;

    /**
     * 请求配置
     */
    public RequestConfig requestConfig;

    /**
     * 加载序列号,对于一个需要立即同步的操作，需要设置这个序列号，加载完成后会回调，调用端需要判断这个序列号是不是属于自己
     */
    public long serial = -1;

    /**
     * Private so that instances come only from the factories below, which fill every field except
     * serial.
     */
    private LoadParam() {

    }

    /**
     * 加载设备的单页表数据，比如timerList,logList等
     *
     * @param context
     * @param familyId
     * @param deviceId 设备的id
     * @param table    要加载的表名
     * @param params   其它参数
     * @return
     */
    public static LoadParam getLoadDeviceSingleTableParam(Context context, String familyId, String deviceId, String table, String... params) {
        LoadParam loadParam = new LoadParam();
        // Statistic type 0 is used when the caller gives none; exactly one extra param becomes the
        // target uid, and any other count of params leaves the uid empty.
        loadParam.loadTarget = LoadTarget.getDeviceSingleTableTarget(familyId, deviceId, table, 0, params);
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        // Must run after loadTarget is set, because the key is built from the target's family,
        // uid, device and table parts.
        loadParam.lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
        return loadParam;
    }

    /**
     * Same as the overload above but with a caller-chosen statisticType; that value does not enter
     * the update-time key, so any two statistic types for one device and table share one stored
     * time.
     */
    public static LoadParam getLoadDeviceSingleTableParam(Context context, String familyId, String deviceId, String table, int statisticType, String... params) {
        LoadParam loadParam = new LoadParam();
        loadParam.loadTarget = LoadTarget.getDeviceSingleTableTarget(familyId, deviceId, table, statisticType, params);
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        loadParam.lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
        return loadParam;
    }

    /**
     * 加载（无指定设备）的单页表数据，比如联动等
     *
     * @param context
     * @param familyId
     * @param table    要加载的表名
     * @return
     */
    public static LoadParam getLoadFamilySingleTableParam(Context context, String familyId, String table) {
        LoadParam loadParam = new LoadParam();
        // Key is family_table, since uid is empty and device is null.
        loadParam.loadTarget = LoadTarget.getFamilySingleTableTarget(familyId, table);
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        loadParam.lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
        return loadParam;
    }


    /**
     * 加载主机的单页表数据
     *
     * @param context
     * @param familyId
     * @param uid
     * @param table
     * @return
     */
    public static LoadParam getLoadHubSingleTableParam(Context context, String familyId, String uid, String table) {
        LoadParam loadParam = new LoadParam();
        // Key is family_uid_table; deviceId and extAddr stay null.
        loadParam.loadTarget = LoadTarget.getHubSingleTableTarget(familyId, uid, table);
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        loadParam.lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
        return loadParam;
    }


    /**
     * 加载感应器单页表数据，比如logList等
     *
     * @param context
     * @param familyId
     * @param uid      主机uid
     * @param extAddr  设备的extAddr
     * @param table    要加载的表名
     * @return
     */
    public static LoadParam getLoadSingleTableParam(Context context, String familyId, String uid, String extAddr, String table) {
        LoadParam loadParam = new LoadParam();
        // Key is family_uid_extAddr_table.
        loadParam.loadTarget = LoadTarget.getExtAddrDeviceSingleTableTarget(familyId, uid, extAddr, table);
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        loadParam.lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
        return loadParam;
    }

    public static LoadParam getLoadServerParam(Context context, String uid, String familyId) {
        // Server key is the family id alone, because uid is empty and device and table are null.
        LoadTarget loadTarget = LoadTarget.getServerTarget(familyId);
        LoadParam loadParam = new LoadParam();
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        // Server times come from UpdateTimePreferences instead of LoadTableCache.
        loadParam.lastUpdateTime = UpdateTimePreferences.getLatestUpdateTime(context, loadTarget.getUpdateTimeKey());
        return loadParam;
    }

    public static LoadParam getLoadServerParam(Context context) {
        // Uses whatever family FamilyHelper reports as current at call time.
        LoadTarget loadTarget = LoadTarget.getServerTarget(FamilyHelper.getCurrentFamilyId());
        LoadParam loadParam = new LoadParam();
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        loadParam.lastUpdateTime = UpdateTimePreferences.getLatestUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
        return loadParam;
    }

    @Override
    public String toString() {
        // Lists every field, including serial, for logging.
        return "LoadParam{" +
                "loadTarget='" + loadTarget + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", notifyRefresh=" + notifyRefresh +
                ", requestConfig=" + requestConfig +
                ", serial=" + serial +
                '}';
    }
}
