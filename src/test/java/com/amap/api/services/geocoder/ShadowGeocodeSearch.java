package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.ShadowAMapLocationClient;
import com.amap.api.services.core.AMapException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the AMap search SDK's reverse geocode (registered in robolectric.properties), whose
 * servers this host can't reach: a point's address is the place the location settings name (see
 * {@link ShadowAMapLocationClient}): its country, province and city, and an address made from
 * them, answered at once (getFromLocation) or through the search's listener on the main looper
 * with AMap's success code 1000 (getFromLocationAsyn).
 */
@Implements(GeocodeSearch.class)
public class ShadowGeocodeSearch {

    private GeocodeSearch.OnGeocodeSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        AMapLocation place = ShadowAMapLocationClient.place();
        RegeocodeAddress address = new RegeocodeAddress();
        address.setCountry(place.getCountry());
        address.setProvince(place.getProvince());
        address.setCity(place.getCity());
        address.setDistrict(place.getDistrict());
        address.setFormatAddress(place.getAddress());
        return address;
    }

    @Implementation
    protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        listener.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)), 1000);
                    } catch (AMapException e) {
                        listener.onRegeocodeSearched(null, e.getErrorCode());
                    }
                }
            }
        });
    }
}
