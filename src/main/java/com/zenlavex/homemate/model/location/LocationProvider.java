package com.zenlavex.homemate.model.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * The phone's position from the AMap location SDK, given as country, province, city and district
 * with the coordinates. By default one fix is taken per startLocation; setContinuous(true) keeps
 * reporting until stopLocation. Subclasses override the hook they need; a LocationListener2 gets
 * the place names only.
 */
public class LocationProvider implements AMapLocationListener {
    /** Coordinates in the Chinese GCJ-02 system (AMap's default inside China). */
    public static final int COORD_GCJ02 = 0;
    /** Coordinates in WGS-84 (outside China). */
    public static final int COORD_WGS84 = 1;
    /** The SDK could not be started. */
    public static final int RESULT_NO_CLIENT = -1;

    private final Context context;
    private AMapLocationClient locationClient;
    private LocationListener2 locationListener;
    private boolean continuous = false;

    public interface LocationListener2 {
        void onLocationSelected(String province, String city, String area);
    }

    public LocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(LocationListener2 locationListener) {
        this.locationListener = locationListener;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void startLocation() {
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(context);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
                onLocationResult(null, null, null, 0, 0, RESULT_NO_CLIENT);
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setOnceLocation(!continuous);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        int errorCode = location.getErrorCode();
        MyLogger.commLog().d("onLocationChanged()-errorCode:" + errorCode + ",city:" + location.getCity());
        if (!continuous) {
            stopLocation();
        }
        onLocationResult(location.getCountry(), location.getProvince(), location.getCity(),
                location.getLatitude(), location.getLongitude(), errorCode);
        if (errorCode == 0) {
            int coordType = AMapLocation.COORD_TYPE_WGS84.equals(location.getCoordType()) ? COORD_WGS84 : COORD_GCJ02;
            onLocationChanged(location.getProvince(), location.getCity(), location.getDistrict(),
                    location.getLongitude(), location.getLatitude(), coordType);
            if (locationListener != null) {
                locationListener.onLocationSelected(location.getProvince(), location.getCity(), location.getDistrict());
            }
        }
    }

    /**
     * Every fix or failure: result 0 is a fix, any other value is the SDK's error code (the place
     * names are then empty).
     */
    public void onLocationResult(String country, String province, String city, double latitude, double longitude, int result) {
    }

    /**
     * Each successful fix, with coordType COORD_GCJ02 or COORD_WGS84.
     */
    public void onLocationChanged(String province, String city, String area, double longitude, double latitude, int coordType) {
    }
}
