/*
 * Callback contract through which the presenter delivers each range's results on the main thread.
 * Each method gets two maps from period key to records, one for type 2 and one for type 5 records.
 * It also gets the union of both maps' keys sorted by numeric value.
 */
package com.zenlavex.homemate.device.waterpurifier;

import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;

import java.util.LinkedHashMap;
import java.util.List;

public interface WaterPurifierEnergyView {



    void showDayEnergy(LinkedHashMap<String, List<EnergyUploadDay>> pureWaterMap,
                       LinkedHashMap<String, List<EnergyUploadDay>> rawWaterMap, List<String> allDayList);

    void showWeekEnergy(LinkedHashMap<String, List<EnergyUploadWeek>> pureWaterMap,
                        LinkedHashMap<String, List<EnergyUploadWeek>> rawWaterMap,List<String> allWeekList);

    void showMonthEnergy(LinkedHashMap<String, List<EnergyUploadMonth>> pureWaterMap,
                        LinkedHashMap<String, List<EnergyUploadMonth>> rawWaterMap,List<String> allMonthList);



}
