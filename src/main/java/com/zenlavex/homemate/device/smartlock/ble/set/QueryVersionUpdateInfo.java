/*
 * Queries firmware update information for one device through QueryFirmwareVersion and passes the
 * answer to a single registered listener. As a process link it marks itself processing when the
 * query goes out and processed when the answer arrives, so code that walks the chain can see its
 * state. The one shared instance owns the query object and receives its results.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.QueryFirmwareVersion;
import com.zenlavex.homemate.update.BaseProcessLink;
import com.zenlavex.homemate.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryVersionUpdateInfo extends BaseProcessLink implements QueryFirmwareVersion.OnQueryFirwareVersionListener {

    private QueryFirmwareVersion mQueryFirmwareVersion;
    private static QueryVersionUpdateInfo instance;

    private OnQueryVersionListener versionListener;

    private QueryVersionUpdateInfo() {
        mQueryFirmwareVersion = new QueryFirmwareVersion();
        // The instance is the query's own listener and forwards each result in
        // onQueryFirmwareVersion.
        mQueryFirmwareVersion.setOnQueryFirwareVersionListener(this);
    }

    public static synchronized QueryVersionUpdateInfo getInstance() {
        if (instance == null) {
            synchronized (QueryVersionUpdateInfo.class) {
                if (instance == null) {
                    instance = new QueryVersionUpdateInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 设置查询监听
     */
    public void setOnQueryVersionListener(OnQueryVersionListener listener) {
        // Only one listener is kept, and a new call replaces the previous one.
        versionListener = listener;
    }

    /**
     * 查询固件升级信息
     */
    public void queryUpdateInfo(Context context, boolean isManual, String deviceId) {
        // Both version kinds are always requested together, under the same names that the
        // presenter's loadBinFile matches.
        List<String> versions = new ArrayList<>();
        versions.add("softwareVersion");
        versions.add("systemVersion");
        setProcessing(true);
        // Passes an empty string as the second argument and the phone's local language, along with
        // the device id and version kinds.
        mQueryFirmwareVersion.query(isManual, "", deviceId, PhoneUtil.getLocalLanguage(context), versions);
    }


    @Override
    public void onQueryFirmwareVersion(BaseEvent baseEvent, boolean isManual, int upgrade, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        // Marked processed whether or not a listener is set; without a listener the result is only
        // logged.
        setProcessed(true);
        if (versionListener != null) {
            MyLogger.wulog().i("查询固件是否有新版本成功");
            versionListener.queryReuslt(baseEvent, isManual, upgrade, firmwareUpdateInfos);
        } else {
            MyLogger.wulog().i("查询固件是否有新版本成功，但是监听为null");
        }
    }

    /**
     * 查询是否固件升级信息
     */
    public interface OnQueryVersionListener {
        /**
         * 查询固件升级信息结果
         *
         * @param baseEvent 结果
         * @param bool      是否手动查询
         * @param update    是否需要升级
         * @param infos     新版本信息
         */
        void queryReuslt(BaseEvent baseEvent, boolean bool, int update,
                         List<FirmwareUpGrateInfo> infos);
    }
}
