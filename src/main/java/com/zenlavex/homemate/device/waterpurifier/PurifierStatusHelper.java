/*
 * Static helpers for the water purifier screens, falling into three groups. The max methods scan
 * energy maps (week, month, day or float) and return the largest value, never less than 0, which
 * callers can use to scale charts. The filter methods unpack four 8-bit filter-life fields from a
 * status value, pick the most severe tier that applies for the device flag, and format the names
 * of the filters in that tier into a string resource. The status-text methods read an alarm code
 * from the low field of another status value and map it to a message.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PurifierStatusHelper {
    /**
     * Starts from 0, so an empty map, a null map or all-negative values return 0. Every list in
     * the map must be non-null, and every energy string must parse as a float.
     */
    public static float getMaxWeekEnergy(Map<String, List<EnergyUploadWeek>> map) {
        float maxEnergy = 0f;
        if (CollectionUtil.isNotEmptyMap(map)) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                List<EnergyUploadWeek> energyUploadWeekList = map.get(iterator.next());
                for (EnergyUploadWeek energyUploadWeek : energyUploadWeekList) {
                    float energy = Float.valueOf(energyUploadWeek.getEnergy());
                    if (energy > maxEnergy) {
                        maxEnergy = energy;
                    }
                }

            }
        }
        return maxEnergy;
    }

    public static float getMaxMonthEnergy(Map<String, List<EnergyUploadMonth>> map) {
        float maxEnergy = 0f;
        if (CollectionUtil.isNotEmptyMap(map)) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                List<EnergyUploadMonth> energyUploadMonthList = map.get(iterator.next());
                for (EnergyUploadMonth energyUploadMonth : energyUploadMonthList) {
                    float energy = Float.valueOf(energyUploadMonth.getEnergy());
                    if (energy > maxEnergy) {
                        maxEnergy = energy;
                    }
                }

            }
        }
        return maxEnergy;
    }

    public static float getMaxDayEnergy(Map<String, List<EnergyUploadDay>> map) {
        float maxEnergy = 0f;
        if (CollectionUtil.isNotEmptyMap(map)) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                List<EnergyUploadDay> energyUploadDayList = map.get(iterator.next());
                for (EnergyUploadDay energyUploadDay : energyUploadDayList) {
                    float energy = Float.valueOf(energyUploadDay.getEnergy());
                    if (energy > maxEnergy) {
                        maxEnergy = energy;
                    }
                }

            }
        }
        return maxEnergy;
    }


    /**
     * Takes the larger of the two maps' maxima, skipping any map that is null or empty. For
     * example, a pure maximum of 120 and a raw maximum of 180 give 180.
     */
    public static float getMaxDayEnergyAcross(Map<String, List<EnergyUploadDay>> pureWaterMap, Map<String, List<EnergyUploadDay>> rawWaterMap) {
        float maxEnergy = 0f;
        float value1 = 0;
        float value2 = 0;
        if (CollectionUtil.isNotEmptyMap(pureWaterMap)) {
            value1 = getMaxDayEnergy(pureWaterMap);
            maxEnergy = value1;
        }
        if (CollectionUtil.isNotEmptyMap(rawWaterMap)) {
            value2 = getMaxDayEnergy(rawWaterMap);
            if (value2 > maxEnergy) {
                maxEnergy = value2;
            }
        }
        return maxEnergy;
    }

    public static float getMaxWeekEnergyAcross(Map<String, List<EnergyUploadWeek>> pureWaterMap, Map<String, List<EnergyUploadWeek>> rawWaterMap) {
        float maxEnergy = 0f;
        float value1 = 0;
        float value2 = 0;
        if (CollectionUtil.isNotEmptyMap(pureWaterMap)) {
            value1 = getMaxWeekEnergy(pureWaterMap);
            maxEnergy = value1;
        }
        if (CollectionUtil.isNotEmptyMap(rawWaterMap)) {
            value2 = getMaxWeekEnergy(rawWaterMap);
            if (value2 > maxEnergy) {
                maxEnergy = value2;
            }
        }
        return maxEnergy;
    }

    public static float getMaxMonthEnergyAcross(Map<String, List<EnergyUploadMonth>> pureWaterMap, Map<String, List<EnergyUploadMonth>> rawWaterMap) {
        float maxEnergy = 0f;
        float value1 = 0;
        float value2 = 0;
        if (CollectionUtil.isNotEmptyMap(pureWaterMap)) {
            value1 = getMaxMonthEnergy(pureWaterMap);
            maxEnergy = value1;
        }
        if (CollectionUtil.isNotEmptyMap(rawWaterMap)) {
            value2 = getMaxMonthEnergy(rawWaterMap);
            if (value2 > maxEnergy) {
                maxEnergy = value2;
            }
        }
        return maxEnergy;
    }

    /**
     * Same combining rule as the energy versions, applied to already-converted float maps.
     */
    public static float getMaxValueAcross(Map<String, List<Float>> pureWaterMap, Map<String, List<Float>> rawWater) {
        float maxEnergy = 0f;
        float value1 = 0;
        float value2 = 0;
        if (CollectionUtil.isNotEmptyMap(pureWaterMap)) {
            value1 = getMaxValue(pureWaterMap);
            maxEnergy = value1;
        }
        if (CollectionUtil.isNotEmptyMap(rawWater)) {
            value2 = getMaxValue(rawWater);
            if (value2 > maxEnergy) {
                maxEnergy = value2;
            }
        }
        return maxEnergy;
    }

    public static float getMaxValue(Map<String, List<Float>> map) {
        float maxEnergy = 0f;
        if (CollectionUtil.isNotEmptyMap(map)) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                List<Float> energyUploadMonthList = map.get(iterator.next());
                // Each Float is unboxed for the comparison, so a null element throws
                // NullPointerException.
                for (Float energy : energyUploadMonthList) {
                    if (energy > maxEnergy) {
                        maxEnergy = energy;
                    }
                }

            }
        }
        return maxEnergy;
    }

    public static String getDeviceStatusText(com.zenlavex.homemate.bo.Device device) {
        if (device != null) {
            // Looks up the stored status for the device's id through the DeviceStatusDao
            // singleton.
            DeviceStatus status = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
            return buildStatusText(device, status);
        }
        return "";
    }

    public static String buildStatusText(Device device, DeviceStatus status) {
        if (device != null && status != null) {
            // The device is only null-checked. The text depends entirely on the status, and the
            // application context loads the strings.
            String filterStatus = getWaterStatusText(ViHomeApplication.getAppContext(), status);
            return filterStatus;
        }
        return "";
    }

    /**
     * Lists filters at or below the "about to expire" thresholds: 8 for 5in1, CB and CBPA, and 3
     * for RO. Names always come out in the order 5in1, CB, RO, CBPA.
     */
    public static List<String> getAboutToExpireFilters(int life1, int life2, int life3, int life4) {
        List<String> filters = new ArrayList<>(4);
        if (life1 <= 8) {
            filters.add("5in1");
        }
        if (life2 <= 8) {
            filters.add("CB");
        }
        if (life3 <= 3) {
            filters.add("RO");
        }
        if (life4 <= 8) {
            filters.add("CBPA");
        }
        return filters;
    }

    /**
     * Tighter thresholds for the under-7-days tier: 2 for 5in1, CB and CBPA, and 1 for RO.
     */
    public static List<String> getLessThan7DaysFilters(int life1, int life2, int life3, int life4) {
        List<String> filters = new ArrayList<>(4);
        if (life1 <= 2) {
            filters.add("5in1");
        }
        if (life2 <= 2) {
            filters.add("CB");
        }
        if (life3 <= 1) {
            filters.add("RO");
        }
        if (life4 <= 2) {
            filters.add("CBPA");
        }
        return filters;
    }

    /**
     * A filter counts as expired when its life value is 0 or less.
     */
    public static List<String> getExpiredFilters(int life1, int life2, int life3, int life4) {
        List<String> filters = new ArrayList<>(4);
        if (life1 <= 0) {
            filters.add("5in1");
        }
        if (life2 <= 0) {
            filters.add("CB");
        }
        if (life3 <= 0) {
            filters.add("RO");
        }
        if (life4 <= 0) {
            filters.add("CBPA");
        }
        return filters;
    }

    /**
     * Joins names with " / " and substitutes the result into the format string resId, for example
     * ["5in1", "RO"] becomes "5in1 / RO". A null or empty list returns "" without loading the
     * resource.
     */
    public static String formatFilterList(List<String> filters, int resId) {
        if (CollectionUtil.isNotEmptyCollection(filters)) {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < filters.size(); i++) {
                sb.append(filters.get(i));
                if (i < filters.size() - 1) {
                    sb.append(" / ");
                }
            }
            return String.format(ViHomeApplication.getAppContext().getString(resId), sb.toString());
        }
        return "";
    }

    public static String getFilterAlertText(DeviceDesc deviceDesc, DeviceStatus status) {
        if (status != null && deviceDesc != null) {
            int value2 = status.getValue2();
            // Splits value2 into four 8-bit fields at offsets 0, 8, 16 and 24. They are passed to
            // the filter lists as life1 to life4, which stand for 5in1, CB, RO and CBPA.
            int A1 = StringUtil2.getBits(value2, 0, 8);
            int A2 = StringUtil2.getBits(value2, 8, 8);
            int A3 = StringUtil2.getBits(value2, 16, 8);
            int A4 = StringUtil2.getBits(value2, 24, 8);
            // Device flag 1 only checks fields A1 and A3, and flag 2 checks A2, A3 and A4. The
            // fields a flag does not use are passed as 100, so they never qualify. Any other flag
            // returns "".
            if (deviceDesc.getDeviceFlag() == 1
            ) {
                // Tiers are tried from most to least severe, and only the first one that matches
                // is reported. For example, A1 = 2 and A3 = 3 is not expired, but A1 meets the
                // under-7-days tier, so the text lists only "5in1".
                if (A1 <= 0 || A3 <= 0) {
                    return getExpiredText(getExpiredFilters(A1, 100, A3, 100));
                } else if (A1 <= 2 || A3 <= 1) {
                    return getLessThan7DaysText(getLessThan7DaysFilters(A1, 100, A3, 100));
                } else if (A1 <= 8 || A3 <= 3) {
                    return getLifeAboutToExpireText(getAboutToExpireFilters(A1, 100, A3, 100));
                }
            } else if (deviceDesc.getDeviceFlag() == 2
            ) {
                if (A2 <= 0 || A3 <= 0 || A4 <= 0) {
                    return getExpiredText(getExpiredFilters(100, A2, A3, A4));
                } else if (A2 <= 2 || A3 <= 1 || A4 <= 2) {
                    return getLessThan7DaysText(getLessThan7DaysFilters(100, A2, A3, A4));
                } else if (A2 <= 8 || A3 <= 3 || A4 <= 8) {
                    return getLifeAboutToExpireText(getAboutToExpireFilters(100, A2, A3, A4));
                }
            }
        }

        // Also reached when every checked field is above its about-to-expire threshold.
        return "";
    }

    public static String getExpiredText(List<String> filters) {
        return formatFilterList(filters, R.string.filter_life_has_expired);
    }

    public static String getLifeAboutToExpireText(List<String> filters) {
        return formatFilterList(filters, R.string.filter_life_about_to_expire);
    }

    public static String getLessThan7DaysText(List<String> filters) {
        return formatFilterList(filters, R.string.filter_life_less_than_7days);
    }

    /**
     * Returns the alarm text for the device's current status.
     */
    public static String getWaterStatusText(Context context, DeviceStatus status) {
        if (status != null) {
            int value1 = status.getValue1();
            // Only alarm codes 1, 2 and 3 in the low 8-bit field of value1 produce text. Any other
            // code, or a null status, returns "".
            int LI = StringUtil2.getBits(value1, 0, 8);
            if (LI == 1) {
                return context.getString(R.string.water_leakage);
            } else if (LI == 2) {
                return context.getString(R.string.low_temperature_alarm);
            } else if (LI == 3) {
                return context.getString(R.string.working_long_hours);
            }
        }
        return "";
    }
}
