/*
 * Receives one device's energy usage lists at day, week or month granularity;
 * EnergyUploadPresenter calls each method on the main thread.
 */
package com.zenlavex.homemate.device.waterdispenser;

import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;

import java.util.List;

public interface EnergyDataCallback {

    void onMonthDataLoaded(List<EnergyUploadMonth> datas);

    void onDayDataLoaded(List<EnergyUploadDay> datas);

    void onWeekDataLoaded(List<EnergyUploadWeek> datas);

}
