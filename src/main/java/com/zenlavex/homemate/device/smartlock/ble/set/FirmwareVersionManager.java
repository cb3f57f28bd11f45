/*
 * Asks the cloud for newer firmware versions and passes the answer to one registered listener. The
 * singleton builds its FirmwareVersionQuery once and registers itself as that query's result
 * listener. It uses the inherited ExclusiveFlags: checkFirmwareVersion sets secondary before
 * sending the query, and onResult sets primary when any result arrives, then forwards it.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionQuery;
import com.zenlavex.homemate.update.ExclusiveFlags;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.List;

/**
 * 查询固件新版本，结果通过监听回调
 */

public class FirmwareVersionManager extends ExclusiveFlags implements FirmwareVersionQuery.QueryResultListener {
    private static FirmwareVersionManager instance;
    private FirmwareVersionQuery versionQuery;
    private FirmwareVersionListener listener;

    private FirmwareVersionManager() {
        versionQuery = new FirmwareVersionQuery();
        versionQuery.setListener(this);
    }

    public static synchronized FirmwareVersionManager getInstance() {
        if (instance == null) {
            synchronized (FirmwareVersionManager.class) {
                if (instance == null) {
                    instance = new FirmwareVersionManager();
                }
            }
        }
        return instance;
    }


    /**
     * Only one listener is held; a later call replaces the earlier one, and null silences the
     * results.
     */
    public void setListener(FirmwareVersionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(BaseEvent event,boolean isSuccess, int resultCode, List<FirmwareUpGrateInfo> result) {
        // Primary is set whether or not the query succeeded; the secondary flag set by
        // checkFirmwareVersion is not changed here.
        setPrimary(true);
        if (listener != null) {
            MyLogger.wulog().i("查询固件是否有新版本成功");
            listener.onVersionResult(event,isSuccess, resultCode, result);
        }else{
            MyLogger.wulog().i("查询固件是否有新版本成功，但是监听为null");
        }
    }

    /**
     * The language code comes from the given context, and the other arguments are passed to the
     * query unchanged.
     */
    public void checkFirmwareVersion(Context context, boolean isTimer, String softVersion, String hardVersion, List<String> supportFirmwareType) {
        setSecondary(true);
        versionQuery.queryVersion(isTimer, softVersion, hardVersion, CommonUtil2.getLanguageCode(context), supportFirmwareType);
    }

    public interface FirmwareVersionListener {
        void onVersionResult(BaseEvent event,boolean isSuccess, int resultCode, List<FirmwareUpGrateInfo> result);
    }
}
