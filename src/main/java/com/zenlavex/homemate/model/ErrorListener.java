package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DateTimeUtil;

/**
 * Reports the located position of the current user (as LocationUploader does) and hands back the
 * server's answer: onError gets every result code, 0 included, with its message.
 */
public abstract class ErrorListener {

    /**
     * The country code, language, phone model and system version only go to the log; the location
     * server takes the user, the coordinates, country, province (state), city and the time zone.
     */
    public void uploadLocation(String countryCode, String language, String longitude, String latitude,
                               String country, String province, String city, String phoneModel,
                               String systemVersion) {
        Context context = ViHomeProApp.getStaticContext();
        MyLogger.commLog().i("uploadLocation countryCode:" + countryCode + ",language:" + language
                + ",phoneModel:" + phoneModel + ",systemVersion:" + systemVersion);
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        new LocationUploader() {
            @Override
            public void onUploadResult(int errorCode, String errorMessage) {
                onError(errorCode, errorMessage);
            }
        }.uploadLocation(userName, CommonUtil2.getDeviceId(context), longitude, latitude, country, province, city,
                DateTimeUtil.getTotalOffsetSeconds(), DateTimeUtil.getZoneOffsetSeconds());
    }

    public abstract void onError(int errorCode, String errorMessage);
}
