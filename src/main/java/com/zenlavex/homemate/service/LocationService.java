/*
 * Runs location lookups as a started service. The first start command builds one LocationProvider
 * on the application context, and every start command calls startLocation on it. Each result saves
 * its country in LocationPreferences and is then posted on the default EventBus as a
 * LocationResultEvent. onDestroy stops the provider if one was built.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.location.LocationProvider;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;

import de.greenrobot.event.EventBus;

public class LocationService extends Service {
    private LocationProvider locationProvider;
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives clients no binder, so the service is driven by start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyLogger.commLog().d("");
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationProvider != null) {
            locationProvider.stopLocation();
        }
        MyLogger.commLog().d("");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.commLog().d("intent:" + intent);
        // The provider is built once and reused, so repeated start commands restart the same
        // provider.
        if (locationProvider == null) {
            locationProvider = new LocationProvider(context.getApplicationContext()) {

                @Override
                public void onLocationResult(String country, String province, String city, double latitude, double longitude, int result) {
                    MyLogger.commLog().d("country:" + country + ",state:" + province + ",city:" + city + ",result:" + result);
                    //记录自动定位的国家
                    LocationPreferences.saveSettingLocationCountry(LocationService.this.context, country);
                    //上报定位结果
                    EventBus.getDefault().post(new LocationResultEvent(country, province, city, latitude, longitude, result));
                }
            };
        }
        locationProvider.startLocation();
        // After a kill the system may recreate the service with a null intent, which here is only
        // logged.
        return START_STICKY;
    }
}
