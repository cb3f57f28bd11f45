/*
 * Adds four long durations, for heat drying, lighting, sterilizing and wind drying, to
 * ClotheShorseStatus; there are no setters, so nothing here writes them and unset values read as
 * 0.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;
public class ClotheShorseAllStatus extends ClotheShorseStatus {
    private long heatDryingTime;
    private long lightingTime;
    private long sterilizingTime;
    private long windDryingTime;

    public long getHeatDryingTime() {
        return heatDryingTime;
    }

    public long getLightingTime() {
        return lightingTime;
    }

    public long getSterilizingTime() {
        return sterilizingTime;
    }

    public long getWindDryingTime() {
        return windDryingTime;
    }
}
