/*
 * Shortens a formatted address by cutting off everything up to and including the first occurrence
 * of its district name.
 */
package com.zenlavex.homemate.user.family.position;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class PositionHelper {

    /**
     * Returns null for a null address. Otherwise it takes the district and the formatted address
     * from the geocoder result.
     */
    public static String getDetailPositionWithoutDistrict(RegeocodeAddress regeocodeAddress) {
        String detailPosition = null;
        if (regeocodeAddress != null) {
            String district = regeocodeAddress.getDistrict();
            String fullAddress = regeocodeAddress.getFormatAddress();
            detailPosition = getDetailPositionWithoutDistrict(district, fullAddress);
        }
        return detailPosition;
    }

    /**
     * Example: district "D" and address "P C D Road 5" give " Road 5". If the district is missing,
     * the address comes back unchanged. A null argument throws inside the try, which logs it and
     * returns fullAddress as it is.
     */
    public static String getDetailPositionWithoutDistrict(String district, String fullAddress) {
        String detailPosition = fullAddress;
        try {
            // Only strip when the district actually occurs in the address
            int districtIndex = fullAddress.indexOf(district);
            if (districtIndex >= 0) {
                detailPosition = fullAddress.substring(districtIndex + district.length());
            }
            MyLogger.kLog().d("district:" + district+",fullAddress:"+fullAddress+",detailAddress:"+detailPosition);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return detailPosition;
    }
}
