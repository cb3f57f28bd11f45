/*
 * Prepares to open an H5 plugin: it clears the cached host and, if the shared
 * ViHomeApplication.sAppSetting is still null, requests app info; on success the setting is read
 * from AppSettingDao and an init_appsetting broadcast is sent. openPluginWithUrl stores a
 * non-empty url and then takes the same path.
 */
package com.zenlavex.homemate.h5plugin;

import android.content.Intent;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.model.GetAppInfo;
import com.zenlavex.homemate.util.BroadcastUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.AppUtils;

public class H5PluginLoader {
    /**
     * Set only by openPluginWithUrl and only with a non-empty value, so an earlier url survives a
     * later call with an empty one.
     */
    private String url;

    public void openPlugin(String modelId, String deviceId) {
        HostCache.clearCurrentHost();
        // ensure the app setting is loaded
        if (ViHomeApplication.sAppSetting == null) {
            fetchAppInfo();
        }

        NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext());
    }

    public void openPluginWithUrl(String pluginId, String deviceId, String url) {
        if (!StringUtil2.isEmpty(url)) this.url = url;
        openPlugin(pluginId, deviceId);
    }


    private void fetchAppInfo() {
        GetAppInfo getAppInfo = new GetAppInfo();
        // The listener is attached before startGetAppInfos so the result callback has somewhere to
        // go.
        getAppInfo.setOnGetAppInfoListener(new GetAppInfo.OnGetAppInfoListener() {
            @Override
            public void onResult(int code, String hostId) {
                // Only result code 0 reloads the setting and broadcasts init_appsetting so
                // receivers can pick up the new sAppSetting; other codes leave it unchanged.
                if (code == 0) {
                    AppSettingDao dao = new AppSettingDao();
                    ViHomeApplication.sAppSetting = dao.findByFactoryAndPlatform(AppConstants.brandNameMutable, "Android");
                    MyLogger.hlog().d("Get AppSetting is " + ViHomeApplication.sAppSetting);
                    Intent intent = new Intent("init_appsetting");
                    BroadcastUtils.sendBroadcast(ViHomeApplication.getContext(), intent);
                }
            }
        });
        String modelVersion = AppUtils.getDefaultValue(ViHomeApplication.getAppContext());
        AppSettingDao dao = new AppSettingDao();
        long latestUpdateTime = dao.getLatestUpdateTime();
        // Sends the model version and the newest update time stored by AppSettingDao with the
        // request.
        getAppInfo.startGetAppInfos(modelVersion, latestUpdateTime);
    }
}
