package com.zenlavex.homemate.user.family.position;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;

import java.io.Serializable;

/**
 * A place found by the AMap input tips search, kept in the search history and handed back to the
 * family map (as the extra "HmPositionTip"). Only a tip with a poiId and a point is a place.
 */
public class HmPositionTip implements Serializable {
    private String poiId;
    private String name;
    private String address;
    private String district;
    private String adcode;
    private double latitude;
    private double longitude;

    public static HmPositionTip getHmPositionTip(Tip tip) {
        HmPositionTip positionTip = new HmPositionTip();
        positionTip.poiId = tip.getPoiID();
        positionTip.name = tip.getName();
        positionTip.address = tip.getAddress();
        positionTip.district = tip.getDistrict();
        positionTip.adcode = tip.getAdcode();
        LatLonPoint point = tip.getPoint();
        if (point != null) {
            positionTip.latitude = point.getLatitude();
            positionTip.longitude = point.getLongitude();
        }
        return positionTip;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
