package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's position as the AMap location client gets it (registered in
 * robolectric.properties): this JVM host has no GPS, Wi-Fi or cell list, where the SDK reports
 * error 13. A started client delivers the place the settings name through its listeners, on its
 * looper, as the SDK delivers a fix: once for a one-time location, else every interval of its
 * option until stopped; error 12 when the app holds no location permission. The settings
 * (system properties) and their defaults: homemate.location.latitude (22.54),
 * homemate.location.longitude (114.05), homemate.location.country (China),
 * homemate.location.province (Guangdong), homemate.location.city (Shenzhen).
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Context context;
    private Handler handler;
    private boolean started;
    private AMapLocation last;

    /** The place the settings name, as the SDK gives a fix. */
    public static AMapLocation place() {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setLatitude(Double.parseDouble(System.getProperty("homemate.location.latitude", "22.54")));
        location.setLongitude(Double.parseDouble(System.getProperty("homemate.location.longitude", "114.05")));
        location.setCountry(System.getProperty("homemate.location.country", "China"));
        location.setProvince(System.getProperty("homemate.location.province", "Guangdong"));
        location.setCity(System.getProperty("homemate.location.city", "Shenzhen"));
        location.setDistrict("");
        location.setAddress(location.getCountry() + " " + location.getProvince() + " " + location.getCity());
        location.setCoordType(AMapLocation.COORD_TYPE_GCJ02);
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        return location;
    }

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context;
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    @Implementation
    protected void __constructor__(Context context, Intent intent) {
        __constructor__(context);
    }

    @Implementation
    protected void __constructor__(Looper looper, Context context) {
        this.context = context;
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Implementation
    protected void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected void startLocation() {
        handler.removeCallbacks(fix);
        started = true;
        handler.post(fix);
    }

    @Implementation
    protected void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    @Implementation
    protected void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    @Implementation
    protected boolean isStarted() {
        return started;
    }

    @Implementation
    protected AMapLocation getLastKnownLocation() {
        return last;
    }

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location;
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                location = new AMapLocation("");
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
                location.setErrorInfo("no location permission");
            } else {
                location = place();
                last = location;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
        }
    };
}
